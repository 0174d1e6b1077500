/*
 * Wraps a fixed value and hands it to receivers on demand. deliver is synchronized, so each
 * receiver runs while holding this delivery's monitor and deliveries on one instance run one at a
 * time.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public class Delivery<OBJECT_TO_CONTAIN>{
    private final OBJECT_TO_CONTAIN value;

    private Delivery (OBJECT_TO_CONTAIN value) {
        this.value = value;
    }

    public static <OBJECT_TO_CONTAIN> Delivery<OBJECT_TO_CONTAIN> of(OBJECT_TO_CONTAIN objectToContain) {
        return new Delivery<OBJECT_TO_CONTAIN> (objectToContain);
    }

    synchronized public void deliver (Receiver<OBJECT_TO_CONTAIN> receiver) {
        receiver.receive(this.value);
    }
}
