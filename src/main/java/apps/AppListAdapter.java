/*
 * Backs a RecyclerView with a caller-owned list of AppInfo entries and shows each entry as a
 * centred TextView built in code rather than inflated from a layout. Binding sets the name and a
 * click listener that fires an ACTION_VIEW intent for that entry's link, so whatever handles the
 * URI on the device opens it.
 */
package apps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** A grid of apps, each cell its name; a tap opens the app's link. */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * Starts the view intents; the cells themselves take the parent's context.
     */
    private final Context context;
    private final List<AppInfo> apps;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(16, 32, 16, 32);
        return new AppViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // The item is captured as final so the listener opens this row's link; binding a recycled
        // holder again replaces the listener.
        final AppInfo app = apps.get(position);
        holder.nameText.setText(app.applicationName);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.applicationLink)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static final class AppViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        AppViewHolder(TextView view) {
            super(view);
            this.nameText = view;
        }
    }
}
