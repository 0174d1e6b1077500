/*
 * Lowers its StepAction's shared countdown by one and runs that step's final callback when the
 * count reaches exactly zero.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

class CountdownAction implements Action {

    final StepAction step;

    CountdownAction(StepAction step) {
        this.step = step;
    }

    @Override
    public void run() {
        this.step.countdown.setValue((int)this.step.countdown.getValue() - 1);
        if ((int)this.step.countdown.getValue() == 0) {
            this.step.action.run();
        }
    }
}
