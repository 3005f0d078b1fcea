/*
 * STAND-IN for the automatic cash machine (a Glory change machine behind a Star mC-Bridge box, see
 * notes/hosts.md "Automatic cash machine"); not the device. It speaks what the bundled
 * com/starmicronics/starmbridgeio code sends:
 *   TCP 9100 on a loopback address, the bridge: 1B 06 01 asks its status (6 bytes; 0x20 in byte 2 while
 *     machine replies wait to be read); 1B 1D 29 43 L H c body is a command, answered with the same
 *     header (LH = 1 + reply length) and c: '2' (target timeout) and '0' (data for the machine) answer 00,
 *     '1' (size+1 as L H) hands over up to size bytes of what the machine replied.
 *   the machine inside '0': frames 02 11 cmd lenHi+0x30 lenLo+0x30 data 03 bcc and ENQ (05, answered with
 *     the last status byte). Replies are a status byte (06 ok, 01 counting, 15 BCC error, 18 failed)
 *     or a block 10 02 H L payload 03 bcc. Commands: I mode, E/S begin counting, A counting poll,
 *     G pause, H resume, F end, 2 counts, ; denomination states, < replenishment, 1 pay change,
 *     V pay pieces, 8 collect (69: the pieces given, 48: everything), 0 reset.
 *   UDP 22222 (any address): a discovery probe gets the reply StarBridgeDiscovery reads
 *     (version at 52, MAC at 78, IPv4 at 88, model at 204).
 * It keeps the notes and coins it holds; cash is "inserted" with insert() while counting (or the stdin
 * line "insert <yen> <pieces>"), pays change from what it holds, largest piece first, and refuses (18)
 * what it cannot pay.
 * Run: java stubs.CashMachineStandIn [host=127.0.0.12], or in a test: new CashMachineStandIn(host).start().
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CashMachineStandIn {

    public static final int PORT = 9100;
    public static final int DISCOVERY_PORT = 22222;
    /** Denominations, the index used by held/counted. */
    static final int[] VALUE = {10000, 5000, 2000, 1000, 500, 100, 50, 10, 5, 1};
    /** Order of the pieces in most Glory replies and arguments: 2000, 10000, 5000, 1000, 500 ... 1. */
    static final int[] GLORY = {2, 0, 1, 3, 4, 5, 6, 7, 8, 9};

    public final byte[] mac = {0x02, 0x00, 0x00, 0x00, 0x00, 0x12};
    /** Set: the bridge answers but the machine behind it says nothing. */
    public volatile boolean machineSilent;

    private final String host;
    private final int[] held = new int[10];
    private final int[] counted = new int[10];
    private final int[] replenished = new int[10];
    private boolean counting, paused, replenishing;
    private int paidOut, collected;
    private byte lastStatus = 0x06;
    private final ByteArrayOutputStream toHost = new ByteArrayOutputStream();
    private final List<Socket> clients = new ArrayList<>();
    private ServerSocket server;
    private DatagramSocket udp;

    public CashMachineStandIn(String host) {
        this.host = host;
    }

    public void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(DISCOVERY_PORT));
        daemon(this::acceptLoop, "CashMachineStandIn");
        daemon(this::discoveryLoop, "CashMachineStandIn-discovery");
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        udp.close();
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Puts pieces in the machine as staff filling it (negative: takes them out). */
    public synchronized void load(int yen, int pieces) {
        held[index(yen)] += pieces;
    }

    /** A customer inserts cash; taken only while the machine counts. */
    public synchronized boolean insert(int yen, int pieces) {
        if (!counting || paused) return false;
        int i = index(yen);
        held[i] += pieces;
        counted[i] += pieces;
        if (replenishing) replenished[i] += pieces;
        return true;
    }

    public synchronized int pieces(int yen) {
        return held[index(yen)];
    }

    /** Value of all the cash held. */
    public synchronized int amount() {
        int sum = 0;
        for (int i = 0; i < 10; i++) sum += held[i] * VALUE[i];
        return sum;
    }

    /** Value paid out (change and other payouts). */
    public synchronized int paidOut() {
        return paidOut;
    }

    /** Value collected into the collection box. */
    public synchronized int collected() {
        return collected;
    }

    public synchronized boolean isCounting() {
        return counting && !paused;
    }

    private static int index(int yen) {
        for (int i = 0; i < 10; i++) if (VALUE[i] == yen) return i;
        throw new IllegalArgumentException("no " + yen + " yen piece");
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                daemon(() -> serve(s), "CashMachineStandIn-bridge");
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The bridge: one request, one answer. */
    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                if (in.readUnsignedByte() != 0x1B) continue;
                int b = in.readUnsignedByte();
                if (b == 0x06) {
                    in.readUnsignedByte();
                    out.write(new byte[] {0x0D, 0x00, (byte) (pending() ? 0x20 : 0), 0x00, 0x06, 0x00});
                    continue;
                }
                if (b != 0x1D || in.readUnsignedByte() != 0x29 || in.readUnsignedByte() != 0x43) continue;
                int size = in.readUnsignedByte() + in.readUnsignedByte() * 256;
                int cmd = in.readUnsignedByte();
                byte[] body = new byte[size - 1];
                in.readFully(body);
                byte[] reply = {0};
                if (cmd == '0') {
                    machine(body);
                } else if (cmd == '1') {
                    reply = take((body[0] & 0xFF) + (body[1] & 0xFF) * 256 - 1);
                }
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(new byte[] {0x1B, 0x1D, 0x29, 0x43, (byte) ((reply.length + 1) % 256), (byte) ((reply.length + 1) / 256), (byte) cmd});
                frame.write(reply);
                out.write(frame.toByteArray());
            }
        } catch (IOException e) {
            // the host closed the port
        }
    }

    private synchronized boolean pending() {
        return toHost.size() > 0;
    }

    private synchronized byte[] take(int n) {
        byte[] all = toHost.toByteArray();
        n = Math.max(0, Math.min(n, all.length));
        toHost.reset();
        toHost.write(all, n, all.length - n);
        return Arrays.copyOf(all, n);
    }

    /** The machine: what the host wrote through the bridge. */
    private synchronized void machine(byte[] data) {
        if (machineSilent) return;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0x05) {
                toHost.write(lastStatus);
            } else if (data[i] == 0x02 && i + 5 < data.length) {
                int len = ((data[i + 3] - 0x30) << 4) + (data[i + 4] - 0x30);
                byte bcc = 0;
                for (int j = i + 1; j <= i + len + 5; j++) bcc ^= data[j];
                String arg = new String(data, i + 5, len, StandardCharsets.US_ASCII);
                if (bcc != data[i + len + 6]) status(0x15);
                else command((char) data[i + 2], arg);
                i += len + 6;
            }
        }
    }

    private void command(char cmd, String arg) {
        switch (cmd) {
            case 'E':
            case 'S':
                if (counting) {
                    status(0x01);
                    return;
                }
                counting = true;
                paused = false;
                replenishing = cmd == 'S';
                Arrays.fill(counted, 0);
                break;
            case 'G':
                paused = counting;
                break;
            case 'H':
                paused = false;
                break;
            case 'F':
            case '0':
                counting = paused = false;
                break;
            case 'I':
                break;
            case 'A': {
                char state = !counting ? '0' : paused ? '2' : '1';
                char detail = counting ? '1' : '0';
                StringBuilder p = new StringBuilder("00").append(state).append('0').append(detail).append('0').append(detail);
                for (int i = 0; i < 10; i++) p.append(String.format("%03d", counted[i]));
                block(p.toString());
                return;
            }
            case '2': {
                StringBuilder p = new StringBuilder();
                for (int i = 0; i < 4; i++) p.append(String.format("%03d", held[GLORY[i]]));
                p.append("000000000000");
                for (int i = 4; i < 10; i++) p.append(String.format("%03d", held[i]));
                while (p.length() < 72) p.append('0');
                block(p.toString());
                return;
            }
            case ';': {
                char[] p = new char[58];
                Arrays.fill(p, '0');
                for (int i = 0; i < 4; i++) p[8 + i] = level(held[i]);
                for (int i = 4; i < 10; i++) p[48 + i] = level(held[i]);
                block(new String(p));
                return;
            }
            case '<': {
                StringBuilder p = new StringBuilder();
                for (int i : GLORY) p.append(String.format("%03d", replenished[i]));
                block(p.append("0000000").toString());
                if (arg.endsWith("1")) Arrays.fill(replenished, 0);
                return;
            }
            case '1': {
                if (counting) {
                    status(0x01);
                    return;
                }
                int[] out = new int[10];
                int rest = Integer.parseInt(arg);
                for (int i = 0; i < 10; i++) {
                    out[i] = Math.min(held[i], rest / VALUE[i]);
                    rest -= out[i] * VALUE[i];
                }
                int paid = rest == 0 ? remove(out) : -1;
                if (paid < 0) {
                    status(0x18);
                    return;
                }
                paidOut += paid;
                break;
            }
            case 'V':
            case '8': {
                boolean all = arg.startsWith("48");
                String pieces = cmd == 'V' ? arg : arg.substring(2);
                int w = cmd == 'V' ? 2 : 3;
                int[] out = new int[10];
                for (int k = 0; k < 10; k++) {
                    out[GLORY[k]] = all ? held[GLORY[k]] : Integer.parseInt(pieces.substring(k * w, k * w + w));
                }
                int value = remove(out);
                if (value < 0) {
                    status(0x18);
                    return;
                }
                if (cmd == 'V') paidOut += value;
                else collected += value;
                break;
            }
            default:
                status(0x18);
                return;
        }
        status(0x06);
    }

    /** Takes the pieces out; their value, or -1 (nothing taken) when the machine lacks some. */
    private int remove(int[] out) {
        int value = 0;
        for (int i = 0; i < 10; i++) {
            if (out[i] > held[i]) return -1;
            value += out[i] * VALUE[i];
        }
        for (int i = 0; i < 10; i++) held[i] -= out[i];
        return value;
    }

    private static char level(int pieces) {
        return pieces == 0 ? '0' : pieces < 5 ? '1' : '2';
    }

    private void status(int b) {
        lastStatus = (byte) b;
        toHost.write(b);
    }

    private void block(String payload) {
        byte[] p = payload.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x10);
        f.write(0x02);
        f.write(0x30 + (p.length >> 4));
        f.write(0x30 + (p.length & 0x0F));
        f.write(p, 0, p.length);
        f.write(0x03);
        byte[] b = f.toByteArray();
        byte bcc = 0;
        for (int i = 2; i < b.length; i++) bcc ^= b[i];
        toHost.write(b, 0, b.length);
        toHost.write(bcc);
    }

    private void discoveryLoop() {
        byte[] buf = new byte[64];
        while (!udp.isClosed()) {
            try {
                DatagramPacket probe = new DatagramPacket(buf, buf.length);
                udp.receive(probe);
                if (!new String(buf, 0, probe.getLength(), StandardCharsets.US_ASCII).startsWith("STR_BRIDGE_BCASTRQ")) continue;
                byte[] r = new byte[300];
                put(r, 0, "STR_BRIDGE_BCASTRS1.0.0");
                put(r, 52, "1.0.0");
                System.arraycopy(mac, 0, r, 78, 6);
                System.arraycopy(InetAddress.getByName(host).getAddress(), 0, r, 88, 4);
                put(r, 204, "mC-Bridge (stand-in)");
                udp.send(new DatagramPacket(r, r.length, probe.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop(), or a reply that could not go out
            }
        }
    }

    private static void put(byte[] to, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, to, at, b.length);
    }

    public static void main(String[] args) throws IOException {
        CashMachineStandIn m = new CashMachineStandIn(args.length > 0 ? args[0] : "127.0.0.12");
        m.start();
        System.out.println("CashMachineStandIn on " + m.host + ":" + PORT + " (discovery UDP " + DISCOVERY_PORT
                + "); stdin: load|insert <yen> <pieces>, show");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w.length == 3 && w[0].equals("load")) m.load(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            else if (w.length == 3 && w[0].equals("insert")) System.out.println(m.insert(Integer.parseInt(w[1]), Integer.parseInt(w[2])) ? "inserted" : "not counting");
            System.out.println("holds " + m.amount() + " yen, paid out " + m.paidOut() + ", collected " + m.collected());
        }
        m.stop();
    }
}
