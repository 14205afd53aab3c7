package torrenix.entidade;

import java.io.Serializable;

/**
 * Instances are written whole with ObjectOutputStream and read back by ArquivoSerializado, so
 * renaming, retyping or removing fields stops existing saved files from loading.
 */
public class Configurador implements Serializable{
    private String servidor;
    private String token;
    private String pasta;
    private String sistema;
    private boolean automatico;
    private int automaticoHora;
    
    /**
     * sistema starts empty, and getSistema answers "100" while it is empty; automaticoHora starts
     * at 3600.
     */
    public Configurador(){
        sistema = "";
        automatico = false;
        automaticoHora = 3600;
    }

    /**
     * @return the servidor
     */
    public String getServidor() {
        return servidor;
    }

    /**
     * @param servidor the servidor to set
     */
    public void setServidor(String servidor) {
        this.servidor = servidor;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return the pasta
     */
    public String getPasta() {
        return pasta;
    }

    /**
     * @param pasta the pasta to set
     */
    public void setPasta(String pasta) {
        this.pasta = pasta;
    }

    /**
     * @return the sistema
     */
    public String getSistema() {
        if("".equals(sistema)){
            return "100";
        }
        return sistema;
    }

    /**
     * @param sistema the sistema to set
     */
    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    /**
     * @return the automatico
     */
    public boolean isAutomatico() {
        return automatico;
    }

    /**
     * @param automatico the automatico to set
     */
    public void setAutomatico(boolean automatico) {
        this.automatico = automatico;
    }

    /**
     * @return the automaticoHora
     */
    public int getAutomaticoHora() {
        return automaticoHora;
    }

    /**
     * @param automaticoHora the automaticoHora to set
     */
    public void setAutomaticoHora(int automaticoHora) {
        this.automaticoHora = automaticoHora;
    }
}
