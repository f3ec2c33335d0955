package p2p;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * A simple chatbot engine.
 */
public class ChatBot {

    private String welcomeMessage = "Welcome!";
    private String exitMessage = "";
    private String noReplyDefault = "I didn't understand that.";
    // Used for sequencing through list of all no-reply responses
    private int noReplyNum = -1;
    private ArrayList<String> noReplyList;
    // External Exit if List
    private ArrayList<Integer> exitMatchIDs;
    /**
     * Each rule kind keeps parallel lists indexed alike: entry w of the IDs, responses and keys
     * lists belong to one rule. Entries are only added together in the registration methods, and
     * the matchers rely on that.
     */
    private ArrayList<String> exitMatchResp;
    private ArrayList<String[]> exitMatchKeys;
    // ANY matches
    private ArrayList<Integer> anyListIDs;
    private ArrayList<String> anyListResp;
    private ArrayList<String[]> anyListKeys;
    // ALL matches
    private ArrayList<Integer> allListIDs;
    private ArrayList<String> allListResp;
    private ArrayList<String[]> allListKeys;
    // ALL and Any matches
    private ArrayList<Integer> allAnyListIDs;
    private ArrayList<String> allAnyListResp;
    private ArrayList<String[]> allAnyListKeys1;
    private ArrayList<String[]> allAnyListKeys2;
    // tracking matched items
    private String matchedKeys = "";
    /**
     * These record the most recent match attempt, including attempts made only to check exit
     * rules. Each matcher that finds nothing resets both.
     */
    private int matchedID = -1;

    /**
     * Chatbot Constructor Creates an instance of the chatbot, should be
     * directly followed with specific chatbot instructions, perhaps using a
     * subclass of chatbot.
     */
    public ChatBot() {
        noReplyList = new ArrayList<>();
        anyListIDs = new ArrayList<>();
        anyListResp = new ArrayList<>();
        anyListKeys = new ArrayList<>();
        allListIDs = new ArrayList<>();
        allListResp = new ArrayList<>();
        allListKeys = new ArrayList<>();
        allAnyListIDs = new ArrayList<>();
        allAnyListResp = new ArrayList<>();
        allAnyListKeys1 = new ArrayList<>();
        allAnyListKeys2 = new ArrayList<>();
        exitMatchIDs = new ArrayList<>();
        exitMatchResp = new ArrayList<>();
        exitMatchKeys = new ArrayList<>();
    }

    /**
     * Sets the 'welcome' or 'first message' to display before any interaction
     * is done this is only used within the conversation function but can be
     * accessed via the get functions.
     *
     * @param welcomeMessage First message or welcome message to be displayed.
     */
    public void welcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    } // end of function "welcomeMessage"

    /**
     * Sets the 'welcome' or 'first message' to display before any interaction
     * is done this is only used within the conversation function but can be
     * accessed via the get functions.
     *
     * This function has the same use as "welcomeMessage" but written as
     * "firstMessage" for readability.
     *
     * @param welcomeMessage First message or welcome message to be displayed.
     */
    public void firstMessage(String welcomeMessage) {
        // Writes the same field as welcomeMessage; whichever is called last wins.
        this.welcomeMessage = welcomeMessage;
    } // end of function "firstMessage"

    /**
     * Sets the exit message. It is not displayed by the "startConversation"
     * function but can be retrieved using the "getExitMessage" function.
     *
     * @param exitMessage String used for the exit message.
     */
    public void exitMessage(String exitMessage) {
        this.exitMessage = exitMessage;
    } // end of function "exitMessage"

    /**
     * Adds a possible alternate message to the list for no-reply input given, 
     * where no keys were matched from user INPUT. This can be set multiple times 
     * to create a response list. Blank messages are ignored.
     *
     * Responses are sequenced in the order they're loaded, unless a random
     * choice is requested through "getResponse".
     *
     * @param reply Possible message to display in the case of no-reply.
     */
    public void noMatchMessage(String reply) {
        // Blank messages are dropped so that every entry in the list shows some text. A null reply
        // throws NullPointerException here.
        if (reply.trim().length() > 0) {
            noReplyList.add(reply);
        }
    } // end of function "noMatchMessage"

    /**
     * Adds a possible response to the list for exit string input given. This can
     * be set multiple times to create a response list. No-ID assigned.
     *
     * Responses are sequenced in the order they're loaded.
     *
     * @param response The response string to return upon set keyword input from
     * the user.
     * @param keys Keyword triggers to match for the set response chained in a
     * list.
     */
    public void exitOnMatch(String response, String... keys) {
        exitOnMatch(-1, response, keys);
    } // end of function "exitOnMatch"

    /**
     * Adds a possible response to the list for exit string input given. This can
     * be set multiple times to create a response list. All keys must be found in
     * the input for a match. Blank responses are ignored.
     *
     * Responses are checked in the order they're loaded.
     *
     * @param id Unique integer ID attached to response for any external
     * tracking of responses.
     * @param response The response string to return upon set keyword input from
     * the user.
     * @param keys Keyword triggers to match for the set response chained in a
     * list.
     */
    public void exitOnMatch(int id, String response, String... keys) {
        // Blank responses are refused because every matcher returns an empty string to mean no
        // match, so a blank response could not be told apart from a miss. A null response throws
        // NullPointerException here.
        if (response.trim().length() > 0) {
            exitMatchIDs.add(id);
            exitMatchResp.add(response);
            // An empty key array makes this rule match every input, because matchAll counts zero
            // found of zero keys as a full match. In startConversation that ends the program on
            // the first line typed.
            exitMatchKeys.add(keys);
        }
    } // end of function "exitOnMatch"

    /**
     * Adds a possible response to the list for ANY string input given. This can
     * be set multiple times to create a response list where the response or keyword,
     * match based upon specific query criteria. No-ID assigned.
     *
     * Responses are checked in the order they're loaded.
     *
     * @param response The response string to return upon set keyword input from
     * the user.
     * @param keys Variable length String array of keys where ANY matching key is
     * found within the user's input will return the associated response.
     */
    public void keyResponseAny(String response, String... keys) {
        keyResponseAny(-1, response, keys);
    } // end of function "keyResponseAny"

    /**
     * Adds a possible response to the list for ANY string input given. This can
     * be set multiple times to create a response list where the response or keyword,
     * match based upon specific query criteria. Blank responses are ignored.
     *
     * Responses are checked in the order they're loaded.
     *
     * @param id Unique integer ID attached to response for any external
     * tracking of responses.
     * @param response The response string to return upon set keyword input from
     * the user.
     * @param keys Variable length String array of keys where ANY matching key is
     * found within the user's input will return the associated response.
     */
    public void keyResponseAny(int id, String response, String... keys) {
        if (response.trim().length() > 0) {
            anyListIDs.add(id);
            anyListResp.add(response);
            // With no keys, this rule never matches, since matchAny returns only from inside the
            // key loop.
            anyListKeys.add(keys);
        }
    } // end of function "keyResponseAny"

    /**
     * Adds a possible response to the list for ALL string input given. This can
     * be set multiple times to create a response list where the response or keyword,
     * match based upon specific query criteria. No-ID assigned.
     *
     * Responses are checked in the order they're loaded.
     *
     * @param response The response string to return upon set keyword input from
     * the user.
     * @param keys Variable length String array of keys where ALL keys provided
     * return the specific response.
     */
    public void keyResponseAll(String response, String... keys) {
        keyResponseAll(-1, response, keys);
    } // end of function "keyResponseAll"

    /**
     * Adds a possible response to the list for ALL string input given. This can
     * be set multiple times to create a response list where the response or keyword,
     * match based upon specific query criteria. Blank responses are ignored.
     *
     * Responses are checked in the order they're loaded.
     *
     * @param id Unique integer ID attached to response for any external
     * tracking of responses.
     * @param response The response string to return upon set keyword input from
     * the user.
     * @param keys Variable length String array of keys where ALL keys provided
     * return the specific response.
     */
    public void keyResponseAll(int id, String response, String... keys) {
        if (response.trim().length() > 0) {
            allListIDs.add(id);
            allListResp.add(response);
            // With no keys, this rule matches every input that reaches the ALL stage.
            allListKeys.add(keys);
        }
    } // end of function "keyResponseAll"

    /**
     * Adds a possible response to the list for ALLANY string input given. This
     * can be set multiple times to create a response list where the response or
     * keyword, match based upon specific query criteria. The input must contain
     * all of the five first keys (blank keys always match), plus any one of the
     * remaining keys. No-ID assigned
     *
     * Responses are checked in the order they're loaded.
     *
     * @param response The response string to return upon set keyword input from
     * the user.
     * @param allKey1 First key that must be found.
     * @param allKey2 Second key that must be found.
     * @param allKey3 Third key that must be found.
     * @param allKey4 Fourth key that must be found.
     * @param allKey5 Fifth key that must be found.
     * @param anyKeys Variable length String array of keys where ANY matching key
     * plus ALL of the five keys above are required to match. A blank first key
     * matches any input.
     */
    public void keyResponseAllAny(String response, String allKey1,
                                  String allKey2, String allKey3, String allKey4, String allKey5,
                                  String... anyKeys) {

        keyResponseAllAny(-1, response, allKey1, allKey2, allKey3, allKey4, allKey5, anyKeys);

    } // end of function "keyResponseAllAny"

    /**
     * Adds a possible response to the list for ALLANY string input given. This
     * can be set multiple times to create a response list where the response or
     * keyword, match based upon specific query criteria. The input must contain
     * all of the five first keys (blank keys always match), plus any one of the
     * remaining keys. Blank responses are ignored.
     *
     * Responses are checked in the order they're loaded.
     *
     * @param id Unique integer ID attached to response for any external
     * tracking of responses.
     * @param response The response string to return upon set keyword input from
     * the user.
     * @param allKey1 First key that must be found.
     * @param allKey2 Second key that must be found.
     * @param allKey3 Third key that must be found.
     * @param allKey4 Fourth key that must be found.
     * @param allKey5 Fifth key that must be found.
     * @param anyKeys Variable length String array of keys where ANY matching key
     * plus ALL of the five keys above are required to match. A blank first key
     * matches any input.
     */
    public void keyResponseAllAny(int id, String response, String allKey1,
                                  String allKey2, String allKey3, String allKey4, String allKey5,
                                  String... anyKeys) {

        if (response.trim().length() > 0) {
            allAnyListIDs.add(id);
            // The five keys that must all be found in the input.
            String[] allKeys = {allKey1, allKey2, allKey3, allKey4, allKey5};
            allAnyListResp.add(response);
            // Always five entries. Pass "" for unused slots, since blank keys count as found; a
            // null slot throws NullPointerException when input is matched.
            allAnyListKeys1.add(allKeys);
            // With an empty anyKeys array this rule never matches, even when all five keys are
            // found.
            allAnyListKeys2.add(anyKeys);
        }

    } // end of function "keyResponseAllAny"

    /**
     * Starts the Conversation/Input loop with the BOT engine or conversation
     * logic using the terminal for text based chat.
     */
    public void startConversation() {
        String input = "";
        String reply = "";
        Scanner in = new Scanner(System.in);

        System.out.println("Starting the Chatbot.");
        System.out.println("---------------------\n");

        System.out.println(welcomeMessage + "\n");

        while (true) {
            // Reset so the inner loop prompts again on every turn.
            input = "";

            // Repeat loop until any input is received.
            while (input.equals("")) {
                System.out.print("> ");
                // Scanner.nextLine throws NoSuchElementException once System.in has no more lines,
                // and that exception leaves this method.
                input = in.nextLine();
                // Trimming makes whitespace-only lines count as empty, so they prompt again.
                input = input.trim();
            } // end of while input = none

            // Allows for user-based exit of chat.
            if (input.equalsIgnoreCase("exit") || input.equalsIgnoreCase("quit")) {
                // These two words only leave this loop and return to the caller. They are tested
                // before any exit rule, so an exit rule keyed on "exit" alone never fires for that
                // exact input.
                break;
            }

            // See if user input hits on an "Exit chat instruction";
            // if so, return the response given and exit the chatbot program.
            reply = this.getMatchExtLS(input);
            // In the conversation loop, exit rules are checked before getResponse, so here they
            // outrank ALLANY rules, unlike the order inside tryMatchRules.
            if (!reply.equals("")) {
                System.out.println(reply + "\n");
                // System.exit ends the whole JVM with status 0, so control never returns to the
                // caller of startConversation.
                System.exit(0);
                break;
            }

            reply = this.getResponse(input);
            // A reply can only come back empty when the response is exactly "%MATCH%" and no keys
            // were recorded.
            if (!reply.equals("")) {
                System.out.println(reply + "\n");
            }
        } // end of while true loop for standard chat function
    } // end of function "startConversation"

    /**
     * Returns the ChatBot's reply to the user's input, first trying to match
     * the input without punctuation and then with punctuation as is.
     *
     * No-match replies are chosen at random with the "random" request, else
     * in list order.
     *
     * @param input User input
     * @param random Whether no-match replies are chosen at random
     * @return string response
     */
    public String getResponse(String input, boolean random) {
        String reply = "";
        // Three levels of reply:
        // 1) Top - exit / end conversation
        // 2) Mid - external ANDOR, ALL, or ANY keyword matched responses; and
        // 3) Final - the scripted or default, not-understood responses.

        // First, try to match without punctuation, and then with punctuation as is.
        reply = this.tryMatchRules(input.replace(".", " ").replace(",", " ")
                .replace("?", " ").replace("!", " ").replace("'", " ").replace("`", " ")
                .replace(";", " ").replace(":", " ").replace("$", " ").replace("(", " ")
                .replace(")", " ").replace("[", " ").replace("]", " ").replace("{", " ")
                .replace("}", " "));
        // Punctuation becomes spaces so that "cats?" is matched as the word "cats". The raw retry
        // lets keys that contain punctuation match, such as "don't", which the first pass turns
        // into "don t". All rule kinds run on the stripped input before any runs on the raw input,
        // so a lower-priority rule matching the stripped text beats a higher-priority rule that
        // matches only the raw text.
        if (reply.equals("")) {
            reply = this.tryMatchRules(input);
        }

        // If not matched, provide a response from the list...or the default response if the list is empty.
        if (reply.equals("")) {
            // noReplyDefault is used only while no no-match message has been added.
            if (noReplyList.size() == 0) {
                reply = noReplyDefault;
            } else if (random) {
                // Math.random is in [0, 1), so the index is always 0 to size-1; with size 3, a
                // draw of 0.7 gives 2. A random pick leaves the sequence counter untouched.
                int index = (int) (Math.random() * noReplyList.size());
                reply = noReplyList.get(index);
            } else {
                // noReplyNum starts at -1, so the first pick is index 0. With three replies,
                // successive calls pick 0, 1, 2, 0.
                noReplyNum++;
                if (noReplyNum >= noReplyList.size()) {
                    noReplyNum = 0;
                }
                reply = noReplyList.get(noReplyNum);
            }
        }

        // Member Dynamic Variable Substitution if found in response.
        if (reply.indexOf("%MATCH%") > -1) {
            // matchedKeys holds the keys of the last successful match. When the no-match list
            // supplies the reply, it is empty, because the last failing matcher reset it. ALL and
            // exit rules give their keys joined by single spaces; ANY and ALLANY rules give only
            // the one any-key that hit.
            reply = reply.replace("%MATCH%", matchedKeys);
        }

        return reply;
    } // end of function "getResponse(input, random)"

    /**
     * Returns the ChatBot's reply to the user's input, first trying to match
     * the input without punctuation and then with punctuation as is.
     *
     * No-match replies are chosen in list order.
     *
     * @param input User input
     * @return string response
     */
    public String getResponse(String input) {
        return getResponse(input, false);
    } //end of function "getResponse(input)"

    /**
     * <i>Top-level chat search and matching for a response.</i><br />
     *
     * Sequentially, the rules examined are: <br />
     * 1) ANDOR rules;<br />
     * 2) exit rules;<br />
     * 3) ALL rules; and <br />
     * 4) ANY rules.
     *
     * @param input Input received by user, for generating s chat response.
     * @return The matched reply, or an empty string if no rule matched.
     */
    private String tryMatchRules(String input) {
        String reply = "";

        // First try to match the "ANDOR" rules over and above the other rules.
        reply = this.matchAllAny(input);

        // Check for no match reply from "AndOr" rules...and if so, check the exit rules and then "All" rules.
        if (reply.equals("")) {
            // Exit rules are matched here too, but this only returns their response; ending the
            // program happens only in startConversation.
            reply = this.matchExtLS(input);
        }
        if (reply.equals("")) {
            reply = this.matchAll(input);
        }

        // Check for no match reply from "All" rules...and if so, check "Any" rules.
        if (reply.equals("")) {
            reply = this.matchAny(input);
        }

        return reply;
    } // end of function "tryMatchRules"

    /**
     * Returns the Set or Default "Welcome" Message sent to the user once the
     * engine "starts" the conversation.
     *
     * @return The set or default welcome message.
     */
    public String getWelcomeMessage() {
        return welcomeMessage;
    } // end of function "getWelcomeMessage"

    /**
     * Returns the Set or Default "Exit" Message.
     *
     * @return The set or default exit message.
     */
    public String getExitMessage() {
        return exitMessage;
    } // end of function "getExitMessage"

    /**
     * Returns the matched key or keys from the ability to match one or all keys
     * based on the previous input request. Applys to the exit chat logic, any,
     * and all key combinations.
     *
     * @return string of valid matched keys from user input.
     */
    public String getMatchedKeys() {
        return matchedKeys;
    } // end of function "getMatchedKeys" 

    /**
     * Returns the Integer ID for the response matched based on the input rules. Applys to the exit chat logic, any,
     * and all key combinations.
     *
     * @return Integer ID reference to match in logic.
     */
    public int getMatchedID() {
        return matchedID;
    } // end of function "getMatchedID"  

    /**
     * Seeks and returns the exit response whose keys are all found in the input.
     *
     * @param input Input line received from the user.
     * @return The matched exit response, or an empty string.
     */
    private String matchExtLS(String input) {
        return matchAll(input, exitMatchResp, exitMatchKeys, exitMatchIDs);
    } // end of function "matchExtLS"

    /**
     * Seeks and returns the exit response whose keys are all found in the input,
     * first trying the input without punctuation and then with punctuation as is.
     *
     * @param input Input line received from the user.
     * @return The matched exit response, or an empty string.
     */
    private String getMatchExtLS(String input) {
        String reply = "";

        // First, try to match without punctuation.
        reply = this.matchExtLS(input.replace(".", " ").replace(",", " ")
                .replace("?", " ").replace("!", " ").replace("'", " ").replace("`", " ")
                .replace(";", " ").replace(":", " ").replace("$", " ").replace("(", " ")
                .replace(")", " ").replace("[", " ").replace("]", " ").replace("{", " ")
                .replace("}", " "));
        // If not matched, try to match with punctuation.
        if (reply.equals("")) {
            reply = this.matchExtLS(input);
        }

        return reply;
    } // end of function "getMatchExtLS"

    /**
     * Seeks and returns the "ALL" rule response whose keys are all found in the input.
     *
     * @param input Input line received from the user.
     * @return The matched response, or an empty string.
     */
    private String matchAll(String input) {
        return matchAll(input, allListResp, allListKeys, allListIDs);
    }

    /**
     * Extends the matchAll function for matching the external logic (exit response) and/or the
     * standard or default matching to a set of rules.
     *
     * @param input User string input.
     * @param responses Responses attached to the keys
     * @param keysList Keys matched against the input
     * @param ids IDs attached to the responses
     * @return String response based on the input matching a set of keys.
     */
    private String matchAll(String input, ArrayList<String> responses, ArrayList<String[]> keysList, ArrayList<Integer> ids) {
        String response = "";
        // Lowercasing both input and keys makes matching case-insensitive. Keys are words or
        // phrases bounded by spaces or by the ends of the input. Runs of spaces in the input are
        // not collapsed, so a two-word key only matches where the input has exactly one space
        // between the words.
        String workingInput = input.toLowerCase().trim();
        for (int w = 0; w < responses.size(); w++) {
            // matchedKeys is rebuilt for each rule, so an earlier rule that matched only some of
            // its keys leaves nothing behind.
            matchedKeys = "";
            int matchCount = 0;
            for (int i = 0; i < keysList.get(w).length; i++) {
                String keyword = keysList.get(w)[i].trim().toLowerCase();
                // A space on both sides finds the key as a whole word in the middle, so "cat" does
                // not match inside "cats".
                int start = workingInput.indexOf(" " + keyword + " ");
                if (start == -1) {
                    // See if keyword is at end of input.
                    start = workingInput.lastIndexOf(" " + keyword);
                    // Check that keyword ends at end of input...
                    if (start > -1 && (start + 1 + keyword.length() < workingInput.length())) {
                        start = -1;
                    }
                }
                // See if keyword is at start of input or is the whole input.
                if (start == -1) {
                    // This clause makes a blank key count as found, whatever the earlier tests
                    // returned.
                    if (workingInput.indexOf(keyword + " ") == 0 || workingInput.equals(keyword)
                            || keyword.equals("")   // blank keys always match
                            ) {
                        start = 0;
                    }
                }

                // If start of a key not found, then just break from and ignore testing all keys for a response
                if (start == -1) {
                    // Stopping at the first missing key leaves matchCount below the key count, and
                    // that is what rejects the rule below.
                    break;
                }

                // No break condition from key-missing...so add to match counter and continue to test all keys.
                matchCount++;
                // Only record keys that aren't blank.
                if (keyword.length() > 0) {
                    matchedKeys = matchedKeys + keyword + " ";
                }

            } // end of for possible multiple keys to match

            // If all keys matched in above loop, then return the placed response,
            // else continue with the loop until all possible tests are exhausted.
            if (matchCount == keysList.get(w).length) {
                // Drops the trailing space left by the join, so the keys "hello" and "world" give
                // "hello world".
                matchedKeys = matchedKeys.trim();
                matchedID = ids.get(w);
                return responses.get(w);
            }

        } // end of For possible multiple responses

        // Default empty return if no response matched.
        matchedKeys = "";
        // Every matcher resets on a miss. A failed pass therefore clears what an earlier pass
        // recorded, and after a no-match reply getMatchedID returns -1.
        matchedID = -1;
        return response;

    } // end of function "matchAll", extension function to pass variable length responses

    /**
     * Seeks and returns a String response as given by the rule list based on an
     * "ANY" matching principle for multiple or single rule sets. Rules matched
     * are "ANY" keys listed for the rule set. This is the standard chatbot
     * matching engine or logic.
     *
     * @param input Input line received from the user.
     * @return String response via the engine.
     */
    private String matchAny(String input) {
        return matchAny(input, anyListResp, anyListKeys, anyListIDs);
    }

    /**
     * Extends the matchAny function for matching the external logic and/or the standard or default matching to a set of rules.
     *
     * @param input User string input.
     * @param responses Responses attached to the keys
     * @param keysList Keys matched against the input
     * @param ids IDs attached to the responses
     * @return String response based on a match for at least one key, of all relative keys listed for a set response.
     */
    private String matchAny(String input, ArrayList<String> responses, ArrayList<String[]> keysList, ArrayList<Integer> ids) {
        String response = "";
        String workingInput = input.toLowerCase().trim();
        for (int w = 0; w < responses.size(); w++) {
            for (int i = 0; i < keysList.get(w).length; i++) {
                // Only the first key gets the blank shortcut below; a blank key further down the
                // list goes through the word tests like any other key.
                String keyword = keysList.get(w)[i].trim().toLowerCase();
                // A blank first key matches any input.
                if (i == 0 && keyword.equals("")) {
                    matchedKeys = "";
                    matchedID = ids.get(w);
                    return responses.get(w);
                }

                int start = workingInput.indexOf(" " + keyword + " ");
                if (start == -1) {
                    // See if keyword is at end of input.
                    start = workingInput.lastIndexOf(" " + keyword);
                    // Check that keyword ends at end of input...
                    if (start > -1 && (start + 1 + keyword.length() < workingInput.length())) {
                        start = -1;
                    }
                }
                // See if keyword is at start of input or is the whole input.
                if (start == -1) {
                    if (workingInput.indexOf(keyword + " ") == 0 || workingInput.equals(keyword)) {
                        start = 0;
                    }
                }
                if (start > -1) {
                    // Only the key that hit is recorded. Rules are tried in load order, so an
                    // earlier rule wins over a later one that would also match.
                    matchedKeys = keyword;
                    matchedID = ids.get(w);
                    return responses.get(w);
                }
            }

        }
        // Default empty return if no response matched.
        matchedKeys = "";
        matchedID = -1;
        return response;
    } // end of function "matchAny", extension function to pass variable length responses

    /**
     * Seeks and returns a String response as given by the rule list based on
     * "ANDOR" matching principle for multiple or single rule sets. Rules
     * match when all keys of the first set and any key of the second set are
     * found in the user input.
     *
     * @param input Input line received from the user.
     * @return String response via the engine.
     */
    private String matchAllAny(String input) {
        return matchAllAny(input, allAnyListResp, allAnyListKeys1, allAnyListKeys2, allAnyListIDs);
    }

    /**
     * Extends the matchAllAny function for matching the external logic and/or the standard or default matching to a set of rules.
     *
     * @param input User string input.
     * @param responses Responses attached to the keys
     * @param keysList1 Keys that must ALL be matched against the input for a match
     * @param keysList2 Keys of which ANY one must be matched against the input for a match
     * @param ids IDs attached to the responses
     * @return String response based on a match for all keys of the first list and at least one key of the second.
     */
    private String matchAllAny(String input, ArrayList<String> responses, ArrayList<String[]> keysList1, ArrayList<String[]> keysList2, ArrayList<Integer> ids) {
        String response = "";
        String workingInput = input.toLowerCase().trim();
        for (int w = 0; w < responses.size(); w++) {
            int matchCount = 0;
            // The all-keys part mirrors matchAll, except that found keys are not added to
            // matchedKeys; only the any-key that completes the match is recorded.
            for (int i = 0; i < keysList1.get(w).length; i++) {
                String keyword = keysList1.get(w)[i].trim().toLowerCase();
                int start = workingInput.indexOf(" " + keyword + " ");
                if (start == -1) {
                    // See if keyword is at end of input.
                    start = workingInput.lastIndexOf(" " + keyword);
                    // Check that keyword ends at end of input...
                    if (start > -1 && (start + 1 + keyword.length() < workingInput.length())) {
                        start = -1;
                    }
                }
                // See if keyword is at start of input or is the whole input.
                if (start == -1) {
                    if (workingInput.indexOf(keyword + " ") == 0 || workingInput.equals(keyword)
                            || keyword.equals("")    // blank keys always match
                            ) {
                        start = 0;
                    }
                }

                // Break from keys set as soon as a match is not possible, and no need to check number vs keys
                if (start == -1) {
                    break;
                }

                // Count this key as matched.
                matchCount++;
            }

            // If all keys matched in above, check for any one of the second set of keys
            if (matchCount == keysList1.get(w).length) {
                // Reached only when every all-key was found. The any-keys are tried in order, and
                // the first one found decides the match.
                for (int i = 0; i < keysList2.get(w).length; i++) {
                    String keyword = keysList2.get(w)[i].trim().toLowerCase();

                    // A blank first key matches any input.
                    if (i == 0 && keyword.equals("")) {
                        matchedKeys = "";
                        matchedID = ids.get(w);
                        return responses.get(w);
                    }

                    int start = workingInput.indexOf(" " + keyword + " ");
                    if (start == -1) {
                        // See if keyword is at end of input.
                        start = workingInput.lastIndexOf(" " + keyword);
                        // Check that keyword ends at end of input...
                        if (start > -1 && (start + 1 + keyword.length() < workingInput.length())) {
                            start = -1;
                        }
                    }
                    // See if keyword is at start of input or is the whole input.
                    if (start == -1) {
                        if (workingInput.indexOf(keyword + " ") == 0 || workingInput.equals(keyword)) {
                            start = 0;
                        }
                    }
                    if (start > -1) {
                        matchedKeys = keyword;
                        matchedID = ids.get(w);
                        return responses.get(w);
                    }

                }

            }

        } // end of for possible multiple responses
        // Default empty return if no response matched.
        matchedKeys = "";
        matchedID = -1;
        return response;

    } // end of function "matchAllAny", extension function to pass variable length responses
}
