/*
 * Holds one parsed weather service reply: API version, metadata, news, countries with their
 * locations, moon data and proximity alerts. Callers mostly read it through aggregating getters,
 * which flatten locations across countries, take the first country's local weather and add this
 * reply's moon and news to it, or take the first alert. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GarvilorResponse implements Parcelable
{
    String                  apiVersion;
    Metadata                metadata;
    News                    news;
    /**
     * Starts as an empty list so the getters see a list until a setter or parcel replaces it,
     * though setCountries can still put null here.
     */
    List<Country>           countries = new ArrayList<>();
    Moon                    moon;
    List<ProximityAlert>    proximityAlerts = new ArrayList<>();

    public GarvilorResponse() { }

    /**
     * Concatenates each country's locations in country order and skips countries whose list is
     * null. With no countries at all it returns null, not an empty list; two countries with 3 and
     * 2 locations give 5.
     */
    public List<LocalWeather> getAllLocalWeather()
    {
        if (countries != null && countries.size() > 0)
        {
            List<LocalWeather> allLocations = new ArrayList<>();
            for (Country c : countries) if (c.getLocations() != null) allLocations.addAll(c.getLocations());
            return allLocations;
        }
        else return null;
    }

    /**
     * Flattens the same way as getAllLocalWeather, but an empty country list yields an empty list
     * and only a null country list yields null.
     */
    public List<Location> getAllLocations()
    {
        List<Location> allLocations = new ArrayList<>();
        if (countries != null)
        {
            for (Country c : countries) if (c.getLocations() != null) allLocations.addAll(c.getLocations());
            return allLocations;
        }
        else return null;
    }
    public String getApiVersion() { return apiVersion; }
    public List<Country> getCountries() { return countries; }

    public ProximityAlert getFirstProximityAlert()
    {
        if (proximityAlerts != null && proximityAlerts.size() > 0) return proximityAlerts.get(0);
        else return null;
    }

    /**
     * Reads only the first country and changes its local weather in place before returning it.
     * Returns null when there are no countries or when that country has no local weather.
     */
    public LocalWeather getLocalWeather()
    {
        if (countries != null && countries.size() > 0)
        {
            LocalWeather lw = countries.get(0).getLocalWeather();
            if (lw != null)
            {
                // District forecasts are attached first. A Moon whose phase list is null or empty
                // is treated as missing and replaced by an empty Moon.
                lw.attachDistrictForecasts();

                /* Moon and news are set on the LocalWeather, falling back to empty values
                when the response doesn't provide them.
                 */

                if (this.moon != null && this.moon.getPhases() != null && !this.moon.getPhases().isEmpty()) lw.setMoonInfo(this.moon); else lw.setMoonInfo(new Moon());
                // A News object whose items list is null still passes null through.
                if (this.news != null) lw.setNews(this.news.getItems()); else lw.setNews(new ArrayList<NewsItem>());
            }
            return lw;
        }
        else return null;
    }

    public Metadata getMetadata() { return metadata; }
    public Moon getMoon() { return moon; }

    public List<NewsItem> getNews()
    {
        // Gives an empty list when news is absent, where getNewsItems gives null; both otherwise
        // return the raw items list, which may itself be null.
        if (this.news != null) return this.news.getItems(); else return new ArrayList<>();
    }
    public List<NewsItem> getNewsItems()
    {
        if (this.news != null) return this.news.items;
        else return null;
    }

    /**
     * Returns zero for both a null list and an empty list.
     */
    public int getProximityAlertCount()
    {
        if (proximityAlerts != null) return proximityAlerts.size();
        else return 0;
    }
    public List<ProximityAlert> getProximityAlerts() { return proximityAlerts; }


    /* setters */

    public void setApiVersion(String apiVersion) { this.apiVersion = apiVersion; }
    public void setCountries(List<Country> countries) { this.countries = countries; }
    public void setMetadata(Metadata metadata) { this.metadata = metadata; }
    public void setMoon(Moon moon) { this.moon = moon; }
    public void setProximityAlerts(List<ProximityAlert> proximityAlerts) { this.proximityAlerts = proximityAlerts; }

    /* parcelable methods */

    public int describeContents() { return 0; }

    /**
     * Write order must match the GarvilorResponse(Parcel) constructor field for field.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        // A Parcel carries no field names, so the constructor must read these six entries in
        // exactly this sequence.
        out.writeString(apiVersion);
        out.writeParcelable(metadata, flags);
        out.writeParcelable(news, flags);
        out.writeList(countries);
        out.writeParcelable(moon, flags);
        out.writeList(proximityAlerts);
    }

    protected GarvilorResponse(Parcel in)
    {
        apiVersion = in.readString();
        metadata = in.readParcelable(Metadata.class.getClassLoader());
        news = in.readParcelable(News.class.getClassLoader());
        countries = new ArrayList<Country>();
        // readList fills a list that already exists instead of returning one, so each list is
        // created before it is read.
        in.readList(countries, Country.class.getClassLoader());
        moon = in.readParcelable(Moon.class.getClassLoader());
        proximityAlerts = new ArrayList<>();
        in.readList(proximityAlerts, ProximityAlert.class.getClassLoader());
    }

    public static final Parcelable.Creator<GarvilorResponse> CREATOR = new Parcelable.Creator<GarvilorResponse>()
    {
        @Override
        public GarvilorResponse createFromParcel(Parcel in)
        {
            return new GarvilorResponse(in);
        }

        @Override
        public GarvilorResponse[] newArray(int size)
        {
            return new GarvilorResponse[size];
        }
    };


    /**
     * Wraps the news item list; getNewsItems reads its items field directly.
     */
    static class News implements Parcelable
    {
        List<NewsItem> items;

        public News() { }

        public List<NewsItem> getItems() { return items; }

        public void setItems(List<NewsItem> items) { this.items = items; }

        public int describeContents() { return 0; }

        public void writeToParcel(Parcel out, int flags)
        {
            // A typed list stores no class name for each item, so the reader needs
            // NewsItem.CREATOR instead of a class loader.
            out.writeTypedList(items);
        }

        protected News(Parcel in)
        {
            items = in.createTypedArrayList(NewsItem.CREATOR);
        }

        public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>()
        {
            public News createFromParcel(Parcel in)
            {
                return new News(in);
            }

            public News[] newArray(int size)
            {
                return new News[size];
            }
        };

    }
}
