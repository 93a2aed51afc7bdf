// Stand-in for the expandable RecyclerView library (not served here).
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

import selection.Selectable;

/** A titled group of child items. */
public class ExpandableGroup<T> implements Selectable {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
