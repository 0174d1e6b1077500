/*
 * Holds descriptive metadata fields: sector, title, provider name and link, project version,
 * revision, last commit, creation time in local, time-zone and UTC forms, and a validity string.
 * It moves them across Android Parcels. Times are kept as raw strings and nothing here parses
 * them. The writer and the private Parcel constructor share one order that differs from the field
 * declaration order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Metadata implements Parcelable {

    String sector;
    String title;
    String providerName;
    String providerUrl;
    String projectVersion;
    String createTime;
	String createTz;
	String createTimeUtc;
	String validity;
	/**
	 * Boxed so a missing revision stays null, and it is written with writeValue to keep that null
	 * through a Parcel.
	 */
	Integer revision;
    String lastCommit;

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateTimeUtc() {
		return createTimeUtc;
	}

	public String getCreateTz() {
		return createTz;
	}

	public String getLastCommit() {
		return lastCommit;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getProviderUrl() {
		return providerUrl;
	}

	public Integer getRevision() {
		return revision;
	}

	public String getSector() {
		return sector;
	}

	public String getTitle() {
		return title;
	}

	public String getValidity() {
		return validity;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateTimeUtc(String createTimeUtc) {
		this.createTimeUtc = createTimeUtc;
	}

	public void setCreateTz(String createTz) {
		this.createTz = createTz;
	}

	public void setLastCommit(String lastCommit) {
		this.lastCommit = lastCommit;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public void setProviderUrl(String providerUrl) {
		this.providerUrl = providerUrl;
	}

	public void setRevision(Integer revision) {
		this.revision = revision;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.sector);
		dest.writeString(this.title);
		dest.writeString(this.providerName);
		dest.writeString(this.providerUrl);
		dest.writeString(this.projectVersion);
		// Revision and lastCommit come right after projectVersion, ahead of the creation times,
		// unlike their declaration order. The Parcel constructor reads them in this same position,
		// and a new field must go in the same place in both.
		dest.writeValue(this.revision);
		dest.writeString(this.lastCommit);
		dest.writeString(this.createTime);
		dest.writeString(this.createTz);
		dest.writeString(this.createTimeUtc);
		dest.writeString(this.validity);
	}

	public Metadata() {
	}

	private Metadata(Parcel in) {
		this.sector = in.readString();
		this.title = in.readString();
		this.providerName = in.readString();
		this.providerUrl = in.readString();
		this.projectVersion = in.readString();
		// Cast back from the type-tagged value that writeValue wrote, so a null revision comes
		// back null.
		this.revision = (Integer) in.readValue(Integer.class.getClassLoader());
		this.lastCommit = in.readString();
		this.createTime = in.readString();
		this.createTz = in.readString();
		this.createTimeUtc = in.readString();
		this.validity = in.readString();
	}

	public static final Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
		@Override
		public Metadata createFromParcel(Parcel source) {
			return new Metadata(source);
		}

		@Override
		public Metadata[] newArray(int size) {
			return new Metadata[size];
		}
	};
}
