/*
 * Holds the result of a learning step: the function command, a status code and an optional
 * FuncValue. These travel through a Parcel in the order command, code, value.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学习状态<BR/>
 */
public class StudyState implements Parcelable{

	private String func_command;
	/**
	 * 学习状态码
	 */
	private int study_code;
	private FuncValue func_value;
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int flags) {
		o.writeString(this.func_command);
		o.writeInt(this.study_code);
		o.writeParcelable(this.func_value, flags);
	}
	
	public static final Creator<StudyState> CREATOR = new Creator<StudyState>() {
		@Override
		public StudyState[] newArray(int size) {
			return new StudyState[size];
		}

		@Override
		public StudyState createFromParcel(Parcel in) {
			return new StudyState(in);
		}
	};
	public StudyState(Parcel in){
		this.func_command=in.readString();
		this.study_code=in.readInt();
		// The FuncValue class loader lets readParcelable find its Creator; a null written by
		// writeToParcel comes back as null.
		this.func_value=in.readParcelable(FuncValue.class.getClassLoader());
	}
	/**
	 * Leaves command and value null and the code 0.
	 */
	public StudyState(){
	}
	public String getFunc_command() {
		return func_command;
	}
	public void setFunc_command(String func_command) {
		this.func_command = func_command;
	}
	public int getStudy_code() {
		return study_code;
	}
	public void setStudy_code(int study_code) {
		this.study_code = study_code;
	}
	public FuncValue getFunc_value() {
		return func_value;
	}
	public void setFunc_value(FuncValue func_value) {
		this.func_value = func_value;
	}
	@Override
	public String toString() {
		return "StudyState [func_command=" + func_command + ", study_code="
				+ study_code + ", func_value=" + func_value + "]";
	}
	
}
