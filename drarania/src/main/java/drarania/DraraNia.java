/*
 * Runs a recurring timer task that either synchronizes server data or shows the synchronizer
 * window, choosing by the configurator's automatic flag; the period comes from the configured
 * value times 1000, read once at startup.
 */
package drarania;

import java.util.Timer;
import java.util.TimerTask;

import torrenix.SicronizarServidor;
import torrenix.entidade.Configurador;

public class DraraNia {

    public static long TEMPO = 14400 * 1000;
    /**
     * Six seconds before the first run.
     */
    public static long DELAY = 6 * 1000;
    
    public static void main(String[] args) {
        
        Configurador configurador = SicronizarServidor.getInstance().getConfigurador();
        Timer timer = new Timer();
        // Synchronizes automatically when configured to, otherwise shows the window
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Read on every run, so flag changes apply without restarting.
                    if (configurador.isAutomatico()) {
                        SicronizarServidor.getInstance().sicronizar_dados();
                    } else {
                       SicronizarServidor.getInstance().setVisible(true);
                    }
                } catch (Exception e) {
                    // An exception escaping run would cancel the Timer and stop all later runs.
                    e.printStackTrace();
                }
            }
        }, DELAY, configurador.getAutomaticoHora()*1000);

    }
}
