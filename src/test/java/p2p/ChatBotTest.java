/*
 * Checks ChatBot alone: rule precedence, whole-word matching, no-match replies and a terminal
 * conversation, the last driven through converse, which ChatBotSessionTest also uses.
 */
package p2p;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;
import org.junit.jupiter.api.Test;

class ChatBotTest {

    @Test
    void rulesMatchWholeWordsInPrecedenceOrder() {
        ChatBot bot = new ChatBot();
        // The leading number is the rule's id; where several rules match, the asserts expect the
        // lowest id to win, as rule 1 over rule 3 for "A red car, fast".
        bot.keyResponseAny(4, "any %MATCH%", "cat", "dog");
        bot.keyResponseAll(3, "all %MATCH%", "red", "car");
        bot.exitOnMatch(2, "bye", "goodbye");
        // Only red fills the five middle keys, the rest left empty, and "all-any fast" below shows
        // %MATCH% takes the alternative found.
        bot.keyResponseAllAny(1, "all-any %MATCH%", "red", "", "", "", "", "fast", "slow");
        bot.keyResponseAny(5, "contraction", "don't");

        assertEquals("all-any fast", bot.getResponse("A red car, fast"));
        assertEquals(1, bot.getMatchedID());
        assertEquals("bye", bot.getResponse("goodbye red car"));
        assertEquals(2, bot.getMatchedID());
        assertEquals("all red car", bot.getResponse("Red car?"));  // needs the punctuation-stripped pass
        assertEquals(3, bot.getMatchedID());
        assertEquals("any dog", bot.getResponse("my dog"));
        assertEquals("contraction", bot.getResponse("I don't know"));  // needs the raw pass
        // cat and dog match only as whole words, so the plurals fall through to the default reply.
        assertEquals("I didn't understand that.", bot.getResponse("cats and dogs"));
        assertEquals(-1, bot.getMatchedID());
    }

    @Test
    void noMatchRepliesCycleInOrderOrPickAtRandom() {
        ChatBot bot = new ChatBot();
        assertEquals("I didn't understand that.", bot.getResponse("x"));
        // The blank entry is expected to be skipped, since the replies then cycle a, b, a.
        bot.noMatchMessage("  ");
        bot.noMatchMessage("a");
        bot.noMatchMessage("b");
        assertEquals(List.of("a", "b", "a"), List.of(bot.getResponse("x"), bot.getResponse("x"), bot.getResponse("x")));
        assertTrue(List.of("a", "b").contains(bot.getResponse("x", true)));
    }

    @Test
    void conversationAnswersTypedLinesUntilQuit() {
        ChatBot bot = new ChatBot();
        bot.welcomeMessage("Hi there");
        bot.keyResponseAny("Hello back", "hello");
        // The empty and blank lines each get a prompt but no reply, hence three prompts before the
        // answer.
        String out = converse("\n  \nhello\nquit\n", bot::startConversation);
        assertTrue(out.contains("Hi there\n"));
        assertTrue(out.contains("> > > Hello back\n"));
        assertFalse(out.contains("understand"));
    }

    // run a conversation on scripted standard input and return what it printed
    static String converse(String input, Runnable conversation) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(printed, true));
            conversation.run();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }
}
