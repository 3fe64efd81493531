/*
 * Holds one brand entry: name, pinyin, remen value, its list of Model entries and the selected
 * Model. It travels between Android components as a Parcelable: writeToParcel and the Parcel
 * constructor handle the same five fields in the same order, and CREATOR links them for the
 * framework. The copy constructor builds a second bean that shares the source's list and current
 * model.
 */
package at.smarthome.infraredcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌
 *
 */
public class BrandBean implements Parcelable{

	private String brand;
	private String pinyin;
	private String remen;
	private List<Model> model_numbers = new ArrayList<Model>();
	private Model currentModel;
	
	public BrandBean() {
           
	}
	
	/**
	 * Reads must follow writeToParcel's order exactly, or values land in the wrong fields.
	 * readList appends into the empty list the field initializer already created.
	 */
	public BrandBean(Parcel in){
		brand = in.readString();
		pinyin = in.readString();
		remen = in.readString();
		in.readList(model_numbers, Model.class.getClassLoader());
		currentModel = in.readParcelable(Model.class.getClassLoader());
	}
	
	/**
	 * With a null source every field keeps its default, so model_numbers is an empty list.
	 * Otherwise the copy holds the same list object, so a model added through either bean shows in
	 * both.
	 */
	public BrandBean(BrandBean bb) {
        if(bb != null){
        	this.brand = bb.getBrand();
        	this.pinyin = bb.getPinyin();
        	this.remen = bb.getRemen();
        	this.model_numbers = bb.getModel_numbers();
        	this.currentModel = bb.getCurrentModel();
        }
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(brand);
		dest.writeString(pinyin);
		dest.writeString(remen);
		dest.writeList(model_numbers);
		// writeParcelable accepts null and readParcelable gives null back, so a bean with no
		// current model round-trips.
		dest.writeParcelable(currentModel, flags);
	}
	
	public static final Parcelable.Creator<BrandBean> CREATOR = new Parcelable.Creator<BrandBean>(){

		@Override
		public BrandBean[] newArray(int size) {
			return new BrandBean[size];
		}

		@Override
		public BrandBean createFromParcel(Parcel source) {
			return new BrandBean(source);
		}
	};
	
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getRemen() {
		return remen;
	}
	public void setRemen(String remen) {
		this.remen = remen;
	}
	public List<Model> getModel_numbers() {
		return model_numbers;
	}
	public void setModel_numbers(List<Model> model_numbers) {
		this.model_numbers = model_numbers;
	}

	public Model getCurrentModel() {
		return currentModel;
	}


	public void setCurrentModel(Model currentModel) {
		this.currentModel = currentModel;
	}

	@Override
	public String toString() {
		return "AcBrandBean [brand=" + brand + ", pinyin=" + pinyin + ", remen=" + remen + ", model_numbers="
				+ model_numbers + ", currentModel=" + currentModel + "]";
	}
	

}
