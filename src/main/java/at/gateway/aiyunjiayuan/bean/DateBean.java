package at.gateway.aiyunjiayuan.bean;

/**
 * A day of the parking chart's axis: day of the month and month (1-12).
 */
public class DateBean {
    private int day;
    private int mouth;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMouth() {
        return mouth;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }
}
