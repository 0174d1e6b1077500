/*
 * Row view holder for a list of saved locations that comes in two layouts, picked by layoutType. A
 * value of 2 gives a drag handle and a delete button, and any other value gives follow-me text, a
 * pin icon and a location-services prompt. The constructor looks up views and wires clicks to a
 * LocationActionListener, passing the row's adapter position for delete and details clicks and
 * nothing for follow-me. bindWeather fills in the temperature and icon, and for the selected row
 * also the name. updateSelectedState then recolours the row and, in layout 1, shows or hides the
 * services prompt from the current permission and GPS state.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.graphics.Paint;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.HtmlUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;

import za.co.weathersa.R;

public class LocationItemHolder extends AbstractDraggableSwipeableItemViewHolder {

    /**
     * View displaying the location name.
     */
    private TextView titleView;

    /**
     * View displaying the location state or country.
     */
    private TextView subtitleView;

    /**
     * View displaying the current temperature.
     */
    private TextView tempText;

    /**
     * View displaying the current weather conditions image.
     */
    private ImageView iconView;

    /**
     * Underlined text pointing to the location services.
     */
    private TextView servicesText;

    /**
     * Container of the location row.
     */
    private LinearLayout containerLayout;

    /**
     * Clickable details area of the location row.
     */
    private LinearLayout detailsLayout;
    private LinearLayout detailsWrap;
    private LinearLayout containerWrap;

    /**
     * The handle used to drag items.
     */
    private ImageView handleView;
    private TextView followMeText;
    private ImageView pinIcon;

    private Button deleteButton;

    /**
     * The constructor overwrites this default. 2 is the reorderable layout, and
     * updateSelectedState treats only 1 as the follow-me layout.
     */
    private int layoutType = 2;

    /**
     * May be null; the delete and details click handlers check for it before calling.
     */
    private LocationActionListener actionListener;

    public LocationItemHolder(View itemView, LocationActionListener listener, int layoutType) {
        super(itemView);
        this.layoutType = layoutType;
        actionListener = listener;

        this.titleView = (TextView) itemView.findViewById(R.id.location_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.location_subtitle);

        // Any value other than 2 takes the follow-me branch and leaves handleView and deleteButton
        // null. updateSelectedState, by contrast, checks for 1 exactly.
        if (layoutType == 2) {
            this.handleView = (ImageView) itemView.findViewById(R.id.location_handle);
            this.deleteButton = (Button) itemView.findViewById(R.id.button_delete);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // getAdapterPosition() is read at click time, so the index reflects drags
                        // and deletions made since binding. It can be RecyclerView.NO_POSITION
                        // while a layout is pending.
                        actionListener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });
        } else {
            this.followMeText = (TextView) itemView.findViewById(R.id.location_followme_text);
            this.pinIcon = (ImageView) itemView.findViewById(R.id.icon_location_pin);
            this.detailsWrap = (LinearLayout) itemView.findViewById(R.id.location_details_wrap);
            this.containerWrap = (LinearLayout) itemView.findViewById(R.id.location_container_wrap);
            // rowClickListener is a field initializer, which Java runs before this constructor
            // body, so it is already set here.
            detailsWrap.setOnClickListener(rowClickListener);
            containerWrap.setOnClickListener(rowClickListener);
            this.servicesText = (TextView) itemView.findViewById(R.id.location_services);
            // OR-ing in the underline flag keeps the view's other paint flags intact.
            servicesText.setPaintFlags(servicesText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Looked up for both layouts, because bindLocation, updateSelectedState and getSwipeableContainerView() all use
        // it.
        this.containerLayout = (LinearLayout) itemView.findViewById(R.id.location_container);
        this.detailsLayout = (LinearLayout) itemView.findViewById(R.id.location_details);
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDetailsClick(v, getAdapterPosition());
                }
            }
        });
        this.tempText = (TextView) itemView.findViewById(R.id.location_temp);
        this.iconView = (ImageView) itemView.findViewById(R.id.location_icon);
    }

    /**
     * Only the GPS provider is checked, so a device with only network location switched on counts
     * as disabled.
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }

    public void bindWeather(LocalWeather weather, boolean isSelected, Context context) {
        // The first condition in the list is taken as the current one. With none, the temperature
        // text is cleared so a recycled row shows no stale value.
        Condition currentCondition = weather.getConditions(0);
        if (currentCondition != null) {
            // The unit preference is read on every bind, so a changed setting appears the next
            // time the row is bound.
            tempText.setText(
                        WeatherUnits.formatTemperature(currentCondition.getTemperature(),
                                UnitPreferences.getTempUnitType(context))
            );
        } else {
            tempText.setText("");
        }

        Integer small = weather.getCurrentSmallIcon(iconView.getContext());
        // Falls back to a blank drawable rather than leaving the previous row's icon in place.
        if (small == null) {
            small = R.drawable.blank;
        }
        iconView.setImageResource(small);

        // Only the selected row has its title and subtitle rebound, using the weather object as
        // its Location. Unselected rows keep whatever text they already had.
        if (isSelected) {
            bindLocation(weather);
        }
    }

    /**
     * Bind the location's name and region to the views for this holder.
     *
     * @param location The Location object to bind.
     */
    public void bindLocation(Location location) {
        // On null only the title changes; unlike SimpleLocationHolder, the subtitle keeps its
        // previous text.
        if (location == null) {
            titleView.setText("Unknown");
        } else {
            titleView.setText(location.getName());
            if (TextUtils.isEmpty(location.getState())) {
                subtitleView.setText(location.getCountryName());
            } else {
                subtitleView.setText(location.getState());
                // The tag holds the raw state value. The next call replaces the text with the
                // resolved name, so the plain state text set just above never stays on screen.
                subtitleView.setTag(location.getState());
                subtitleView.setText(HtmlUtils.resolveLocationName(location.getState(),
                        containerLayout.getContext()));
            }
        }
    }

    /**
     * Set this items background color to active or inactive depending on if it is currently the
     * selected item in the recycler.
     * @param isSelected True if the item is selected, false otherwise.
     */
    public void updateSelectedState(boolean isSelected) {
        if (isSelected) {
            containerLayout.setBackgroundColor(
                    ContextCompat.getColor(containerLayout.getContext(),
                            R.color.garvilor_color_location_item_selected_background)
            );

            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(),
                    R.color.garvilor_color_location_item_text_selected));
            tempText.setTextColor(ContextCompat.getColor(tempText.getContext(),
                    R.color.garvilor_color_location_item_text_selected));

            if (layoutType == 1) {
                if (followMeText != null) {
                    followMeText.setTextColor(ContextCompat.getColor(followMeText.getContext(),
                            R.color.garvilor_color_location_item_text_followme_selected));
                }
                if (pinIcon != null) {
                    pinIcon.setImageResource(R.drawable.ic_location_pin_active);
                }

                // Permission and GPS state are queried on every call. The prompt shows whenever
                // permission is missing or GPS is off, and hides once both are available, in the
                // selected and unselected state alike.
                if (!LocationPermissionUtils.hasLocationPermissions(servicesText.getContext()) ||
                        !isGpsEnabled(servicesText.getContext())) {
                    containerWrap.setVisibility(View.VISIBLE);
                } else {
                    containerWrap.setVisibility(View.GONE);
                }
            } else {
                // handleView is only looked up for layout 2, hence the null check.
                if (handleView != null) {
                    handleView.setImageResource(R.drawable.ic_action_reorder_active);
                }
            }
        } else {
            containerLayout.setBackgroundColor(
                    ContextCompat.getColor(containerLayout.getContext(),
                            R.color.garvilor_color_location_item_background)
            );

            // Unselected rows use the link colour for both the title and the temperature.
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(),
                    R.color.garvilor_color_text_link));
            tempText.setTextColor(ContextCompat.getColor(tempText.getContext(),
                    R.color.garvilor_color_text_link));

            if (layoutType == 1) {
                if (followMeText != null) {
                    followMeText.setTextColor(ContextCompat.getColor(followMeText.getContext(),
                            R.color.garvilor_color_location_item_text_followme));
                }
                if (pinIcon != null) {
                    pinIcon.setImageResource(R.drawable.ic_location_pin);
                }
                if (!LocationPermissionUtils.hasLocationPermissions(servicesText.getContext()) ||
                        !isGpsEnabled(servicesText.getContext())) {
                    containerWrap.setVisibility(View.VISIBLE);
                } else {
                    containerWrap.setVisibility(View.GONE);
                }
            } else {
                if (handleView != null) {
                    handleView.setImageResource(R.drawable.ic_action_reorder);
                }
            }
        }
    }

    /**
     * The swipe library moves this view, which is the same container that receives the selection
     * background.
     */
    @Override
    public View getSwipeableContainerView() {
        return containerLayout;
    }

    public LinearLayout getContainer() {
        return containerLayout;
    }

    /**
     * Null unless layoutType is 2.
     */
    public ImageView getHandleView() {
        return handleView;
    }

    /**
     * Delete and details callbacks receive the row's adapter position at click time. Follow-me
     * receives no arguments.
     */
    public interface LocationActionListener {
        void onDeleteClick(View v, int adapterPosition);
        void onDetailsClick(View v, int adapterPosition);
        void onFollowMeClick();
    }

    /**
     * Shared by both follow-me wraps. It calls onFollowMeClick without passing any position.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionListener.onFollowMeClick();
        }
    };

}
