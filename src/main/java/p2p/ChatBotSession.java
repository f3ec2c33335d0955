package p2p;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * Chatbot that answers peer messages by checking keyword rules in a fixed order. The rule kinds
 * are all-any, exit, all and any, and the noMatch list is used when nothing matches. Every rule
 * list is a set of parallel lists: the ID, response and keys at one index always belong to the
 * same rule.
 */
public class ChatBotSession {
    private P2PSession chatSession;  // peer-to-peer session
    private String welcomeMessage = "Welcome!";  // default welcome message
    private String exitMessage = "";  // default exit message
    private String noReplyDefault = "I didn't understand that.";

    /**
     * Starts at -1 so the first in-order noMatch reply uses index 0.
     */
    private int noReplyNum = -1;

    private ArrayList<String> noReplyList;

	private ArrayList<Integer> exitMatchIDs;			// list of IDs for keys
	private ArrayList<String> exitMatchResp;			// responses for keys
	private ArrayList<String[]> exitMatchKeys;			// keys for responses

	private ArrayList<Integer> anyListIDs;				// list of IDs for keys
    private ArrayList<String> anyListResp;				// matchAny responses
    private ArrayList<String[]> anyListKeys;			// matchAny keys

    private ArrayList<Integer> allListIDs;				// list of IDs for keys
    private ArrayList<String> allListResp;				// matchAll responses
    private ArrayList<String[]> allListKeys;			// matchAll keys

    private ArrayList<Integer> allAnyListIDs;			// list of IDs for keys
    private ArrayList<String> allAnyListResp;			// matchAllAny responses
	private ArrayList<String[]> allAnyListKeys1;		// matchAllAny keys 1st
    private ArrayList<String[]> allAnyListKeys2;		// matchAllAny keys 2nd

    private String myName = null;                       // my name
    private String talkToNames = null;                  // names being talked to, or null if none set
    private boolean talkToSelf = false;                 // true if I am my own partner for testing

    private boolean shareTask = false;					// true if sharing chatbot task with MultiBot
    /**
     * Overwritten by every matcher call, so it reflects only the most recent match attempt.
     */
    private String matchedKeys = "";					// keys associated with matched responses
	private int matchedID = -1;							// ID associated with matched response

    // create a new chatbot session for name
    public ChatBotSession(String name) {
        chatSession = new P2PSession(name);  // open a peer-to-peer session

        myName = name;

        // create an array lists for each of the response lists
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

    // open a peer-to-peer chat session between my name and name
    public void talkTo(String name) {
        chatSession.talkTo(name);     // start talking to other person
        // Talking to my own name switches startConversation to reading stdin instead of polling
        // the session.
        if (name.equals(myName)) talkToSelf = true;
        // Several partners are joined for display only, e.g. "ann" then "bob" gives "ann or bob".
        talkToNames = talkToNames == null ? name : talkToNames + " or " + name;
    }

    public P2PSession session() { return chatSession; }

    // set shareTask if this chatbot shares its task with an active MultiBot
    public void setShare(boolean share) {
        shareTask = share;
        // Sharing stays on only if a MultiBot is present. The keyResponse methods forward a rule
        // only if sharing is already on when they are called, so call this before adding rules.
        if (!chatSession.hasBot("MultiBot")) shareTask = false;
    }

    // return true if this chatbot shares its task with an active MultiBot
    public boolean getShare() { return shareTask; }

    // set the welcome message
    public void welcomeMessage(String welcomeMsg) { welcomeMessage = welcomeMsg; }
    public void firstMessage(String welcomeMsg) { welcomeMessage = welcomeMsg; }

    // set the exit message
    public void exitMessage(String exitMsg) { exitMessage = exitMsg; }

    // add something to say when none of the responses match
    public void noMatchMessage(String msg) {
        // A blank message is ignored rather than stored.
        if (msg.trim().length() > 0) noReplyList.add(msg);
    }

	// set the terminal key(s) and something to say when all of the keys are matched and then close the session
	public void exitOnMatch(String msg, String... keys) { exitOnMatch(-1, msg, keys); }
	public void exitOnMatch(int id, String msg, String... keys) {
		// A rule with a blank message is not stored, and no partial entry is added, so the
		// parallel lists stay the same length.
		if (msg.trim().length() > 0) {
			exitMatchIDs.add(id);
			exitMatchResp.add(msg);
			exitMatchKeys.add(keys);
		}
	}

	// set the key(s) to match and something to say when either one or more of the keys are matched
    public void keyResponseAny(String msg, String... keys) { keyResponseAny(-1, msg, keys); }
	public void keyResponseAny(int id, String msg, String... keys) {
        if (msg.trim().length() > 0) {
            anyListIDs.add(id);
            anyListResp.add(msg);
			anyListKeys.add(keys);
			if (shareTask) {
				String msgToSend = "any:" + msg;
				// The wire format is "any:msg|key1|key2". For example, msg "hi" with keys "hello"
				// and "hey" sends "any:hi|hello|hey".
				for (int i = 0; i < keys.length; i++) msgToSend += "|" + keys[i];
				chatSession.sendStringTo(msgToSend, "!MultiBot", true);
			}
        }
    }

    // set the key(s) to match and something to say when all the keys are matched
    public void keyResponseAll(String msg, String... keys) { keyResponseAll(-1, msg, keys); }
	public void keyResponseAll(int id, String msg, String... keys) {
        if (msg.trim().length() > 0) {
            allListIDs.add(id);
            allListResp.add(msg);
			allListKeys.add(keys);
			if (shareTask) {
				String msgToSend = "all:" + msg;
				for (int i = 0; i < keys.length; i++) msgToSend += "|" + keys[i];
				chatSession.sendStringTo(msgToSend, "!MultiBot", true);
			}
        }
    }

    // set the 1st key(s) and 2nd key(s) and something to say when all of the 1st keys and any of the 2nd keys are matched
    public void keyResponseAllAny(String msg, String key1, String key2, String key3, String key4, String key5,
								  String... keys) { keyResponseAllAny(-1, msg, key1, key2, key3, key4, key5, keys); }
	/**
	 * Exactly five first keys, and all five must match. An empty key always counts as matched, so
	 * pass "" for unused slots.
	 */
	public void keyResponseAllAny(int id, String msg, String key1, String key2, String key3, String key4, String key5,
								  String... keys) {
        if (msg.trim().length() > 0) {
            allAnyListIDs.add(id);
            String[] inKeys1 = {key1, key2, key3, key4, key5};
            allAnyListResp.add(msg);
            allAnyListKeys1.add(inKeys1);  // 1st set of keys, all must match
            allAnyListKeys2.add(keys);  // 2nd set of keys, any may match
			if (shareTask) {
				String msgToSend = "a_a:" + msg + "|" + key1 + "|" + key2 + "|" + key3 + "|" + key4 + "|" + key5;
				for (int i = 0; i < keys.length; i++) msgToSend += "|" + keys[i];
				chatSession.sendStringTo(msgToSend, "!MultiBot", true);
			}
        }
    }

    // continuous chatbot, starting with a welcome message and
    //   echo all messages sent to me and respond based on any matches to keys
    public void startConversation() {
        String reply = "";
        // This snapshot is taken before the loop, so partners already present do not trigger "just
        // arrived". They get the single welcome sent below instead.
        String[] oldNames = chatSession.getTalkToArray();
        String input;
        Scanner in = null;

// create hello message for this chatbot
        in = new Scanner(System.in);
        System.out.println("Starting the Chatbot.");
        System.out.println("---------------------\n");
        if (talkToSelf) {
            System.out.println(welcomeMessage + "\n");
        } else if (oldNames.length > 0) {
            chatSession.sendString(welcomeMessage);
            System.out.println("You Said: " + welcomeMessage);
        } else {
            if (talkToNames != null)
                System.out.println("Waiting for " + talkToNames + "...\n");
            else
                System.out.println("Waiting for someone to talk to...\n");
        }

// repeat answering questions
        while (true) {
            reply = "";
            if (talkToSelf) {
                input = "";
                while (input.equals("")) {
                    System.out.print("> ");
                    input = in.nextLine().trim();  // get message from stdin and remove beginning and ending spaces
                }
            } else {
                input = null;
                while (input == null) {  // wait until input is received
                    String[] newNames = chatSession.getTalkToArray();
                    // Calling this with the arguments swapped finds both cases. Names in the new
                    // list but not the old one have arrived, and names in the old list but not the
                    // new one have left.
                    cmpNewOldNames(newNames, oldNames, "just arrived");
                    cmpNewOldNames(oldNames, newNames, "just left");
                    oldNames = newNames;

                    input = chatSession.receiveString(false);  // try to receive command (non-blocking)
                    if (input != null) input = input.trim();  // if there is an input, remove beginning and ending spaces
                    if (input != null && input.length() > 0)
                        System.out.println("\n[ " + (talkToNames == null ? "" : talkToNames + " said: ") + input + " ]");
                    else
                        input = null;
                    // Polls every 200 ms because receiveString(false) does not block.
                    if (input == null) pause(200);  // don't eat up all the processor
                }
            }

            // Checked after trimming and without regard to case. This ends the program without
            // sending any reply.
            if (input.equalsIgnoreCase("exit") || input.equalsIgnoreCase("quit")) {
                chatSession.close();
                System.exit(0);
                return;
            }

			// check the exit rules; on a match send the reply and close the session
			if (reply.equals("")) {
				// Exit rules are checked before the normal rules, so a matching exit rule closes
				// the session instead of being answered as an ordinary rule.
				reply = getMatchExtLS(input);
				if (!reply.equals("")) {
					chatSession.sendString(reply);
					chatSession.close();
					System.out.println("You Replied: " + reply);
					System.exit(0);
					return;
				}
			}

            if (reply.equals("")) reply = getResponse(input);
            // "<nothing>" lets a rule match on purpose and stay silent.
            if (!reply.equals("") && !reply.equals("<nothing>")) {
                if (talkToSelf) {
                    System.out.println(reply + "\n");
                } else {
                    chatSession.sendString(reply);  // send the reply to the partner
                    System.out.println("You Replied: " + reply);
                }
            }
        }
    }

    // compares an old and new name list and responds to newly arrived and/or recently gone
    private void cmpNewOldNames(String[] newNames, String[] oldNames, String flag) {
        boolean nmFound;

        for (int i = 0; newNames != null && i < newNames.length; i++) {
            nmFound = false;
            for (int j = 0; oldNames != null && j < oldNames.length; j++) {
                // Names are compared without regard to case.
                if (newNames[i].equalsIgnoreCase(oldNames[j])) {
                    nmFound = true;
                    break;
                }
            }
            if (!nmFound) {
                System.out.println("[ " + newNames[i] + " " + flag + " ]");

                if (flag.equals("just arrived") && !welcomeMessage.equals("")) {
                    chatSession.sendString(welcomeMessage);
                    System.out.println("You Replied: " + welcomeMessage);
                } else if (flag.equals("just left") && !exitMessage.equals("")) {
                    chatSession.sendString(exitMessage);
                    System.out.println("You Replied: " + exitMessage);
                }
            }
        }
    }

	// return the response for the input, or a message from the noMatch list (random or in order) if nothing matches
    public String getResponse(String input, boolean random) {
        String reply;
        String original = input;

// remove punctuation from input
        input = input.replace(".", " ");
        input = input.replace(",", " ");
        input = input.replace("?", " ");
        input = input.replace("!", " ");
        input = input.replace("'", " ");
        input = input.replace("`", " ");
        input = input.replace(";", " ");
        input = input.replace(":", " ");
        input = input.replace("$", " ");
        input = input.replace("(", " ");
        input = input.replace(")", " ");
        input = input.replace("[", " ");
        input = input.replace("]", " ");
        input = input.replace("{", " ");
        input = input.replace("}", " ");

// check input against all the responses in order
        reply = tryMatchRules(input);  // match rules using the filtered input
        // Trying the unfiltered input as well lets keys that contain punctuation still match.
        if (reply.equals("")) reply = tryMatchRules(original);  // match rules with the original input

        if (reply.equals("")) {
        	if (noReplyList.size() == 0)
				reply = noReplyDefault;
        	else if (random) {
				// Math.random() is in [0,1), so the index is always in 0..size-1.
				int index = (int) (Math.random() * noReplyList.size());
				reply = noReplyList.get(index);
			} else {
				noReplyNum++;
				// Wraps around, e.g. with 3 messages the replies cycle through indexes 0,1,2,0.
				if (noReplyNum >= noReplyList.size()) noReplyNum = 0;
				reply = noReplyList.get(noReplyNum);
			}
        }

        // substitute the matched keys into the reply
		if (reply.indexOf("%MATCH%") > -1) reply = reply.replace("%MATCH%", matchedKeys);

        return reply;
    }

	// return the response for the input, taking noMatch messages in order
	public String getResponse(String input) { return getResponse(input, false); }

	// scan lists for match and return corresponding reply
    private String tryMatchRules(String input) {
    	String reply = "";

        // Order decides precedence: all-any, then exit, then all, then any. The first non-empty
        // reply wins. When reached through getResponse, an exit reply is returned without closing
        // the session.
        reply = matchAllAny(input);  // check for response matching both all and any keys
        if (reply.equals(""))   // check for response matching the exit keys
            reply = matchExtLS(input);
        if (reply.equals("")) reply = matchAll(input);  // check for response matching all keys
        if (reply.equals("")) reply = matchAny(input);  // check for response matching any keys

        if (shareTask && reply.equals("")) {
            chatSession.sendStringTo("ask:" + input, "!MultiBot", true);  // ask if anyone can match
            // Only the MultiBot's answer, in once the ask is handled; partners' texts stay queued.
            reply = chatSession.receiveStringFrom("!MultiBot");
            if (reply == null || reply.equals("[No Match]")) reply = "";
        }

        return reply;
    }

	public String getWelcomeMessage() { return welcomeMessage; }
	public String getExitMessage() { return exitMessage; }

	public String getMatchedKeys() { return matchedKeys; }
	public int getMatchedID() { return matchedID; }

	/**
	 * Exit rules use all-keys matching.
	 */
	private String matchExtLS(String input) { return matchAll(input, exitMatchResp, exitMatchKeys, exitMatchIDs); }
	private String getMatchExtLS(String input) {
    	String reply;
    	String original = input;

		// remove punctuation from input
		input = input.replace(".", " ");
		input = input.replace(",", " ");
		input = input.replace("?", " ");
		input = input.replace("!", " ");
		input = input.replace("'", " ");
		input = input.replace("`", " ");
		input = input.replace(";", " ");
		input = input.replace(":", " ");
		input = input.replace("$", " ");
		input = input.replace("(", " ");
		input = input.replace(")", " ");
		input = input.replace("[", " ");
		input = input.replace("]", " ");
		input = input.replace("{", " ");
		input = input.replace("}", " ");

		// match rules using the filtered input
		reply = matchExtLS(input);
		if (reply.equals("")) reply = matchExtLS(original);  // match rules with the original input

		return reply;
	}

	// search in order for all keys from the allList - exits on first match
    private String matchAll(String input) { return matchAll(input, allListResp, allListKeys, allListIDs); }
    private String matchAll(String input, ArrayList<String> alRespLS, ArrayList<String[]> alKeysLS, ArrayList<Integer> alIDLS) {
    	int i, k, indx, matchedKeysFound;
		String key;

    	// convert the input to lower case and trim space and match the input with all the keys exactly
    	input = input.toLowerCase().trim();

		// check for input match using those keys for each response
		for (i = 0; i < alRespLS.size(); i++) {
			matchedKeys = "";
			matchedKeysFound = 0;
			// Every key must be found. The first missing key stops the scan for this rule.
			for (k = 0; k < alKeysLS.get(i).length; k++) {
				key = alKeysLS.get(i)[k].trim().toLowerCase();
				indx = input.indexOf(" " + key + " ");  // try exact middle match
				if (indx == -1) {
					indx = input.lastIndexOf(" " + key);  // try exact end match
					// Rejects a key that is only the start of the last word. For "i like cats",
					// key "cat" is found at 6, and 6+1+3=10 < 11, so it is rejected. Key "cats"
					// gives 6+1+4=11, which is not < 11, so it matches.
					if (indx > -1 && indx + 1 + key.length() < input.length())  // end keyword does not match entire ending keyword
						indx = -1;  // keyword matches middle of end
				}
				// An empty key always counts as matched.
				if (indx == -1 && (input.indexOf(key + " ") == 0 || input.equals(key) || key.equals("")))
					indx = 0;  // exact begin match
				if (indx == -1) break;
				matchedKeysFound++;
				// Empty keys are counted but not collected. Keys "hi" and "there" give matchedKeys
				// "hi there" after the trim below.
				if (key.length() > 0) matchedKeys += key + " ";  // collect the matched keys
			}
			if (matchedKeysFound == alKeysLS.get(i).length) {  // used the all the keys
				matchedKeys = matchedKeys.trim();
				// Rules added without an id store -1, the same value as no match.
				matchedID = alIDLS.get(i);
				return alRespLS.get(i);
			}
		}

		matchedKeys = "";
		matchedID = -1;
		return "";
    }

	// scan anyList for one or more key to match and return corresponding reply
    private String matchAny(String input) { return matchAny(input, anyListResp, anyListKeys, anyListIDs); }
    private String matchAny(String input, ArrayList<String> anyListResp, ArrayList<String[]> anyListKeys, ArrayList<Integer> anyListIDs) {
    	int i, k, indx;
		String key;

		// convert the input to lower case and trim space and match the input with keys exactly
		input = input.toLowerCase().trim();

		for (i = 0; i < anyListResp.size(); i++) {
			for (k = 0; k < anyListKeys.get(i).length; k++) {
				key = anyListKeys.get(i)[k].trim().toLowerCase();
				// An empty first key makes the rule match every input, with no matched keys.
				if (k == 0 && key.equals("")) {
					matchedKeys = "";
					matchedID = anyListIDs.get(i);
					return anyListResp.get(i);
				}
				indx = input.indexOf(" " + key + " ");  // try exact middle match
				if (indx == -1) {
					indx = input.lastIndexOf(" " + key);  // try exact end match
					if (indx > -1 && indx + 1 + key.length() < input.length()) {  // end keyword does not match entire ending keyword
						indx = -1;  // keyword matches middle of end
					}
				}
				if (indx == -1 && (input.indexOf(key + " ") == 0 || input.equals(key)))
					indx = 0;  // exact begin match
				if (indx > -1) {
					// Only the single key that matched is recorded, unlike matchAll.
					matchedKeys = key;
					matchedID = anyListIDs.get(i);
					return anyListResp.get(i);
				}
			}
		}

		matchedKeys = "";
		matchedID = -1;
		return "";
	}

	// match all of the 1st keys, then any of the 2nd keys
    private String matchAllAny(String input) { return matchAllAny(input, allAnyListResp, allAnyListKeys1, allAnyListKeys2, allAnyListIDs); }
    private String matchAllAny(String input, ArrayList<String> allAnyListResp, ArrayList<String[]> allAnyListKeys1, ArrayList<String[]> allAnyListKeys2, ArrayList<Integer> allAnyListIDs) {
    	int i, k, indx, matchedKeysFound;
		String key;

		// match all keys1 and any of the keys2 to the input
		input = input.toLowerCase().trim();

		// check for input match using all the keys1 for each response
		for (i = 0; i < allAnyListResp.size(); i++) {
			matchedKeysFound = 0;
			for (k = 0; k < allAnyListKeys1.get(i).length; k++) {
				key = allAnyListKeys1.get(i)[k].trim().toLowerCase();
				indx = input.indexOf(" " + key + " ");  // try exact middle match
				if (indx == -1) {
					indx = input.lastIndexOf(" " + key);  // try exact end match
					if (indx > -1 && indx + 1 + key.length() < input.length())  // end keyword does not match entire ending keyword
						indx = -1;  // keyword matches middle of end
				}
				// An empty first key passes, as in matchAll.
				if (indx == -1 && (input.indexOf(key + " ") == 0 || input.equals(key) || key.equals("")))
					indx = 0;  // exact begin match
				if (indx == -1) break;
				matchedKeysFound += 1;
			}
			if (matchedKeysFound == allAnyListKeys1.get(i).length) {  // used the all keys1
				// check for input match using any of the keys2 for each response
				for (k = 0; k < allAnyListKeys2.get(i).length; k++) {
					key = allAnyListKeys2.get(i)[k].trim().toLowerCase();
					// An empty first second-level key accepts any input that passed the first
					// keys.
					if (k == 0 && key.equals("")) {
						matchedKeys = "";
						matchedID = allAnyListIDs.get(i);
						return allAnyListResp.get(i);  // found a match
					}
					indx = input.indexOf(" " + key + " ");  // exact middle match
					if (indx == -1) {
						indx = input.lastIndexOf(" " + key);  // end match
						if (indx > -1 && indx + 1 + key.length() < input.length())  // end keyword does not match entire end keyword
							indx = -1;  // keyword matches middle of end
					}
					if (indx == -1 && (input.indexOf(key + " ") == 0 || input.equals(key)))
						indx = 0;  // exact begin query match
					if (indx > -1) {
						matchedKeys = key;
						matchedID = allAnyListIDs.get(i);
						return allAnyListResp.get(i);  // found a match
					}
				}
			}
		}

		matchedKeys = "";
		matchedID = -1;
		return "";
	}

	/**
	 * An interruption just ends the pause early.
	 */
	public void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
