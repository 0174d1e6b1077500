/*
 * Dispatches every added sink and runs one callback after all of them complete, tracked by a
 * shared countdown.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

import java.util.ArrayList;

public class ParallelRunner {
    private ArrayList<ActionSink> actions = new ArrayList<>();

    public void add (ActionSink actionSink) {
        actions.add(actionSink);
    }

    /**
     * With three sinks the countdown goes 3, 2, 1, 0 and the callback runs on the third
     * completion; with none it runs at once.
     */
    public void runAll (Action callback) {
        PermitGate permitGate = new PermitGate();
        Box<Integer> countdown = Box.of(this.actions.size());

        if (this.actions.size() <= 0) {
            callback.run();
        }
        else {
            for (ActionSink actionSink : this.actions) {
                actionSink.dispatch(new StepAction(this, permitGate, countdown, callback));
            }
        }
    }
}
