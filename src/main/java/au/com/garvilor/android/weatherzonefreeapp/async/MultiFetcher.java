/*
 * Runs every registered fetcher at once and delivers all their results as one list. fetchAll gives
 * each fetcher its own Box, wraps the pair in a FetchTask and hands the tasks to a ParallelRunner,
 * whose callback reads the boxes after all fetches have reported.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

import java.util.ArrayList;
import java.util.List;

public class MultiFetcher<OBJECT_TYPE_TO_FETCH> {

    private ArrayList<Fetcher<OBJECT_TYPE_TO_FETCH>> fetchers;

    public MultiFetcher () {
        this.fetchers = new ArrayList<>();
    }

    private List<OBJECT_TYPE_TO_FETCH> collectValues(List<Box<OBJECT_TYPE_TO_FETCH>> boxes) {
        ArrayList<OBJECT_TYPE_TO_FETCH> returnValue = new ArrayList<>();


        for (Box<OBJECT_TYPE_TO_FETCH> currentBox : boxes) {
            returnValue.add(currentBox.getValue());
        }
        return returnValue;
    }

    public void addFetcher (Fetcher<OBJECT_TYPE_TO_FETCH> fetcher) {
        this.fetchers.add(fetcher);
    }

    public void fetchAll (Receiver<List<OBJECT_TYPE_TO_FETCH>> receiver) {
        ParallelRunner runner = new ParallelRunner();
        ArrayList<Box<OBJECT_TYPE_TO_FETCH>> boxes = new ArrayList<>();
        // Boxes are added in fetcher order, so the result list follows addFetcher order whatever
        // order the fetches finish in. With no fetchers, the receiver gets an empty list at once.
        for (Fetcher<OBJECT_TYPE_TO_FETCH> fetcher : this.fetchers) {
            Box<OBJECT_TYPE_TO_FETCH> tempBox = Box.of(null);
            boxes.add(tempBox);
            runner.add(new FetchTask(this, fetcher, tempBox));
        }
        runner.runAll(new Action() {
            @Override
            public void run() {
                receiver.receive(collectValues(boxes));
            }
        });
    }
}
