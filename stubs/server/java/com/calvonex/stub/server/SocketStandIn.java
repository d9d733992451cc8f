package com.calvonex.stub.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * What the socket stand-ins (positioning and push) share: a server on 127.0.0.1 that serves each connection
 * on a thread of its own under a new client id, and writes frames one at a time.
 */
abstract class SocketStandIn {

    private final ServerSocket socket;
    private int clients;

    SocketStandIn(int port, String prefix) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        socket.setReuseAddress(true);
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> serve(client, prefix + (++clients)));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Talks with one client until it goes. */
    abstract void serve(Socket client, String clientId);

    public void close() throws IOException {
        socket.close();
    }

    static void write(OutputStream out, String frame) throws IOException {
        synchronized (out) {
            out.write(frame.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
