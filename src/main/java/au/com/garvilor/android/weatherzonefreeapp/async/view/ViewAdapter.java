/*
 * Feeds a RecyclerView a list of items that differ in kind. Each item is either inflated from a
 * layout or built by a supplier, and has a binder that fills it in. Because every position is its
 * own view type, onCreateViewHolder receives the position and uses that item's cached view for the
 * holder. onBindViewHolder then passes the holder's view to the same item's binder. Items are only
 * ever appended, through addLayoutItem or addViewItem.
 */
package au.com.garvilor.android.weatherzonefreeapp.async.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.async.Supplier;

import java.util.ArrayList;

public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.ItemViewHolder> {

    private ArrayList<ViewItem> items = new ArrayList<ViewItem>();

    /**
     * Supplier-built items leave layoutId at 0 and layout items leave viewFactory null; createView
     * uses the factory whenever one is set.
     */
    private class ViewItem<VIEW_TYPE extends View>{
        public final Receiver<VIEW_TYPE> binder;
        private Supplier<VIEW_TYPE> viewFactory = null;
        private VIEW_TYPE view = null;
        private int layoutId;

        public ViewItem (int layoutId, Receiver<VIEW_TYPE> binder) {
            this.layoutId = layoutId;
            this.binder = binder;
        }

        public ViewItem (Supplier<VIEW_TYPE> viewSupplier, Receiver<VIEW_TYPE> binder) {
            this.binder = binder;
            this.viewFactory = viewSupplier;
        }

        /**
         * The view is made once and cached, so later calls for this item return the same instance.
         * Inflating with attachToRoot false applies the parent's layout params without adding the
         * view, so RecyclerView does the attaching.
         */
        public VIEW_TYPE createView (ViewGroup parent) {
            if (this.view == null) {
                if (this.viewFactory != null) {
                    this.view = this.viewFactory.get();
                }
                else {
                    final Context context = parent.getContext();
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    this.view = (VIEW_TYPE) inflater.inflate(this.layoutId, parent, false);
                }
            }
            return this.view;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ItemViewHolder(View view){
            super(view);
            this.view = view;
        }
    }

    public <VIEW_TYPE extends View> void addLayoutItem (int layoutId, Receiver<VIEW_TYPE> layoutBinder) {
        this.items.add(new ViewItem(layoutId, layoutBinder));
    }

    public <VIEW_TYPE extends View> void addViewItem (Supplier<VIEW_TYPE> viewSupplier, Receiver<VIEW_TYPE> viewBinder) {
        this.items.add(new ViewItem(viewSupplier, viewBinder));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The position indexes the same list used at creation, so the binder receives the view its
        // own item created.
        ViewItem item = this.items.get(position);
        item.binder.receive(holder.view);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewItem item = this.items.get(viewType);
        return new ItemViewHolder(item.createView(parent));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // Each position is its own view type, so viewType indexes into items
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
