/*
 * Robolectric tests of favourites: marking a drawing on its drawing screen, the filled or empty
 * mark shown when it is reopened, and the favourites grid reached through drawer entry 2. The
 * helpers background and heart tell which drawable a button shows by the resource id its shadow
 * was created from. Expected counts, titles and step labels depend on the bundled catalogue and
 * its order.
 */
package bralerex.learnhowtodraw.trees;

import static bralerex.learnhowtodraw.trees.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    MainActivity main;

    @Before
    public void launchTheApp() throws Exception {
        main = launch();
    }

    /**
     * Resource the favourite button's background was created from: btnfav1 marks a favourite and
     * btnfav2 a drawing that is not one.
     */
    static int background(DrawingActivity d) {
        return shadowOf(((ImageView) d.findViewById(R.id.img_favorite)).getBackground()).getCreatedFromResId();
    }

    /**
     * Resource the heart button's image was created from: the filled heart or the border heart.
     */
    static int heart(DrawingActivity d) {
        return shadowOf(((ImageView) d.findViewById(R.id.btn_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theHeartAddsAndRemovesAndReopeningShowsIt() {
        DrawingActivity d = openDrawing(main, 0);
        assertEquals(R.drawable.btnfav2, background(d));
        // rl_favorite toggles the mark, and the next opening of the same drawing shows the stored
        // state.
        click(d, R.id.rl_favorite);
        assertEquals(R.drawable.btnfav1, background(d));

        d = openDrawing(main, 0);
        assertEquals(R.drawable.btnfav1, background(d));
        // btn_fav also toggles. On a favourite it shows the border heart and removes the mark, so
        // the next opening shows btnfav2.
        click(d, R.id.btn_fav);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(d));

        d = openDrawing(main, 0);
        assertEquals(R.drawable.btnfav2, background(d));
        click(d, R.id.btn_fav);
        assertEquals(R.drawable.ic_favorite_black_24dp, heart(d));
    }

    // favourites the Oak and the Palm; the Pine is added, then removed
    void favouriteThree() {
        // Each click toggles, so the second click on position 1 undoes the first and leaves two
        // favourites.
        for (int position = 0; position < 3; position++) {
            click(openDrawing(main, position), R.id.rl_favorite);
        }
        click(openDrawing(main, 1), R.id.rl_favorite);
        // Ends on the favourites screen so that callers can read its grid.
        drawer(main, 2);
    }

    @Test
    public void favoritesListsEachFavourite() {
        // With no favourites, the empty text shows in place of the grid.
        drawer(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_data).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gridFav).getVisibility());

        drawer(main, 0);
        favouriteThree();
        GridView grid = main.findViewById(R.id.gridFav);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txt_data).getVisibility());
        // Two cells remain after one favourite was toggled off, in the order they were added.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("3 Steps", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_steps)).getText());
        assertEquals("4 Steps", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.txt_steps)).getText());
    }

    @Test
    public void leavingFavoritesBeforeItsListIsLoadedIsSafe() {
        click(openDrawing(main, 0), R.id.rl_favorite);
        // Collects the favourites screen's background loads instead of running them. The screen is
        // then left before the loads finish, and the check is that Home is still showing
        // afterwards.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        drawer(main, 2);
        drawer(main, 0);
        loads.forEach(Runnable::run);
        idle(0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void aFavouriteOpensItsDrawing() {
        favouriteThree();
        // Cell 1 is the second favourite kept, and it opens as Palm Tree with its mark already
        // set.
        tapCell(main, R.id.gridFav, 1);
        DrawingActivity d = start(main, DrawingActivity.class);
        assertEquals("Palm Tree", ((TextView) d.findViewById(R.id.txt_title)).getText());
        assertEquals(R.drawable.btnfav1, background(d));
    }
}
