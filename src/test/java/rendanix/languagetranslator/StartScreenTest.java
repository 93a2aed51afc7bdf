package rendanix.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import rendanix.languagetranslator.appdata.TextTranslateActivity;
import rendanix.languagetranslator.splashdata.activity.AppExitAdsActivity;
import rendanix.languagetranslator.splashdata.activity.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void launcherIntentOpensStartScreenWhoseButtonOpensTranslator() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(StartActivity.class.getName(), name);

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(TextTranslateActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensExitScreenWhoseHomeComesBack() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        Intent exit = shadowOf(start).getNextStartedActivity();
        assertEquals(AppExitAdsActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(start.isFinishing());

        AppExitAdsActivity exitScreen = Robolectric.buildActivity(AppExitAdsActivity.class, exit).setup().get();
        exitScreen.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.home).performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(exitScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exitScreen.isFinishing());
    }
}
