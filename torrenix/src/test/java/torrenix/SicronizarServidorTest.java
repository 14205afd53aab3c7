/*
 * Tests the settings window singleton in two ways. One test saves through the window's button,
 * then checks that the file reads back to the entered values but holds none of them as plain text.
 * The other drives sicronizar_dados against a local HTTP receiver for three cases: a stale file, a
 * sent file and a refused token. Both tests share one instance, so the second edits its in-memory
 * Configurador directly rather than the file.
 */
package torrenix;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import torrenix.entidade.Configurador;
import torrenix.utils.ArquivoSerializado;

public class SicronizarServidorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void salvarDaJanelaEAbrirDeNovo() throws Exception {
        // salvarConfiguracao reads ARQUIVO at save time, so the save goes to this temp file even
        // if the window already exists.
        SicronizarServidor.ARQUIVO = tmp.newFile().getPath();
        SicronizarServidor janela = SicronizarServidor.getInstance();
        janela.servidor.setText("http://exemplo/");
        janela.token.setText("token-secreto");
        janela.pasta.setText("/dados/lotes");
        janela.sistema.setText("");
        janela.automatico.setSelected(true);
        janela.automaticoHora.setText("60");
        // GravarArquivo shows a modal dialog: close it so that the click returns.
        new Thread(() -> {
            // The loop spins without sleeping until a showing dialog appears, closes only that
            // first one and ends the thread.
            for (;;) for (Window dialogo : Window.getWindows()) {
                if (dialogo instanceof JDialog && dialogo.isShowing()) {
                    dialogo.dispose();
                    return;
                }
            }
        }).start();
        janela.salvar.doClick();

        // The in-memory settings keep the plain value even though the file gets ciphertext.
        assertEquals("token-secreto", janela.getConfigurador().getToken());
        Configurador lido = new ArquivoSerializado().getDadosArquivo(SicronizarServidor.ARQUIVO);
        assertEquals("http://exemplo/ token-secreto /dados/lotes 100 true 60", lido.getServidor() + " "
                + lido.getToken() + " " + lido.getPasta() + " " + lido.getSistema() + " "
                + lido.isAutomatico() + " " + lido.getAutomaticoHora());
        // ISO-8859-1 maps each byte to exactly one character, and "(?s)" lets the dot match line
        // breaks, so the regex scans the whole raw file for any entered plain value.
        String bruto = new String(Files.readAllBytes(new File(SicronizarServidor.ARQUIVO).toPath()), "ISO-8859-1");
        assertFalse(bruto.matches("(?s).*(exemplo|secreto|lotes).*"));
    }

    @Test
    public void enviaSomenteArquivoDeHojeComTokenAceito() throws Exception {
        List<String> recebidos = new ArrayList<>();
        HttpServer receptor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receptor.createContext("/", troca -> {
            String token = troca.getRequestHeaders().getFirst("token");
            recebidos.add(token + " " + troca.getRequestHeaders().getFirst("sistema") + " "
                    + troca.getRequestHeaders().getFirst("arquivo") + " " + new String(troca.getRequestBody().readAllBytes()));
            troca.sendResponseHeaders("segredo".equals(token) ? 200 : 401, -1);
            troca.close();
        });
        receptor.start();
        // The configurator is changed in memory without saving, because sicronizar_dados reads
        // these fields at each call.
        Configurador configurador = SicronizarServidor.getInstance().getConfigurador();
        configurador.setServidor("http://127.0.0.1:" + receptor.getAddress().getPort() + "/");
        configurador.setToken("segredo");
        configurador.setPasta(tmp.getRoot().getPath());
        configurador.setSistema("");
        File lote = tmp.newFile("lote.txt");
        // A file dated three days back is not a file of today, so the first call returns the
        // folder message and sends nothing.
        lote.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);

        assertTrue(SicronizarServidor.getInstance().sicronizar_dados().contains(tmp.getRoot().getPath()));
        assertTrue(recebidos.isEmpty());

        // Writing the file sets its modification time to now, so the next call sends it with these
        // bytes as the body.
        Files.write(lote.toPath(), "registros".getBytes());
        assertEquals("Arquivo lote.txt enviado ao servidor", SicronizarServidor.getInstance().sicronizar_dados());
        assertEquals("[segredo 100 lote.txt registros]", recebidos.toString());

        // The receiver answers 401 to any other token, and 401/100 is 4, so sicronizar_dados
        // throws an IOException whose message carries the code.
        configurador.setToken("errado");
        try {
            SicronizarServidor.getInstance().sicronizar_dados();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("401"));
        }
        receptor.stop(0);
    }
}
