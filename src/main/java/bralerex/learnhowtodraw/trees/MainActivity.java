/*
 * Hosts the app's screens behind a navigation drawer. A tap on a drawer entry goes through select,
 * which swaps a fragment into content_frame, shows a text dialog, sends a share or store intent,
 * or finishes the activity. The drawer closes after every tap. The first HomeFragment is added
 * only on a fresh start, because after a recreation the fragment manager restores the fragment
 * that was showing.
 */
package bralerex.learnhowtodraw.trees;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import bralerex.learnhowtodraw.utilities.DrawerAdapter;

public class MainActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    ListView lv_drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        lv_drawer = findViewById(R.id.lv_drawer);
        lv_drawer.setAdapter(new DrawerAdapter(this));
        lv_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
                // Runs after select, so the drawer closes whichever action the entry took.
                drawerLayout.closeDrawers();
            }
        });
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    // the entries of DrawerAdapter.arr, in order
    void select(int position) {
        // A position outside 0 to 7 matches no case and does nothing.
        switch (position) {
            case 0:
                showFragment(new HomeFragment());
                break;
            case 1:
                showFragment(new MyWorkFragment());
                break;
            case 2:
                showFragment(new MyFavoritesFragment());
                break;
            case 3:
                // The dialog title is the drawer entry at the same position, so these positions
                // must stay in step with DrawerAdapter.arr.
                showText(position, R.string.about_us);
                break;
            case 4:
                showText(position, R.string.privacy_policy);
                break;
            case 5:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The link is built from the running package name, so it follows whatever the app
                // is installed as.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share app using"));
                break;
            case 6:
                // A market: link needs an app that handles it. Without one, startActivity throws
                // ActivityNotFoundException and the store's web page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case 7:
                finish();
                break;
        }
    }

    void showFragment(Fragment fragment) {
        // replace removes whatever fragments were in content_frame before adding this one. commit
        // schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    void showText(int position, int textId) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(DrawerAdapter.arr[position])
                .setMessage(textId)
                .setPositiveButton("OK", null)
                .show();
    }
}
