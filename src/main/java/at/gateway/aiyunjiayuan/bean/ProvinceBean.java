/*
 * Holds a province name and its cities as read from JSON; the picker shows the province name
 * through getPickerViewText.
 */
package at.gateway.aiyunjiayuan.bean;

import at.gateway.aiyunjiayuan.widget.contrarywind.interfaces.IPickerViewData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A province of the native-place picker (assets/province.json), with its cities.
 */
public class ProvinceBean implements IPickerViewData {
    private String name;
    /**
     * The JSON key is "city", so it is mapped onto a field with a different name.
     */
    @SerializedName("city")
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
