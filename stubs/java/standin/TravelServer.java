/*
 * Stand-in for the travel server, which cannot be had here: a small HTTP server on this machine's
 * loopback address that answers the module's service requests (POST /serviceName with the
 * parameters as JSON) from the data in standin/travel-data.json, filtering, paging, storing and
 * updating that data for real. Each server keeps its own copy of the data.
 * Run alone: java standin.TravelServer [port]; the app finds it through -Dschedule.server.url.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TravelServer {

    /** One service: the request's parameters in, the response model out. */
    public interface Service {
        Object handle(JSONObject params);
    }

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Service> services = new HashMap<String, Service>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public TravelServer(int port) throws IOException {
        data = JSON.parseObject(new String(read(TravelServer.class.getResourceAsStream("/standin/travel-data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                InputStream resource = TravelServer.class.getResourceAsStream("/standin/" + name);
                byte[] file = files.containsKey(name) || resource == null ? files.get(name) : read(resource);
                byte[] bytes = file == null ? "no such file".getBytes(StandardCharsets.UTF_8) : file;
                exchange.sendResponseHeaders(file == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        ScheduleServices.register(this);
        CityServices.register(this);
        DetailServices.register(this);
        AddPoiServices.register(this);
        PlanServices.register(this);
        MapServices.register(this);
    }

    public static void main(String[] args) throws IOException {
        TravelServer server = new TravelServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.start();
        System.out.println("travel server at " + server.getUrl());
    }

    public void addService(String name, Service service) {
        services.put(name, service);
    }

    /** Serves the content at GET files/name under the server's URL (else the resource standin/name). */
    public void addFile(String name, byte[] content) {
        files.put(name, content);
    }

    public JSONArray table(String name) {
        return data.getJSONArray(name);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        Service service = services.get(exchange.getRequestURI().getPath().substring(1));
        int status = 200;
        String reply;
        if (service == null) {
            status = 404;
            reply = "no such service";
        } else {
            try {
                String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject params = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
                synchronized (data) {
                    reply = JSON.toJSONString(service.handle(params));
                }
            } catch (RuntimeException e) {
                status = 500;
                reply = String.valueOf(e);
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
