/*
 * Factory whose create returns a new action that does nothing when run.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public final class Actions {
    public static Action create () {
        return new EmptyAction();
    }
}
