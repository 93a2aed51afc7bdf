/*
 * Static helpers the screen tests share for driving Robolectric: turning the network off, running
 * the main looper until a condition holds, forcing a list to lay out its rows, and reading the
 * visible texts of a view tree.
 */
package rendanix.languagetranslator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Helpers shared by the screen tests. */
public final class Screens {
    private Screens() {
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            // With no active network info, code that checks connectivity sees the device as
            // offline.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Runs the main looper until the condition holds (background tasks included), at most 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs main-thread work while the sleep lets background threads progress, so a
            // result posted back from another thread is handled on a later pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything the condition's last change queued.
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lays out a list again and gives its rows. */
    public static List<View> rows(RecyclerView list) {
        // Exact specs of 1080 by 4000 pixels make the RecyclerView bind and place its rows; only
        // rows that fit become children, and they are returned top first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text a view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A TextView, EditText included, is never a ViewGroup, so at most one check applies; a
        // view that is not visible skips its whole subtree.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
