/*
 * Reports a Gson I/O error while parsing a registration reply, using the generic error text.
 */
package app.network.api;

class IoErrorRunnable implements Runnable
{
    final RegistrationCallback parent;

    IoErrorRunnable(RegistrationCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        parent.callback.onError("An error occurred");
    }
}
