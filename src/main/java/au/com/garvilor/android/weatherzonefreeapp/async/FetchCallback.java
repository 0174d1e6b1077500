/*
 * Stores a fetch result in its task's box before running the step action, so the value is set
 * before the countdown advances.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

class FetchCallback implements Receiver {

    final FetchTask task;
    final Action action;

    FetchCallback (FetchTask task, Action action) {
        this.task = task;
        this.action = action;
    }

    @Override
    public void receive(Object object) {
        this.task.box.setValue(object);
        this.action.run();
    }
}
