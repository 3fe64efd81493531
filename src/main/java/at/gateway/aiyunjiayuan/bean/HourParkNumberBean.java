/*
 * Holds eighteen lists of strings, one in each field from h06 through h23, with plain getters and
 * setters and a toString that prints them in that order. There is no field below h06, and nothing
 * relates the lists to one another or checks their sizes.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class HourParkNumberBean {
    /**
     * Each list is null until its setter runs, and the getter returns the stored reference, so
     * callers must check for null, and any change to a returned list changes this bean.
     */
    private List<String> h06;
    private List<String> h07;
    private List<String> h08;
    private List<String> h09;
    private List<String> h10;
    private List<String> h11;
    private List<String> h12;
    private List<String> h13;
    private List<String> h14;
    private List<String> h15;
    private List<String> h16;
    private List<String> h17;
    private List<String> h18;
    private List<String> h19;
    private List<String> h20;
    private List<String> h21;
    private List<String> h22;
    /**
     * Adding another field means writing its getter, its setter and its line in toString by hand;
     * without that line, toString silently leaves the new field out.
     */
    private List<String> h23;

    /**
     * Every getter and setter below follows the same pattern with no shared logic and no map or
     * array form, so code that picks a field from a computed key has to select the method by name.
     */
    public List<String> getH06() {
        return h06;
    }

    public void setH06(List<String> h06) {
        this.h06 = h06;
    }

    public List<String> getH07() {
        return h07;
    }

    public void setH07(List<String> h07) {
        this.h07 = h07;
    }

    public List<String> getH08() {
        return h08;
    }

    public void setH08(List<String> h08) {
        this.h08 = h08;
    }

    public List<String> getH09() {
        return h09;
    }

    public void setH09(List<String> h09) {
        this.h09 = h09;
    }

    public List<String> getH10() {
        return h10;
    }

    public void setH10(List<String> h10) {
        this.h10 = h10;
    }

    public List<String> getH11() {
        return h11;
    }

    public void setH11(List<String> h11) {
        this.h11 = h11;
    }

    public List<String> getH12() {
        return h12;
    }

    public void setH12(List<String> h12) {
        this.h12 = h12;
    }

    public List<String> getH13() {
        return h13;
    }

    public void setH13(List<String> h13) {
        this.h13 = h13;
    }

    public List<String> getH14() {
        return h14;
    }

    public void setH14(List<String> h14) {
        this.h14 = h14;
    }

    public List<String> getH15() {
        return h15;
    }

    public void setH15(List<String> h15) {
        this.h15 = h15;
    }

    public List<String> getH16() {
        return h16;
    }

    public void setH16(List<String> h16) {
        this.h16 = h16;
    }

    public List<String> getH17() {
        return h17;
    }

    public void setH17(List<String> h17) {
        this.h17 = h17;
    }

    public List<String> getH18() {
        return h18;
    }

    public void setH18(List<String> h18) {
        this.h18 = h18;
    }

    public List<String> getH19() {
        return h19;
    }

    public void setH19(List<String> h19) {
        this.h19 = h19;
    }

    public List<String> getH20() {
        return h20;
    }

    public void setH20(List<String> h20) {
        this.h20 = h20;
    }

    public List<String> getH21() {
        return h21;
    }

    public void setH21(List<String> h21) {
        this.h21 = h21;
    }

    public List<String> getH22() {
        return h22;
    }

    public void setH22(List<String> h22) {
        this.h22 = h22;
    }

    public List<String> getH23() {
        return h23;
    }

    public void setH23(List<String> h23) {
        this.h23 = h23;
    }

    @Override
    public String toString() {
        // List.toString prints each list as [a, b], so a bean with only h06 set to a one-element
        // list holding "3" prints h06=[3] and h07 through h23 as null.
        return "HourParkNumberBean{" +
                "h06=" + h06 +
                ", h07=" + h07 +
                ", h08=" + h08 +
                ", h09=" + h09 +
                ", h10=" + h10 +
                ", h11=" + h11 +
                ", h12=" + h12 +
                ", h13=" + h13 +
                ", h14=" + h14 +
                ", h15=" + h15 +
                ", h16=" + h16 +
                ", h17=" + h17 +
                ", h18=" + h18 +
                ", h19=" + h19 +
                ", h20=" + h20 +
                ", h21=" + h21 +
                ", h22=" + h22 +
                ", h23=" + h23 +
                '}';
    }
}
