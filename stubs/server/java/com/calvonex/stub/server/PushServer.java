package com.calvonex.stub.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN, not the real push server: a plain TCP server on this machine in place of the push socket
 * (203.0.113.10:8282). It gives each connection a client id (a "bind" frame, as the positioning stand-in
 * does) and sends a message to a client on {@link #send}; the app's lines (heartbeat answers) are read and
 * dropped. Frames are compact JSON objects, one write each.
 */
public final class PushServer extends SocketStandIn {

    /** The connected clients by the id they were given. */
    public final Map<String, OutputStream> clients = new ConcurrentHashMap<>();

    private PushServer(int port) throws IOException {
        super(port, "p-");
    }

    /** Starts a stand-in on 127.0.0.1:[port]. */
    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    /** Sends a message of [type] with [content] to the client [clientId]. */
    public void send(String clientId, String type, String content) throws IOException {
        write(clients.get(clientId), Museum.obj("client_id", clientId, "type", "sent_msg", "send_type", type, "send_content", content).toString());
    }

    @Override
    void serve(Socket client, String clientId) {
        try (Socket s = client) {
            OutputStream out = s.getOutputStream();
            clients.put(clientId, out);
            write(out, Museum.obj("client_id", clientId, "type", "bind").toString());
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            while (in.readLine() != null) {
                // heartbeat answers: nothing to do
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(clientId);
        }
    }
}
