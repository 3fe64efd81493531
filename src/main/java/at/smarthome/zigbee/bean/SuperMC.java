/*
 * Abstract Parcelable base that every controller entry must extend, supplying a name, an id and a
 * from id. MControllBean returns 0 for the from id.
 */
package at.smarthome.zigbee.bean;

import android.os.Parcelable;

public abstract class SuperMC implements Parcelable {
	public abstract String getM_c_name();
	public abstract int getM_c_id();
	public abstract int getFrom_id();
}
