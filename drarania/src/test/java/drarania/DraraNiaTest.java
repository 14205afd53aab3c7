/*
 * Checks end to end that DraraNia.main, with automatic mode saved in the settings, sends the
 * folder's file to a server without showing the settings window. It writes an encrypted
 * Configurador to a temp file, points SicronizarServidor.ARQUIVO at it, starts main, and then
 * waits on a local HTTP receiver for the request's file name header.
 */
package drarania;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import torrenix.SicronizarServidor;
import torrenix.entidade.Configurador;
import torrenix.utils.PWSec;

public class DraraNiaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void automaticoEnviaSemMostrarJanela() throws Exception {
        CompletableFuture<String> recebido = new CompletableFuture<>();
        // Port 0 lets the system pick a free port, which is read back when the server URL is
        // built.
        HttpServer receptor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receptor.createContext("/", troca -> {
            troca.sendResponseHeaders(200, -1);
            troca.close();
            // The future carries the header value from the server thread to the test thread, which
            // waits on it below.
            recebido.complete(troca.getRequestHeaders().getFirst("arquivo"));
        });
        receptor.start();
        File pasta = tmp.newFolder();
        // An empty file created now counts as a file changed today, so it is the one to be sent.
        new File(pasta, "lote.txt").createNewFile();
        Configurador salvo = new Configurador();
        // The text fields are stored encrypted, in the same form salvarConfiguracao writes them,
        // because the settings file holds ciphertext.
        salvo.setServidor(PWSec.encrypt("http://127.0.0.1:" + receptor.getAddress().getPort() + "/"));
        salvo.setToken(PWSec.encrypt("segredo"));
        salvo.setPasta(PWSec.encrypt(pasta.getPath()));
        salvo.setSistema(PWSec.encrypt(""));
        salvo.setAutomatico(true);
        File arquivo = tmp.newFile();
        try (ObjectOutputStream saida = new ObjectOutputStream(new FileOutputStream(arquivo))) {
            saida.writeObject(salvo);
        }
        // This must come before main because the singleton window reads the settings file only
        // once, when it is first built.
        SicronizarServidor.ARQUIVO = arquivo.getPath();
        DraraNia.DELAY = 0;

        DraraNia.main(new String[0]);
        // The ten-second limit makes the test fail instead of hanging when no request arrives.
        assertEquals("lote.txt", recebido.get(10, TimeUnit.SECONDS));
        assertFalse(SicronizarServidor.getInstance().isVisible());
        receptor.stop(0);
    }
}
