/*
 * STAND-IN for the customer display (see notes/hosts.md "Customer display"); not the device.
 * HTTP on a loopback address, port 8080 (fixed in bl/OrderSystem.displayCustomerDisplay):
 * GET /account?totalSum=..[&depositSum=..&change=..] and GET /release?totalSum=0. It keeps each
 * request (path and query, in the order received) as what the display was sent, and answers 200.
 * The app refuses addresses shorter than 11 characters, so use e.g. 127.0.0.100 (pref customerIp).
 * Run: java stubs.CustomerDisplayStandIn [host] (default 127.0.0.100), or in-process: start(host, 0).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CustomerDisplayStandIn {

    public static final int PORT = 8080;

    private final List<String> shown = new ArrayList<>();
    private HttpServer server;

    /** Starts listening; port 0 picks a free one (the app always dials 8080). Returns the port. */
    public int start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.createContext("/", exchange -> {
            synchronized (this) {
                shown.add(exchange.getRequestURI().toString());
                notifyAll();
            }
            byte[] body = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Every request received so far, e.g. "/account?totalSum=1100". */
    public synchronized List<String> shown() {
        return new ArrayList<>(shown);
    }

    /** Waits until a request starting with prefix has come; false on timeout. */
    public synchronized boolean waitFor(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (shown.stream().noneMatch(s -> s.startsWith(prefix))) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.100";
        CustomerDisplayStandIn d = new CustomerDisplayStandIn();
        d.start(host, PORT);
        System.out.println("CustomerDisplayStandIn on " + host + ":" + PORT);
        Thread.currentThread().join();
    }
}
