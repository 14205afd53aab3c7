// Stand-in for the synchronization server, which lies outside this project: it listens on
// 127.0.0.1 only and stores each POSTed file with the right token as <folder>/<sistema>/<file name>.
// Start: java stubs/ServidorSincronizacao.java <port> <token> <folder>

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class ServidorSincronizacao {
    public static void main(String[] args) throws Exception {
        String token = args[1];
        Path pasta = Paths.get(args[2]);
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        servidor.createContext("/", troca -> {
            int codigo = 401;
            if (token.equals(troca.getRequestHeaders().getFirst("token"))) {
                Path destino = pasta.resolve(troca.getRequestHeaders().getFirst("sistema"));
                Path nome = Paths.get(troca.getRequestHeaders().getFirst("arquivo")).getFileName();
                Files.createDirectories(destino);
                Files.copy(troca.getRequestBody(), destino.resolve(nome), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("Recebido: " + destino.resolve(nome));
                codigo = 200;
            }
            troca.sendResponseHeaders(codigo, -1);
            troca.close();
        });
        servidor.start();
        System.out.println("Servidor de sincronização em http://127.0.0.1:" + args[0] + "/");
    }
}
