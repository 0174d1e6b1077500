package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.uicomponents.MixedMediaNewsRowView;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedItem;

import java.util.List;

/**
 * The feed as rows of boxes, in the feed's order: the first item alone as the large feature, then the
 * others two to a row. A tap on a box hands its item to the click receiver.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.RowViewHolder> {

    private static final int TYPE_FEATURE = 1;
    private static final int TYPE_PAIR = 0;

    private final List<FeedItem> items;
    private final Receiver<FeedItem> onItemClick;

    private NewsListAdapter(List<FeedItem> items, Receiver<FeedItem> onItemClick) {
        this.items = items;
        this.onItemClick = onItemClick;
    }

    public static NewsListAdapter create(Context context, List<FeedItem> items, Receiver<FeedItem> onItemClick) {
        return new NewsListAdapter(items, onItemClick);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_FEATURE : TYPE_PAIR;
    }

    @Override
    public int getItemCount() {
        // the feature row, then a row for each two items after it
        return items.isEmpty() ? 0 : 1 + items.size() / 2;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MixedMediaNewsRowView rowView = new MixedMediaNewsRowView(parent.getContext());
        rowView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowView.setFeatureMode(viewType);
        return new RowViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        int first = position == 0 ? 0 : position * 2 - 1;
        int end = position == 0 ? 1 : Math.min(items.size(), first + 2);
        holder.rowView.bindItems(items.subList(first, end), onItemClick);
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final MixedMediaNewsRowView rowView;

        RowViewHolder(MixedMediaNewsRowView rowView) {
            super(rowView);
            this.rowView = rowView;
        }
    }
}
