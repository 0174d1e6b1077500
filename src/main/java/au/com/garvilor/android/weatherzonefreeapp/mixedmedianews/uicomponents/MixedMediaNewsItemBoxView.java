package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedItem;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedTag;

import com.bumptech.glide.Glide;

import java.util.List;

import za.co.weathersa.R;

/**
 * Box for one news item: its picture (with a play mark on videos), first tag, title and date. A tap
 * runs the action given to bind. LARGE_FEATURE draws it as the lead item of a list.
 */
public class MixedMediaNewsItemBoxView extends LinearLayout {

    public enum Appearance {
        LARGE_FEATURE,
        SMALL
    }

    private final ImageView image;
    private final ImageView playMark;
    private final TextView tag;
    private final TextView title;
    private final TextView date;

    public MixedMediaNewsItemBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.news_box);
        LayoutInflater.from(context).inflate(R.layout.mixedmedianews_item_box, this, true);
        image = findViewById(R.id.news_box_image);
        playMark = findViewById(R.id.news_box_play);
        tag = findViewById(R.id.news_box_tag);
        title = findViewById(R.id.news_box_title);
        date = findViewById(R.id.news_box_date);
    }

    public void bind(FeedItem item, final Action onClick) {
        title.setText(item.getTitle());
        title.setTypeface(GarvilorApplication.semiboldTypeface);
        date.setText(item.getDisplayDate());
        List<FeedTag> tags = item.getTags();
        tag.setText(tags.isEmpty() ? "" : tags.get(0).getLabel());
        playMark.setVisibility(item.getType() == FeedItem.FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM ? VISIBLE : GONE);
        Glide.with(image).load(item.getImageUrl()).into(image);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.run();
            }
        });
    }

    public void setAppearance(Appearance appearance) {
        boolean large = appearance == Appearance.LARGE_FEATURE;
        image.getLayoutParams().height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                large ? 200 : 100, getResources().getDisplayMetrics()));
        image.requestLayout();
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 20 : 14);
    }
}
