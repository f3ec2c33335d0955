package p2p;

/**
 * Example chatbot. With no arguments it chats in the terminal; with "myName partnerName" it joins
 * the P2P network as myName and chats with partnerName (the same name twice chats with itself).
 */
public class ChatBotExample {

    public static void main(String[] args) {
        if (args.length < 2) {
            ChatBot bot = new ChatBot();
            bot.welcomeMessage("Hello, I am a chatbot. Type quit to stop.");
            bot.exitMessage("Goodbye!");
            bot.keyResponseAny("I like %MATCH% too.", "cats", "dogs");
            bot.keyResponseAll("The weather is fine today.", "how", "weather");
            bot.keyResponseAllAny("Good to hear it.", "i", "am", "", "", "", "fine", "well");
            bot.exitOnMatch("Goodbye!", "bye");
            bot.noMatchMessage("Tell me more.");
            bot.noMatchMessage("I see.");
            bot.startConversation();
        } else {
            ChatBotSession bot = new ChatBotSession(args[0]);
            bot.talkTo(args[1]);
            bot.setShare(true);  // before the rules, so that they are shared with the MultiBot
            bot.welcomeMessage("Hello, I am a chatbot. Type quit to stop.");
            bot.exitMessage("Goodbye!");
            bot.keyResponseAny("I like %MATCH% too.", "cats", "dogs");
            bot.keyResponseAll("The weather is fine today.", "how", "weather");
            bot.keyResponseAllAny("Good to hear it.", "i", "am", "", "", "", "fine", "well");
            bot.exitOnMatch("Goodbye!", "bye");
            bot.noMatchMessage("Tell me more.");
            bot.noMatchMessage("I see.");
            bot.startConversation();
        }
    }
}
