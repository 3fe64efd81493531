package at.gateway.aiyunjiayuan.bean;

/**
 * A nearby service (sq_get_peripheral_service_list): company, introduction, address with its map
 * position, telephones as "[a,b]", a page (url) and what a tap on the row does (click).
 */
public class PeripheralServicesBean {
    private String company;
    private String introduce;
    private String address;
    private String latitude;
    private String longitude;
    private String telephone;
    private String url;
    private String click;

    public String getCompany() {
        return company;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUrl() {
        return url;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
