package com.orange.homescreen.pil;

import android.content.Context;

import com.orange.homescreen.pil.base.BasePILMonitor;

/**
 * The system-format helpers take a Context, while the pattern and 12/24-hour helpers do not. All
 * time arguments are millisecond values.
 */
public interface DateTimeInterface {

	/**
	 * get the monitor for the system time
	 */
	public BasePILMonitor getTimeMonitor(Context ctx);
	
	/**
	 * get the monitor for the system date
	 */
	public BasePILMonitor getDateMonitor(Context ctx);
	
	/**
	 * return a date string formatted with the system format
	 */
	public String getSystemFormattedDate(Context ctx, long dateInMillis);
	
	/**
	 * return a time string formatted with the system format
	 */
	public String getSystemFormattedTime(Context ctx, long dateInMillis);
	
	/**
	 * return a date string formatted with the given pattern
	 */
	public String getFormattedDate(String pattern, long dataInMillis);
	
	/**<p>
	 * 24 hours formatted : "16:39"
	 * if true is given to flag <b>use24Hours</b><br>
	 * 12 hours formatted : "4:39 PM"
	 * if false is given to flag <b>use24Hours</b><br></p>
	 */
	public String getFormattedTime(boolean use24Hours, long dataInMillis);
	
	/**
	 * whether a date is in today
	 */
	public boolean isToday(long dateInMillis);
	
	/**
	 * whether a date is in current year
	 */
	public boolean isInThisYear(long dateInMillis);
}
