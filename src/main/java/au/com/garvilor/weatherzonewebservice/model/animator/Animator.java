/*
 * Models one animator response: its frames, the static layer paths, extra frame sets and the
 * layers to draw, and moves all of it through Android parcels. Every index-based reader here, such
 * as getFrameCount, getLatestFrame, getTimestampForIndex and getCompositedFileName, goes through
 * getValidFrames, which fills the validFrames cache from frames on first use. Radar code, zoom
 * level and resolution are not stored but parsed on each call from the StaticFrames terrain path.
 * The LayerOptions held here decides which layer tokens appear in composited file names.
 */
package au.com.garvilor.weatherzonewebservice.model.animator;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Animator implements Parcelable {

  private final static String TAG = "Animator";
  List<Frame> frames = new ArrayList<>();
  Domain domainWorld;
  Long minimumAgeSeconds;
  DateTime timestamp;
  Boolean current;
  /**
   * Gson maps the JSON key "static", a reserved word in Java, onto this field.
   */
  @SerializedName("static")
  StaticFrames staticFrames;
  AnimatorExtras extras;
  /**
   * Filled lazily by getValidFrames and reused while non-empty; setFrames does not clear it, so a
   * list built from old frames stays in use after frames are replaced.
   */
  List<Frame> validFrames = new ArrayList<>();
  /**
   * Starts with the LayerOptions defaults so getCompositedFileName has flags to read even when
   * none are set.
   */
  private LayerOptions mLayerOptions = new LayerOptions();

  /**
   * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
   * mirrored in the other. frames and validFrames come back as two separate lists even if they
   * were one object before parceling.
   */
  protected Animator(Parcel in) {
    frames = in.createTypedArrayList(Frame.CREATOR);
    validFrames = in.createTypedArrayList(Frame.CREATOR);
    domainWorld = in.readParcelable(Domain.class.getClassLoader());
    minimumAgeSeconds = (Long) in.readValue(Long.class.getClassLoader());
    timestamp = (DateTime) in.readSerializable();
    current = (Boolean) in.readValue(Boolean.class.getClassLoader());
    staticFrames = in.readParcelable(StaticFrames.class.getClassLoader());
    extras = in.readParcelable(AnimatorExtras.class.getClassLoader());
    mLayerOptions = in.readParcelable(LayerOptions.class.getClassLoader());
  }

  public Animator() {

  }

  /**
   * Returns null when frame is not below the valid frame count, and a negative frame throws from
   * List.get. Layer tokens go in a fixed order, so equal options give equal names. Example: code
   * X, zoom z, resolution r and default layer options give
   * wz_animator_X_z_r_terrain_radar_locations_ then the frame's epoch millis and .png. A null
   * StaticFrames puts the text null in each of the three slots.
   */
  public String getCompositedFileName(int frame) {
    List<Frame> validList = getValidFrames();
    String fileName = null;

    if (validList != null && validList.size() > frame) {
      StringBuilder sb = new StringBuilder(128).append("wz_animator_")
              .append(getRadarCode()).append("_")
              .append(getZoomLevel()).append("_")
              .append(getResolution()).append("_");

      if (mLayerOptions.isShowTerrain()) {
        sb.append("terrain_");
      }

      if (mLayerOptions.isShowRainRadar()) {
        sb.append("radar_");
      }

      if (mLayerOptions.isShowRainObs()) {
        sb.append("obf_");
      }

      if (mLayerOptions.isShowLightning()) {
        sb.append("lightning_");
      }

      if (mLayerOptions.isShowSatellite()) {
        sb.append("sat_");
      }

      if (mLayerOptions.isShowWindStreamlines()) {
        sb.append("obw_");
      }

      if (mLayerOptions.isShowLocations()) {
        sb.append("locations_");
      }

      if (mLayerOptions.isShowBorders()) {
        sb.append("borders_");
      }

      // The frame's timestamp must be non-null here; its epoch milliseconds give frames with
      // different timestamps different names.
      sb.append(validList.get(frame).getTimestamp().getMillis()).append(".png");

      fileName = sb.toString();
    }

    return fileName;
  }

  public Boolean getCurrent() {
    return current;
  }

  public Domain getDomainWorld() {
    return domainWorld;
  }

  public AnimatorExtras getExtras() {
    return extras;
  }

  public int getFrameCount() {
    List<Frame> validList = getValidFrames();
    return validList == null ? 0 : validList.size();
  }

  public List<Frame> getFrames() {
    return frames;
  }

  /**
   * Last element of the valid list, or null when there are no frames.
   */
  public Frame getLatestFrame() {
    List<Frame> validList = getValidFrames();

    Frame frame = null;
    if (validList != null && validList.size() > 0) {
      frame = validList.get(validList.size() - 1);
    }

    return frame;
  }

  public LayerOptions getLayerOptions() {
    return mLayerOptions;
  }

  public Long getMinimumAgeSeconds() {
    return minimumAgeSeconds;
  }

  public String getRadarCode() {
    String code;

    if (staticFrames == null) {
      code = null;
    } else {
      code = staticFrames.getCode();
    }

    return code;
  }

  public String getResolution() {
    String resolution;

    if (staticFrames == null) {
      resolution = null;
    } else {
      resolution = staticFrames.getResolution();
    }

    return resolution;
  }

  public StaticFrames getStaticFrames() {
    return staticFrames;
  }

  public DateTime getTimestamp() {
    return timestamp;
  }

  /**
   * Returns null for an index past the end; a negative index throws from List.get, here and in
   * getTimestampStringForIndex.
   */
  public DateTime getTimestampForIndex(int index) {
    DateTime time = null;
    List<Frame> validList = getValidFrames();
    if (validList != null && validList.size() > index) {
      time = validList.get(index).getTimestamp();
    }
    return time;
  }

  public String getTimestampStringForIndex(int index) {
    String s = null;

    List<Frame> validList = getValidFrames();
    if (validList != null && validList.size() > index) {
      s = validList.get(index).getTimestampString();
    }
    return s;
  }

  /**
   * Builds the valid frame list once. If the frames span at least 6 hours, the first frame is added
   * followed by the remaining frames; otherwise the frame list itself is used.
   */
  public List<Frame> getValidFrames() {
    // Rebuilt only while validFrames is empty, so an empty frames list is re-checked on every
    // call; the first and last frames need non-null timestamps. Example: frames at 00:00 and 05:00
    // span 18,000,000 ms, under the 21,600,000 ms limit, so validFrames becomes the frames list
    // object itself and later changes to frames show here; a last frame at 06:00 or later fills
    // the existing list instead.
    if (validFrames.size() == 0 && frames.size() > 0) {
      Frame first = frames.get(0);

      long lastMillis = frames.get(frames.size() - 1).getTimestamp().getMillis();
      long firstMillis = first.getTimestamp().getMillis();
      long interval = lastMillis - firstMillis;

      if (interval < 6L * 3600L * 1000L) {
        validFrames = frames;
      } else {
        validFrames.add(first);
        for (int i = 1; i < frames.size(); i++) {
          Frame frame = frames.get(i);

          validFrames.add(frame);
        }
      }
    }

    return validFrames;
  }

  public String getZoomLevel() {
    String zoomLevel;

    if (staticFrames == null) {
      zoomLevel = null;
    } else {
      zoomLevel = staticFrames.getZoomLevel();
    }

    return zoomLevel;
  }

  public Boolean isCurrent() {
    return current;
  }

  public void setCurrent(Boolean current) {
    this.current = current;
  }

  public void setDomainWorld(Domain domainWorld) {
    this.domainWorld = domainWorld;
  }

  public void setExtras(AnimatorExtras extras) {
    this.extras = extras;
  }

  public void setFrames(List<Frame> frames) {
    this.frames = frames;
  }

  public void setLayerOptions(LayerOptions mLayerOptions) {
    this.mLayerOptions = mLayerOptions;
  }

  public void setMinimumAgeSeconds(Long minimumAgeSeconds) {
    this.minimumAgeSeconds = minimumAgeSeconds;
  }

  public void setStaticFrames(StaticFrames staticFrames) {
    this.staticFrames = staticFrames;
  }

  public void setTimestamp(DateTime timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes both lists so the validFrames cache travels with the parcel; writeValue keeps a null
    // Long or Boolean null.
    dest.writeTypedList(frames);
    dest.writeTypedList(validFrames);
    dest.writeParcelable(domainWorld, 0);
    dest.writeValue(minimumAgeSeconds);
    dest.writeSerializable(timestamp);
    dest.writeValue(current);
    dest.writeParcelable(staticFrames, 0);
    dest.writeParcelable(extras, 0);
    dest.writeParcelable(mLayerOptions, 0);
  }

  public static final Creator<Animator> CREATOR = new Creator<Animator>() {
    @Override
    public Animator createFromParcel(Parcel in) {
      return new Animator(in);
    }

    @Override
    public Animator[] newArray(int size) {
      return new Animator[size];
    }
  };
}
