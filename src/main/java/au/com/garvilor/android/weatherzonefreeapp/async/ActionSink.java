/*
 * Takes an action to run later; FetchTask runs it once its fetch delivers.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public interface ActionSink {
    public void dispatch (Action action);
}
