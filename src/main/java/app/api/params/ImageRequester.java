/*
 * Contract for requesting a UGCImage by key, with the image or an error message delivered to
 * ImageCallback.
 */
package app.api.params;

import au.com.garvilor.weatherzonewebservice.model.ugc.UGCImage;

public interface ImageRequester {
	void requestImage(ImageCallback imageCallback, boolean refresh, String key);

	interface ImageCallback {
		void onImage(UGCImage image);

		void onFailure(String errorMessage);
	}
}
