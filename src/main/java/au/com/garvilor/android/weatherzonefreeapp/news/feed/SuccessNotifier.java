/*
 * Action that passes the news list it was built with to the fetch callback's receiver, on the path
 * where news arrived.
 */
package au.com.garvilor.android.weatherzonefreeapp.news.feed;

import au.com.garvilor.android.weatherzonefreeapp.async.Action;

import java.util.List;

class SuccessNotifier implements Action {
    final NewsFetchCallback callback;
    final List items;

    SuccessNotifier(NewsFetchCallback callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        callback.receiver.receive(items);
    }
}
