package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a network receipt/kitchen printer (raw TCP, port 9100), for runs and tests.
 * It accepts any number of connections, empty probes too, reads each to its end and never
 * replies. The bytes of each connection go to a file of their own in the output folder
 * (PORT-NNNN.bin, written as they arrive) and are kept in memory for received().
 *
 * As a program: java stubs.PrinterStandIn [bindAddress=127.0.0.1] [port=9100] [outDir=printer-out]
 * In a test: new PrinterStandIn("127.0.0.1", 0, dir).start(), then getPort(), received(), stop().
 */
public class PrinterStandIn {
    private final String bindAddress;
    private final int requestedPort;
    private final File outDir;
    private ServerSocket server;
    private Thread acceptThread;
    private final List<Received> connections = new ArrayList<>();
    private int closed;

    /** One connection: its bytes so far, its file and the socket while it is open. */
    private static class Received {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        File file;
        Socket socket;
    }

    public PrinterStandIn(String bindAddress, int port, File outDir) {
        this.bindAddress = bindAddress;
        this.requestedPort = port;
        this.outDir = outDir;
    }

    public synchronized void start() throws IOException {
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            throw new IOException("cannot make " + outDir);
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), requestedPort));
        final ServerSocket s = server;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(s);
            }
        }, "PrinterStandIn-accept-" + s.getLocalPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** The port bound (useful when 0 was asked for). */
    public synchronized int getPort() {
        return server.getLocalPort();
    }

    /** Stops listening and closes the connections still open. */
    public void stop() {
        List<Socket> open = new ArrayList<>();
        synchronized (this) {
            try {
                if (server != null) {
                    server.close();
                }
            } catch (IOException ignored) {
            }
            for (Received r : connections) {
                if (r.socket != null) {
                    open.add(r.socket);
                }
            }
        }
        for (Socket socket : open) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        if (acceptThread != null) {
            try {
                acceptThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The bytes of every connection so far, in the order they were accepted, open ones too. */
    public synchronized List<byte[]> received() {
        List<byte[]> list = new ArrayList<>();
        for (Received r : connections) {
            list.add(r.data.toByteArray());
        }
        return list;
    }

    /** The file of each connection, in the order they were accepted. */
    public synchronized List<File> files() {
        List<File> list = new ArrayList<>();
        for (Received r : connections) {
            list.add(r.file);
        }
        return list;
    }

    /** Number of connections that have ended. */
    public synchronized int closedCount() {
        return closed;
    }

    /** Waits until at least count connections have ended; false on timeout. */
    public synchronized boolean waitForClosed(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (closed < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private void acceptLoop(ServerSocket s) {
        while (!s.isClosed()) {
            final Socket socket;
            try {
                socket = s.accept();
            } catch (IOException e) {
                break;
            }
            final Received r = new Received();
            synchronized (this) {
                r.socket = socket;
                r.file = new File(outDir, String.format("%d-%04d.bin", s.getLocalPort(), connections.size() + 1));
                connections.add(r);
            }
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(r, socket);
                }
            }, "PrinterStandIn-" + r.file.getName());
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void read(Received r, Socket socket) {
        byte[] buf = new byte[8192];
        try (Socket sock = socket; InputStream in = sock.getInputStream();
             OutputStream file = new FileOutputStream(r.file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                file.write(buf, 0, n);
                file.flush();
                synchronized (this) {
                    r.data.write(buf, 0, n);
                }
            }
        } catch (IOException ignored) {
            // a reset or stop() ends the connection like a close
        } finally {
            synchronized (this) {
                r.socket = null;
                closed++;
                notifyAll();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        String bind = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 9100;
        File dir = new File(args.length > 2 ? args[2] : "printer-out");
        final PrinterStandIn standIn = new PrinterStandIn(bind, port, dir);
        standIn.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                standIn.stop();
            }
        }));
        System.out.println("PrinterStandIn listening on " + bind + ":" + standIn.getPort() + ", writing to " + dir.getAbsolutePath());
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
