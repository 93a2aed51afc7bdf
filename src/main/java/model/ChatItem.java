/*
 * An expandable group for the chat list: the library treats messages as the child rows, while
 * fromMessage and toMessage supply the header's two texts. The same list is also kept in its own
 * field for direct access.
 */
package model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

import selection.Selectable;

/** One translation in the chat list: its header shows both texts, its child the translation. */
public class ChatItem extends ExpandableGroup<Message> implements Selectable {
    public Message fromMessage;
    public Message toMessage;
    public ArrayList<Message> messages;

    public ChatItem(String title, Message fromMessage, Message toMessage, ArrayList<Message> messages) {
        super(title, messages);
        this.fromMessage = fromMessage;
        this.toMessage = toMessage;
        this.messages = messages;
    }
}
