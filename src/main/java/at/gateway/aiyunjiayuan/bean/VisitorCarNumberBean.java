package at.gateway.aiyunjiayuan.bean;

/**
 * The plate being typed on the parking fee screen and the name of the park it is paid in.
 */
public class VisitorCarNumberBean {
    private String plat = "";
    private String carNumber = "";

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
