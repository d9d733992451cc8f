package com.calvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN, not the real positioning server: a plain TCP server on this machine in place of the CPS socket
 * (192.168.10.158:8284). It gives each connection a client id (a "bind" frame), reads the app's beacon
 * uploads (one JSON line each) and answers each with a point frame: the floor, map position and autonum
 * of the exhibit at the strongest beacon, from the museum stand-in's data. Frames are compact JSON objects,
 * one write each, with nothing between them.
 */
public final class CpsServer extends SocketStandIn {

    /** Every upload received, as sent; tests read it. */
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private final MuseumServer museum;

    private CpsServer(MuseumServer museum, int port) throws IOException {
        super(port, "c-");
        this.museum = museum;
    }

    /** Starts a stand-in on 127.0.0.1:[port] answering from [museum]'s exhibits. */
    public static CpsServer start(MuseumServer museum, int port) throws IOException {
        return new CpsServer(museum, port);
    }

    @Override
    void serve(Socket client, String clientId) {
        try (Socket s = client) {
            OutputStream out = s.getOutputStream();
            write(out, Museum.obj("client_id", clientId, "type", "bind").toString());
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("{")) continue;
                uploads.add(line);
                JsonArray beacons = JsonParser.parseString(line).getAsJsonObject().getAsJsonArray("beacon");
                if (beacons == null || beacons.size() == 0) continue;
                int autonum = beacons.get(0).getAsJsonObject().get("autonum").getAsInt();
                JsonObject spot = museum.museum().spot(autonum);
                if (spot == null) continue;
                JsonArray point = new JsonArray();
                point.add(Museum.obj("x", spot.get("x"), "y", spot.get("y"), "show_time", 0.5));
                JsonObject position = Museum.obj("map_id", spot.get("map_id"), "near_autonum", String.valueOf(autonum), "point", point);
                write(out, Museum.obj("client_id", clientId, "type", "sent_msg", "send_type", "point", "send_content", position).toString());
            }
        } catch (IOException ignored) {
        }
    }
}
