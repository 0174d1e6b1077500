/*
 * Action whose run does nothing; Actions.create returns a new one each call.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

final class EmptyAction implements Action {
    @Override
    public void run() {}
}
