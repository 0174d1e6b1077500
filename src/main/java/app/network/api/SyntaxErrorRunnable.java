/*
 * Reports a Gson syntax error in a registration reply with the syntax-error text.
 */
package app.network.api;

class SyntaxErrorRunnable implements Runnable
{
    final RegistrationCallback parent;

    SyntaxErrorRunnable(RegistrationCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        parent.callback.onError("A syntax error occurred");
    }
}
