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

    private StandInServer() {
    }

    public static synchronized RoadServer start() throws IOException {
        if (server == null) {
            server = RoadServer.start(Integer.getInteger("server.port", 0), Paths.get("stubs/server/data.json"));
            System.setProperty("server.base", "http://127.0.0.1:" + server.getPort() + "/api/");
        }
        return server;
    }
}
