package p2p;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Client of the peer network. It joins the network under a name through the relay server at the
 * system properties p2p.host and p2p.port (default localhost and 5151), and sends and receives
 * lines of text by name. A reader thread keeps the names on the network, the texts sent to this
 * session and the server's answers to sent lines.
 */
public class P2PSession {
    private Socket socket;                                      // connection to the relay server
    private PrintWriter out;                                    // lines to the server
    private volatile List<String> names = null;                 // everybody on the network now
    private ArrayList<String> partners = new ArrayList<>();     // names talked to, in the order added
    private LinkedBlockingQueue<String[]> received = new LinkedBlockingQueue<>();  // senders and texts sent to me
    private long sent = 0;                                      // TO lines sent
    private long answered = 0;                                  // OK lines received

    // join the network under name, and return once the list of names on it is in
    public P2PSession(String name) {
        CountDownLatch named = new CountDownLatch(1);
        try {
            socket = new Socket(System.getProperty("p2p.host", "localhost"), Integer.getInteger("p2p.port", 5151));
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> read(in, named));
            reader.setDaemon(true);
            reader.start();
            out.println("NAME " + name);
            named.await();
        } catch (IOException e) {
            throw new UncheckedIOException("no P2P server answers", e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (names == null) throw new IllegalStateException("the P2P server closed before naming who is on");
    }

    // read the server's lines until the connection closes
    private void read(BufferedReader in, CountDownLatch named) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("NAMES")) {
                    names = Arrays.asList(line.substring(5).trim().split(" +"));
                    named.countDown();
                } else if (line.startsWith("FROM ")) {
                    String[] parts = line.split(" ", 3);  // FROM, sender, text
                    received.add(new String[] {parts[1], parts.length > 2 ? parts[2] : ""});
                } else if (line.equals("OK")) {
                    synchronized (this) {
                        answered++;
                        notifyAll();
                    }
                }
            }
        } catch (IOException e) {
            // the connection is closed
        } finally {
            named.countDown();
        }
    }

    // add name to the partners talked to
    public void talkTo(String name) { partners.add(name); }

    // return the partners on the network now, in the order they were added
    public String[] getTalkToArray() {
        List<String> on = names;
        return partners.stream().filter(on::contains).toArray(String[]::new);
    }

    // send text to each partner on the network, without waiting
    public void sendString(String text) {
        for (String name : getTalkToArray()) sendStringTo(text, name, false);
    }

    // send text to name; with wait, return once the server has handled it
    public synchronized void sendStringTo(String text, String name, boolean wait) {
        out.println("TO " + name + " " + text);
        long mine = ++sent;
        while (wait && answered < mine) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // return the next text sent to me; without wait, null when none is waiting
    public String receiveString(boolean wait) {
        if (!wait) {
            String[] next = received.poll();
            return next == null ? null : next[1];
        }
        try {
            return received.take()[1];
        } catch (InterruptedException e) {
            return null;
        }
    }

    // return the next text sent to me by name, leaving the others waiting; null when none is waiting
    public String receiveStringFrom(String name) {
        for (String[] next : received)
            if (next[0].equals(name) && received.remove(next)) return next[1];
        return null;
    }

    // return true while the bot "!" + name is on the network
    public boolean hasBot(String name) { return names.contains("!" + name); }

    // leave the network
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
