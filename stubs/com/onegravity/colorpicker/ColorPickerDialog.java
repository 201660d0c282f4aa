// Stand-in for the 1gravity colour picker dialog (com.onegravity.colorpicker, not served here):
// a slider per channel (alpha too when asked for) under a swatch of the colour. OK reports the
// colour to the listener tied to the dialog's id; its closing is reported too.
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog {
    private static int lastId = 0;
    private final Context context;
    private final int[] argb;
    private final boolean useAlpha;

    public ColorPickerDialog(Context context, int initialColor, boolean useAlpha) {
        this.context = context;
        this.useAlpha = useAlpha;
        argb = new int[]{useAlpha ? Color.alpha(initialColor) : 255, Color.red(initialColor),
                Color.green(initialColor), Color.blue(initialColor)};
    }

    private int color() {
        return Color.argb(argb[0], argb[1], argb[2], argb[3]);
    }

    public int show() {
        final int id = ++lastId;
        final View swatch = new View(context);
        swatch.setBackgroundColor(color());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(swatch, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        for (int i = useAlpha ? 0 : 1; i < argb.length; i++) {
            final int channel = i;
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress(argb[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                    argb[channel] = value;
                    swatch.setBackgroundColor(color());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.listeners.get(id);
                        if (listener != null) {
                            listener.onColorChanged(color());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.listeners.get(id);
                        if (listener != null) {
                            listener.onDialogClosing();
                        }
                        SetColorPickerListenerEvent.listeners.remove(id);
                    }
                })
                .show();
        return id;
    }
}
