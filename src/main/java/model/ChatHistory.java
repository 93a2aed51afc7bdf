/*
 * Holds the history list that the translator saves as JSON, stored as from/to message pairs.
 */
package model;

import java.util.ArrayList;

/** The saved translation pairs, oldest first. */
public class ChatHistory {
    public ArrayList<Message> messages = new ArrayList<>();
}
