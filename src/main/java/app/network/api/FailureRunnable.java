/*
 * Reports a network failure of a registration request to the caller's onError, passing the
 * IOException message, which may be null.
 */
package app.network.api;

import java.io.IOException;

class FailureRunnable implements Runnable
{
    final RegistrationCallback parent;
    final IOException exception;

    FailureRunnable(RegistrationCallback parent, IOException exception)
    {
        this.parent = parent;
        this.exception = exception;
    }

    @Override
    public void run()
    {
        parent.callback.onError(exception.getMessage());
    }
}
