/*
 * Finds the activity through the package manager's launch intent rather than a fixed class, so the
 * printout follows whichever activity the manifest marks as launcher.
 */
package ykt.googleplaygamesxpbooster;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: opens the launcher activity in Robolectric and prints each view of activity_main
 * and what the stand-ins logged. Run by name only (see README); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ykt.googleplaygamesxpbooster");
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ViewGroup root = activity.findViewById(R.id.activity_main);
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            // Views without an id print "-"; others print their resource entry name, such as
            // usersXPboost.
            String id = view.getId() == View.NO_ID ? "-" : activity.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "";
            // Each line gives the id, the simple class name, the quoted text for TextViews (empty
            // otherwise), then visible or hidden; INVISIBLE and GONE both print hidden.
            System.out.println(id + " " + view.getClass().getSimpleName() + " " + text
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.type == Log.INFO)
                System.out.println(item.tag + ": " + item.msg);
    }
}
