package android.support.v4;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The LAN receipt printer of the bridge's wifiPrint: a raw TCP printer (port 9100 by default) at
 * the address kept in the settings (AccountUtil). The constructor connects, print(text) sends the
 * text in the printer's GBK code with a line feed and closes the connection.
 */
public class LanReceiptPrinter {
    private final Socket socket;

    public LanReceiptPrinter(String ip, int port) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(ip, port), 5000);
    }

    public void print(String text) throws IOException {
        try {
            OutputStream out = socket.getOutputStream();
            out.write((text + "\n").getBytes("GBK"));
            out.flush();
        } finally {
            socket.close();
        }
    }
}
