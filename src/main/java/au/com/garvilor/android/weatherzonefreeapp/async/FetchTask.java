/*
 * Adapts a fetcher to ActionSink: dispatch starts the fetch, and the result lands in the box
 * before the given action runs.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

class FetchTask implements ActionSink {

    final Fetcher fetcher;
    final Box box;

    FetchTask (MultiFetcher instance, Fetcher fetcher, Box box) {
        this.fetcher = fetcher;
        this.box = box;
    }

    @Override
    public void dispatch(Action action) {
        this.fetcher.fetch(new FetchCallback(this, action));
    }
}
