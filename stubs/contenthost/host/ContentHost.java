// Stand-in for the content host www.contenthost.example, which can't be had here: serves the
// files of stubs/contenthost (its downloads/ folder) over HTTPS. The app's URLs stay as they
// are; the JVM reaches this server through its HTTPS proxy setting, and the port given here
// answers the proxy's CONNECT by tunnelling to the server. Its certificate, for
// www.contenthost.example, is made once by the JDK's keytool in target/contenthost.p12, which
// the app's JVM is told to trust:
//   java stubs/contenthost/host/ContentHost.java 8080
//   ... -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=8080
//       -Djavax.net.ssl.trustStore=target/contenthost.p12 -Djavax.net.ssl.trustStorePassword=contenthost
package host;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ContentHost {
    private static final File KEYSTORE = new File("target/contenthost.p12");
    private static final String PASSWORD = "contenthost";

    private final HttpsServer mServer;
    private final ServerSocket mProxy;

    private ContentHost(int port, HttpHandler handler) throws Exception {
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(context()));
        mServer.createContext("/", handler);
        mServer.start();
        mProxy = new ServerSocket(port, 50, mServer.getAddress().getAddress());
        daemon(() -> {
            while (!mProxy.isClosed()) {
                try {
                    Socket client = mProxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Serves the handler's answers through a proxy on the port (0 picks a free one). */
    public static ContentHost start(int port, HttpHandler handler) throws Exception {
        return new ContentHost(port, handler);
    }

    public int getPort() {
        return mProxy.getLocalPort();
    }

    public void stop() throws IOException {
        mProxy.close();
        mServer.stop(0);
    }

    /** Answers each GET with the file under root at the request's path, or 404. */
    public static HttpHandler files(final File root) {
        return exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }

    /** The host's key and certificate, which it also trusts; keytool makes them on first use. */
    public static SSLContext context() throws Exception {
        if (!KEYSTORE.isFile()) {
            KEYSTORE.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=www.contenthost.example", "-ext", "SAN=dns:www.contenthost.example",
                    "-storetype", "PKCS12", "-keystore", KEYSTORE.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + KEYSTORE);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, PASSWORD.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** Reads the proxy's CONNECT request, answers it, then passes bytes both ways to the server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket server = new Socket(mServer.getAddress().getAddress(), mServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder request = new StringBuilder();
            while (request.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                request.append((char) b);
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> copy(in, server));
            copy(server.getInputStream(), c);
        } catch (IOException e) {
            // the connection ended
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File root = new File(args.length > 1 ? args[1] : "stubs/contenthost").getAbsoluteFile();
        start(port, files(root));
        System.out.println("Content host serving " + root + " over HTTPS through a proxy on 127.0.0.1:" + port
                + "; its certificate is in " + KEYSTORE);
    }
}
