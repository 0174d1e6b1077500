package au.com.garvilor.android.weatherzonefreeapp.listeners;

import org.joda.time.LocalDate;

/**
 * Used when a LocalDate is transmitted.
 */
public interface LocalDateListener {

  /**
   * Called when a LocalDate has been selected
   * @param selectedDate the selected date
   */
  public abstract void onDateSelected(LocalDate selectedDate);
}
