// Stand-in for the 1gravity colour picker's listener (com.onegravity.colorpicker, not served here).
package com.onegravity.colorpicker;

public interface ColorPickerListener {
    void onColorChanged(int color);

    void onDialogClosing();
}
