/*
 * Robolectric tests of the My Work screen, drawer entry 1, which lists drawings saved from the
 * drawing screen into the save folder on external storage. The tests check the empty text when
 * nothing is saved, and the grid of saved files with the viewer that opens at the tapped one. They
 * also cover the viewer's share and close buttons.
 */
package bralerex.learnhowtodraw.trees;

import static bralerex.learnhowtodraw.trees.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    MainActivity main;

    @Before
    public void launchTheApp() throws Exception {
        main = launch();
        // Granted before any drawing is opened, so every save in these tests can write its file.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // saves two drawings from the drawing screen, opens My Work and taps the second
    void saveTwoAndOpenTheSecond() {
        for (int position = 0; position < 2; position++) {
            DrawingActivity d = openDrawing(main, position);
            click(d, R.id.rl_save);
            // Each save needs the confirmation dialog's positive answer before it writes.
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        drawer(main, 1);
        // Tapping cell 1 opens the viewer at the second saved drawing.
        tapCell(main, R.id.gridMyWork, 1);
    }

    @Test
    public void withNoSavedDrawingItShowsTheEmptyText() {
        drawer(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_data).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gridMyWork).getVisibility());
    }

    @Test
    public void listsTheSavedDrawingsAndOpensTheViewerAtTheOneTapped() {
        saveTwoAndOpenTheSecond();
        GridView grid = main.findViewById(R.id.gridMyWork);
        assertEquals(2, grid.getAdapter().getCount());
        // each cell keeps the 150 dp of its layout
        assertEquals(Math.round(150 * main.getResources().getDisplayMetrics().density), grid.getChildAt(1).getHeight());
        // The viewer shows, and its pager starts at the tapped position, 1.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_viewPager).getVisibility());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void shareSendsTheCurrentDrawingAndCloseHidesTheViewer() {
        saveTwoAndOpenTheSecond();
        click(main, R.id.rl_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected URI comes from FileProvider with the same authority string the share uses.
        File second = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.save_directory)).listFiles()[1];
        assertEquals(FileProvider.getUriForFile(main, main.getString(R.string.authority), second),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(main, R.id.btn_close);
        // Closing only hides the viewer layer, leaving My Work beneath it.
        assertEquals(View.GONE, main.findViewById(R.id.rl_viewPager).getVisibility());
    }
}
