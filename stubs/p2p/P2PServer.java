package p2p;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Stand-in for the peer network's relay server and the "!MultiBot" it hosts; not the real
 * server. It listens on the loopback address, keeps who is on, sends NAMES on each join and leave,
 * relays TO lines as FROM lines and answers each TO with OK. The MultiBot keeps the rules that
 * sharing chatbots send it in one ChatBot and answers their asks, "[No Match]" when none fits.
 *
 * Start: java -cp target/classes:target/test-classes p2p.P2PServer [port], port 5151 by default.
 */
public class P2PServer implements Closeable {
    private ServerSocket listener;
    private LinkedHashMap<String, PrintWriter> clients = new LinkedHashMap<>();  // who is on, by name
    private ChatBot multiBot = new ChatBot();  // the shared rules

    // listen on port of the loopback address (0 for a free one) and serve clients until closed
    public P2PServer(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        multiBot.noMatchMessage("[No Match]");
        new Thread(this::accept).start();
    }

    public int getPort() { return listener.getLocalPort(); }

    private void accept() {
        try {
            while (true) {
                Socket socket = listener.accept();
                Thread client = new Thread(() -> serve(socket));
                client.setDaemon(true);
                client.start();
            }
        } catch (IOException e) {
            // the listener is closed
        }
    }

    // serve one client: its NAME line, then its TO lines until it leaves
    private void serve(Socket socket) {
        String name = null;
        PrintWriter out = null;
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            String line = in.readLine();
            if (line == null || !line.startsWith("NAME ")) return;
            name = line.substring(5).trim();
            synchronized (clients) {
                clients.put(name, out);
                sendNames();
            }
            while ((line = in.readLine()) != null) {
                if (!line.startsWith("TO ")) continue;
                String[] parts = line.split(" ", 3);  // TO, name, text
                String text = parts.length > 2 ? parts[2] : "";
                if (parts[1].equals("!MultiBot")) {
                    String reply = toMultiBot(text);
                    if (reply != null) send(name, "FROM !MultiBot " + reply);
                } else {
                    send(parts[1], "FROM " + name + " " + text);
                }
                out.println("OK");
            }
        } catch (IOException e) {
            // the client has gone
        } finally {
            if (name != null) synchronized (clients) {
                clients.remove(name, out);
                sendNames();
            }
        }
    }

    private void send(String name, String line) {
        synchronized (clients) {
            PrintWriter out = clients.get(name);
            if (out != null) out.println(line);
        }
    }

    private void sendNames() {
        String line = "NAMES !MultiBot " + String.join(" ", clients.keySet());
        for (PrintWriter out : clients.values()) out.println(line);
    }

    // the MultiBot: add a shared rule, or return the reply to an ask (null for a rule)
    private synchronized String toMultiBot(String text) {
        if (text.startsWith("ask:")) return multiBot.getResponse(text.substring(4));
        String[] parts = text.substring(Math.min(4, text.length())).split("\\|", -1);  // response, keys
        String[] keys = Arrays.copyOfRange(parts, 1, parts.length);
        if (text.startsWith("any:")) multiBot.keyResponseAny(parts[0], keys);
        if (text.startsWith("all:")) multiBot.keyResponseAll(parts[0], keys);
        if (text.startsWith("a_a:") && parts.length >= 6)
            multiBot.keyResponseAllAny(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5],
                    Arrays.copyOfRange(parts, 6, parts.length));
        return null;
    }

    // stop listening and drop every client
    public void close() throws IOException {
        listener.close();
        synchronized (clients) {
            for (PrintWriter out : clients.values()) out.close();
        }
    }

    public static void main(String[] args) throws IOException {
        P2PServer server = new P2PServer(args.length > 0 ? Integer.parseInt(args[0]) : 5151);
        System.out.println("P2P stand-in server on localhost port " + server.getPort());
    }
}
