package selection;

/** An item of the chat list that can be opened (selected). */
public interface Selectable {
}
