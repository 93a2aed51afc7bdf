/*
 * A callback through which a chat list reports the item that opened and a close.
 */
package listener;

import selection.Selectable;

/** Told when a chat item opens and when an open one closes. */
public interface AdapterListener {
    void onItemSelected(Selectable item);

    void onStop();
}
