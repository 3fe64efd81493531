/*
 * Holds one history record: an AirboxHistoryBean value plus its creation time as a string.
 * parseDate turns that string into a Date and epoch milliseconds, and toString prefers the Date,
 * falling back to the timestamp.
 */
package at.smarthome.airbox.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AirboxHistory {
	
	/**
	 * One formatter is shared by every instance and expects text such as year-month-day followed
	 * by 24-hour time with seconds.
	 */
	private static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private AirboxHistoryBean av;//前面为小写的av
	private String createtime;
	private Date date;
	private long timestamp;  
	
	public AirboxHistory() {
	}

	public AirboxHistoryBean getAv() {
		return av;
	}

	public void setAv(AirboxHistoryBean av) {
		this.av = av;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	/**
	 * Call after setCreatetime; on a malformed string the ParseException is printed and date and
	 * timestamp keep their earlier values.
	 */
	public void parseDate(){
		try {
			date=sdf.parse(createtime);
			timestamp=date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Until a parse succeeds, date is null and the timestamp, 0 by default, is printed.
		return date != null ? date.toString() : String.valueOf(timestamp);
	}
}
