/*
 * Holds one URL string tied to an AlaramBean, stored by ORMLite in tb_http with the owning alarm's
 * id in column alarm_id. Parcelling carries only id and http, so a copy rebuilt from a Parcel has
 * no alaramBean link.
 */
package at.smarthome.base.bean.ipcam;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_http")
public class HttpString implements Parcelable {

	public static final Parcelable.Creator<HttpString> CREATOR = new Parcelable.Creator<HttpString>() {
		@Override
		public HttpString[] newArray(int size) {
			return new HttpString[size];
		}

		@Override
		public HttpString createFromParcel(Parcel in) {
			return new HttpString(in);
		}
	};
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String http;

	/**
	 * foreignAutoRefresh makes ORMLite load the whole owning AlaramBean when this row is read;
	 * canBeNull lets a row exist without an owner.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "alarm_id")
	private AlaramBean alaramBean;

	public HttpString(Parcel source) {
		id = source.readInt();
		http = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(http);
	}

	/**
	 * Setting the owner here is what gives the row its alarm_id when saved; id stays 0 until the
	 * database assigns it on insert.
	 */
	public HttpString(String http, AlaramBean alaramBean) {
		super();
		this.http = http;
		this.alaramBean = alaramBean;
	}

	public HttpString() {
		super();
	}

	public AlaramBean getAlaramBean() {
		return alaramBean;
	}

	public void setAlaramBean(AlaramBean alaramBean) {
		this.alaramBean = alaramBean;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHttp() {
		return http;
	}

	public void setHttp(String http) {
		this.http = http;
	}

	@Override
	public String toString() {
		return "HttpString [id=" + id + ", http=" + http + "]";
	}
}
