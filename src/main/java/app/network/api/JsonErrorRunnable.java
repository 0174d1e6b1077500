/*
 * Reports an org.json parse failure of a registration reply with the generic error text.
 */
package app.network.api;

class JsonErrorRunnable implements Runnable
{
    final RegistrationCallback parent;

    JsonErrorRunnable(RegistrationCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        parent.callback.onError("An error occurred");
    }
}
