/*
 * Runs one drawing lesson: a reference image for the current step is shown over a grid, with a
 * drawing surface layered on top, and next and previous buttons move through the lesson's step
 * images taken from the shared HomeFragment.inform list. Tool buttons either configure the drawing
 * surface (brush, eraser, colour, size) or route touches to the reference image for drag,
 * pinch-zoom and rotate gestures. The favourite state lives in a local SQLite table keyed by
 * lesson position, read on a background task at start and toggled by two buttons that share
 * favoriteState. A first-run tour dims the screen except for a circle over one control at a time,
 * and its progress is kept in shared preferences. Save and share capture the lesson frame as a
 * PNG, and those taps, like delete, feed an app-wide counter that decides when an interstitial is
 * shown.
 */
package bralerex.learnhowtodraw.trees;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import bralerex.learnhowtodraw.utilities.DBAdapter;
import bralerex.learnhowtodraw.utilities.Favgetset;
import bralerex.learnhowtodraw.utilities.GetSet;
import bralerex.learnhowtodraw.utilities.MyApplication;

/**
 * Acts as the touch listener for reference-image gestures, the colour picker's listener, and the
 * single listener for both the banner and the interstitial ad, so callbacks from either ad arrive
 * in the same methods below.
 */
public class DrawingActivity extends AppCompatActivity implements View.OnTouchListener, ColorPickerListener, MaxAdListener, MaxAdViewAdListener {

    /**
     * Step image file names of the lesson at position, refreshed by SetData; entries are expected
     * to end in a four-character extension.
     */
    String[] names;
    /**
     * Index into names of the step on screen; it starts at 0, and the next and previous handlers
     * keep it between 0 and names.length - 1.
     */
    int stepIndex;
    int addcount = 0;
    /**
     * Each is 1 or 2: sideMenuState and toolsMenuState are 1 when their menu is closed and 2 when
     * open, and favoriteState is 1 when the lesson is not a favourite and 2 when it is; the
     * handlers flip them with ++ and --.
     */
    int sideMenuState = 1, toolsMenuState = 1, favoriteState = 1;
    RelativeLayout btn_menu, rl_close, rl_next_previous, rl_delete, rl_save, rl_share, rl_slider, rl_tap, rl_hide_img;
    LinearLayout ll_sidemenu, ll_menu;
    RelativeLayout main_frame;
    SQLiteDatabase db;
    DBAdapter myDbHelper;
    Cursor cur = null;
    String Title, step, level, main_image, iposition;
    SharedPreferences sharedpreferences;
    /**
     * Preferences file holding "appName" and "menu"; an empty value for either means that the
     * tools tour or the menu tour has not been finished or skipped yet.
     */
    public static final String MyPREFERENCES = "Follow";
    String appName, strMenu,strSkip;
    String strImgName, strImgDesc;
    int position;
    private DrawingView drawView;
    ImageView gridbackg, loadimage, img_point;
    ImageView btn_back, btn_brush, btn_zoom, btn_move, btn_chooseColor, btn_rubber, btn_undo, btn_redo, btn_size, img_menu, img_change, img_favorite, btn_fav,
            img_close, img_delete, img_save, img_share, img_select_change, img_select_favorite, btn_previous, btn_next,img_follow;
    /**
     * Layer mode cycled by rl_hide_img: 0 shows both the reference image and the drawing, 1 shows
     * only the drawing, and -1 shows only the reference image; the tool handlers branch on it so
     * that a tool does not bring back a hidden layer.
     */
    int imgCount = 0;
    TextView txt_title, txt_save, txt_delete, txt_share, txt_favorite, txt_hide, txt_close, txt_step_count, txt_steps;
    TextView txt_skip,txt_select,txt_select_desc;
    Typeface typeface, junegull_font;
    /**
     * Set in onCreate to the same list object as HomeFragment.inform, so the position index means
     * the same lesson in both.
     */
    ArrayList<GetSet> datapage;
    private MaxInterstitialAd interstitialAd;
    private MaxAdView adView;
    /**
     * Consecutive failed ad loads; feeds the retry delay in onAdLoadFailed and goes back to 0 on
     * any successful load.
     */
    private int retryAttempt;
    /**
     * Favourite rows found for this lesson's position; Favourites decides favoriteState from
     * whether this ends up empty.
     */
    ArrayList<Favgetset> informFav;
    Typeface typ_georgia;
    MyApplication globalMyApp;
    /**
     * Local copy of the app-wide click counter kept in MyApplication; the threshold is read once
     * in onCreate.
     */
    int globalClickCounter;
    int globalClickThreshold;
    /**
     * Tour step that the next tap on the overlay will show: 2 to 7 walk the tool buttons, 8 to 13
     * walk the side-menu buttons, and 1 means the next tap closes the overlay.
     */
    int followStep = 1;

    /**
     * Touch modes for the reference image; the move and zoom buttons set DRAG or ZOOM, and any
     * finger lifting sets NONE again.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * number and brushhsize both receive the slider progress; until the slider first moves, they
     * keep 5 and 1.
     */
    Integer number = 5, brushhsize = 1;
    Croller npicker;
    /**
     * Null until the size slider first reports progress.
     */
    Integer lastbrushsize;

    private static final String TAG = "DrawingActivity";
    /**
     * matrix is the live transform of the reference image; savedMatrix snapshots it when a gesture
     * starts, so each move recomputes from the snapshot instead of piling changes on top of the
     * previous move.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    /**
     * start is where a one-finger drag began; mid is the pivot between two fingers for scaling.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger went down; it becomes the divisor of the zoom scale.
     */
    private float oldDist = 1f;
    /**
     * Angle between the first two fingers when the second went down; the rotation delta is
     * measured from it.
     */
    private float oldRot = 0f;
    private float newRot = 0f;
    /**
     * Non-null only from a second finger going down until a finger lifts; rotation is applied only
     * while it is set.
     */
    private float[] lastEvent = null;

    /**
     * Identifier returned by ColorPickerDialog.show(), or -1 when no picker is open; it is saved
     * across recreation so the new instance can register itself for the same dialog.
     */
    private int mDialogId = -1;
    /**
     * Last colour chosen, passed back into the picker as its starting colour; it starts as black.
     */
    private int mBackgroundColor = Color.BLACK;
    /**
     * Set by both tours when they reach the menu part.
     */
    boolean isopen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored before setContentView so that the listener re-registration just below sees
            // the saved dialog id.
            mDialogId = savedInstanceState.getInt("mDialogId");
            mBackgroundColor = savedInstanceState.getInt("mBackgroundColor");
        }
        setContentView(R.layout.activity_detail);
        // A picker dialog that outlived the previous instance of this screen is pointed at this
        // instance, so its colour still reaches drawView.
        if (mDialogId != -1) {
            SetColorPickerListenerEvent.setListener(mDialogId, this);
        }

        // MyApplication holds the click counter so that it persists across screens; the threshold
        // is fixed for the lifetime of this screen.
        globalMyApp = ((MyApplication) getApplicationContext());
        globalClickThreshold = globalMyApp.getClickThreshold();

        // The interstitial is created before any handler can call showInterstitialAd, which calls
        // isReady on it.
        createFullscreenAd();
        createBannerAd();

        // Must be assigned before intialize, because intialize ends with SetData, which reads
        // datapage.
        datapage = HomeFragment.inform;
        intialize();

    }

    /**
     * Binds views and fonts, starts the favourite lookup, decides whether the tools tour starts,
     * shows the first step, and only then attaches click handlers, so every field they use is
     * already set.
     */
    public void intialize() {

        txt_skip = findViewById(R.id.txt_skip);
        txt_select = findViewById(R.id.txt_select);
        txt_select_desc = findViewById(R.id.txt_select_desc);
        txt_title = findViewById(R.id.txt_title);
        txt_delete = findViewById(R.id.txt_delete);
        txt_save = findViewById(R.id.txt_save);
        txt_favorite = findViewById(R.id.txt_favorite);
        txt_share = findViewById(R.id.txt_share);
        txt_hide = findViewById(R.id.txt_hide);
        txt_close = findViewById(R.id.txt_close);
        txt_step_count = findViewById(R.id.txt_step_count);
        txt_steps = findViewById(R.id.txt_steps);


        btn_back = findViewById(R.id.btn_back);
        btn_fav = findViewById(R.id.btn_fav);
        img_menu = findViewById(R.id.img_menu);
        btn_size = findViewById(R.id.brushSize);
        btn_rubber = findViewById(R.id.rubber);
        btn_chooseColor = findViewById(R.id.chooseColor);
        btn_brush = findViewById(R.id.brush);
        btn_move = findViewById(R.id.moveit);
        btn_zoom = findViewById(R.id.zoom);
        btn_undo = findViewById(R.id.btn_undo);
        btn_redo = findViewById(R.id.btn_redo);
        btn_previous = findViewById(R.id.btn_previous);
        btn_next = findViewById(R.id.btn_next);
        gridbackg = findViewById(R.id.gridbackg);
        loadimage = findViewById(R.id.decrip);
        img_point = findViewById(R.id.img_point);
        img_change = findViewById(R.id.img_change);
        img_close = findViewById(R.id.img_close);
        img_follow = findViewById(R.id.img_follow);
        img_delete = findViewById(R.id.img_delete);
        img_save = findViewById(R.id.img_save);
        img_share = findViewById(R.id.img_share);
        img_select_change = findViewById(R.id.img_select_change);
        img_favorite = findViewById(R.id.img_favorite);
        img_select_favorite = findViewById(R.id.img_select_favorite);
        btn_menu = findViewById(R.id.btn_menu);
        rl_close = findViewById(R.id.rl_close);
        rl_next_previous = findViewById(R.id.rl_next_previous);
        rl_delete = findViewById(R.id.rl_delete);
        rl_save = findViewById(R.id.rl_save);
        rl_share = findViewById(R.id.rl_share);
        main_frame = findViewById(R.id.rel_text);
        rl_slider = findViewById(R.id.icons);
        rl_tap = findViewById(R.id.rl_tap);
        rl_hide_img = findViewById(R.id.rl_hide_img);
        rl_follow = findViewById(R.id.rl_follow);
        rl_favorite = findViewById(R.id.rl_favorite);
        ll_sidemenu = findViewById(R.id.ll_sidemenu);
        ll_menu = findViewById(R.id.ll_menu);

        // drawView is the drawing surface over the reference image; npicker is the dial that sets
        // brush size.
        drawView = findViewById(R.id.drawing);
        npicker = findViewById(R.id.number_picker);
        // Matches imgCount 0, where both layers are visible.
        img_change.setBackgroundResource(R.drawable.btnhide2);

        typ_georgia = Typeface.createFromAsset(getAssets(), "font/Georgia.ttf");
        junegull_font = Typeface.createFromAsset(getAssets(), "font/junegull.ttf");

        txt_skip.setTypeface(junegull_font);
        txt_select.setTypeface(junegull_font);
        txt_select_desc.setTypeface(typ_georgia);
        txt_title.setTypeface(junegull_font);
        txt_delete.setTypeface(junegull_font);
        txt_save.setTypeface(junegull_font);
        txt_share.setTypeface(junegull_font);
        txt_favorite.setTypeface(junegull_font);
        txt_hide.setTypeface(junegull_font);
        txt_close.setTypeface(junegull_font);
        txt_step_count.setTypeface(junegull_font);
        txt_steps.setTypeface(junegull_font);

        // Created here, before Favourites starts, because the background task clears and refills
        // this list.
        informFav = new ArrayList<Favgetset>();

        // Index of the lesson in HomeFragment.inform, 0 when the intent carries none; it must be
        // read before Favourites runs, since the query filters on it.
        position = getIntent().getIntExtra("EXTRA_position", 0);
        // Runs the favourite query off the UI thread; until it finishes favoriteState is still 1,
        // so a favourite tap before then takes the add path.
        new Favourites().execute();

        // Underlines the whole skip label from index 0 to its length.
        SpannableString content = new SpannableString(getResources().getString(R.string.skip));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_skip.setText(content);
        // Hidden unless one of the tours starts.
        txt_skip.setVisibility(View.GONE);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        appName = sharedpreferences.getString("appName", "");

        strMenu = sharedpreferences.getString("menu", "");

        // Both keys are empty only on a first run; the tools tour then starts at the brush button,
        // with followStep 2 so that the next tap moves to the size button.
        if(appName.equals("") && strMenu.equals(""))
        {
            strSkip = "tools";
            followStep = 2;
            txt_skip.setVisibility(View.VISIBLE);

            rl_follow.setVisibility(View.VISIBLE);

            // The labels have to be set before drawCircledImage runs, because that method copies
            // them into the overlay's text views.
            strImgName = getResources().getString(R.string.pencil);
            strImgDesc = getResources().getString(R.string.pencil_desc);

            // wait for the layout so the highlighted tool has its size and position
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_follow.setImageBitmap(drawCircledImage(btn_brush));
                }
            }, 100);
        }
        else
        {
            // Tools tour already finished or skipped, so the overlay stays hidden.
            rl_follow.setVisibility(View.GONE);
        }

        // stepIndex is still 0 here, so the first step image is loaded.
        SetData(position, 0);
        // Attached last so that no handler can fire before the views, lists and preferences above
        // exist.
        clickEvent();
    }

    /**
     * rl_follow is the tour overlay container; rl_favorite is the side-menu favourite row.
     */
    RelativeLayout rl_follow,rl_favorite;

    /**
     * Wires every control; the handlers communicate only through shared fields such as imgCount,
     * mode, favoriteState, sideMenuState, toolsMenuState and followStep.
     */
    public void clickEvent() {

        txt_skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // strSkip names the tour on screen: "tools" stores appName and "menus" stores
                // menu; the checks elsewhere only compare with "", so any non-empty value marks
                // that tour as done.
                if(strSkip.equals("tools"))
                {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();

                    rl_follow.setVisibility(View.GONE);
                }
                else if(strSkip.equals("menus"))
                {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu = "menu";
                    editor.commit();

                    rl_follow.setVisibility(View.GONE);
                }
            }
        });

        // Advances the tour one step per tap; each step sets the two labels, redraws the overlay
        // hole over its target, then stores the next step number.
        img_follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Step 1 follows the last step of either tour, so that last highlight stays up
                // until one more tap closes the overlay and resets the layer icon to btnhide2.
                if(followStep == 1)
                {
                    rl_follow.setVisibility(View.GONE);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    followStep = 2;
                }
                else if(followStep==2)
                {
                    // From size through zoom, each tap sets its labels before drawCircledImage
                    // reads them, then stores the following step number.
                    strSkip = "tools";

                    strImgName = getResources().getString(R.string.size);
                    strImgDesc = getResources().getString(R.string.size_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_size));

                    followStep = 3;
                }
                else if(followStep==3)
                {
                    strSkip = "tools";

                    strImgName = getResources().getString(R.string.eraser);
                    strImgDesc = getResources().getString(R.string.eraser_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_rubber));

                    followStep = 4;
                }
                else if(followStep==4)
                {
                    strSkip = "tools";

                    strImgName = getResources().getString(R.string.color);
                    strImgDesc = getResources().getString(R.string.color_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_chooseColor));

                    followStep = 5;
                }
                else if(followStep==5)
                {
                    strSkip = "tools";

                    strImgName = getResources().getString(R.string.move);
                    strImgDesc = getResources().getString(R.string.move_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_move));

                    followStep = 6;
                }
                else if(followStep==6)
                {
                    strSkip = "tools";

                    strImgName = getResources().getString(R.string.zoom);
                    strImgDesc = getResources().getString(R.string.zoom_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_zoom));

                    followStep = 7;
                }
                else if(followStep==7)
                {
                    strSkip = "tools";

                    strImgName = getResources().getString(R.string.more);
                    strImgDesc = getResources().getString(R.string.more_desc);

                    // Last tools step: the hole moves to the side-menu button and the tour is
                    // stored as done at once, so leaving the screen now still counts as finished.
                    img_follow.setImageBitmap(drawCircledImage(btn_menu));

                    followStep = 1;
                    isopen = true;
                    txt_skip.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();
                }
                else if(followStep==8)
                {
                    // Reached only after btn_menu's opening animation has highlighted save and set
                    // followStep to 8.
                    strSkip = "menus";

                    strImgName = getResources().getString(R.string.favorite);
                    strImgDesc = getResources().getString(R.string.favorite);

                    img_follow.setImageBitmap(drawCircledImage(img_select_favorite));

                    followStep = 9;
                }
                else if(followStep==9)
                {
                    strSkip = "menus";

                    strImgName = getResources().getString(R.string.share);
                    strImgDesc = getResources().getString(R.string.share_desc);

                    img_follow.setImageBitmap(drawCircledImage(img_share));

                    followStep = 10;
                }
                else if(followStep==10)
                {
                    strSkip = "menus";

                    strImgName = getResources().getString(R.string.delete);
                    strImgDesc = getResources().getString(R.string.delete_desc);

                    img_follow.setImageBitmap(drawCircledImage(img_delete));

                    followStep = 11;
                }
                else if(followStep==11)
                {
                    strSkip = "menus";

                    strImgName = getResources().getString(R.string.chnage1);
                    strImgDesc = getResources().getString(R.string.chnage1_desc);

                    // Steps 11 to 13 show the three layer icons in turn on img_change; imgCount is
                    // not changed, so the visible layers stay as they were.
                    img_change.setBackgroundResource(R.drawable.btnhide2);

                    img_follow.setImageBitmap(drawCircledImage(img_select_change));

                    followStep = 12;
                }
                else if(followStep==12)
                {
                    strSkip = "menus";

                    strImgName = getResources().getString(R.string.chnage2);
                    strImgDesc = getResources().getString(R.string.chnage2_desc);

                    img_change.setBackgroundResource(R.drawable.btnhide1);

                    img_follow.setImageBitmap(drawCircledImage(img_select_change));

                    followStep = 13;
                }
                else if(followStep==13)
                {
                    strSkip = "menus";

                    strImgName = getResources().getString(R.string.chnage3);
                    strImgDesc = getResources().getString(R.string.chnage3_desc);

                    img_change.setBackgroundResource(R.drawable.btnhide3);

                    img_follow.setImageBitmap(drawCircledImage(img_select_change));

                    // Last menu step: the tour is stored as done, and the next tap closes the
                    // overlay through step 1.
                    followStep = 1;
                    txt_skip.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu = "menu";
                    editor.commit();
                }
            }
        });

        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the size slider together with the full-screen tap catcher behind it.
                rl_slider.setVisibility(View.GONE);
                rl_tap.setVisibility(View.GONE);
            }
        });

        rl_hide_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycle traced: 0 becomes 1 (drawing only, icon btnhide3), 1 becomes 2 which shows
                // only the reference (icon btnhide1) and is stored as -1, and -1 becomes 0 (both
                // layers, icon btnhide2); the value 2 therefore never remains stored.
                imgCount = imgCount + 1;
                if (imgCount == 0) {
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    loadimage.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 2) {
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    imgCount = -1;
                }

            }
        });

        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Toggles the lesson's favourite row: with favoriteState 1 it inserts a row, with 2 it
        // deletes rows for this position; btn_fav flips the same state, but each handler changes
        // only its own icon.
        rl_favorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.d("CheckButtonB", "" + toolsMenuState);


                // On this add path a failed database creation is rethrown as an Error and ends the
                // app, while a failed open is only logged.
                if (favoriteState == 1) {
                    myDbHelper = new DBAdapter(DrawingActivity.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        throw new Error("Unable TO Create DataBase");
                    }

                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }

                    db = myDbHelper.getWritableDatabase();


                    ContentValues contentValues = new ContentValues();
                    // Row values: step stores the last step index, so a lesson with 5 step images
                    // stores 4; position is the HomeFragment index that Favourites later matches
                    // on; level is not written here.
                    contentValues.put("title", HomeFragment.inform.get(position).getTitle());
                    contentValues.put("step", HomeFragment.inform.get(position).getStep_imgs().length - 1);
                    contentValues.put("main_img", HomeFragment.inform.get(position).getMain_img());
                    contentValues.put("position", position);
                    // The insert result is not checked, so the icon and favoriteState change
                    // whether or not a row was added; this path closes the helper only.
                    db.insert("tattoo", null, contentValues);

                    myDbHelper.close();
                    img_favorite.setBackgroundResource(R.drawable.btnfav1);
                    favoriteState++;
                } else {

                    // On the remove path both database failures are only logged.
                    myDbHelper = new DBAdapter(DrawingActivity.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();

                    // Removes every row with this position through rawQuery; the returned cursor
                    // is then walked like a select result, and any rows it yields are appended to
                    // informFav.
                    cur = db.rawQuery("Delete from tattoo where position='" + position + "';", null);

                    Log.e("delete1", "Delete from tattoo where position=" + position + " ;", null);

                    if (cur.getCount() != 0) {
                        if (cur.moveToFirst()) {
                            do {

                                Favgetset g = new Favgetset();
                                String id = cur.getString(cur.getColumnIndex("id"));
                                Title = cur.getString(cur.getColumnIndex("title"));
                                step = cur.getString(cur.getColumnIndex("step"));
                                Log.d("viewdd", cur.getColumnIndex("step") + "");
                                iposition = cur.getString(cur.getColumnIndex("position"));
                                level = cur.getString(cur.getColumnIndex("level"));
                                main_image = cur.getString(cur.getColumnIndex("main_img"));

                                g.setTitle(Title);
                                g.setStep_imgs(step);
                                g.setPosition(iposition);
                                g.setLevel(level);
                                g.setMain_img(main_image);
                                informFav.add(g);
                            } while (cur.moveToNext());
                        }
                    }
                    // Closes the cursor, database and helper before the icon is flipped back to
                    // the not-favourite image.
                    cur.close();
                    db.close();
                    myDbHelper.close();
                    img_favorite.setBackgroundResource(R.drawable.btnfav2);
                    favoriteState--;
                }
            }
        });
        // Same add and remove logic as rl_favorite, with btn_fav's image resource showing the
        // state instead of img_favorite's background.
        btn_fav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.d("CheckButtonB", "" + toolsMenuState);


                if (favoriteState == 1) {
                    myDbHelper = new DBAdapter(DrawingActivity.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        throw new Error("Unable TO Create DataBase");
                    }

                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }

                    db = myDbHelper.getWritableDatabase();


                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", HomeFragment.inform.get(position).getTitle());
                    contentValues.put("step", HomeFragment.inform.get(position).getStep_imgs().length - 1);
                    contentValues.put("main_img", HomeFragment.inform.get(position).getMain_img());
                    contentValues.put("position", position);
                    db.insert("tattoo", null, contentValues);

                    myDbHelper.close();
                    btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                    favoriteState++;
                } else {

                    myDbHelper = new DBAdapter(DrawingActivity.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();

                    cur = db.rawQuery("Delete from tattoo where position='" + position + "';", null);

                    Log.e("delete1", "Delete from tattoo where position=" + position + " ;", null);

                    if (cur.getCount() != 0) {
                        if (cur.moveToFirst()) {
                            do {

                                Favgetset g = new Favgetset();
                                String id = cur.getString(cur.getColumnIndex("id"));
                                Title = cur.getString(cur.getColumnIndex("title"));
                                step = cur.getString(cur.getColumnIndex("step"));
                                Log.d("viewdd", cur.getColumnIndex("step") + "");
                                iposition = cur.getString(cur.getColumnIndex("position"));
                                level = cur.getString(cur.getColumnIndex("level"));
                                main_image = cur.getString(cur.getColumnIndex("main_img"));

                                g.setTitle(Title);
                                g.setStep_imgs(step);
                                g.setPosition(iposition);
                                g.setLevel(level);
                                g.setMain_img(main_image);
                                informFav.add(g);
                            } while (cur.moveToNext());
                        }
                    }
                    cur.close();
                    db.close();
                    myDbHelper.close();
                    btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    favoriteState--;
                }
            }
        });


        // Toggles the tools menu with undo and redo; whichever way it goes, the side menu is then
        // closed and btn_menu's arrow is turned back.
        img_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (toolsMenuState == 1) {
                    // Opening: the arrow turns 180 degrees while the menu slides down and undo and
                    // redo slide in from the sides.
                    v.animate().rotation(180F).setDuration(500);
                    Animation animation = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.downanim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Restores ll_menu's bounds, which the closing animation's end sets to
                            // zero.
                            ll_menu.layout(ll_menu.getLeft(), ll_menu.getTop(), ll_menu.getRight(), ll_menu.getBottom());

                            // The tools tour starts from here if it is still unfinished; unlike
                            // intialize, the overlay is drawn straight away instead of after a 100
                            // ms delay.
                            if(appName.equals("")) {
                                strImgName = getResources().getString(R.string.pencil);
                                strImgDesc = getResources().getString(R.string.pencil_desc);

                                strSkip = "tools";

                                txt_skip.setVisibility(View.VISIBLE);

                                rl_follow.setVisibility(View.VISIBLE);

                                img_follow.setImageBitmap(drawCircledImage(btn_brush));
                            }
                            else
                            {
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_menu.startAnimation(animation);

                    btn_undo.startAnimation(AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.rightside));
                    btn_undo.layout(btn_undo.getLeft(), btn_undo.getTop(), btn_undo.getRight(), btn_undo.getBottom());
                    btn_redo.startAnimation(AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.leftside));
                    btn_redo.layout(btn_redo.getLeft(), btn_redo.getTop(), btn_redo.getRight(), btn_redo.getBottom());

                    btn_undo.setVisibility(View.VISIBLE);
                    btn_redo.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);
                    toolsMenuState++;
                } else {
                    // Closing: the menu slides up and undo and redo slide out; each animation's
                    // end shrinks its view to zero bounds while visibility stays VISIBLE.
                    v.animate().rotation(0F).setDuration(500);
                    Animation animation = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                    Animation animation1 = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.hideleftanim);
                    Animation animation2 = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.hiderightanim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_menu.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_undo.layout(0, 0, 0, 0);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_redo.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_menu.startAnimation(animation);
                    btn_undo.startAnimation(animation1);
                    btn_redo.startAnimation(animation2);

                    btn_undo.setVisibility(View.VISIBLE);
                    btn_redo.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);
                    // The size slider is closed with the tools menu.
                    rl_slider.setVisibility(View.GONE);

                    toolsMenuState--;
                    // Both branches leave sideMenuState at 1, which matches the side menu being
                    // closed a few lines below.
                    if (sideMenuState == 2) {
                        sideMenuState = sideMenuState - 1;
                    } else {
                        sideMenuState = 1;
                    }
                }
                // Runs on every tap, open or close, so opening the tools menu also closes the side
                // menu.
                Animation animation = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sidemenu.layout(0, 0, 0, 0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ll_sidemenu.startAnimation(animation);

                ll_sidemenu.setVisibility(View.GONE);

                if (ll_sidemenu.getVisibility() == View.VISIBLE) {

                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180F).setDuration(500);

                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0F).setDuration(500);

                }
            }
        });

        btn_size.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three branches toggle the slider the same way and differ only in which
                // layers they show for the current imgCount; each enables drawing.
                if (imgCount == 0) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        // rl_tap is shown with the slider so that a tap outside it closes both.
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.ifDraw = true;
                } else if (imgCount == 1) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw = true;

                } else if (imgCount == -1) {

                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                }

                // A new progress listener is set on each tap and replaces the previous one.
                npicker.setOnProgressChangedListener(
                        new Croller.onProgressChangedListener() {
                            @Override
                            public void onProgressChanged(int progress) {
                                // Example: progress 12 sets the label to "12" and all three size
                                // fields to 12; the preview dot becomes 12 dp, which is 24 px at
                                // density 2.0, and drawView receives 12 unchanged.
                                npicker.setLabel(String.valueOf(progress));
                                number = progress;

                                brushhsize = number;
                                lastbrushsize = brushhsize;
                                int dps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        lastbrushsize,
                                        getResources().getDisplayMetrics());
                                img_point.getLayoutParams().height = dps;
                                img_point.getLayoutParams().width = dps;
                                img_point.requestLayout();
                                drawView.setBrushSize(lastbrushsize);
                            }
                        }
                );
            }
        });

        rl_tap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tap.setVisibility(View.GONE);
                rl_slider.setVisibility(View.GONE);
            }
        });

        // Turns on erasing after arranging the layers for imgCount; only the brush and colour
        // buttons turn it off again.
        btn_rubber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                } else if (imgCount == -1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }
                drawView.onErase(true);
            }
        });

        // Leaves erase mode, arranges the layers for imgCount, then opens the picker.
        btn_chooseColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                } else if (imgCount == -1) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }
                // The picker starts on the last chosen colour; registering by the returned id lets
                // onCreate reconnect after recreation.
                ColorPickerDialog dialog = new ColorPickerDialog(DrawingActivity.this, mBackgroundColor, true);
                mDialogId = dialog.show();

                SetColorPickerListenerEvent.setListener(mDialogId, DrawingActivity.this);
            }
        });

        // Stops drawing and sends reference-image touches to onTouch in DRAG mode; onTouch sets
        // mode back to NONE when a finger lifts, so each drag needs another tap on this button.
        btn_move.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imgCount == 0) {
                    // With both layers showing, the drawing is hidden during the gesture; onTouch
                    // shows it again on finger up.
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(DrawingActivity.this);

                } else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(DrawingActivity.this);

                } else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(DrawingActivity.this);

                }
            }
        });

        // Back to drawing: enables touches on drawView and turns off erasing, after arranging the
        // layers for imgCount.
        btn_brush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {

                    drawView.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                } else if (imgCount == 1) {

                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                } else if (imgCount == -1) {

                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                }
            }
        });

        // Same as move but in ZOOM mode, so two-finger pinches scale the reference image and
        // three-finger gestures can rotate it.
        btn_zoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(DrawingActivity.this);

                } else if (imgCount == 1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(DrawingActivity.this);

                } else if (imgCount == -1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(DrawingActivity.this);

                }
            }
        });

        // Toggles the side menu; on the first opening while the menu tour is unfinished, the tour
        // starts at the save control.
        btn_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (sideMenuState == 1) {
                    Animation animation = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.downanim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Restores the bounds that the closing animation's end sets to zero.
                            ll_sidemenu.layout(ll_sidemenu.getLeft(), ll_sidemenu.getTop(), ll_sidemenu.getRight(), ll_sidemenu.getBottom());

                            if(strMenu.equals("")) {

                                isopen = true;

                                if (isopen) {
                                    strSkip = "menus";

                                    strImgName = getResources().getString(R.string.save);
                                    strImgDesc = getResources().getString(R.string.save_desc);

                                    rl_follow.setVisibility(View.VISIBLE);

                                    txt_skip.setVisibility(View.VISIBLE);

                                    // Same 100 ms wait as the tools tour in intialize before
                                    // drawing the hole over the save control; followStep 8 makes
                                    // the next tap move on to favourite.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            img_follow.setImageBitmap(drawCircledImage(img_save));
                                        }
                                    }, 100);
                                    followStep = 8;
                                }
                            }
                            else
                            {
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_sidemenu.startAnimation(animation);
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    // 2 marks the side menu as open.
                    sideMenuState++;
                } else {
                    Animation animation = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_sidemenu.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_sidemenu.startAnimation(animation);
                    ll_sidemenu.setVisibility(View.GONE);
                    sideMenuState--;
                }
                // The arrow follows the visibility just set: 180 degrees while open, 0 once
                // closed.
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    v.animate().rotation(180F).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    v.animate().rotation(0F).setDuration(500);
                }

            }
        });

        // Undo and redo are handled entirely inside drawView.
        btn_undo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.onUndo();
            }
        });

        btn_redo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.onRedo();
            }
        });

        btn_previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one step if there is one; at step 0 nothing happens.
                if (datapage.get(position).getStep_imgs().length > 0) {
                    if (stepIndex > 0) {
                        stepIndex--;
                        SetData(position, stepIndex);
                        // Replaces the "1/N" that SetData writes; for example, stepIndex 2 in a
                        // 5-image lesson shows "3/5".
                        txt_step_count.setText(stepIndex + 1 + "/" + HomeFragment.inform.get(position).getStep_imgs().length);
                    }
                }
            }
        });

        btn_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datapage.get(position).getStep_imgs().length > 0) {
                    // Stops at the last image: with 5 images, stepIndex goes no further than 4.
                    if (stepIndex < datapage.get(position).getStep_imgs().length - 1) {
                        stepIndex++;
                        SetData(position, stepIndex);
                        txt_step_count.setText(stepIndex + 1 + "/" + HomeFragment.inform.get(position).getStep_imgs().length);
                    }
                }
            }
        });

        rl_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the side menu from inside it with the same slide-up animation as
                // btn_menu.
                Animation animation = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sidemenu.layout(0, 0, 0, 0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ll_sidemenu.startAnimation(animation);

                ll_sidemenu.setVisibility(View.GONE);
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {

                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180F).setDuration(500);

                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0F).setDuration(500);
                }
                // Brings the open state 2 back to 1, so the next btn_menu tap opens the menu
                // again.
                sideMenuState--;
            }
        });

        rl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before clearing; only "Yes" calls drawView.startNew.
                AlertDialog.Builder builder = new AlertDialog.Builder(DrawingActivity.this);
                builder.setTitle(getResources().getString(R.string.delete_drawing_dialog_title));
                builder.setMessage(getResources().getString(R.string.delete_drawing_dialog_msg));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        drawView.startNew();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

                // Counted on the tap itself, before the user answers the dialog.
                showInterstitialAd();
            }
        });

        rl_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without write permission, the request is made and this tap ends in the "Not
                // Saved" toast; the grant callback does not resume the save, so the user taps save
                // again.
                int permissionCheckRead = ActivityCompat.checkSelfPermission(DrawingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {

                    // ask permissions here using below code
                    ActivityCompat.requestPermissions(DrawingActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);

                }

                if (permissionCheckRead == PackageManager.PERMISSION_GRANTED) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DrawingActivity.this);
                    builder.setTitle(getResources().getString(R.string.save_drawing_dialog_title));
                    builder.setMessage(getResources().getString(R.string.save_drawing_dialog_msg));
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hides the grid so it is not captured, renders main_frame through its
                            // drawing cache on white, writes the result, then shows the grid
                            // again.
                            gridbackg.setVisibility(View.GONE);
                            main_frame.setDrawingCacheEnabled(true);
                            main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                            Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                            boolean saved = saveImageToExternalStorage(bitmap);
                            Toast.makeText(DrawingActivity.this, saved ? "Saved Successfully" : "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                            gridbackg.setVisibility(View.VISIBLE);
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                } else {
                    Toast.makeText(DrawingActivity.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                }
                // Counted whether or not anything was saved.
                showInterstitialAd();
            }
        });

        rl_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same capture as save: the grid is hidden only while the bitmap is built.
                    gridbackg.setVisibility(View.GONE);
                    main_frame.setDrawingCacheEnabled(true);
                    main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                    Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                    gridbackg.setVisibility(View.VISIBLE);
                    File cachePath = new File(DrawingActivity.this.getCacheDir(), "images");
                    cachePath.mkdirs(); // don't forget to make the directory
                    // A fixed name in cache/images, so each share replaces the previous file;
                    // FileProvider needs a provider whose authority equals R.string.authority and
                    // whose paths cover this directory.
                    FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();

                    File newFile = new File(cachePath + "/image.png");
                    Uri contentUri = FileProvider.getUriForFile(DrawingActivity.this, getResources().getString(R.string.authority), newFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // Hands the content URI to whichever app the user picks in the chooser.
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));

                } catch (IOException e) {
                    e.printStackTrace();
                }

                showInterstitialAd();
            }
        });

    }

    /**
     * Shows the lesson at pos: title, a step label reset to "1/N", and the step image chosen by
     * the stepIndex field.
     */
    public void SetData(int pos, int step) {
        // Counts calls to this method.
        addcount++;
        // With an empty lesson list nothing on screen changes.
        if (datapage.size() > 0) {
            names = datapage.get(pos).getStep_imgs();

            txt_title.setText(HomeFragment.inform.get(pos).getTitle());
            txt_step_count.setText("1" + "/" + HomeFragment.inform.get(pos).getStep_imgs().length);
            // When stepIndex is outside names, the title and label change but the image does not.
            if (stepIndex < names.length) {
                String step_imgs = names[stepIndex];

                // strip the file extension to get the drawable name
                String removeStrings = step_imgs.substring(0, step_imgs.length() - 4);
                String packageName = getPackageName();
                int resId = getResources().getIdentifier(removeStrings, "drawable", packageName);

                // Returning false from both callbacks lets Glide handle the result itself, so the
                // drawable is still set on loadimage; on success zoomOut first fits it into the
                // view.
                Glide.with(this).load(resId).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .listener(new RequestListener<Integer, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                zoomOut(resource);
                                return false;
                            }
                        }).into(loadimage);

            }

        }
    }

    /**
     * Fits the whole drawable into loadimage, centred; for example a 400x300 image in an 800x800
     * view scales by min(2, 2.67) = 2 to 800x600 and is shifted down by 100 px.
     */
    private void zoomOut(Drawable drawable) {
        Matrix matrix = new Matrix();

        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, loadimage.getWidth(), loadimage.getHeight()), Matrix.ScaleToFit.CENTER);
        // The image matrix applies while the scale type is MATRIX, which onTouch sets; the gesture
        // field matrix is not changed here, so the next gesture starts from wherever the previous
        // gesture left it.
        loadimage.setImageMatrix(matrix);
        loadimage.requestLayout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {
        // Attached only to loadimage, so the cast holds; the scale type switches to MATRIX so that
        // setImageMatrix takes effect.
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;
        view.setAdjustViewBounds(false);
        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture snapshots the current transform and its start point, and clears
                // any earlier two-finger state.
                savedMatrix.set(matrix);
                start.set(rawEvent.getX(), rawEvent.getY());
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers closer than 10 px do not reset the snapshot or the pivot, which keeps
                // the scale divisor away from tiny values.
                oldDist = spacing(rawEvent);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, rawEvent);
                }
                // Only whether lastEvent is null is checked below; the stored coordinates are not
                // read.
                lastEvent = new float[4];
                lastEvent[0] = rawEvent.getX(0);
                lastEvent[1] = rawEvent.getX(1);
                lastEvent[2] = rawEvent.getY(0);
                lastEvent[3] = rawEvent.getY(1);
                oldRot = rotation(rawEvent);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Any finger lifting ends the gesture mode, so later moves do nothing until move
                // or zoom is tapped again; the drawing layer's visibility is restored for
                // imgCount.
                mode = NONE;
                lastEvent = null;
                if (imgCount == 0) {
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag is measured from the gesture start against the snapshot; a press at
                // (100,100) that moves to (130,90) gives postTranslate(30, -10) on savedMatrix.
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = rawEvent.getX() - start.x;
                    float dy = rawEvent.getY() - start.y;

                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {

                    // Scale is relative to the gesture start: spacing going from 100 to 150 px
                    // gives 1.5 around the midpoint, and the 10 px floor skips moves where a
                    // finger spacing of 0 comes back from spacing.
                    float newDist = spacing(rawEvent);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // Rotation needs three fingers on screen and a recorded second-finger down;
                    // the angle is still taken between the first two fingers.
                    if (lastEvent != null && rawEvent.getPointerCount() == 3) {
                        newRot = rotation(rawEvent);
                        float r = newRot - oldRot;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float sx = values[Matrix.MSCALE_X];
                        // Pivot uses the x scale for both axes, and integer halves: tx 50, ty 20,
                        // sx 1.5 and a 300x200 view give xc 225, yc 150, so rotation is about
                        // (275, 170).
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
        }

        // Applied after every event, including those that leave matrix unchanged.
        view.setImageMatrix(matrix);
        return true; // indicate event was handled
    }


    /**
     * Distance between the first two fingers; fingers at (0,0) and (30,40) give 50. Any exception,
     * such as reading a second finger that is not there, yields 0, which the 10 px checks above
     * reject.
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stores the point halfway between the first two fingers, for example (10,20) and (30,40) give
     * (20,30).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from the second finger to the first; fingers at (0,0) and
     * (10,10) give atan2(-10,-10) = -135.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes the bitmap as PNG to a folder named by R.string.save_directory under the external
     * storage root, and returns true only when the compress call reports success.
     */
    public boolean saveImageToExternalStorage(Bitmap finalBitmap) {
        String string_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.save_directory) + "/";
        File file = new File(string_path);
        try {
            // Creates the folder on the first save.
            if (!file.exists()) {
                file.mkdirs();
            }

            // A random UUID file name gives each save its own file instead of overwriting earlier
            // drawings.
            String random = UUID.randomUUID().toString();
            File file2 = new File(string_path, "Drawing-" + random + ".png");
            String path = file2.getAbsolutePath();
            if (file2.exists())
                file2.delete();
            file2.createNewFile();
            FileOutputStream out = new FileOutputStream(file2);
            boolean written;
            try {
                // galleryAddPic is called while the stream is still open, right after compress
                // returns.
                written = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                galleryAddPic(path);

                out.flush();
            } finally {
                out.close();
            }
            // Any exception, such as the folder not being creatable, makes the method return
            // false, which the caller shows as the "Not Saved" toast.
            return written;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the saved file's URI in a media-scanner broadcast so gallery apps can list it.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

    }

    /**
     * Loads this lesson's favourite rows on a background thread, then sets favoriteState and the
     * img_favorite background on the UI thread; it writes the same db, cur, myDbHelper and row
     * fields that the favourite click handlers use.
     */
    private class Favourites extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Starts from an empty list, so the result reflects only this query.
            informFav.clear();

            myDbHelper = new DBAdapter(DrawingActivity.this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                myDbHelper.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            db = myDbHelper.getReadableDatabase();
            try {

                // Matches rows whose position equals this lesson's index, the same value the
                // favourite handlers insert.
                cur = db.rawQuery("select * from tattoo where position='" + position + "';", null);
                Log.d("SIZWA", cur.getCount() + "");

                if (cur.getCount() != 0) {
                    if (cur.moveToFirst()) {
                        do {

                            Favgetset g = new Favgetset();
                            String id = cur.getString(cur.getColumnIndex("id"));
                            Title = cur.getString(cur.getColumnIndex("title"));
                            step = cur.getString(cur.getColumnIndex("step"));
                            Log.d("viewdd", cur.getColumnIndex("step") + "");
                            iposition = cur.getString(cur.getColumnIndex("position"));
                            level = cur.getString(cur.getColumnIndex("level"));
                            main_image = cur.getString(cur.getColumnIndex("main_img"));

                            g.setTitle(Title);
                            g.setStep_imgs(step);
                            g.setPosition(iposition);
                            g.setLevel(level);
                            g.setMain_img(main_image);
                            informFav.add(g);
                        } while (cur.moveToNext());
                    }
                }
                cur.close();
                db.close();
                myDbHelper.close();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result1) {
            Log.d("CheckB", "" + toolsMenuState);

            // No rows means not a favourite (state 1); one or more rows means favourite (state 2).
            if (informFav.size() == 0) {
                img_favorite.setBackgroundResource(R.drawable.btnfav2);
                favoriteState = 1;

            } else {
                img_favorite.setBackgroundResource(R.drawable.btnfav1);

                favoriteState = 2;
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate so an open picker can be reconnected and reopen on the same
        // colour.
        savedInstanceState.putInt("mDialogId", mDialogId);
        savedInstanceState.putInt("mBackgroundColor", mBackgroundColor);
    }

    @Override
    public void onColorChanged(int newColor) {
        // Stored as the picker's next starting colour and sent to drawView as the brush colour.
        mBackgroundColor = newColor;
        drawView.setPaintColor(newColor);
    }

    @Override
    public void onDialogClosing() {
        // Cleared so that a recreation after the dialog closes does not register for a dialog that
        // no longer exists.
        mDialogId = -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    /**
     * Shows an interstitial once the app-wide counter reaches the threshold, only when
     * R.string.show_interstitial_ad is "1". With threshold 3 and the counter at 0, three calls
     * raise it to 3 and the fourth shows the ad if it is loaded and resets the counter to 0, even
     * when no ad was ready.
     */
    public void showInterstitialAd() {
        if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
            globalClickCounter = globalMyApp.getClickCounter();
            Log.d("CLICK COUNTER", ": " + globalClickCounter);
            if (globalClickCounter >= globalClickThreshold) {
                if (interstitialAd.isReady()) {
                interstitialAd.showAd();
                }
                globalMyApp.setClickCounter(0);
            } else {
                globalClickCounter += 1;
                globalMyApp.setClickCounter(globalClickCounter);
            }
        }
    }

    /**
     * Builds the tour overlay bitmap: a translucent fill over the size of img_follow with a
     * transparent circle punched over the given view, and copies strImgName and strImgDesc into
     * the overlay labels, so callers set those two fields first.
     */
    Bitmap  drawCircledImage(View view) {
        int widthOrg = img_follow.getWidth();
        int heightOrg = img_follow.getHeight();

        // Before img_follow has been laid out its size is 0; null is returned, the labels are left
        // unchanged, and setImageBitmap(null) leaves the overlay blank.
        if(widthOrg < 1 || heightOrg < 1)
            return null;

        Bitmap output = Bitmap.createBitmap(widthOrg,
                heightOrg, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = Color.parseColor("#99000000");
        Paint paint = new Paint();
        paint.setColor(color);

        // Uses img_follow's bounds in its parent's coordinates, drawn on a bitmap whose origin is
        // img_follow's own top-left, so the fill covers the bitmap when img_follow sits at its
        // parent's origin.
        RectF rectF = new RectF(img_follow.getLeft(), img_follow.getTop(), img_follow.getRight(), img_follow.getBottom());

        canvas.drawRect(rectF, paint);

        paint.setColor(Color.TRANSPARENT);
        // CLEAR mode erases pixels instead of painting, which is what makes the circle
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Integer half of the target's width: a 97 px wide view gives a radius of 48.
        float radius = view.getWidth()/2;

        int center[]={0,0};
        // Centre in screen coordinates, so the hole falls over the target when img_follow's
        // top-left is at the screen origin.
        view.getLocationOnScreen(center);
        center[0]+=view.getWidth()/2;
        center[1]+=view.getHeight()/2;

        // punch a transparent hole over the highlighted view
        canvas.drawCircle(center[0], center[1], radius, paint);

        txt_select.setText(strImgName);
        txt_select_desc.setText(strImgDesc);

        return output;
    }

    /**
     * Creates the banner at full width and a fixed height from R.dimen.banner_height, adds it to
     * bannerAdLayout and starts loading it.
     */
    void createBannerAd() {
        adView = new MaxAdView("YOUR_APPLOVIN_BANNER_AD_UNIT_ID", this);
        // The banner reports to the same listener methods as the interstitial, so its load results
        // also change retryAttempt and can schedule interstitial reloads.
        adView.setListener(this);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);

        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        adView.setBackgroundColor(getResources().getColor(R.color.transparent));

        RelativeLayout bannerAdLayout = findViewById(R.id.bannerAdLayout);
        bannerAdLayout.addView(adView);

        adView.loadAd();
    }

    /**
     * Loads the first interstitial; after that the listener below keeps one loading or loaded.
     */
    void createFullscreenAd() {
        interstitialAd = new MaxInterstitialAd("YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Any successful load, from either ad, resets the retry delay.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Delay is 2 to the power of the attempt count in seconds: 2 s after the first failure, 8
        // s after the third, and 64 s from the sixth onward.
        retryAttempt++;
        // exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        // A failed display reloads so that a fresh ad can be ready for the next threshold hit.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        // Each dismissed interstitial triggers the next load, so one is usually ready when the
        // counter next reaches the threshold.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdExpanded(final MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(final MaxAd maxAd) {

    }
}
