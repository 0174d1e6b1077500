/*
 * The completion signal handed to each sink. Running it passes a CountdownAction through the gate,
 * which lowers the shared countdown and fires the callback at zero.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

class StepAction implements Action {
    final PermitGate permitGate;
    final Box countdown;
    final Action action;

    StepAction(ParallelRunner runner, PermitGate permitGate, Box<Integer> countdown, Action action) {
        this.permitGate = permitGate;
        this.countdown = countdown;
        this.action = action;
    }

    @Override
    public void run() {
        this.permitGate.acquire(new CountdownAction(this));
    }
}
