/*
 * Holds a model number and its list of integer codes, and can be passed between screens as a
 * Parcelable. writeToParcel writes the number and then the list. The Parcel constructor reads them
 * back in the same order into the codes list, which starts empty.
 */
package at.smarthome.infraredcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One model of a brand in the built-in IR code list, with the codes to try for it.
 */
public class Model implements Parcelable {
    private String model_number;
    private List<Integer> codes = new ArrayList<>();

    public Model() {
    }

    protected Model(Parcel in) {
        model_number = in.readString();
        // readList appends into the existing list, which is why codes is initialised where it is
        // declared. Reading in any order other than the one writeToParcel writes would misread the
        // data.
        in.readList(codes, Integer.class.getClassLoader());
    }

    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    public String getModel_number() {
        return model_number;
    }

    public List<Integer> getCodes() {
        return codes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(model_number);
        dest.writeList(codes);
    }

    @Override
    public String toString() {
        return model_number;
    }
}
