package com.zenvorio.thirdparty.localvideoserver;

import com.zenvorio.gamety.Utils;

import java.io.IOException;

/**
 * Starts and stops the one local video server the game uses (see LocalVideoServer). Unity sends
 * the port as text; starting again replaces the running server.
 */
public class LocalVideoServerControl {
    private static LocalVideoServer sServer;

    public static synchronized void StartByStrPort(String port) {
        int portNumber;
        try {
            portNumber = Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            portNumber = -1;
        }
        // NanoHTTPD's accept thread dies on a port out of range and start() would wait for ever
        if (portNumber < 0 || portNumber > 65535) {
            Utils.log("LocalVideoServerControl: not a port: " + port);
            return;
        }
        Stop();
        LocalVideoServer server = new LocalVideoServer(portNumber);
        try {
            // daemon threads, so a running server never keeps the process alive
            server.start(LocalVideoServer.SOCKET_READ_TIMEOUT, true);
            sServer = server;
            Utils.log("LocalVideoServerControl: serving on 127.0.0.1:" + server.getListeningPort());
        } catch (IOException e) {
            Utils.log("LocalVideoServerControl: start on port " + port + " failed: " + e.getMessage());
        }
    }

    public static synchronized void Stop() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
            Utils.log("LocalVideoServerControl: stopped");
        }
    }
}
