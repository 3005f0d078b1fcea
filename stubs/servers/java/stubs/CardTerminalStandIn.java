/*
 * STAND-IN for the card payment terminal (A920, see notes/hosts.md "Card terminal"); not the device.
 * TCP on a loopback address, port 9999 (fixed in utils/A920Util), one frame per connection:
 *   request  10 02 | %06d length | 4 spaces | P1 or PP | JSON | 10 03 | BCC (XOR from 0xFF over header and JSON)
 *   reply    one line: 10 02 | %06d length | code (0000 done, 0001 poll again, 0002 nothing asked)
 *            | the command (P1/PP) | JSON | 10 03 | BCC | \n
 * A P1 request is taken (0000) and worked out; the next PP polls get 0001 (pollsBeforeResult times, the
 * card being presented) and then 0000 with the result. It does the work from what it is sent:
 * sales keep a trade per tradeKey and pay e-money from the card balance it keeps; refund gives back
 * a trade it holds; balance reads the card; training switches its mode; daily_total and
 * intermediate_total add up the trades since the last daily close. Result codes as the app judges
 * them: nmcredit LC0000, jrem_em 0100, sbps_qr 0000, others LC0000 when done.
 * Run: java -cp gson.jar:. stubs.CardTerminalStandIn [host] (default 127.0.0.2), or in-process: start(host, 0).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardTerminalStandIn {

    public static final int PORT = 9999;

    /** PP polls answered 0001 before the result. */
    public int pollsBeforeResult = 1;
    /** Brand the presented card reports, per method. */
    public final Map<String, String> brand = new HashMap<>();
    /** Balance of the e-money card presented. */
    public long emoneyBalance = 10000;
    /** The type of each request taken (P1), in order. */
    public final List<String> taken = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final Map<String, JsonObject> trades = new HashMap<>();
    private final List<JsonObject> sinceClose = new ArrayList<>();
    private boolean training;
    private int tradeNo;
    private JsonObject pending;
    private int polls;
    private ServerSocket server;
    private Thread thread;

    public CardTerminalStandIn() {
        brand.put("nmcredit", "1");
        brand.put("jrem_em", "110");
        brand.put("sbps_qr", "12");
    }

    /** Starts listening; port 0 picks a free one (the app always dials 9999). Returns the port. */
    public int start(String host, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "CardTerminalStandIn");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        if (server != null) server.close();
    }

    public synchronized boolean isTraining() {
        return training;
    }

    private void serve(Socket s) throws IOException {
        s.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        if (in.readUnsignedByte() != 0x10 || in.readUnsignedByte() != 0x02) return;
        byte[] header = new byte[12];
        in.readFully(header);
        String head = new String(header, StandardCharsets.ISO_8859_1);
        byte[] payload = new byte[Integer.parseInt(head.substring(0, 6))];
        in.readFully(payload);
        byte[] tail = new byte[3];
        in.readFully(tail);
        String cmd = head.substring(10, 12);
        String json = new String(payload, StandardCharsets.ISO_8859_1);
        String reply;
        if (tail[0] != 0x10 || tail[1] != 0x03 || tail[2] != bcc(head + json)) {
            reply = frame("9001", cmd, new JsonObject());
        } else {
            reply = answer(cmd, json);
        }
        OutputStream os = s.getOutputStream();
        os.write(reply.getBytes(StandardCharsets.ISO_8859_1));
        os.flush();
    }

    private synchronized String answer(String cmd, String json) {
        if (cmd.equals("P1")) {
            JsonObject req;
            try {
                req = JsonParser.parseString(json).getAsJsonObject();
            } catch (RuntimeException e) {
                return frame("9002", cmd, new JsonObject());
            }
            pending = work(req);
            polls = 0;
            return frame("0000", cmd, new JsonObject());
        }
        if (cmd.equals("PP")) {
            if (pending == null) return frame("0002", cmd, new JsonObject());
            if (polls++ < pollsBeforeResult) return frame("0001", cmd, new JsonObject());
            JsonObject res = pending;
            pending = null;
            return frame("0000", cmd, res);
        }
        return frame("9003", cmd, new JsonObject());
    }

    private static String okCode(String method) {
        return "jrem_em".equals(method) ? "0100" : "sbps_qr".equals(method) ? "0000" : "LC0000";
    }

    private static String ngCode(String method) {
        return "jrem_em".equals(method) ? "0199" : "sbps_qr".equals(method) ? "0099" : "LC9999";
    }

    /** The result of one request, from what it carries and what the terminal holds. */
    private JsonObject work(JsonObject req) {
        JsonObject res = new JsonObject();
        String type = str(req, "type");
        String method = str(req, "method");
        taken.add(type);
        res.addProperty("id", str(req, "id"));
        res.addProperty("type", type);
        if (method != null) res.addProperty("method", method);
        switch (type == null ? "" : type) {
            case "communication":
                res.addProperty("resultCode", "LC0000");
                break;
            case "training":
                training = req.has("mode") && req.get("mode").getAsBoolean();
                res.addProperty("mode", training);
                res.addProperty("resultCode", "LC0000");
                break;
            case "sales": {
                long amount = req.has("amount") ? req.get("amount").getAsLong() : 0;
                res.addProperty("amount", amount);
                res.addProperty("brand", brand.containsKey(method) ? brand.get(method) : "99");
                if (amount <= 0 || !brand.containsKey(method)
                        || ("jrem_em".equals(method) && amount > emoneyBalance)) {
                    res.addProperty("resultCode", ngCode(method));
                    break;
                }
                if ("jrem_em".equals(method)) {
                    emoneyBalance -= amount;
                    res.addProperty("balance", emoneyBalance);
                }
                String key = String.format("%s%08d", training ? "T" : "", ++tradeNo);
                res.addProperty("tradeKey", key);
                res.addProperty("training", training);
                res.addProperty("resultCode", okCode(method));
                trades.put(key, res.deepCopy());
                sinceClose.add(res.deepCopy());
                break;
            }
            case "refund": {
                JsonObject trade = trades.get(str(req, "tradeKey"));
                long amount = req.has("amount") ? req.get("amount").getAsLong() : 0;
                res.addProperty("amount", amount);
                res.addProperty("tradeKey", str(req, "tradeKey"));
                if (trade == null || trade.has("refundTradeKey") || method == null
                        || !method.equals(str(trade, "method")) || amount > trade.get("amount").getAsLong()) {
                    res.addProperty("resultCode", ngCode(method));
                    break;
                }
                if ("jrem_em".equals(method)) {
                    emoneyBalance += amount;
                    res.addProperty("balance", emoneyBalance);
                }
                String key = String.format("%s%08d", training ? "T" : "", ++tradeNo);
                trade.addProperty("refundTradeKey", key);
                res.addProperty("brand", str(trade, "brand"));
                res.addProperty("refundTradeKey", key);
                res.addProperty("training", training);
                res.addProperty("resultCode", okCode(method));
                JsonObject minus = res.deepCopy();
                minus.addProperty("amount", -amount);
                sinceClose.add(minus);
                break;
            }
            case "balance":
                res.addProperty("brand", str(req, "brand"));
                res.addProperty("balance", emoneyBalance);
                res.addProperty("resultCode", okCode(method));
                break;
            case "print": {
                JsonObject trade = trades.get(str(req, "tradeKey"));
                res.addProperty("tradeKey", str(req, "tradeKey"));
                res.addProperty("resultCode", trade == null ? ngCode(method) : okCode(method));
                break;
            }
            case "latesttrade": {
                JsonObject last = sinceClose.isEmpty() ? null : sinceClose.get(sinceClose.size() - 1);
                if (last != null) res.add("trade", last);
                res.addProperty("resultCode", last == null ? "LC9999" : "LC0000");
                break;
            }
            case "daily_total":
            case "intermediate_total": {
                JsonObject totals = new JsonObject();
                for (JsonObject t : sinceClose) {
                    if (t.get("training").getAsBoolean()) continue;
                    String m = str(t, "method");
                    JsonObject sum = totals.has(m) ? totals.getAsJsonObject(m) : new JsonObject();
                    long a = t.get("amount").getAsLong();
                    sum.addProperty("count", (sum.has("count") ? sum.get("count").getAsInt() : 0) + 1);
                    sum.addProperty("amount", (sum.has("amount") ? sum.get("amount").getAsLong() : 0) + a);
                    totals.add(m, sum);
                }
                res.add("totals", totals);
                res.addProperty("resultCode", "LC0000");
                if (type.equals("daily_total")) sinceClose.clear();
                break;
            }
            default:
                res.addProperty("resultCode", "LC9999");
        }
        return res;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** One reply line; a space is added inside the JSON when the BCC would fall on a line break. */
    private static String frame(String code, String cmd, JsonObject body) {
        String json = body.size() == 0 ? "" : new Gson().toJson(body);
        while (true) {
            String head = String.format("%06d%s%s", json.length(), code, cmd);
            byte b = bcc(head + json);
            if (b != '\n' && b != '\r') {
                return "\u0010\u0002" + head + json + "\u0010\u0003" + (char) (b & 0xff) + "\n";
            }
            json = json.isEmpty() ? "{}" : json.substring(0, json.length() - 1) + " }";
        }
    }

    private static byte bcc(String s) {
        byte b = (byte) 0xFF;
        for (byte c : s.getBytes(StandardCharsets.ISO_8859_1)) b ^= c;
        return b;
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.2";
        CardTerminalStandIn t = new CardTerminalStandIn();
        t.start(host, PORT);
        System.out.println("CardTerminalStandIn on " + host + ":" + PORT);
        t.thread.join();
    }
}
