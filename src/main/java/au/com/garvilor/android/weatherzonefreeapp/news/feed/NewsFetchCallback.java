/*
 * Adapts the weather service's news callback to a plain Receiver. Both a news reply and an empty
 * reply are wrapped as actions and handed to the PermitGate; SuccessNotifier then passes on the
 * list and EmptyNotifier an empty one. Start and complete events do nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp.news.feed;

import au.com.garvilor.android.weatherzonefreeapp.async.PermitGate;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import app.api.params.WeatherRepository;

import java.util.List;

import org.joda.time.DateTime;

class NewsFetchCallback implements WeatherRepository.NewsCallback {
    final PermitGate gate;
    final Receiver receiver;

    NewsFetchCallback(NewsFeedRepository newsFeedRepository, PermitGate gate, Receiver onDone) {
        this.gate = gate;
        this.receiver = onDone;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNews(final List<NewsItem> newsList, DateTime lastUpdateTime) {
        gate.acquire(new SuccessNotifier(this, newsList));
    }

    @Override
    public void onEmpty() {
        gate.acquire(new EmptyNotifier(this));
    }

    @Override
    public void onComplete() {

    }
}
