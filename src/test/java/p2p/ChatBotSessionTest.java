/*
 * Runs chat bots against a P2PServer started fresh for each test, checking that a bot greets and
 * answers its partner, that partners drop out once they leave, that shared rules answer through
 * the MultiBot, and that a bot talking to itself reads standard input.
 */
package p2p;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.NoSuchElementException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatBotSessionTest {
    private P2PServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = new P2PServer(0);
        // Sessions read p2p.port when built, so it must be set before any session; port 0 picks a
        // free port, so the real one comes from getPort.
        System.setProperty("p2p.port", String.valueOf(server.getPort()));
    }

    @AfterEach
    void stopServer() throws Exception {
        server.close();
    }

    @Test
    void botWelcomesPartnerAndAnswersByItsRules() {
        P2PSession ann = new P2PSession("ann");
        ChatBotSession bob = new ChatBotSession("bob");
        bob.talkTo("ann");
        bob.welcomeMessage("Welcome, ann");
        bob.keyResponseAny("I like %MATCH% too.", "cats");
        // startConversation blocks, so it runs on a daemon thread, and the preemptive timeout
        // below fails the test instead of hanging.
        Thread conversation = new Thread(bob::startConversation);
        conversation.setDaemon(true);
        conversation.start();

        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals("Welcome, ann", ann.receiveString(true));
            ann.sendStringTo("I have cats.", "bob", false);
            assertEquals("I like cats too.", ann.receiveString(true));
        });
    }

    @Test
    void partnerThatClosesIsGone() throws Exception {
        P2PSession ann = new P2PSession("ann");
        ChatBotSession bob = new ChatBotSession("bob");
        bob.talkTo("ann");
        bob.talkTo("carl");
        assertArrayEquals(new String[] {"ann"}, bob.session().getTalkToArray());

        ann.close();
        // The new names list reaches bob asynchronously after ann's socket closes, so this polls
        // every 20 ms for up to ten seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (bob.session().getTalkToArray().length > 0 && System.currentTimeMillis() < deadline) Thread.sleep(20);
        assertEquals(0, bob.session().getTalkToArray().length);
        assertNull(bob.session().receiveString(false));
    }

    @Test
    void sharedRulesAnswerThroughTheMultiBot() {
        ChatBotSession ann = new ChatBotSession("ann");
        ann.setShare(true);
        ann.keyResponseAll("Shared %MATCH%", "red", "car");
        ChatBotSession bob = new ChatBotSession("bob");
        bob.setShare(true);
        bob.noMatchMessage("Own miss");

        assertTrue(bob.getShare());
        assertFalse(bob.session().hasBot("Nobody"));
        new P2PSession("carl").sendStringTo("Hi bob", "bob", true);  // queued before the asks
        assertEquals("Shared red car", bob.getResponse("A red car!"));
        // No shared rule holds both red and car here, so bob's own no-match reply is expected, not
        // the MultiBot's.
        assertEquals("Own miss", bob.getResponse("A blue car"));
        assertEquals("Hi bob", bob.session().receiveString(false));
        assertNull(bob.session().receiveString(false));
    }

    @Test
    void botTalkingToItselfAnswersStandardInput() {
        ChatBotSession me = new ChatBotSession("me");
        me.talkTo("me");
        me.keyResponseAny("Hi yourself", "hello");
        // With no quit line the scripted input runs out, and the conversation is expected to end
        // with NoSuchElementException.
        String out = ChatBotTest.converse("hello\n", () -> assertThrows(NoSuchElementException.class, me::startConversation));
        assertTrue(out.contains("> Hi yourself\n"));
    }
}
