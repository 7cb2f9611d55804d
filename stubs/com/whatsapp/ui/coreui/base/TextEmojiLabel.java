// Stand-in for the host app's text label: a plain TextView.
package com.whatsapp.ui.coreui.base;

import android.content.Context;
import android.widget.TextView;

public class TextEmojiLabel extends TextView {
    public TextEmojiLabel(Context context) {
        super(context);
    }
}
