package ir.belvonix.samix.android;

import java.io.IOException;
import java.nio.file.Paths;

import roadserver.RoadServer;

/**
 * Starts the stand-in road-information server (stubs/server) on this machine, on the port of
 * -Dserver.port (a free one by default), and points the app at it through server.base. Call it
 * before the app first reads Server.URLs.
 */
public final class StandInServer {

    private static RoadServer server;
    private static int port = Integer.getInteger("server.port", 0);

    private StandInServer() {
    }

    public static synchronized RoadServer start() throws IOException {
        if (server == null) {
            server = RoadServer.start(port, Paths.get("stubs/server/data.json"));
            port = server.getPort();
            System.setProperty("server.base", "http://127.0.0.1:" + port + "/api/");
        }
        return server;
    }

    /** Stops the server, as when the connection is lost, and gives its port; start() brings it back there. */
    public static synchronized int stop() {
        server.stop();
        server = null;
        return port;
    }
}
