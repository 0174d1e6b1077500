/*
 * Shows a list of months as "MMMM YYYY" labels, for example a full month name and a four-digit
 * year, in a fixed custom font. setMonths keeps the months list in step with the shown labels, so
 * getMonth(position) turns a picked row back into its LocalDate.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MonthYearAdapter extends ArrayAdapter<String> {


    /**
     * Field initializers run after super() returns, so getContext() is already set when the font
     * is loaded here.
     */
    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/worksans-regular.otf");
    List<LocalDate> months;
    DateTimeFormatter monthFormatter = DateTimeFormat.forPattern("MMMM YYYY");
    public MonthYearAdapter(Context context, int resource) {
        super(context, resource);
        months = new ArrayList<>();
    }

    public LocalDate getMonth(int position) {
        // Returns null for positions past the end of the list.
        return months.size() > position ? months.get(position): null;
    }

    public void setMonths(List<LocalDate> items) {
        // Clearing first means the shown labels are replaced rather than added to.
        clear();
        for(LocalDate date :items){
            add(monthFormatter.print(date));
        }
        this.months = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The item layout must be a TextView, or this cast throws a ClassCastException; getView
        // relies on the same cast.
        TextView text_menu_item = (TextView)super.getDropDownView(position,convertView,parent);
        text_menu_item.setTypeface(typeface);
        return text_menu_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text_menu_item = (TextView)super.getView(position,convertView,parent);
        text_menu_item.setTypeface(typeface);
        return text_menu_item;
    }
}
