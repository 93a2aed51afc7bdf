/*
 * Robolectric tests of the exit screen. The app list comes from the cached "exitjson" preference
 * and appears only after two seconds on the main looper's clock. Back leads through a short wait
 * dialog to an exit dialog, whose buttons rate or finish and whose native ad area depends on
 * connectivity.
 */
package rendanix.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import rendanix.languagetranslator.splashdata.activity.AppExitAdsActivity;
import rendanix.languagetranslator.splashdata.util.PreferencesHolder;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * Two well-formed entries; the grid must list them in this order.
     */
    private static final String APPS = "{\"status\":true,\"data\":["
            + "{\"app_id\":\"1\",\"application_name\":\"Notes\",\"application_link\":\"https://example.org/notes\",\"icon\":\"\",\"privacy_link\":\"\"},"
            + "{\"app_id\":\"2\",\"application_name\":\"Maps\",\"application_link\":\"https://example.org/maps\",\"icon\":\"\",\"privacy_link\":\"\"}]}";

    private AppExitAdsActivity open(String exitJson) {
        // This first instance is never started; it only supplies a Context for writing the
        // preference.
        AppExitAdsActivity activity = Robolectric.buildActivity(AppExitAdsActivity.class).get();
        // commit() writes synchronously, so the value is stored before the real activity's
        // onCreate reads it; a null value leaves no list stored.
        new PreferencesHolder(activity).sharedPreferences.edit().putString("exitjson", exitJson).commit();
        return Robolectric.buildActivity(AppExitAdsActivity.class).setup().get();
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void cachedAppsShowAfterTwoSecondsAndOpenTheirLink() {
        AppExitAdsActivity activity = open(APPS);
        RecyclerView grid = activity.findViewById(R.id.recycler_view_bottom);
        // At 1.9 s the adapter is still unset; 200 ms more passes the two-second mark.
        wait(1900);
        assertNull(grid.getAdapter());
        wait(200);
        // Row 1 is Maps, so the started intent carries the Maps link.
        Screens.rows(grid).get(1).performClick();
        assertEquals(Arrays.asList("Notes", "Maps"), Screens.texts(grid));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/maps", view.getDataString());
    }

    @Test
    public void badJsonShowsNoGrid() {
        // An entry that lacks the other fields leaves the grid without an adapter even after the
        // delay.
        AppExitAdsActivity activity = open("{\"status\":true,\"data\":[{\"app_id\":\"1\"}]}");
        wait(2100);
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view_bottom)).getAdapter());
    }

    private Dialog backToExitDialog(AppExitAdsActivity activity) {
        activity.onBackPressed();
        Screens.idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Please wait..."), Screens.texts(wait.getWindow().getDecorView()));
        // The wait dialog has closed by 1.1 s, and the latest dialog after it is the exit dialog
        // that is returned.
        wait(1100);
        assertTrue(!wait.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backShowsExitDialogWhoseButtonsExitHomeAndRate() {
        AppExitAdsActivity activity = open(null);
        Dialog dialog = backToExitDialog(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutNativeAdvance).getVisibility());

        dialog.findViewById(R.id.btn_rate).performClick();
        // Rating starts a store details URI built from the package name.
        assertEquals("market://details?id=rendanix.languagetranslator", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdContainerHiddenOffline() {
        // Offline, the same dialog hides its native ad container.
        Screens.setOnline(false);
        Dialog dialog = backToExitDialog(open(null));
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutNativeAdvance).getVisibility());
    }
}
