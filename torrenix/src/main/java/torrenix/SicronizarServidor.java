/*
 * A Swing settings window, built once through a lazy singleton, that loads a Configurador from
 * ARQUIVO when it is made and shows its fields. Salvar copies the fields into that in-memory
 * Configurador as plain text and writes a separate copy to ARQUIVO with the four text fields
 * encrypted by PWSec. Sincronizar and outside callers use sicronizar_dados, which reads the
 * in-memory values at call time, POSTs the folder's newest file of today, and fails on a non-2xx
 * reply. Both buttons go through executar, which turns any exception into an error dialog.
 */
package torrenix;

import java.awt.GridLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.*;

import torrenix.entidade.Configurador;
import torrenix.utils.ArquivoSerializado;
import torrenix.utils.PWSec;

/**
 * The settings window, made once; it holds the settings that DraraNia reads and sends the day's
 * data file to the server.
 */
public class SicronizarServidor extends JFrame {

    /** The settings file, read when the window is made and written by Salvar. */
    public static String ARQUIVO = "configuracao.dat";

    /**
     * This stays null until the first getInstance call. The constructor reads ARQUIVO only then,
     * so any change to ARQUIVO must come before that call to affect loading.
     */
    private static SicronizarServidor instance;

    /**
     * salvarConfiguracao updates this object in place, so later syncs use the new values without
     * reading the file again.
     */
    private final Configurador configurador;
    /**
     * These fields are package-private so that tests in the same package can fill them and click
     * the button.
     */
    final JTextField servidor, token, pasta, sistema, automaticoHora;
    final JCheckBox automatico;
    final JButton salvar = new JButton("Salvar");

    /**
     * The method is synchronized so that two first calls from different threads cannot build two
     * windows.
     */
    public static synchronized SicronizarServidor getInstance() {
        if (instance == null) {
            instance = new SicronizarServidor();
        }
        return instance;
    }

    private SicronizarServidor() {
        super("Sincronizar com o servidor");
        Configurador salvo = new ArquivoSerializado().getDadosArquivo(ARQUIVO);
        // When nothing is read, the result is null and the window starts from a default
        // Configurador.
        configurador = salvo != null ? salvo : new Configurador();
        // Zero rows with two columns lets the grid grow, so each campo call adds a label and its
        // component as one row, and the two buttons make up the last row.
        setLayout(new GridLayout(0, 2, 5, 5));
        servidor = campo("Servidor (URL)", new JTextField(configurador.getServidor(), 30));
        token = campo("Token", new JTextField(configurador.getToken()));
        pasta = campo("Pasta dos arquivos", new JTextField(configurador.getPasta()));
        sistema = campo("Sistema", new JTextField(configurador.getSistema()));
        automatico = campo("Automático", new JCheckBox("", configurador.isAutomatico()));
        automaticoHora = campo("Intervalo (segundos)",
                new JTextField(String.valueOf(configurador.getAutomaticoHora())));
        JButton sincronizar = new JButton("Sincronizar");
        add(salvar);
        add(sincronizar);
        salvar.addActionListener(e -> executar(true));
        sincronizar.addActionListener(e -> executar(false));
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * The component is returned so that the constructor can add it and assign its field in one
     * expression.
     */
    private <T extends JComponent> T campo(String rotulo, T componente) {
        add(new JLabel(rotulo));
        add(componente);
        return componente;
    }

    public Configurador getConfigurador() {
        return configurador;
    }

    private void executar(boolean salvando) {
        try {
            if (salvando) {
                salvarConfiguracao();
            } else {
                JOptionPane.showMessageDialog(this, sicronizar_dados());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Erro: " + e, getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Copies the fields into the settings and writes them, the four text fields encrypted. */
    private void salvarConfiguracao() throws Exception {
        // The interval is parsed before anything is changed, so a non-number throws and leaves the
        // settings untouched; trim accepts " 60 " as 60.
        int hora = Integer.parseInt(automaticoHora.getText().trim());
        configurador.setServidor(servidor.getText());
        configurador.setToken(token.getText());
        configurador.setPasta(pasta.getText());
        configurador.setSistema(sistema.getText());
        configurador.setAutomatico(automatico.isSelected());
        configurador.setAutomaticoHora(hora);

        // A separate object keeps the in-memory settings in plain text while only the file gets
        // ciphertext; the flag and the interval are stored as they are.
        Configurador cifrado = new Configurador();
        cifrado.setServidor(PWSec.encrypt(servidor.getText()));
        cifrado.setToken(PWSec.encrypt(token.getText()));
        cifrado.setPasta(PWSec.encrypt(pasta.getText()));
        cifrado.setSistema(PWSec.encrypt(sistema.getText()));
        cifrado.setAutomatico(automatico.isSelected());
        cifrado.setAutomaticoHora(hora);
        ArquivoSerializado arquivo = new ArquivoSerializado();
        arquivo.CriarArquivo(ARQUIVO);
        arquivo.GravarArquivo(cifrado);
        arquivo.FecharArquivo();
    }

    /** Sends the folder's newest file, when it changed today, by POST; prints and returns the outcome. */
    public String sicronizar_dados() throws Exception {
        String caminho = configurador.getPasta();
        // A missing folder throws here, which executar reports as an error dialog.
        if (!new File(caminho).isDirectory()) {
            throw new FileNotFoundException("Pasta não encontrada: " + caminho);
        }
        File arquivo = new ArquivoSerializado().getTheNewestFile(caminho);
        String mensagem;
        // When no file of today is found, no connection is opened and the message names the
        // folder.
        if (arquivo == null) {
            mensagem = "Nenhum arquivo de hoje para enviar na pasta " + caminho;
        } else {
            HttpURLConnection conexao = (HttpURLConnection) new URL(configurador.getServidor()).openConnection();
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("token", configurador.getToken());
            conexao.setRequestProperty("sistema", configurador.getSistema());
            conexao.setRequestProperty("arquivo", arquivo.getName());
            // The stream is closed before getResponseCode so the body is complete when the reply
            // is read.
            try (OutputStream saida = conexao.getOutputStream()) {
                Files.copy(arquivo.toPath(), saida);
            }
            int codigo = conexao.getResponseCode();
            conexao.disconnect();
            // Integer division accepts any 2xx code: 204/100 is 2 and passes, while 401/100 is 4
            // and throws with the code in the message.
            if (codigo / 100 != 2) {
                throw new IOException("Servidor recusou o arquivo " + arquivo.getName() + ": código " + codigo);
            }
            mensagem = "Arquivo " + arquivo.getName() + " enviado ao servidor";
        }
        // The outcome is also printed, so a run without the window still leaves a trace.
        System.out.println(mensagem);
        return mensagem;
    }
}
