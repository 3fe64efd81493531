/*
 * Pairs a district code with a district name as strings; both fields have package access, so
 * classes in this package can also read them without the getters.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 地区实体类
 */
public class DistrictModel implements Serializable{
    /*
   地区代码
   */
    String code;
    /*
    地区名称
    */
    String districtsName;

    public String getDistrictsName() {
        return districtsName;
    }

    public void setDistrictsName(String districtsName) {
        this.districtsName = districtsName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
