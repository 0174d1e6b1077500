/*
 * Holds a server message code and description, tells whether the code marks success, and can be
 * carried in a Parcel; UserDetails extends it and writes its own fields after these two.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents the outcome of an action
 */
public class Response implements Parcelable {

    private static final String SUCCESS_CODE = "100";
    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel source) {
            return new Response(source);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
    String messageCode;
    String messageDescription;

    public Response() {
    }

    public String getMessageCode() {
        return messageCode;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    /**
     * Only the exact string "100" counts as success; a null code gives false because the constant
     * is the receiver of equals, and so does "0100" or "100 " with padding.
     */
    public boolean isSuccessCode() {
        return SUCCESS_CODE.equals(messageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageCode);
        dest.writeString(this.messageDescription);
    }

    protected Response(Parcel in) {
        this.messageCode = in.readString();
        this.messageDescription = in.readString();
    }
}
