/* Stand-in for the Outbrain SDK's title view (see com.outbrain.OBSDK.g_2): a plain text view. */
package com.outbrain.OBSDK.Viewability;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OBTextView extends AppCompatTextView {
    public OBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
