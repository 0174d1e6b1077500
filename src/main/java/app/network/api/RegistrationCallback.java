/*
 * Handles the reply to a registration request on OkHttp's background thread and turns each outcome
 * into one of the small Runnable classes posted to the main-thread handler. When parsing succeeds,
 * the returned user id is written onto the caller's User and its ghost flag cleared before success
 * or API error is chosen. The Runnables reach the caller only through this object's callback and
 * user fields.
 */
package app.network.api;

import android.os.Handler;
import android.util.Log;

import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.SubscriptionApiResult;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import app.api.params.WeatherApiCallbacks;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

class RegistrationCallback implements Callback
{
    final GarviLorApiImpl api;
    final Handler handler;
    final WeatherApiCallbacks.SubscriptionCallback callback;
    final User user;

    RegistrationCallback(GarviLorApiImpl api, Handler handler, WeatherApiCallbacks.SubscriptionCallback callback, User user)
    {
        this.api = api;
        this.handler = handler;
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void onFailure(Call call, final IOException e)
    {
        handler.post(new FailureRunnable(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        // Non-2xx replies close the unread response before posting the server-error runnable.
        if (!response.isSuccessful())
        {
            response.close();
            handler.post(new ServerErrorRunnable(this));
            return;
        }
        try
        {
            final SubscriptionApiResult result = api.readResult(response);
            // A missing or non-numeric userId leaves the user unchanged, including its ghost flag;
            // the id is written even when the result reports an error.
            if (result.getUserId() != null)
            {
                try
                {
                    user.setUserId(Long.parseLong(result.getUserId()));
                    this.user.setGhost(false);
                }
                catch (Exception e)
                {}
            }
            if (result.isError())
            {
                handler.post(new ApiErrorRunnable(this, result));
                return;
            }

            handler.post(new SuccessRunnable(this, result));
        }
        catch (JsonSyntaxException e)
        {
            handler.post(new SyntaxErrorRunnable(this));
            Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
        }
        catch (JsonIOException e)
        {
            handler.post(new IoErrorRunnable(this));
            Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
        }
        catch (JSONException e)
        {
            handler.post(new JsonErrorRunnable(this));
            Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
        }
    }
}
