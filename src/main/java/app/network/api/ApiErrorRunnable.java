/*
 * Delivers an API-level error from a registration reply to the caller on the main thread, using
 * the parsed result's status text as the message.
 */
package app.network.api;

import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.SubscriptionApiResult;

class ApiErrorRunnable implements Runnable
{
    final RegistrationCallback parent;
    final SubscriptionApiResult result;

    ApiErrorRunnable(RegistrationCallback parent, SubscriptionApiResult result)
    {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run()
    {
        parent.callback.onError(result.getStatusText());
    }
}
