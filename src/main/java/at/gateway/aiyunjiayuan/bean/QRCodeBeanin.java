package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The qr_code object of a visitor invitation's reply (QRCodeBean.qr_code), carried along with the
 * invitation; none of its fields is read.
 */
public class QRCodeBeanin implements Parcelable {

    public QRCodeBeanin() {
    }

    protected QRCodeBeanin(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QRCodeBeanin> CREATOR = new Creator<QRCodeBeanin>() {
        @Override
        public QRCodeBeanin createFromParcel(Parcel in) {
            return new QRCodeBeanin(in);
        }

        @Override
        public QRCodeBeanin[] newArray(int size) {
            return new QRCodeBeanin[size];
        }
    };
}
