package au.com.garvilor.android.weatherzonefreeapp.constants;

//This class keeps various global constants

public class DisplayConstants {

  /**
   * These are boxed types, so compare them with equals, not ==.
   */
  public static final Integer MIN_ITEMS = 88;
  public static final Integer MAX_ITEMS = 89;
  public static final Long TIMEOUT_MILLIS = (long) 100;

}
