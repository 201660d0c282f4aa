/*
 * Robolectric tests of the main activity's drawer. Each of its eight positions is chosen through
 * the drawer helper from Screens, and its effect is checked: the fragment in content_frame, an
 * alert dialog's message, a share chooser or store intent, or finishing. The last test checks that
 * connectivity broadcasts reach the listener set on MyApplication.
 */
package bralerex.learnhowtodraw.trees;

import static bralerex.learnhowtodraw.trees.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bralerex.learnhowtodraw.utilities.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity main;

    @Before
    public void launchTheApp() throws Exception {
        main = launch();
    }

    /**
     * The fragment now in content_frame, or null when there is none.
     */
    Object shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void drawerEntriesShowTheirScreensAndTheDrawerCloses() {
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // The drawer is opened and the looper run for 1000 ms first, so the closing that follows
        // the tap can be observed.
        drawerLayout.openDrawer(GravityCompat.START);
        idle(1000);
        drawer(main, 1);
        idle(1000);
        assertTrue(shown() instanceof MyWorkFragment);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        drawer(main, 2);
        assertTrue(shown() instanceof MyFavoritesFragment);
        drawer(main, 0);
        assertTrue(shown() instanceof HomeFragment);
    }

    String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AlertDialog shows its message in the platform's android.R.id.message text view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aboutUsAndPrivacyPolicyShowTheirTexts() {
        drawer(main, 3);
        assertEquals(main.getString(R.string.about_us), dialogText());
        drawer(main, 4);
        assertEquals(main.getString(R.string.privacy_policy), dialogText());
    }

    @Test
    public void shareAndRateSendTheStoreLink() {
        drawer(main, 5);
        // The share goes through a chooser, so the share intent itself is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=bralerex.learnhowtodraw.trees",
                share.getStringExtra(Intent.EXTRA_TEXT));
        drawer(main, 6);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=bralerex.learnhowtodraw.trees"), rate.getData());

        // no app store: the store's web page opens instead
        shadowOf(main.getApplication()).checkActivities(true);
        // checkActivities makes startActivity throw for intents that nothing resolves. Only the
        // web URL gets a resolver here, so the market link fails and select falls back to the web
        // page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bralerex.learnhowtodraw.trees"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        drawer(main, 6);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void exitAppFinishes() {
        drawer(main, 7);
        assertTrue(main.isFinishing());
    }

    @Test
    public void connectivityChangesReachTheListener() {
        // A one-slot array lets the lambda store the result; null means the listener has not been
        // called.
        final Boolean[] heard = {null};
        MyApplication.getInstance().setConnectivityListener(isConnected -> heard[0] = isConnected);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle(0) delivers the broadcast queued on the main looper.
        idle(0);
        // The first broadcast reports connected. After the active network info is cleared, the
        // next one reports not connected.
        assertEquals(true, heard[0]);
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(false, heard[0]);
    }
}
