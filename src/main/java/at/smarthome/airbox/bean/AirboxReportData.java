/*
 * Data holder for one air-box sensor report, mapped from JSON by Gson using the field names. It
 * carries VOC, temperature, humidity, PM2.5 and power readings, with status strings for the VOC,
 * temperature and PM2.5 sensors.
 */
package at.smarthome.airbox.bean;

import com.google.gson.annotations.SerializedName;

public class AirboxReportData {
	/**
	 * VOC is a double while the other readings are ints, so a fractional VOC value is kept; Gson
	 * cannot read a fractional number such as 21.5 into an int field.
	 */
	private double voc;
	private String voc_sensor_status;
    private int temperature;
    private String temperature_sensor_status;
    private int humidity;
    /**
     * The JSON key is pm2_5, so this annotation maps it onto a Java field name without the
     * underscore.
     */
    @SerializedName("pm2_5")
    private int pm25;
    /**
     * Same key mapping as for the reading: pm2_5_sensor_status in JSON fills pm25_sensor_status.
     */
    @SerializedName("pm2_5_sensor_status")
    private String pm25_sensor_status;
    private int power;

	public double getVoc() {
		return voc;
	}

	public void setVoc(double voc) {
		this.voc = voc;
	}

	public String getVoc_sensor_status() {
		return voc_sensor_status;
	}

	public void setVoc_sensor_status(String voc_sensor_status) {
		this.voc_sensor_status = voc_sensor_status;
	}

	public int getTemperature() {
		return temperature;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public String getTemperature_sensor_status() {
		return temperature_sensor_status;
	}
	public void setTemperature_sensor_status(String temperature_sensor_status) {
		this.temperature_sensor_status = temperature_sensor_status;
	}
	public int getHumidity() {
		return humidity;
	}
	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
	public int getPm25() {
		return pm25;
	}
	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}
	public String getPm25_sensor_status() {
		return pm25_sensor_status;
	}
	public void setPm25_sensor_status(String pm25_sensor_status) {
		this.pm25_sensor_status = pm25_sensor_status;
	}
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
    
}
