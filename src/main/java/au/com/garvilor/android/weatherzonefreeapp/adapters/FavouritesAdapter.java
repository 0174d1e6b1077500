/*
 * Backs a reorderable, swipeable list of saved locations whose first row is a follow-me header,
 * followed by one row per cursor row. While the header is shown, each adapter position is the
 * cursor position plus one. Rows read their location from the LocationCursor field, which
 * swapCursor keeps in step with the base adapter. fetchWeather and fetchLocalWeather load weather
 * in the background and refresh the affected rows when their callbacks arrive. Dragging writes a
 * new priority order to the content provider. Swiping marks rows in selectedPositions, which
 * binding reads back to restore each row's slide, while setSelectedLocation decides which row is
 * highlighted.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalWeatherListener;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationContract;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationCursor;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationQuery;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DrawableUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.LocationItemHolder;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.WeatherRepository;

import com.google.common.collect.Lists;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class FavouritesAdapter extends CursorAdapter<LocationItemHolder> implements DraggableItemAdapter<LocationItemHolder>,
                                                                                        SwipeableItemAdapter<LocationItemHolder>,
                                                                                        LocationItemHolder.LocationActionListener {

    /**
     * View type for row 0 when the header is shown; inflateView picks the follow-me layout for it.
     */
    private static final int TYPE_FOLLOW_ME = 1;
    private static final int TYPE_FAVOURITE = 2;

    /**
     * Weather for the follow-me header, set by fetchLocalWeather; a null report leaves the
     * previous value in place.
     */
    private LocalWeather currentWeather;
    /**
     * Results of the APLOC/locality requests and the TWCID requests; findWeather searches these
     * two lists in that order to match a row to its weather.
     */
    private List<LocalWeather> aplocWeathers;
    private List<LocalWeather> twcidWeathers;
    private Context context;
    /**
     * Kept alongside the base adapter's cursor so getLocation, deleteAt, persistOrder and
     * fetchWeather can move it directly; swapCursor updates both together.
     */
    private LocationCursor cursor;
    private WeatherRepository weatherService;
    private LocalWeatherListener clickListener;
    private Location selectedLocation;

    /**
     * Keyed by adapter position: true means the row was swiped into its slid-open state. Positions
     * shift on a move, so persistOrder clears the whole map.
     */
    protected SparseBooleanArray selectedPositions = new SparseBooleanArray();


    public FavouritesAdapter(Context context, LocalWeatherListener clickListener, LocationCursor cursor) {
        super(cursor);
        // Turning the header on shifts every cursor row down by one adapter position, which
        // getLocation, deleteAt and persistOrder undo by subtracting one.
        setShowHeader(true);
        this.context = context;
        this.cursor = cursor;
        this.clickListener = clickListener;
        weatherService = ServiceProvider.createWeatherRepository(context);
    }

    @Override
    public LocationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationItemHolder(inflateView(parent, viewType), this, viewType);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(LocationItemHolder holder, int position) {
        // Pins the header out of the drag range: with the header shown, only positions 1 to
        // getItemCount() - 1 can be dragged.
        final int pinnedTop = showHeader ? 1 : 0;
        return new ItemDraggableRange(pinnedTop, getItemCount() - 1);
    }

    @Override
    public int onGetSwipeReactionType(LocationItemHolder holder, int position, int x, int y) {
        // A touch that starts on the drag handle returns 0, so it is left to dragging rather than
        // swiping; the header row returns 0 as well.
        if (onCheckCanStartDrag(holder, position, x, y)) {
            return 0;
        }

        if (showHeader && position == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public SwipeResultAction onSwipeItem(LocationItemHolder holder, int position, int result) {
        // Result 2 selects the row; 4 and every other result deselect it.
        switch (result) {
            case 2: {
                return new SelectAction(this, position);
            }

            case 4: {
                return new DeselectAction(this, position);
            }

            default: {
                return new DeselectAction(this, position);
            }
        }
    }

    /**
     * Leaves the row slid out after a swipe and records it as selected.
     */
    private static class SelectAction extends SwipeResultActionMoveToSwipedDirection {

        private FavouritesAdapter adapter;
        private final int position;

        SelectAction(FavouritesAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();

            // Drops the adapter reference once the action is finished, so the action object no
            // longer holds on to the adapter.
            adapter = null;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            // Writes and notifies only when the state actually changes, so repeating a swipe on a
            // selected row triggers no rebind.
            if (!adapter.selectedPositions.get(position)) {
                adapter.selectedPositions.put(position, true);
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();

        }

    }

    /**
     * Lets the row return to its resting place and clears its selected mark.
     */
    private static class DeselectAction extends SwipeResultActionDefault {

        private FavouritesAdapter adapter;
        private final int position;

        DeselectAction(FavouritesAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();

            adapter = null;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            if (adapter.selectedPositions.get(position)) {
                adapter.selectedPositions.put(position, false);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        // No row may be dropped into the header slot at position 0.
        return !(showHeader && toPosition == 0);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        String message = "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")";

        // A drag that ends where it began changes nothing, so no write is made.
        if (fromPosition == toPosition) {
            return;
        }

        // The new order is written to the provider before the move is notified; persistOrder reads
        // the cursor, which still holds the old order.
        persistOrder(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSetSwipeBackground(LocationItemHolder holder, int position, int type) {

    }

    @Override
    public void onItemDragStarted(int position) {

    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    @Override
    public void onSwipeItemStarted(LocationItemHolder holder, int position) {

    }

    @Override
    public boolean onCheckCanStartDrag(LocationItemHolder holder, int position, int x, int y) {
        if (showHeader && position == 0) {
            return false;
        }
        final View containerView = holder.getContainer();
        final View dragHandleView = holder.getHandleView();

        // Turns the touch point into coordinates local to the container, including any swipe
        // translation. Adding 0.5f before the int cast rounds it, so a translation of 2.6 gives
        // (int) 3.1 = 3.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return UiUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public void bindHeaderViewHolder(LocationItemHolder holder) {
        if (currentWeather != null) {
            holder.bindWeather(currentWeather, true, context);
        }
        if (selectedLocation != null) {
            // The header is highlighted only when the selected location is the follow-me one.
            if(selectedLocation.isFollowMe()) {
                holder.updateSelectedState(true);
            }else {
                holder.updateSelectedState(false);
            }
        } else {
            holder.updateSelectedState(false);
        }
    }

    @Override
    public void bindItemViewHolder(LocationItemHolder vh, Cursor c) {
        try {
            Log.w("TAG", "Binding");
            // Reads the row from the cursor field, not from the c parameter.
            final Location location = cursor.toLocation();
            vh.bindLocation(location);
            // When no fetched weather matches, the row keeps only its location data.
            LocalWeather weather = findWeather(location);
            if (weather != null) {
                vh.bindWeather(weather, false, context);
            }
            final boolean isSelected;
            if (selectedLocation != null && selectedLocation.equals(location)) {
                isSelected = true;
            } else
                isSelected = false;

            vh.updateSelectedState(isSelected);

            final int dragState = vh.getDragStateFlags();
            final int swipeState = vh.getSwipeStateFlags();

            // background and swipe amounts are refreshed only when the highest state bit is set
            if ((dragState & 0x80000000) != 0 || (swipeState & 0x80000000) != 0) {
                int bgResId;

                // Rows with bit 2 of the drag state set get the active background, or the
                // selected-active one if they hold the selected location. Their drawable state is
                // also cleared.
                if ((dragState & 2) != 0) {
                    if(selectedLocation != null && selectedLocation.equals(location)) {
                        bgResId = R.color.garvilor_color_location_item_selected_active_background;
                    }else
                        bgResId = R.color.garvilor_color_draggable_background;
                    DrawableUtils.clearState(vh.getContainer().getBackground());
                } else if ((dragState & 1) != 0) {
                    // True whenever this row is not the selected location, including when nothing
                    // is selected.
                    if(selectedLocation != null && !selectedLocation.equals(location) || selectedLocation == null){
                        bgResId = R.color.garvilor_color_location_item_background;
                    }else
                        bgResId = R.color.garvilor_color_location_item_selected_background;
                } else if ((swipeState & 2) != 0) {
                    if(selectedLocation != null && selectedLocation.equals(location)) {
                        bgResId = R.color.garvilor_color_location_item_selected_active_background;
                    }else
                        bgResId = R.color.garvilor_color_draggable_background;
                } else {
                    if(selectedLocation != null && !selectedLocation.equals(location)|| selectedLocation == null){
                        bgResId = R.color.garvilor_color_location_item_background;
                    }else
                        bgResId = R.color.garvilor_color_location_item_selected_background;
                }

                vh.getContainer().setBackgroundColor(vh.getContainer().getResources().getColor(bgResId));

                // Limits swiping to the left, up to -0.4 of the width; a right swipe amount of 0
                // blocks swiping right.
                vh.setMaxLeftSwipeAmount(-0.4f);

                vh.setMaxRightSwipeAmount(0);

                // Restores the slide from selectedPositions, so a recycled view shows the
                // swiped-open state of the row it now holds.
                vh.setSwipeItemHorizontalSlideAmount(selectedPositions.get(vh.getAdapterPosition()) ? -0.4f : 0);
            }
        } catch (CursorIndexOutOfBoundsException ex) {
            Log.e("FavouritesAdapter", "There is an issue with the cursor " + ex.getMessage());
        } catch (Exception ex) {
            Log.e("FavouritesAdapter", "Unable to connect to the local DB " + ex.getMessage());
        }
    }

    @Override
    public int getItemViewType(int position) {
        int typeId = 0;
        // Only position 0 can be the header; without it, every row is a favourite.
        if (getShowHeader() && position <= 0) {
            typeId = TYPE_FOLLOW_ME;
        } else {
            typeId = TYPE_FAVOURITE;
        }
        return typeId;
    }

    private View inflateView(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_FAVOURITE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_favourite, parent, false);
        } else if (viewType == TYPE_FOLLOW_ME) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_followme, parent, false);
        } else {
            // getItemViewType only produces the two known types, so any other value is rejected
            // here.
            throw new IllegalArgumentException("viewType should be TYPE_FAVOURITE or TYPE_FOLLOW_ME");
        }
        return view;
    }


    public void swapCursor(LocationCursor cursor) {
        // The field must be updated as well as the base cursor. Otherwise getLocation, deleteAt
        // and persistOrder would keep using the old cursor.
        setCursor(cursor);
        super.changeCursor(cursor);
    }

    private void setCursor(LocationCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Returns the first match in aplocWeathers, then in twcidWeathers; it returns null if neither
     * list holds a match or neither has been fetched yet.
     */
    private LocalWeather findWeather(Location location) {
        LocalWeather weather = null;
        if (aplocWeathers != null) {
            for (LocalWeather w : aplocWeathers) {
                if (location.equals(w)) {
                    weather = w;
                    return weather;
                }
            }
        }
        if (twcidWeathers != null) {
            for (LocalWeather w : twcidWeathers) {
                if (location.equals(w)) {
                    weather = w;
                    return weather;
                }
            }
        }

        return weather;
    }

    @Override
    public void onDetailsClick(View view, int position) {
        // The LocalWeather passed on holds only what is visible in the row: the title text, plus
        // the subtitle's tag as the state when a tag is set.
        if (clickListener != null) {
            LocalWeather weather = new LocalWeather();
            weather.setName(((TextView) view.findViewById(R.id.location_title)).getText().toString());
            if (((TextView)view.findViewById(R.id.location_subtitle)).getTag() != null) {
                weather.setState(((TextView) view.findViewById(R.id.location_subtitle)).getTag().toString());
            }
            clickListener.onLocalWeather(getLocation(position), weather);
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // The removal is notified even if deleteAt failed and only printed its exception.
        deleteAt(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onFollowMeClick() {
        // With location permission already granted, this opens the device location settings.
        // Without it, it opens this app's details screen, where permissions can be changed.
        if (LocationPermissionUtils.hasLocationPermissions(context)) {
            Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(callGPSSettingIntent);
        } else {
            Intent i = new Intent();
            i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(i);
        }

    }

    /**
     * Position 0 with the header shown yields a synthetic follow_me location. Other positions are
     * shifted back by one and read from the cursor. The result is null when there is no cursor,
     * when the position is past the end, or when any exception is thrown.
     */
    public Location getLocation(int position) {
        Location loc = null;
        try {
            if (showHeader && position == 0) {
                loc = new Location("follow_me", "follow_me");
            } else if (cursor != null) {
                if(showHeader){
                    position = position - 1;
                }
                if (cursor.getCount() > position) {
                    cursor.moveToPosition(position);
                    loc = cursor.toLocation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loc;
    }

    /**
     * Maps the adapter position to a cursor row and deletes the stored location with that row's
     * id. Exceptions are printed, not thrown.
     */
    private void deleteAt(int position) {
        LocationQuery query = new LocationQuery();
        try {
            if (cursor != null) {
                int listPosition = position;
                if (showHeader) {
                    listPosition = position - 1;
                }
                cursor.moveToPosition(listPosition);
                query.whereLocationId(cursor.getId());
                query.delete(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with the header shown: a move from 2 to 4 becomes 1 to 3. Ids [a,b,c,d,e] become
     * [a,c,d,e] after the removal, then [a,c,d,b,e] after the insert. Each id's priority is then
     * set to its new index, so b gets 3.
     */
    private void persistOrder(int fromPosition, int toPosition) {
        if(showHeader){
            fromPosition= fromPosition -1;
            toPosition = toPosition -1;
        }
        selectedPositions.clear();
        List<Long> ids = new ArrayList<>(cursor.getCount());
        // Rewinds to before the first row, so the loop collects every id from the start.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ids.add(cursor.getId());
        }
        long id = ids.get(fromPosition);
        ids.remove(fromPosition);
        ids.add(toPosition, id);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The operations are built in reverse list order, but each id still receives its forward
        // index as its priority.
        for (int i = ids.size() - 1; i >= 0; i--) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(Uri.withAppendedPath(LocationContract.CONTENT_URI, String.valueOf(ids.get(i))));
            builder.withValue("priority", i);
            operations.add(builder.build());
        }
        try {
            // Every priority update goes to the provider in a single applyBatch; failures are only
            // printed.
            context.getContentResolver().applyBatch("za.co.weathersa.locationsprovider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sorts the saved codes into APLOC/locality codes and TWCID codes, then requests weather for
     * each group. Up to 10 APLOC codes go in one request; more are split into batches of 6, so 14
     * codes make requests of 6, 6 and 2.
     */
    public void fetchWeather() {
        if (cursor == null) {
            return;
        }
        List<String> aplocs = new ArrayList<>();
        List<String> twcids = new ArrayList<>();
        Location location;
        String queryType = "APLOC";
        cursor.moveToPosition(-1);
        if (!cursor.isClosed()) {
            while (cursor.moveToNext()) {
                location = cursor.toLocation();
                // queryType ends up as the type of the last APLOC or locality row, or "APLOC" if
                // there is none.
                if ("aploc".equalsIgnoreCase(location.getType()) || "locality".equalsIgnoreCase(location.getType())) {
                    queryType = location.getType();
                    aplocs.add(location.getCode());
                } else if ("twcid".equalsIgnoreCase(location.getType())) {
                    twcids.add(location.getCode());
                }
            }
        }

        if (aplocs.size() > 0) {
            if (aplocs.size() <= 10) {
                weatherService.fetchWeatherListFromNetwork(new WeatherRepository.WeatherListCallback() {
                    @Override
                    public void onWeatherList(List<LocalWeather> weatherList, List<DateTime> order) {
                        aplocWeathers = weatherList;
                        LocalWeather w = aplocWeathers.get(0);
                        w.getConditions(0);
                        // Refreshes every favourite row, starting after the header, so each row
                        // can pick up its matching weather.
                        notifyItemRangeChanged(getShowHeader() ? 1 : 0, cursor.getCount());
                    }

                    @Override
                    public void onEmpty() {
                        Log.e("FavouritesAdapter", "Location search weather not available for APLOCs");
                    }
                }, 3, queryType, aplocs.toArray(new String[aplocs.size()]), UnitPreferences.getDayRollover(context));
            } else {
                // The list is reset before the batches are sent, and each batch's callback appends
                // its reports to it.
                aplocWeathers = new ArrayList<>();
                for (List<String> loc : Lists.partition(aplocs, 6)) {
                    weatherService.fetchWeatherListFromNetwork(new WeatherRepository.WeatherListCallback() {
                        @Override
                        public void onWeatherList(List<LocalWeather> reports, List<DateTime> order) {
                            if (aplocWeathers == null) {
                                aplocWeathers = new ArrayList<>();
                            }
                            aplocWeathers.addAll(reports);
                            LocalWeather w = aplocWeathers.get(0);
                            w.getConditions(0);
                            notifyItemRangeChanged(getShowHeader() ? 1 : 0, cursor.getCount());
                        }

                        @Override
                        public void onEmpty() {
                            Log.e("FavouritesAdapter", "Location search weather not available for APLOCs");
                        }

                    }, 3, queryType, loc.toArray(new String[loc.size()]), UnitPreferences.getDayRollover(context));
                }
            }
        }


        if (twcids.size() > 0) {
            weatherService.fetchWeatherListFromNetwork(new WeatherRepository.WeatherListCallback() {
                @Override
                public void onWeatherList(List<LocalWeather> weatherList, List<DateTime> order) {
                    // TWCID results replace the list instead of being appended, because all TWCID
                    // codes go in one request.
                    twcidWeathers = weatherList;
                    notifyItemRangeChanged(getShowHeader() ? 1 : 0, cursor.getCount());
                }

                @Override
                public void onEmpty() {
                    Log.e("FavouritesAdapter", "Location search weather not available for TWCIDs");
                }
            }, 3, "TWCID", twcids.toArray(new String[twcids.size()]), UnitPreferences.getDayRollover(context));
        }
    }

    public void setSelectedLocation(Location location) {
        this.selectedLocation = location;
        // A full refresh is needed because both the header and the item rows derive their
        // highlight from selectedLocation.
        notifyDataSetChanged();
    }

    /**
     * With a null location no request is made. Otherwise the cached weather for the follow-me
     * location is fetched into currentWeather.
     */
    public void fetchLocalWeather(Location mostRecentFMLocation) {
        if (mostRecentFMLocation != null) {


            weatherService.fetchWeatherCached(new WeatherRepository.WeatherCallback() {
                @Override
                public void onWeather(LocalWeather report, DateTime order) {
                    if (report != null) {
                        currentWeather = report;
                    }
                    // The header is refreshed even when the report is null, and then shows the
                    // last weather it had.
                    if (getShowHeader()) {
                        notifyItemChanged(0);
                    }
                }

                @Override
                public void onNoData() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {

                }
            }, 3, mostRecentFMLocation, UnitPreferences.getDayRollover(context));


        }
    }
}
