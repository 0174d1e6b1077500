/*
 * Supplies a collection widget's rows by returning a new ForecastWidgetFactory built from the
 * application context and the request's intent.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ForecastWidgetService extends RemoteViewsService {
	
	@Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ForecastWidgetFactory (this.getApplicationContext(), intent);
    }
}
