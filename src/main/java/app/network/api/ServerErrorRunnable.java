/*
 * Reports a non-2xx HTTP status of a registration reply as a generic server error.
 */
package app.network.api;

class ServerErrorRunnable implements Runnable
{
    final RegistrationCallback parent;

    ServerErrorRunnable(RegistrationCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        parent.callback.onError("A server error occurred");
    }
}
