// Stand-in for the SDK's outside servers, on 127.0.0.1 at a free port: the API server (the
// recommend lists, answered with the games it is given in the {"code","msg","data"} envelope),
// the statistics server (each hit's query is recorded) and the download host (the bytes it is
// given, honouring Range). Point CommonJsonTransaction.BASE_URL and
// Constants.PV_STATISTICS_SERVER at url("").
package com.evrovan.singlegame.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    public static final String PV_PATH = "/pv.gif";

    private final HttpServer server;
    private final Map<String, byte[]> bodies = Collections.synchronizedMap(new HashMap<String, byte[]>());
    public final List<String> hits = new CopyOnWriteArrayList<String>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers the API path with code 0 and {"contents": games}. */
    public void games(String path, List<?> games) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("contents", games);
        Map<String, Object> envelope = new HashMap<String, Object>();
        envelope.put("code", 0);
        envelope.put("msg", "ok");
        envelope.put("data", data);
        serve(path, new Gson().toJson(envelope).getBytes());
    }

    public void serve(String path, byte[] body) {
        bodies.put(path, body);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (PV_PATH.equals(path)) {
            hits.add(exchange.getRequestURI().getRawQuery());
        }
        byte[] body = PV_PATH.equals(path) ? new byte[0] : bodies.get(path);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from == 0 ? -1 : body.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(body, from, body.length - from);
        out.close();
    }
}
