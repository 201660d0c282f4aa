/*
 * Records finger strokes as pairs of a path and a paint snapshot, then replays them in order in
 * onDraw. onTouchEvent starts a new pair on ACTION_DOWN and extends the current path on every
 * later event. setBrushSize, setPaintColor and onErase change only drawPaint, which is copied at
 * each touch-down, so they affect only strokes begun afterwards. Undo and redo move the last pair
 * between strokes and undone, a new stroke empties undone, and startNew empties both.
 */
package bralerex.learnhowtodraw.trees;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

// The canvas the finger draws on: each stroke is kept as a path with its paint, for undo and redo.
public class DrawingView extends View {

    /**
     * When false, onTouchEvent returns false without recording anything, so the touch is not
     * consumed by this view.
     */
    public boolean ifDraw = true;
    /**
     * Kept in drawing order, so the last entry is painted on top and is the first one onUndo takes
     * away.
     */
    final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<Pair<Path, Paint>>();
    final ArrayList<Pair<Path, Paint>> undone = new ArrayList<Pair<Path, Paint>>();
    private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path drawPath;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        // The 5 is in dp and becomes pixels through the screen density, so a density of 2.0 gives
        // a 10 px stroke.
        setBrushSize(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a layer of its own, so that the eraser clears to transparent and the step image shows through
        int layer = canvas.saveLayer(null, null);
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ifDraw) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            drawPath = new Path();
            drawPath.moveTo(event.getX(), event.getY());
            // The paint is copied so that later colour, size or eraser changes leave this stroke
            // as it was drawn.
            strokes.add(new Pair<Path, Paint>(drawPath, new Paint(drawPaint)));
            // Once a new stroke starts, the undone strokes can no longer be redone.
            undone.clear();
        }
        drawPath.lineTo(event.getX(), event.getY());
        invalidate();
        return true;
    }

    public void setBrushSize(float newSize) {
        drawPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics()));
    }

    public void setPaintColor(int color) {
        drawPaint.setColor(color);
    }

    public void onErase(boolean isErase) {
        // Passing false sets the transfer mode back to null, which restores normal painting.
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void onUndo() {
        if (!strokes.isEmpty()) {
            // The undone stroke goes to the end of undone, so onRedo brings back the most recently
            // undone stroke first.
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void onRedo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void startNew() {
        strokes.clear();
        undone.clear();
        invalidate();
    }
}
