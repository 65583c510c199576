/*
 * Presses Connect on the running MIDlet against a local HTTP server and then a local socket
 * server. Each test checks the reply written into the box and the lines DebugLog printed for the
 * wrapped connection. Each server listens on loopback at a port the system picks and is stopped or
 * closed in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class LoggingConnectionTest {

    /** Types the URL into the box, presses Connect and returns what was logged meanwhile. */
    String connect(TextBox box, String url) throws Exception {
        box.setString(url);
        // DebugLog prints to System.out, so the stream is swapped for a capturing one during the
        // press. It is restored in finally even when the press throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            Phone.press("Connect");
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    public void httpReplyReachesTheBoxAndEveryCallIsLogged() throws Exception {
        TextBox box = Phone.start().box;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "the page".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String log = connect(box, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertEquals("200\nthe page", box.getString());
            // The leading (?s).* lets earlier lines come first. The log must end with these three
            // calls in this order, each tagged with the http prefix, and \R accepts any line
            // break.
            assertTrue(log, log.matches("(?s).*\\d+_http_\\d+ getResponseCode\\(\\)=200\\R"
                    + "\\d+_http_\\d+ openInputStream\\(\\)\\R\\d+_http_\\d+ close\\(\\)\\R"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void socketReplyReachesTheBoxAndEveryCallIsLogged() throws Exception {
        TextBox box = Phone.start().box;
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread sender = new Thread(() -> {
            // Closing the socket after the one line ends the client's stream, which is what stops
            // the read loop in connect.
            try (Socket client = server.accept(); OutputStream out = client.getOutputStream()) {
                out.write("one line\n".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sender.start();
        try {
            String log = connect(box, "socket://127.0.0.1:" + server.getLocalPort());
            // No response code comes first here, since only the HTTP path prepends one.
            assertEquals("one line\n", box.getString());
            assertTrue(log, log.matches("(?s).*\\d+_socket_\\d+ openInputStream\\(\\)\\R\\d+_socket_\\d+ close\\(\\)\\R"));
        } finally {
            server.close();
        }
    }
}
