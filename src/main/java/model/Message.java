/*
 * One text and the language it is in; a translation pairs two of these.
 */
package model;

public class Message {
    public String text;
    public Language language;

    public Message(String text, Language language) {
        this.text = text;
        this.language = language;
    }
}
