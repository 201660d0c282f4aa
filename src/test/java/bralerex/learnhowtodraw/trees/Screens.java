package bralerex.learnhowtodraw.trees;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

// Uses the app as a person does: from its start, by taps on its views.
final class Screens {

    /**
     * Advances the main looper's clock, so delayed posts due within millis run.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity launch() throws ReflectiveOperationException {
        // FileProvider keeps its roots from the first test, but each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the app's AsyncTasks, run in turn
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted before the first test step.
        idle(0);
        return main;
    }

    // a tap on the drawer's entry, as its list delivers it
    static void drawer(MainActivity main, int entry) {
        ListView list = main.findViewById(R.id.lv_drawer);
        // The entry's own view is passed along, as a real list tap delivers it.
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        idle(0);
    }

    static void tapCell(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // Grid handlers here use only the position, so no cell view is needed.
        grid.performItemClick(null, position, position);
        idle(0);
    }

    static DrawingActivity openDrawing(MainActivity main, int position) {
        tapCell(main, R.id.gridHome, position);
        return start(main, DrawingActivity.class);
    }

    // the activity that the last tap started
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(200); // the tour draws its overlay after 100 ms
        return activity;
    }

    // a tap, then time for the 500 ms animations and what they post
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(800);
    }

    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both AlertDialog classes are used by the app, and the button lookup differs by type.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle(0);
    }

    static void touch(View view, int action, float x, float y) {
        // A single-pointer event with time 0 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void stroke(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Every stroke moves 30 px on both axes. The move test relies on this distance.
        touch(view, MotionEvent.ACTION_MOVE, x + 30, y + 30);
        touch(view, MotionEvent.ACTION_UP, x + 30, y + 30);
    }
}
