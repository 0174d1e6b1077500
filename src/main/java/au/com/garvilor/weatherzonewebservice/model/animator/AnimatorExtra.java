/*
 * Holds one extra list of frames, picks the frame that applies at a given time, and parcels only
 * that list.
 */
package au.com.garvilor.weatherzonewebservice.model.animator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class AnimatorExtra implements Parcelable
{
	List<Frame> frames = new ArrayList<>();

	protected AnimatorExtra(Parcel in) {
		frames = in.createTypedArrayList(Frame.CREATOR);
	}

	public AnimatorExtra() {

	}

	/**
	 * Scans every frame in list order and keeps the last one whose timestamp is at or before
	 * dateTime, skipping null timestamps; if none qualifies the first frame is returned, and null
	 * only for a null or empty list. Example: frames at 10:00, 10:10 and 10:20 give 10:10 for
	 * 10:15 and 10:00 for 09:00.
	 */
	public Frame getFrameForTimestamp(DateTime dateTime) {

		Frame currentFrame = null;

		if (frames != null && frames.size() > 0) {

		    // initialise to the first frame
			currentFrame = frames.get(0);

			for (Frame frame : frames) {
				if (frame.getTimestamp() != null &&
						(frame.getTimestamp().isBefore(dateTime) || frame.getTimestamp().isEqual(dateTime))) {

					currentFrame = frame;
				}
			}
        }

        return currentFrame;
    }

	public List<Frame> getFrames() {
		return frames;
	}

	public void setFrames(List<Frame> frames) {
		this.frames = frames;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(frames);
	}

	public static final Creator<AnimatorExtra> CREATOR = new Creator<AnimatorExtra>() {
		@Override
		public AnimatorExtra createFromParcel(Parcel in) {
			return new AnimatorExtra(in);
		}

		@Override
		public AnimatorExtra[] newArray(int size) {
			return new AnimatorExtra[size];
		}
	};
}
