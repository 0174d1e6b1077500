/*
 * Stand-in for the banner SDK's banner view (not served; an ad service is not rebuilt), under the
 * names the app's code calls. No ad is served: a load reports "no ads" to the listener on the
 * main thread, and the view stays an empty frame.
 */
package d.f.a.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import d.f.a.b.e_2;

public class c_2 extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;

    public c_2(Context context, String publisherId, int profileId, String adUnitId, d.f.a.c.c.a.a_2 eventHandler) {
        super(context);
    }

    public void setListener(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void c0() {
        handler.post(() -> {
            if (listener != null) {
                listener.b(this, new e_2(1002, "No ads available"));
            }
        });
    }

    /** Destroys the banner. */
    public void K() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /** Banner listener: d on an ad received, b on a failed load. */
    public interface a_2 {
        void d(c_2 adView);

        void b(c_2 adView, e_2 error);
    }
}
