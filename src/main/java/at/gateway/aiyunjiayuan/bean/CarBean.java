package at.gateway.aiyunjiayuan.bean;

/**
 * One of the resident's own cars in a park (get_carPosition): plate, park, and whether it is in
 * the park now.
 */
public class CarBean {
    private String carNo;
    private String park_code;
    private String name;
    private boolean isIn;

    public String getCarNo() {
        return carNo;
    }

    public String getPark_code() {
        return park_code;
    }

    public String getName() {
        return name;
    }

    public boolean isIn() {
        return isIn;
    }
}
