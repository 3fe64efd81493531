/*
 * Holds a sensor's open-mode and close-mode settings and reports which of them is present,
 * preferring open when both are set. Either may be null; writeParcelable and readParcelable carry
 * a null through the Parcel unchanged.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 感应器开/关两种模式的数据
 */
public class Sensor implements Parcelable{
    private SensorMode open;
    private SensorMode close;
    
    /**
     * Returns "open" when open is set, otherwise "close" when close is set, otherwise null.
     */
    public String getOpenState(){
    	if(this.open!=null){
    		return "open";
    	}else if(this.close!=null){
    		return "close";
    	}
    	return null;
    }
    
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel o, int flags) {
		o.writeParcelable(this.open, flags);
		o.writeParcelable(this.close, flags);
	}
	public static final Creator<Sensor> CREATOR = new Creator<Sensor>() {
		@Override
		public Sensor[] newArray(int size) {
			return new Sensor[size];
		}

		@Override
		public Sensor createFromParcel(Parcel in) {
			return new Sensor(in);
		}
	};
	public Sensor(Parcel in){
		this.open=(SensorMode) in.readParcelable(SensorMode.class.getClassLoader());
		this.close=(SensorMode) in.readParcelable(SensorMode.class.getClassLoader());
	}
	public Sensor() {
	}

    /**
     * Falls back to close when open is null, so the result is null only when both are null.
     */
    public SensorMode getNowSensorMode(){
    	SensorMode mode;
    	if(this.open==null){
    		mode=this.close;
    	}else{
    		mode=this.open;
    	}
    	return mode;
    }
    
	public SensorMode getOpen() {
		return open;
	}
	public void setOpen(SensorMode open) {
		this.open = open;
	}
	public SensorMode getClose() {
		return close;
	}
	public void setClose(SensorMode close) {
		this.close = close;
	}

}
