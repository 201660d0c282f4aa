// Stand-in for the 1gravity colour picker (com.onegravity.colorpicker, not served here):
// ties a listener to a dialog's id, so that it can be tied again after a restart.
package com.onegravity.colorpicker;

import android.util.SparseArray;

public class SetColorPickerListenerEvent {
    static final SparseArray<ColorPickerListener> listeners = new SparseArray<ColorPickerListener>();

    public static void setListener(int dialogId, ColorPickerListener listener) {
        listeners.put(dialogId, listener);
    }
}
