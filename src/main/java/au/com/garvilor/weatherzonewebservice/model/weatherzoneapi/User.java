package au.com.garvilor.weatherzonewebservice.model.weatherzoneapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in account (or the device's ghost account) as the account API returns it and UserPreferences stores
 * it. Entitlements follow from the access level and the product: the account API gives a valid pro subscription
 * access level 245 (GarviLorApiImpl), staff accounts stand above it, and the ad-free and essentials products are
 * told apart by their product id.
 */
public class User implements Parcelable {

    public static final int ACCESS_LEVEL_PRO = 245;
    public static final int PRODUCT_ID_AD_FREE = 2;
    public static final int PRODUCT_ID_ESSENTIALS = 3;

    long userId;
    String firstName;
    String lastName;
    String username;
    String password;
    int accessLevel;
    int productId;
    boolean ghost;

    public User() {
    }

    protected User(Parcel in) {
        userId = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        username = in.readString();
        password = in.readString();
        accessLevel = in.readInt();
        productId = in.readInt();
        ghost = in.readByte() != 0;
    }

    /**
     * A device's ghost account, which the account API makes for every device, has an id but no
     * username; an account signed in to or registered has both.
     */
    public boolean isLoggedIn() {
        return userId != 0 && !ghost && username != null && !username.isEmpty();
    }

    public boolean isProUser() {
        return accessLevel >= ACCESS_LEVEL_PRO;
    }

    public boolean isGuru() {
        return accessLevel > ACCESS_LEVEL_PRO;
    }

    public boolean isAdFreeUser() {
        return productId == PRODUCT_ID_AD_FREE;
    }

    public boolean isEssentialsUser() {
        return productId == PRODUCT_ID_ESSENTIALS;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isGhost() {
        return ghost;
    }

    public void setGhost(boolean ghost) {
        this.ghost = ghost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeInt(accessLevel);
        dest.writeInt(productId);
        dest.writeByte(ghost ? (byte) 1 : (byte) 0);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
