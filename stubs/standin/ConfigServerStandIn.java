/* Stand-in for the ad-settings config server (not to be had here): serves a JSON file, such as
 * stubs/standin/ad-settings.json, over HTTP on loopback. Tests and the README's start run it. */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServerStandIn implements Closeable {
    private final HttpServer server;

    /** Serves the file at the url's path, on the url's host and port. */
    public ConfigServerStandIn(URL url, Path json) throws IOException {
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
