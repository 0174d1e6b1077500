/*
 * Runs an action only while permits remain, using up one each time; at zero, further actions are
 * dropped without running. By default the count is unlimited.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public class PermitGate {

    // -1 means unlimited permits
    private int permits = -1;

    public PermitGate() {}

    synchronized public void acquire(Action action) {
        if (this.permits == -1) {
            action.run();
        }
        else if (this.permits > 0){
            this.permits -= 1;
            action.run();
        }
    }

    public void setPermits (int permits) {
        this.permits = permits;
    }
}
