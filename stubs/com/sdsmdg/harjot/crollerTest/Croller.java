// Stand-in for the Croller knob (com.sdsmdg.harjot.crollerTest, not served here): a round knob whose
// value, 1 to 50, the user sets by dragging around its centre; it shows its label in the middle.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {
    private static final int MAX = 50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onProgressChangedListener listener;
    private String label = "";
    private int progress = 1;

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the angle from twelve o'clock, clockwise, picks the value
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        progress = 1 + (int) Math.round((angle < 0 ? angle + 360 : angle) / 360 * (MAX - 1));
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 8;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360f * (progress - 1) / (MAX - 1), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        canvas.drawText(label, cx, cy + r / 6, paint);
    }
}
