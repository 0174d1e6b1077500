/*
 * Lays out a row of two news boxes from an inflated layout and binds up to two feed items into
 * them. When a box runs its action, the box's item is handed to a receiver. setFeatureMode
 * switches between one box filling the row and two half-weight small boxes, and bindItems decides
 * which boxes are visible.
 */
package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedItem;

import java.util.List;

import za.co.weathersa.R;

public class MixedMediaNewsRowView extends LinearLayout {
    public MixedMediaNewsRowView(Context context) {
        this(context, null);
    }

    private MixedMediaNewsItemBoxView box1;
    private MixedMediaNewsItemBoxView box2;

    public MixedMediaNewsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot set to true makes the layout's views children of this row,
        // so findViewById can find both boxes straight afterwards.
        LayoutInflater.from(context).inflate(R.layout.mixedmedianews_row_of_boxes, this, true);
        box1 = findViewById(R.id.item_box_1);
        box2 = findViewById(R.id.item_box_2);
    }

    private void bindItem(MixedMediaNewsItemBoxView itemBoxView, FeedItem item, final Receiver<FeedItem> receiver) {
        // The Action captures item, so when the box runs it the receiver gets the item that box
        // was bound to.
        itemBoxView.bind(item, new Action() {
            @Override
            public void run() {
                receiver.receive(item);
            }
        });
    }

    private int dpToPx(float dp) {
        // Multiplies dp by the screen density and rounds; at density 2.0, 8 dp becomes 16 px.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    public void setFeatureMode(int mode) {
        // Mode 1 gives box1 full weight and gives box2 zero weight with zero width, so box2 takes
        // no space. Any other mode gives box1 half the weight plus margins, and gives both boxes
        // the small appearance.
        if (mode == 1) {
            LinearLayout.LayoutParams box1Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            box1Params.setMargins(dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(8));
            box1.setLayoutParams(box1Params);
            LinearLayout.LayoutParams box2Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
            box2.setLayoutParams(box2Params);
            box1.setAppearance(MixedMediaNewsItemBoxView.Appearance.LARGE_FEATURE);
        } else {
            LinearLayout.LayoutParams box1Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
            box1Params.setMargins(dpToPx(8), dpToPx(16), dpToPx(8), dpToPx(8));
            box1.setLayoutParams(box1Params);
            box1.setAppearance(MixedMediaNewsItemBoxView.Appearance.SMALL);
            box2.setAppearance(MixedMediaNewsItemBoxView.Appearance.SMALL);
        }
    }

    public void bindItems(List<FeedItem> items, final Receiver<FeedItem> receiver) {
        // INVISIBLE keeps a missing box's space, so a row with one item keeps its two-column
        // shape. An empty list hides both boxes, and any items after the second are ignored.
        if (items.size() >= 1) {
            box1.setVisibility(VISIBLE);
            bindItem(box1, items.get(0), receiver);
        } else {
            box1.setVisibility(INVISIBLE);
        }
        if (items.size() >= 2) {
            box2.setVisibility(VISIBLE);
            bindItem(box2, items.get(1), receiver);
        } else {
            box2.setVisibility(INVISIBLE);
        }
    }
}
