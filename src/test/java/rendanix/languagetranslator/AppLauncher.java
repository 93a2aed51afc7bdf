/*
 * A Robolectric run that finds the app's launcher activity from the manifest instead of naming a
 * class. It creates that activity through setup (create, start, resume) and prints every visible
 * text of its window.
 */
package rendanix.languagetranslator;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import translationservice.TranslationServer;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what the start screen shows.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        TranslationServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher entry in this package; get(0) throws if none is declared.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Builds the activity with the launch intent, so it starts as the home screen would start
        // it.
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class), launch).setup().get();
        System.out.println("Screen " + info.activityInfo.name + ":");
        for (String text : Screens.texts(Screens.content(activity))) {
            System.out.println("  " + text);
        }
    }
}
