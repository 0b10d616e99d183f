package com.qd.stub.lanprinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Stand-in for the LAN receipt printer that the bridge's wifiPrint reaches (a raw TCP printer,
 * port 9100 on the shop's network): a TCP server on 127.0.0.1 that keeps every byte it receives.
 * A run points the app's printer address setting at it and reads {@link #printed()} /
 * {@link #printedText()} (GBK, the printer's code). Start it alone with
 * {@code java com.qd.stub.lanprinter.LanPrinterServer [port]}.
 */
public class LanPrinterServer implements AutoCloseable {
    private static final Charset GBK = Charset.forName("GBK");
    private final ServerSocket server;
    private final ByteArrayOutputStream paper = new ByteArrayOutputStream();
    private int jobs;

    /** Listens on 127.0.0.1 at port (0: a free port). */
    public LanPrinterServer(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::serve, "lan-printer");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (this) {
                        paper.write(buf, 0, n);
                    }
                }
                synchronized (this) {
                    jobs++;
                    notifyAll();
                }
            } catch (IOException e) {
                // closed, or a client that went away: the next connection is served
            }
        }
    }

    /** Every byte received so far. */
    public synchronized byte[] printed() {
        return paper.toByteArray();
    }

    public String printedText() {
        return new String(printed(), GBK);
    }

    /** Waits until count connections have ended (the printer has their whole text), up to millis. */
    public synchronized boolean awaitJobs(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (jobs < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return jobs >= count;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        LanPrinterServer printer = new LanPrinterServer(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
        System.out.println("[lan-printer] listening on 127.0.0.1:" + printer.getPort());
        int shown = 0;
        while (true) {
            Thread.sleep(500);
            String text = printer.printedText();
            if (text.length() > shown) {
                System.out.print(text.substring(shown));
                shown = text.length();
            }
        }
    }
}
