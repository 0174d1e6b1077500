/*
 * Lays out a RecyclerView of local-forecast rows, some of them expandable, from a list of
 * ForecastItem descriptors. Callers register items with addItem or addFullRowType, then call
 * setLocalWeather. That call expands the items into rows, restores each daily row's saved expanded
 * state and refreshes the list. Each row holds a view type and a value, the day index for daily
 * rows. Binding passes that value to the holder, and click toggles use it as the key for saved
 * expansion state.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.decoration.BottomSpaceDecoration;
import au.com.garvilor.android.weatherzonefreeapp.prefs.InteractionPrefs;
import au.com.garvilor.android.weatherzonefreeapp.views.PDFTableView;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.BaseWeatherViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.ForecastHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.GalleryViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.LiftsViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.PdfForecastHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.RoadsViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.SnowReportForecastViewHolder;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

public class LocalForecastAdapter extends ExpandableAdapter
{
	/**
	 * Flattened rows actually shown; rebuilt from items whenever setLocalWeather gets non-null
	 * data.
	 */
	private List<LocalWeatherAdapter.RowItem> rows = new ArrayList<>();
    private Context context;
    /**
     * Descriptors in display order; adding one has no visible effect until the next
     * setLocalWeather call.
     */
    private List<ForecastItem> items = new ArrayList<>();

	private int snowReportMode;
	private String snowReportTitle;
	private LocalWeather localWeather;
	
	public LocalForecastAdapter(Context context) {
        this.context = context;
	}

    /**
     * Day index stored in a row, or 0 for a position past the end of rows.
     */
    private int getRowValue(int position) {
        if (position < rows.size()) {
            return rows.get(position).getPosition();
        } else {
            return 0;
        }
    }

	/**
	 * The expanded flag is looked up by the row's day index under "daily_forecast", the same key
	 * the daily click toggle writes, and applied at the row's adapter position.
	 */
	private void restoreExpandedStates() {
        SharedPreferences prefs = InteractionPrefs.getInteractionPrefs(context);
        for (int position = 0; position < rows.size(); position++) {
            LocalWeatherAdapter.RowItem item = rows.get(position);
            if (2 == item.getViewType()) {
                setExpanded(position, InteractionPrefs.isCellExpanded(prefs, item.getPosition(), "daily_forecast"));
            }
        }
    }

    private void rebuildRows() {
        // With no weather there is no day count, so the existing rows are left untouched.
        if (localWeather == null) {
            return;
        }
        rows.clear();

        for (int i = 0; i < items.size(); i++) {
            ForecastItem item = items.get(i);
            // A negative span marks an item that may expand per forecast day, and only type 2 does
            // so. Other types with a negative span, and any item with a non-negative span, yield a
            // single row valued 0. For example ForecastItem(2, -1, 1) with 7 forecast days gives
            // six rows valued 1 to 6, and a start day at or past the count gives none.
            if (item.getSpan() < 0) {
                if (item.getType() != 2) {
                    LocalWeatherAdapter.RowItem rowItem = new LocalWeatherAdapter.RowItem(item.getType(), 0);
                    rows.add(rowItem);
                } else {
                    // one row per forecast day from the item's start day
                    for (int j = item.getStartDay(); j < localWeather.getLocalForecastCount(); j++) {
                        LocalWeatherAdapter.RowItem rowItem = new LocalWeatherAdapter.RowItem();
                        rowItem.setViewType(item.getType());
                        rowItem.setPosition(j);
                        rows.add(rowItem);
                    }
                }
            } else {
                LocalWeatherAdapter.RowItem rowItem = new LocalWeatherAdapter.RowItem(item.getType(), 0);
                rows.add(rowItem);
            }
        }
    }

    /**
     * Span 1 sends the item down the single-row branch, so it produces exactly one row valued 0.
     */
    public void addFullRowType(int viewType) {
        addItem(new ForecastItem(viewType, 1, 0));
    }

    public void addItem(ForecastItem item) {
        items.add(item);
    }

	/**
	 * Rows must be rebuilt before expanded states are restored, since restoring walks the new
	 * rows.
	 */
	public void setLocalWeather(LocalWeather localWeather) {
		this.localWeather = localWeather;

        rebuildRows();

		restoreExpandedStates();
		notifyDataSetChanged();
	}
	
	public void setSnowReportMode(int reportMode) {
		this.snowReportMode = reportMode;
	}
	
	public void setSnowReportTitle(String title) {
		this.snowReportTitle = title;
	}

	@Override
	public int getItemCount() {
        return rows.size();
	}
	
	@Override
	public int getItemViewType(int position) {
        if (position < rows.size()) {
            return rows.get(position).getViewType();
        } else {
            return 0;
        }
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		LocalWeather lw = localWeather;
		BaseWeatherViewHolder wvh = (BaseWeatherViewHolder) holder;

		int type = wvh.getViewType();

		if (type == 2 && lw != null) {
			ForecastHolder cvh = (ForecastHolder) holder;
			cvh.setExpanded(isExpanded(position));
		}

		// The tag is written even when 0 because holders are recycled and would otherwise keep a
		// bottom-space tag from an earlier row.
		Integer isBottomSpace = 0;
		int extraValue = 0;
		// Full-width holders skip tagging and are bound with value 0.
		if (!wvh.isFullWidth()) {
			extraValue = getRowValue(position);

			// A daily row is tagged unless it is day 0 or the last day: with 7 forecast days,
			// value 3 is tagged, while values 0 and 6 get 0.
			if (extraValue > 0 && 2 == wvh.getViewType() && extraValue != lw.getLocalForecastCount() - 1) {
				isBottomSpace = BottomSpaceDecoration.BOTTOM_SPACE_TAG;
			}

			holder.itemView.setTag(R.id.id_garvilor_panel_bottom_space, isBottomSpace);
		}
		wvh.bind(lw, extraValue);
	}
	
	@Override 
	public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
		// Returns null when no weather has been set or the view type has no case here.
		LocalWeather lw = localWeather;
		if (lw != null) {
			if (viewType == 2) {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.localweathercell_forecast, parent, false);
				ForecastHolder forecastHolder = new ForecastHolder(row, new ForecastHolder.ForecastClickListener() {
					@Override
					public void onItemClick (View v, int position) {
                        // Daily rows save their expanded state under the row's day index rather
                        // than the adapter position.
                        LocalForecastAdapter.this.toggle(v, position, "daily_forecast", getRowValue(position));
					}
				});
				return forecastHolder;
			} else if (viewType == 3) {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.localweathercell_pdf, parent, false);
				PdfForecastHolder forecastHolder = new PdfForecastHolder(
                        row,
                        new PdfForecastHolder.PdfTableClickListener() {
					@Override
					public void onTableClick(PDFTableView v, int position) {
						// PDF rows use a fixed key of 0, and the label is refreshed after the
						// toggle so it shows the new state.
						LocalForecastAdapter.this.toggle(v, position, "pdf_tag", 0);
						v.setExpandLabel(isExpanded(position)); //change the expand/collapse label
					}
				},
                        false);
				return forecastHolder;
			} else if (viewType == 26) {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.snowreportcell_forecast, parent, false);
				// Snow report mode and title are read once here, so later setter calls affect only
				// holders created afterwards.
				SnowReportForecastViewHolder snowReportForecastViewHolder = new SnowReportForecastViewHolder(row, snowReportMode, snowReportTitle);
				return snowReportForecastViewHolder;
			} else if (viewType == 27) {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.snowliftcell_forecast, parent, false);
				LiftsViewHolder liftsViewHolder = new LiftsViewHolder(row, new LiftsViewHolder.ItemClickListener() {
					@Override
					public void onItemClick (View v, int position) {
                        LocalForecastAdapter.this.toggle(v, position, "snow_lift_tag", getRowValue(position));
					}
				});
				return liftsViewHolder;
			} else if (viewType == 29) {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.snowroadscell_forecast, parent, false);
				RoadsViewHolder roadsViewHolder = new RoadsViewHolder(row, new RoadsViewHolder.ItemClickListener() {
					@Override
					public void onItemClick (View v, int position) {
					}
				});
				return roadsViewHolder;
			} else if (viewType == 30) {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.snowgallery_forecast, parent, false);
				return new GalleryViewHolder(row);
			}
		}
		
		return null;
	}

    /**
     * One layout entry: a view type, a span whose sign selects per-day expansion, and the first
     * day used when expanding.
     */
    public static class ForecastItem {

        private final int type;
        private final int span;
        private final int startDay;

        public ForecastItem(int type, int span, int startDay) {
            this.type = type;
            this.span = span;
            this.startDay = startDay;
        }

        public int getType() {
            return type;
        }

        public int getSpan() {
            return span;
        }

        public int getStartDay() {
            return startDay;
        }
    }
}
