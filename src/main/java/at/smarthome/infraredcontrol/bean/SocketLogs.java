/*
 * Holds one smart-socket reading: energy, voltage, power and current, a timestamp split into year,
 * month, day, hour and minute, plus monthly and daily totals and two strings. compareTo orders
 * readings by that timestamp, so a list of them can be sorted with Collections.sort.
 */
package at.smarthome.infraredcontrol.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 智能插座返回的各种日志信息
 *
 */
public class SocketLogs implements Comparable<SocketLogs>{
	
	/**
	 * 电量
	 */
	@SerializedName("E")
	private float E;
	
	/**
	 * 电压
	 */
	@SerializedName("V")
	private float V;
	
	/**
	 * 功率
	 */
	@SerializedName("P")
	private float P;
	
	/**
	 * 电流
	 */
	@SerializedName("A")
	private float A;
	
	/**
	 * The five time fields are read only by compareTo here, which passes them unchanged to the
	 * Date constructor.
	 */
	private int month;
	
	private int year;
	
	private int day;

	private int minute;
	
	private int hour;
	
	private double month_total;
	
	private double today_total;
	
	private String c_l_t;
	
	private String power;
	
	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
	
	public float getE() {
		return E;
	}

	public void setE(float e) {
		E = e;
	}

	public float getV() {
		return V;
	}

	public void setV(float v) {
		V = v;
	}


	public float getP() {
		return P;
	}

	public void setP(float p) {
		P = p;
	}

	public float getA() {
		return A;
	}

	public void setA(float a) {
		A = a;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
	
	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
	
	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
	
	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	@Override
	public int compareTo(@NonNull SocketLogs socketLogs) {
		// A null argument puts this reading after it instead of throwing.
		if(socketLogs == null){
			return 1;
		}
		// Both sides go through the same Date(year, month, day, hour, minute) constructor with
		// seconds at zero, so the order is by year, then month, day, hour and minute. For example,
		// two readings equal except for hour 10 against hour 9 give a positive result. The
		// conversion is lenient, so out-of-range values roll over instead of failing.
		Date thisDate = new Date(this.year, this.month, this.day, this.hour, this.minute);
		Date orderDate = new Date(socketLogs.getYear(), socketLogs.getMonth(), socketLogs.getDay(), socketLogs.getHour(), socketLogs.getMinute());
		return thisDate.compareTo(orderDate);
	}

	public double getMonth_total() {
		return month_total;
	}

	public void setMonth_total(double month_total) {
		this.month_total = month_total;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public double getToday_total() {
		return today_total;
	}

	public void setToday_total(double today_total) {
		this.today_total = today_total;
	}

	public String getC_l_t() {
		return c_l_t;
	}

	public void setC_l_t(String c_l_t) {
		this.c_l_t = c_l_t;
	}
}
