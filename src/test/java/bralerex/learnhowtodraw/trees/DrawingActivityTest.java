/*
 * Robolectric tests of the drawing screen, each opened fresh on the first catalogue drawing
 * through the helpers from Screens. They drive the screen with clicks and synthetic touches. They
 * then check visible text and visibility, the Paint stored with each stroke in
 * DrawingView.strokes, the step image's matrix, dialogs, toasts, files and started intents. The
 * expected values tie the tests to the bundled catalogue, whose first drawing is titled Oak Tree
 * and has four steps.
 */
package bralerex.learnhowtodraw.trees;

import static bralerex.learnhowtodraw.trees.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import bralerex.learnhowtodraw.utilities.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {

    MainActivity main;
    DrawingActivity d;
    /**
     * Its strokes list holds one entry per stroke, and each entry's second field is the Paint that
     * stroke used.
     */
    DrawingView drawing;

    @Before
    public void openTheOakFromHome() throws Exception {
        main = launch();
        d = openDrawing(main, 0);
        drawing = d.findViewById(R.id.drawing);
    }

    String text(int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void walksTheStepsAndStopsAtTheEnds() {
        assertEquals("Oak Tree", text(R.id.txt_title));
        // The counter reads current/total. Pressing previous on the first step leaves it at 1/4.
        assertEquals("1/4", text(R.id.txt_step_count));
        click(d, R.id.btn_previous);
        assertEquals("1/4", text(R.id.txt_step_count));
        // Four presses from step 1 would pass the last step if next did not stop there, so 4/4
        // shows that it stops.
        for (int i = 0; i < 4; i++) {
            click(d, R.id.btn_next);
        }
        assertEquals("4/4", text(R.id.txt_step_count));
        click(d, R.id.btn_previous);
        assertEquals("3/4", text(R.id.txt_step_count));
    }

    @Test
    public void sizeColourAndEraserReachTheBrush() {
        click(d, R.id.brushSize);
        assertEquals(View.VISIBLE, visibility(R.id.icons));
        View knob = d.findViewById(R.id.number_picker);
        // A drag to the right edge at half height turns the knob. The size it reports sets both
        // the width of the preview dot and the stroke width checked further down.
        touch(knob, MotionEvent.ACTION_MOVE, knob.getWidth(), knob.getHeight() / 2f); // a quarter turn: 13
        assertEquals(13, d.findViewById(R.id.img_point).getLayoutParams().width);
        // Tapping rl_tap hides the size panel again.
        click(d, R.id.rl_tap);
        assertEquals(View.GONE, visibility(R.id.icons));

        click(d, R.id.chooseColor);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Index 1 picks the second SeekBar in the group where the first one sits.
        seekBar(picker.getWindow().getDecorView(), 1).setProgress(255); // alpha, red, green, blue
        answer(DialogInterface.BUTTON_POSITIVE);
        stroke(drawing, 50, 50);
        // Each stroke adds one entry, so indices 0, 1 and 2 are the brush, eraser and brush
        // strokes in the order drawn.
        Paint paint = drawing.strokes.get(0).second;
        assertEquals(Color.RED, paint.getColor());
        assertEquals(13f, paint.getStrokeWidth(), 0.01);
        // A null Xfermode means plain painting. The eraser stroke carries one, and choosing the
        // brush again drops it.
        assertNull(paint.getXfermode());

        click(d, R.id.rubber);
        stroke(drawing, 60, 60);
        assertNotNull(drawing.strokes.get(1).second.getXfermode());
        click(d, R.id.brush);
        stroke(drawing, 70, 70);
        assertNull(drawing.strokes.get(2).second.getXfermode());
    }

    /**
     * Walks the view tree depth first. In the first group that directly holds a SeekBar, it
     * returns the child that lies index places after that bar; for example, with bars at children
     * 0 to 3, index 1 returns child 1. It returns null when the tree has no SeekBar.
     */
    static SeekBar seekBar(View view, int index) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof SeekBar) {
                    return (SeekBar) group.getChildAt(i + index);
                }
                SeekBar found = seekBar(group.getChildAt(i), index);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void undoAndRedoGoStrokeByStroke() {
        // Undo with nothing drawn keeps the list empty. Undos and redos beyond the history change
        // nothing, so three undos after two strokes give 0 and three redos give back 2.
        click(d, R.id.btn_undo);
        assertEquals(0, drawing.strokes.size());
        stroke(drawing, 50, 50);
        stroke(drawing, 80, 80);
        click(d, R.id.btn_undo);
        click(d, R.id.btn_undo);
        click(d, R.id.btn_undo);
        assertEquals(0, drawing.strokes.size());
        click(d, R.id.btn_redo);
        assertEquals(1, drawing.strokes.size());
        click(d, R.id.btn_redo);
        click(d, R.id.btn_redo);
        assertEquals(2, drawing.strokes.size());
    }

    @Test
    public void moveAndZoomTheStepImage() {
        ImageView image = d.findViewById(R.id.decrip);
        // In move mode, touches on the canvas draw nothing and drags on the step image shift its
        // matrix instead.
        click(d, R.id.moveit);
        stroke(drawing, 50, 50);
        assertEquals(0, drawing.strokes.size());
        stroke(image, 10, 10);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The helper's drag at (10, 10) leaves the image translated 30 px on x.
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01);

        click(d, R.id.zoom);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index is packed into the action's upper bits, so this action marks the
        // second finger, index 1, going down.
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150));
        // The fingers start 50 px apart (100 and 150) and move to 75 and 175, which is 100 px
        // apart, so the expected scale is 100 / 50 = 2.
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 75, 175));
        image.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01);
    }

    /**
     * Builds an event with two pointers, ids 0 and 1, at the given x positions and y 100. Down and
     * event times are 0, x and y precision are 1, and meta state, buttons, device, edge flags,
     * source and flags are all 0.
     */
    static MotionEvent twoFingers(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void hideCyclesThroughImageAndDrawing() {
        // rl_hide_img cycles through three states: image hidden, then drawing hidden, then both
        // shown.
        click(d, R.id.rl_hide_img);
        assertEquals(View.GONE, visibility(R.id.decrip));
        assertEquals(View.VISIBLE, visibility(R.id.drawing));
        click(d, R.id.rl_hide_img);
        assertEquals(View.VISIBLE, visibility(R.id.decrip));
        assertEquals(View.GONE, visibility(R.id.drawing));
        click(d, R.id.rl_hide_img);
        assertEquals(View.VISIBLE, visibility(R.id.decrip));
        assertEquals(View.VISIBLE, visibility(R.id.drawing));
    }

    @Test
    public void deleteAsksThenClears() {
        stroke(drawing, 50, 50);
        click(d, R.id.rl_delete);
        // The negative answer keeps the stroke; only the positive one clears the list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, drawing.strokes.size());
        click(d, R.id.rl_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, drawing.strokes.size());
    }

    @Test
    public void saveWithoutPermissionAsksForItAndSavesNothing() {
        // Without the storage permission, the save reports failure, requests the permission and
        // creates no save folder.
        click(d, R.id.rl_save);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(new File(Environment.getExternalStorageDirectory(), d.getString(R.string.save_directory)).exists());
    }

    @Test
    public void saveWritesAPngToTheSaveFolderAndSaysWhenItCannot() throws Exception {
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stroke(drawing, 50, 50);
        File blocker = new File(Environment.getExternalStorageDirectory(), d.getString(R.string.save_directory));
        assertTrue(blocker.createNewFile()); // a file where the folder should be: the folder can't be made
        click(d, R.id.rl_save);
        // Each save first asks for confirmation, and the positive answer lets it proceed.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Once the blocking file is gone, the folder can be made and exactly one non-empty PNG is
        // written.
        assertTrue(blocker.delete());
        click(d, R.id.rl_save);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), d.getString(R.string.save_directory)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void shareSendsTheCaptureThroughTheFileProvider() {
        click(d, R.id.rl_share);
        // Sharing writes the capture to images/image.png in the cache folder. It sends it as a
        // content URI built from the authority string and that path, wrapped in a chooser.
        assertTrue(new File(d.getCacheDir(), "images/image.png").length() > 0);
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://" + d.getString(R.string.authority) + "/images/image.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tourWalksTheToolsThenTheMenuAndSkipEndsIt() {
        // The tour shows on the first opening, starting at the pencil. Each tap on img_follow
        // advances one tool in this order, and the tap after the last tool hides it.
        assertEquals(View.VISIBLE, visibility(R.id.rl_follow));
        assertEquals(d.getString(R.string.pencil), text(R.id.txt_select));
        int[] tools = {R.string.size, R.string.eraser, R.string.color, R.string.move, R.string.zoom, R.string.more};
        for (int tool : tools) {
            click(d, R.id.img_follow);
            assertEquals(d.getString(tool), text(R.id.txt_select));
        }
        click(d, R.id.img_follow);
        assertEquals(View.GONE, visibility(R.id.rl_follow));

        // Opening the side menu starts a second part of the tour over the menu entries, from save
        // to favourite.
        click(d, R.id.btn_menu);
        assertEquals(View.VISIBLE, visibility(R.id.ll_sidemenu));
        assertEquals(View.VISIBLE, visibility(R.id.rl_follow));
        assertEquals(d.getString(R.string.save), text(R.id.txt_select));
        click(d, R.id.img_follow);
        assertEquals(d.getString(R.string.favorite), text(R.id.txt_select));
        click(d, R.id.txt_skip);
        assertEquals(View.GONE, visibility(R.id.rl_follow));

        // Once skipped, the tour stays hidden in a new activity, both on opening and when the menu
        // is opened.
        d = openDrawing(main, 1);
        assertEquals(View.GONE, visibility(R.id.rl_follow));
        click(d, R.id.btn_menu);
        assertEquals(View.GONE, visibility(R.id.rl_follow));
    }

    @Test
    public void skipOnTheFirstStepEndsTheToolsTour() {
        // Skipping at the very first step also keeps the tour hidden when the next drawing opens.
        click(d, R.id.txt_skip);
        assertEquals(View.GONE, visibility(R.id.rl_follow));
        d = openDrawing(main, 1);
        assertEquals(View.GONE, visibility(R.id.rl_follow));
    }

    @Test
    public void adsRunOnTheStandInAndTheClickCounterCountsThenResets() {
        RelativeLayout banner = d.findViewById(R.id.bannerAdLayout);
        // The banner layout holds the ad view as its first child.
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);
        idle(200_000); // failed loads are retried, up to a minute apart
        MyApplication app = (MyApplication) d.getApplication();
        // Clicks on rl_delete are counted toward an interstitial. From 0 the counter becomes 1,
        // while from 3 the click resets it to 0.
        app.setClickCounter(0);
        click(d, R.id.rl_delete);
        assertEquals(1, app.getClickCounter()); // below the threshold: counted, no interstitial
        app.setClickCounter(3);
        click(d, R.id.rl_delete);
        assertEquals(0, app.getClickCounter());
    }
}
