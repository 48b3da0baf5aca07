/*
 * Stand-in for the app's content server (ServerUrls): a small local HTTP server that serves the
 * effect/music list (animationmaker.json, a JSON array of {"gif", "musicpath"}), the effect GIFs
 * under gif/ and the songs under music/ from a folder of placeholder files (stubs/content).
 * start() points ServerUrls at it, so every download of the app reaches this machine.
 */
package standin;

import com.lornevex.AnimActivities.AnimationEffectActivities.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
    private static HttpServer server;

    /** Serves the files under root on a free loopback port; returns the base URL (ends in /). */
    public static synchronized String start(File root) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                File file = new File(root, exchange.getRequestURI().getPath());
                boolean found = file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ServerUrls.jsonUrl = base + "animationmaker.json";
        ServerUrls.gifBaseUrl = base + "gif/";
        ServerUrls.musicBaseUrl = base + "music/";
        return base;
    }
}
