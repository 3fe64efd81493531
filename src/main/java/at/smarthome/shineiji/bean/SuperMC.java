/*
 * Abstract Parcelable base that requires getters for a name and two ids.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcelable;

public abstract class SuperMC implements Parcelable {
	public abstract  String getM_c_name();
	public abstract  int getM_c_id();
	public abstract  int getFrom_id();
}
