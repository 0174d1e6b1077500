/*
 * Reads map-service metadata for one named layer. Two pull-parser walks over a WMS capabilities
 * XML stream either turn the layer's RUN and FORECAST Dimension defaults into extra query
 * parameters or turn its Dimension text into a list of dates, and a Gson pass pulls feature times
 * from a JSON feature collection. Both XML walks share one scheme: a Layer start tag opens a Layer
 * scope, and the most recent text inside that scope is kept in lastText. A closing Name whose text
 * matches layerName, ignoring case, marks the target layer, and any closing Layer tag clears both
 * flags.
 */
package au.com.garvilor.mobilegisview;

import android.text.TextUtils;

import au.com.garvilor.mobilegisview.model2.FeatureCollectionResponse;
import au.com.garvilor.mobilegisview.model2.Features;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CapabilitiesParser {
    final String layerName;
    private final DateFormat dateFormat;
    /**
     * Last text seen inside a Layer scope. It is an instance field, so its value carries over
     * between parse calls on the same parser.
     */
    private String lastText;

    public CapabilitiesParser(String layerName) {
        this.layerName = layerName;
        // Times are parsed as UTC with milliseconds and a literal Z suffix. The US locale keeps
        // digits and separators fixed whatever the device locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Splits on commas, trims each piece and skips blank ones, so a trailing comma adds nothing. A
     * piece that does not parse is logged and dropped, so the list can be shorter than the number
     * of pieces.
     */
    private List<Date> parseTimeList(String timeList) {
        String[] timeStrings = timeList.split(",");
        List<Date> result = new ArrayList<>();
        for (String timeString : timeStrings) {
            try {
                if (!TextUtils.isEmpty(timeString.trim())) {
                    result.add(dateFormat.parse(timeString.trim()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** parse the Capabilities doc as InputStream, looking for the RUN and FORECAST Dimension tags of the layer
     * @return the query part built from attribute default="" of those Dimension tags, or an empty string
     */
    public String parseDimensionQuery(InputStream stream) {
        // Stays empty when the layer is not found or has no matching dimensions. If parsing fails,
        // the XML and IO errors are logged and whatever was built so far is returned.
        String ret = "";
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(stream, null);
            int eventType = xpp.getEventType();

            boolean inTargetLayer = false;
            boolean insideLayerTag = false;
            String dimensionName = "";
            String dimensionDefaultValue = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equalsIgnoreCase("Layer")) {
                            insideLayerTag = true;
                        } else if (tagName.equalsIgnoreCase("Dimension")) {
                            // Attributes are read at the start tag but used only at the end tag,
                            // once it is known whether the tag sits inside the target layer.
                            dimensionName = xpp.getAttributeValue(null, "name");
                            dimensionDefaultValue = xpp.getAttributeValue(null, "default");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (insideLayerTag) {
                            if (tagName.equalsIgnoreCase("Name")) {
                                if (lastText.equalsIgnoreCase(layerName)) {
                                    inTargetLayer = true;
                                }
                            } else if (tagName.equalsIgnoreCase("Layer")) {
                                // Closing any Layer, including a nested one, leaves the Layer
                                // scope. Name and Dimension tags after that point are not tracked
                                // until the next Layer opens.
                                insideLayerTag = false;
                                inTargetLayer = false;
                            } else if (tagName.equalsIgnoreCase("Dimension")) {
                                if (inTargetLayer) {
                                    // Dimensions are appended in document order. Example: RUN with
                                    // default A followed by FORECAST with default B gives
                                    // "&dim_run=A&dim_forecast=B". A dimension with another name,
                                    // or missing either attribute, adds nothing.
                                    if (dimensionName != null && dimensionDefaultValue != null && dimensionName.equalsIgnoreCase("RUN")) {
                                        ret = ret + "&dim_run=" + dimensionDefaultValue;
                                    } else if (dimensionName != null && dimensionDefaultValue != null && dimensionName.equalsIgnoreCase("FORECAST")) {
                                        ret = ret + "&dim_forecast=" + dimensionDefaultValue;
                                    }
                                    // Cleared after each target-layer Dimension so the stored name
                                    // and default belong only to the tag just closed.
                                    dimensionName = "";
                                    dimensionDefaultValue = "";
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (insideLayerTag) {
                            lastText = xpp.getText();
                        }
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /** parse the Capabilities doc as InputStream, looking for the Dimension tag of the layer
     *  return the list of times it contains
     */
    public List<Date> parseTimeDimension(InputStream stream) {
        // Returns null, not an empty list, when no Dimension closes inside the target layer or
        // parsing fails. If several Dimensions close there, the last one wins.
        List<Date> ret = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(stream, null);
            int eventType = xpp.getEventType();

            boolean inTargetLayer = false;
            boolean insideLayerTag = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equalsIgnoreCase("Layer")) {
                            insideLayerTag = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (insideLayerTag) {
                            if (tagName.equalsIgnoreCase("Name")) {
                                if (lastText.equalsIgnoreCase(layerName)) {
                                    inTargetLayer = true;
                                }
                            } else if (tagName.equalsIgnoreCase("Layer")) {
                                insideLayerTag = false;
                                inTargetLayer = false;
                            } else if (tagName.equalsIgnoreCase("Dimension")) {
                                if (inTargetLayer) {
                                    // Here lastText holds the most recent text inside the layer,
                                    // which for a Dimension with text content is its
                                    // comma-separated time list.
                                    ret = parseTimeList(lastText);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (insideLayerTag) {
                            lastText = xpp.getText();
                        }
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses with the caller's date format rather than the field. Returns an empty list when the
     * JSON parses to null or has no features. Features without a time are skipped, and unparseable
     * times are logged and skipped.
     */
    public List<Date> parseFeatureTimes(String capabilitiesString, DateFormat dateFormat) {
        Gson gson = new GsonBuilder().create();
        FeatureCollectionResponse obj = gson.fromJson(capabilitiesString, FeatureCollectionResponse.class);

        List<Date> ret = new ArrayList<>();

        if (obj != null) {
            List<Features> feature = obj.getFeatures();
            if (feature != null && !feature.isEmpty()) {
                for (Features features : feature) {
                    Date date = null;

                    try {
                        String timeString = features.getProperties().getTime();
                        if (timeString == null) {
                            continue;
                        }
                        date = dateFormat.parse(timeString);
                        ret.add(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }
}
