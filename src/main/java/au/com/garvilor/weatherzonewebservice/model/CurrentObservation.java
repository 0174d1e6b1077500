package au.com.garvilor.weatherzonewebservice.model;

import java.io.Serializable;

/**
 * One element of the current observations list of ObsCurrent; the list is restored from a Parcel with readList,
 * which needs its elements to be Serializable or Parcelable.
 */
public class CurrentObservation implements Serializable {
}
