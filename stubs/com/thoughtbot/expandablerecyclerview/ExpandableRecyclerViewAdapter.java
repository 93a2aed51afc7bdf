// Stand-in for the expandable RecyclerView library (not served here).
package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import listener.AdapterListener;
import selection.Selectable;

/**
 * Lays out each group's header and, while the group is open, its children. A tap on a header
 * opens or closes its group.
 */
public abstract class ExpandableRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CHILD = 1;
    private static final int GROUP = 2;
    public AdapterListener adapterListener;
    private List<? extends ExpandableGroup> groups;
    private final Set<Selectable> expanded = new HashSet<>();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex);

    /** Replaces the groups and opens the first one. */
    public void setItems(List<? extends ExpandableGroup> items) {
        groups = items;
        expanded.clear();
        if (!items.isEmpty()) {
            expanded.add(items.get(0));
        }
        notifyDataSetChanged();
        if (!items.isEmpty() && adapterListener != null) {
            adapterListener.onItemSelected(items.get(0));
        }
    }

    public boolean isExpanded(Selectable group) {
        return expanded.contains(group);
    }

    public void collapse(Selectable group) {
        int index = groups.indexOf(group);
        if (index >= 0 && expanded.remove(group)) {
            notifyItemRangeRemoved(flatPositionOf(index) + 1, groups.get(index).getItemCount());
            if (adapterListener != null) {
                adapterListener.onStop();
            }
        }
    }

    private int flatPositionOf(int groupIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            position += 1 + (isExpanded(groups.get(i)) ? groups.get(i).getItemCount() : 0);
        }
        return position;
    }

    /** Gives the group index and the child index (-1 for the header) of a flat position. */
    private int[] locate(int flatPosition) {
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            int size = 1 + (isExpanded(groups.get(i)) ? groups.get(i).getItemCount() : 0);
            if (flatPosition < position + size) {
                return new int[]{i, flatPosition - position - 1};
            }
            position += size;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }

    @Override
    public int getItemCount() {
        return flatPositionOf(groups.size());
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHILD) {
            return onCreateChildViewHolder(parent, viewType);
        }
        final GroupViewHolder holder = onCreateGroupViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindGroupViewHolder((GroupViewHolder) holder, position, groups.get(at[0]));
        } else {
            onBindChildViewHolder((ChildViewHolder) holder, position, groups.get(at[0]), at[1]);
        }
    }

    private void toggle(GroupViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ExpandableGroup group = groups.get(locate(position)[0]);
        if (isExpanded(group)) {
            collapse(group);
            holder.collapse();
        } else {
            expanded.add(group);
            notifyItemRangeInserted(position + 1, group.getItemCount());
            holder.expand();
            if (adapterListener != null) {
                adapterListener.onItemSelected(group);
            }
        }
    }
}
