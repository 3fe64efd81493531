/*
 * Holds one lock's name, id and room along with a list of LockLinkIngredient entries, and hands
 * that list to an expandable list as its child rows through Parent. It is also a Parcelable:
 * writeToParcel and the parcel constructor move the fields in the same order, which is name, id,
 * room, then the typed list. Equality matches first on a nonzero dev_id, and otherwise on a name
 * and a room that are both nonempty and equal.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.List;

public class LockLinkageRecipe implements Parent<LockLinkIngredient>, Parcelable{
	private String device_name;//锁的名字
	private int dev_id;//锁的id
	private String room_name;//锁所在的房间
	private List<LockLinkIngredient> keys;//按键集合

	public LockLinkageRecipe(){
		
	}
	
	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public int getDev_id() {
		return dev_id;
	}

	public void setDev_id(int dev_id) {
		this.dev_id = dev_id;
	}

	public List<LockLinkIngredient> getKeys() {
		return keys;
	}

	
	public void setKeys(List<LockLinkIngredient> keys) {
		this.keys = keys;
	}

	@Override
	public List<LockLinkIngredient> getChildList() {
		return keys;
	}

	@Override
	public boolean isInitiallyExpanded() {
		// Every group starts collapsed.
		return false;
	}

	@Override
	public boolean equals(Object other){
		if (other == this){
			return true;
		}else if (!(other instanceof LockLinkageRecipe)){
			return false;
		}
		LockLinkageRecipe dr= (LockLinkageRecipe) other;
		// For example, dev_ids 5 and 5 match at once. Dev_ids 0 and 0 fall through to the name and
		// room test, so two recipes with blank names are unequal unless they are the same object.
		return (dev_id != 0 && dr.getDev_id() == dev_id)
				|| (!TextUtils.isEmpty(device_name) && device_name.equals(dr.getDevice_name())
				&& !TextUtils.isEmpty(room_name) && room_name.equals(dr.getRoom_name()));
	}

	public static final Creator<LockLinkageRecipe> CREATOR = new Creator<LockLinkageRecipe>() {
		@Override
		public LockLinkageRecipe createFromParcel(Parcel source) {
			return new LockLinkageRecipe(source);
		}

		@Override
		public LockLinkageRecipe[] newArray(int size) {
			return new LockLinkageRecipe[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.device_name);
		dest.writeInt(this.dev_id);
		dest.writeString(this.room_name);
		// When keys is null, writeTypedList writes a null marker, and createTypedArrayList reads
		// it back as null, so a recipe with no list round-trips as null rather than as an empty
		// list.
		dest.writeTypedList(this.keys);
	}

	/**
	 * This constructor must stay in step with writeToParcel, so a new field has to be written and
	 * read at the same position in both.
	 */
	protected LockLinkageRecipe(Parcel in) {
		this.device_name = in.readString();
		this.dev_id = in.readInt();
		this.room_name = in.readString();
		this.keys = in.createTypedArrayList(LockLinkIngredient.CREATOR);
	}
}
