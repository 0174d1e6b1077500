/*
 * Callback that receives five string values in a single onResult call.
 */
package app.api.params;

public interface ResultListener {
	void onResult(String first, String second, String third, String fourth, String fifth);
}
