/*
 * Part of the SDK server stand-in: sends the project's https://api.example/... requests to the
 * ApiServer on 127.0.0.1, so the project's code keeps its URLs. Other https hosts are not reached.
 */
package stub.server;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class ApiConnector {

    /** Kept in a system property, which every class loader of a test run sees. */
    private static final String PORT = "stub.api.port";

    private ApiConnector() {
    }

    /** Points https://api.example at the server; the JVM's factory is set on the first call. */
    public static synchronized void install(ApiServer server) {
        boolean first = System.getProperty(PORT) == null;
        System.setProperty(PORT, String.valueOf(server.port()));
        if (first) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler() : null);
        }
    }

    static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String port = System.getProperty(PORT);
            if (port == null || !"api.example".equals(url.getHost())) {
                throw new IOException("no network for " + url);
            }
            return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
        }
    }
}
