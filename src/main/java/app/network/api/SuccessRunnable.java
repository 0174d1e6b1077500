/*
 * Passes the caller's User, now carrying any returned id, and the parsed result to onSubscribed on
 * the main thread after a successful registration.
 */
package app.network.api;

import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.SubscriptionApiResult;

class SuccessRunnable implements Runnable
{
    final RegistrationCallback parent;
    final SubscriptionApiResult result;

    SuccessRunnable(RegistrationCallback parent, SubscriptionApiResult result)
    {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run()
    {
        parent.callback.onSubscribed(parent.user, result);
    }
}
