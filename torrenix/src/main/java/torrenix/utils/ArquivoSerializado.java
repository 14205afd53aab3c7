package torrenix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JOptionPane;

import torrenix.entidade.Configurador;

public class ArquivoSerializado {
  private ObjectOutputStream objGravar = null;
  private FileOutputStream arquivoGrav = null;


  private FileInputStream arquivoLei = null;
  private ObjectInputStream objLeitura = null;
  private String caminho = null;

  /**
   * Opens the output stream that GravarArquivo writes to; on failure the error is only printed and
   * the streams stay unset.
   */
  public void CriarArquivo(String dir){
    try {
      arquivoGrav = new FileOutputStream(dir);
      objGravar = new ObjectOutputStream(arquivoGrav);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void FecharArquivo(){
    try {
      objGravar.flush();
      objGravar.close();
      arquivoGrav.flush();
      arquivoGrav.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Call between CriarArquivo and FecharArquivo. A dialog is shown either way; any failure,
   * including an unopened stream, yields 2.
   */
  public int GravarArquivo(Configurador lista) {	
    try {
      objGravar.writeObject(lista);
      javax.swing.JOptionPane.showMessageDialog(null, "Configuração salva com sucesso!!!");
      return 1;  // Retorna 1 indicando que o arquivo foi gravado corretamente
    }	catch (Exception ex)	{
      ex.printStackTrace();
      javax.swing.JOptionPane.showMessageDialog(null, "Erro na hora de salvar a configuração");
      return 2; // Retorno 2 indicando k ocorreu erro  
    }      
  }

  public void AbrirArquivo(String dir){
    try {
      arquivoLei = new FileInputStream(dir);
      objLeitura = new ObjectInputStream(arquivoLei);
    } catch (Exception ex) {			
      ex.printStackTrace();
    }
  }
  
  public File getTheNewestFile(String filePath) {
    File dir = new File(filePath);
    File[] files = dir.listFiles();
    if (files == null) return null;
    // Sorts newest first, so files[0] is the most recently modified entry.
    Arrays.sort(files, new Comparator() {
        public int compare(Object o1, Object o2) {
            return compare((File) o1, (File) o2);
        }

        // ordena do mais recente para o mais antigo
        private int compare(File f1, File f2) {
            // Takes the sign of the long difference instead of casting it to int: a 30-day gap is
            // 2,592,000,000 ms, above the int maximum, and would flip sign.
            long result = f2.lastModified() - f1.lastModified();
            if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            } else {
                return 0;
            }
       }

    });

    if (files.length >= 1) {

      String dt_ini=" ";
      String dt_fim="  ";
      //tratando a data corrente a ser buscado os arquivos
      Date data = new Date();
      SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
      dt_ini = formatador.format(data);
      dt_fim = formatador.format(files[0].lastModified());//pega a data do ultimo arquivo modificado - mais recente
      // Only a file last modified on today's calendar date, in the default time zone, is returned;
      // otherwise null.
      if(dt_ini.equals(dt_fim)){//se forem a mesma data considera a leitura do lote de registros... senao.. desconsidera
        return files[0];
      }else{
        return null;
      }

    } else {

      return null;
    }
  }

  public File[] getTheNewestFilesAll(String filePath) {
    File dir = new File(filePath);
    File[] files = dir.listFiles();

    // An empty or missing directory gives null, not an empty array.
    if (files != null && files.length >= 1) {
      return files;
    } else {
      return null;
    }
  }

  public void FecharArquivoLeitura() {		
    try {
      if (objLeitura != null) objLeitura.close();
      if (arquivoLei != null) arquivoLei.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public Configurador getDadosArquivo(String caminho) {
    try {
      Configurador configurador = null;
      //abrindo arquivo
      AbrirArquivo(caminho);

      configurador = (Configurador) objLeitura.readObject();
      
      // Text fields are read back encrypted and decrypted here; automatico and automaticoHora are
      // kept as read.
      configurador.setServidor(PWSec.decrypt(configurador.getServidor()));
      configurador.setToken(PWSec.decrypt(configurador.getToken()));
      configurador.setPasta(PWSec.decrypt(configurador.getPasta()));
      configurador.setSistema(PWSec.decrypt(configurador.getSistema()));
      configurador.setAutomatico(configurador.isAutomatico());
      configurador.setAutomaticoHora(configurador.getAutomaticoHora());      
      
      //fechando arquivo
      this.FecharArquivoLeitura();

      return configurador;

    } catch (Exception ex) {
      // Any read, cast or decrypt failure ends here: the file is closed and the caller gets null.
      ex.printStackTrace();
      this.FecharArquivoLeitura();
      return null;
    }
  }
  
}
