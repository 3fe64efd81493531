package at.smarthome.airbox.bean;

/**
 * Hourly averages of an air box: PM2.5, VOC, temperature and humidity; -100 marks a missing
 * reading.
 */
public class AirboxHistoryBean {
    private float pm;
    private float voc;
    private float temp;
    private float hum;

    public float getPm() {
        return pm;
    }

    public float getVoc() {
        return voc;
    }

    public float getTemp() {
        return temp;
    }

    public float getHum() {
        return hum;
    }
}
