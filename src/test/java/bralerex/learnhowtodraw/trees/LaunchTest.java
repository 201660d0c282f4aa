/*
 * Finds the launcher activity from the package manager's launch intent instead of naming a class,
 * builds it through setup and drains the main looper. It prints every drawer entry, and every home
 * cell with its title and step label. It then checks for eight drawer entries and three catalogue
 * cells, and that tapping the third cell starts DrawingActivity with position 2.
 */
package bralerex.learnhowtodraw.trees;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start: launches it from the manifest's launcher, as Android does, and prints its first screen.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsOnTheHomeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The home grid lives in a fragment added by a scheduled commit, so queued main-thread
        // work must run before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ListView drawer = activity.findViewById(R.id.lv_drawer);
        System.out.println("Drawer:");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            TextView entry = drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.txtDrawer);
            System.out.println("  " + entry.getText());
        }
        GridView home = activity.findViewById(R.id.gridHome);
        System.out.println("Home:");
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            TextView steps = home.getAdapter().getView(i, null, home).findViewById(R.id.txt_steps);
            // Titles come from the static HomeFragment.inform, whose order matches the grid
            // positions.
            System.out.println("  " + HomeFragment.inform.get(i).getTitle() + ": " + steps.getText());
        }
        assertEquals(8, drawer.getAdapter().getCount());
        assertEquals(3, home.getAdapter().getCount());

        // A null view is accepted because the click listener uses only the position.
        home.performItemClick(null, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), started.getComponent().getClassName());
        // -1 is the fallback, so a missing extra fails the check.
        assertEquals(2, started.getIntExtra("EXTRA_position", -1));
    }
}
