package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.async.Maybe;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.uicomponents.MixedMediaNewsCallbacks;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedItem;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedTag;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.bumptech.glide.Glide;

import za.co.weathersa.R;

/**
 * One news item as a page. An article shows its picture, title, byline (a tap opens the byline's link),
 * date and its text in a web view as wide as the display. A video plays through the video SDK in a 16:9
 * player as wide as the display, with its tags, title, date and description; when it ends the next
 * video of its feed is opened through the click receiver. A video that cannot be loaded shows a retry
 * button, and the page is held at the top (MixedMediaNewsCallbacks.onNoData) until a retry.
 */
public class NewsContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final MixedMediaNewsCallbacks callbacks;
    private final DisplayMetrics metrics = new DisplayMetrics();
    private final FeedItem item;
    private final Receiver<FeedItem> onItemClick;
    private final Receiver<Intent> startActivity;
    private BrightcoveExoPlayerVideoView player;

    private NewsContentAdapter(Context context, MixedMediaNewsCallbacks callbacks, Display display, FeedItem item,
                               Receiver<FeedItem> onItemClick, Receiver<Intent> startActivity) {
        this.context = context;
        this.callbacks = callbacks;
        display.getMetrics(metrics);
        this.item = item;
        this.onItemClick = onItemClick;
        this.startActivity = startActivity;
    }

    public static NewsContentAdapter create(Context context, MixedMediaNewsCallbacks callbacks, Display display, FeedItem item,
                                            Receiver<FeedItem> onItemClick, Receiver<Intent> startActivity) {
        return new NewsContentAdapter(context, callbacks, display, item, onItemClick, startActivity);
    }

    private boolean isVideo() {
        return item.getType() == FeedItem.FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(isVideo() ? R.layout.mixedmedianews_video : R.layout.mixedmedianews_article, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isVideo()) {
            bindVideo(holder.itemView);
        } else {
            bindArticle(holder.itemView);
        }
    }

    private void bindArticle(View view) {
        ImageView image = view.findViewById(R.id.news_article_image);
        Glide.with(image).load(item.getImageUrl()).into(image);
        setText(view, R.id.news_article_title, item.getTitle()).setTypeface(GarvilorApplication.semiboldTypeface);
        setText(view, R.id.news_article_date, item.getDisplayDate());
        String byline = item.getByline();
        TextView bylineText = setText(view, R.id.news_article_byline, byline == null ? null : Html.fromHtml(byline));
        final Maybe<String> link = item.getLink();
        if (link.isPresent()) {
            bylineText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity.receive(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getValue())));
                }
            });
        }
        WebView content = view.findViewById(R.id.news_article_content);
        content.loadDataWithBaseURL(null, item.getHtmlContent((int) (metrics.widthPixels / metrics.density)), "text/html", "utf-8", null);
    }

    private void bindVideo(final View view) {
        StringBuilder tags = new StringBuilder();
        for (FeedTag tag : item.getTags()) {
            tags.append(tags.length() > 0 ? " · " : "").append(tag.getLabel());
        }
        setText(view, R.id.news_video_tags, tags);
        setText(view, R.id.news_video_title, item.getTitle()).setTypeface(GarvilorApplication.semiboldTypeface);
        setText(view, R.id.news_video_date, item.getDisplayDate());
        setText(view, R.id.news_video_description, item.getDescription());

        player = view.findViewById(R.id.news_video_player);
        player.getLayoutParams().height = metrics.widthPixels * 9 / 16;
        player.getEventEmitter().on("completed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                FeedItem next = item.findNextVideo(context);
                if (next != null) {
                    onItemClick.receive(next);
                }
            }
        });
        view.findViewById(R.id.news_video_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.news_video_error).setVisibility(View.GONE);
                callbacks.onRetry();
                playVideo(view);
            }
        });
        playVideo(view);
    }

    private void playVideo(final View view) {
        Catalog catalog = new Catalog(player.getEventEmitter(), context.getString(R.string.brightcove_account_id),
                context.getString(R.string.brightcove_policy_key));
        catalog.findVideoByID(item.getVideo().getId(), new VideoListener() {
            @Override
            public void onVideo(Video video) {
                player.add(video);
                player.start();
            }

            @Override
            public void onError(String error) {
                view.findViewById(R.id.news_video_error).setVisibility(View.VISIBLE);
                callbacks.onNoData();
            }
        });
    }

    private static TextView setText(View view, int id, CharSequence text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return textView;
    }

    /** Stops the video, if one plays. */
    public void release() {
        if (player != null) {
            player.stopPlayback();
        }
    }
}
