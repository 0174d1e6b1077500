/*
 * Action that hands the fetch callback's receiver an empty list, so a news request with no results
 * still reaches its caller.
 */
package au.com.garvilor.android.weatherzonefreeapp.news.feed;

import au.com.garvilor.android.weatherzonefreeapp.async.Action;

import java.util.ArrayList;

class EmptyNotifier implements Action {
    final NewsFetchCallback callback;

    EmptyNotifier(NewsFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.receiver.receive(new ArrayList());
    }
}
