// Stand-in for the content host www.contenthost.example, which can't be had here: serves the
// files of stubs/contenthost (its downloads/ folder) on a local port. The app's URLs stay as
// they are; the JVM reaches this server through its proxy settings:
//   java stubs/contenthost/host/ContentHost.java 8080
//   ... -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentHost {

    public static HttpServer start(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File root = new File(args.length > 1 ? args[1] : "stubs/contenthost").getAbsoluteFile();
        start(port, root);
        System.out.println("Content host serving " + root + " on 127.0.0.1:" + port);
    }
}
