/*
 * Provides date and time helpers: whether a timestamp falls today or in this year, and formatting
 * of dates and times with either a caller-given pattern or the device's system settings. The
 * system-format methods read Settings.System and then delegate to the custom-format methods. They
 * fall back to DATE_LONG_FORMAT for dates and to 12-hour time when no setting is readable. It also
 * hands out shared date and time monitors, reusing ones already registered with PILMonitorManager.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.orange.homescreen.pil.DateTimeInterface;
import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.datetime.DateMonitor;
import com.orange.homescreen.pil.defaultimpl.datetime.TimeMonitor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeInterfaceImpl extends BasePILInterfaceImpl implements
		DateTimeInterface {

	/**
	 * Fallback pattern used whenever no date format is given or found: two-digit day, short month
	 * name, four-digit year.
	 */
	public static final String DATE_LONG_FORMAT = "dd MMM yyyy"; //CHECKSTYLE IGNORE LocalFinalVariableName FOR NEXT 1 LINE
	public static final String DATE_SHORT_FORMAT = "MMM dd"; //CHECKSTYLE IGNORE LocalFinalVariableName FOR NEXT 1 LINE

    /** 12 hour time format **/
    public static final String TIME_12_FMT = "h:mm aa"; //CHECKSTYLE IGNORE LocalFinalVariableName FOR NEXT 1 LINE
    /** 24 hour time format **/
    public static final String TIME_24_FMT = "k:mm"; //CHECKSTYLE IGNORE LocalFinalVariableName FOR NEXT 1 LINE
    
    /**
     * One calendar in the default time zone, shared by isToday and isInThisYear; both methods set
     * its time before every read, so no earlier state leaks into a result.
     */
    private static Calendar sCalendar = Calendar.getInstance();
	
	/**
	 * @return PIL interface class
	 */
	@Override
	public Class getPILInterfaceClass() {
		return DateTimeInterface.class;
	}

	/**
	 * @param context App context
	 * @return date monitor
	 */
	@Override
	public BasePILMonitor getDateMonitor(Context context) {
		BasePILMonitor monitor;
		monitor = PILMonitorManager.getMonitor(DateMonitor.class);
		if(monitor == null){
			monitor = new DateMonitor(context);
			PILMonitorManager.registerMonitor(monitor);
		}
		return monitor;
	}

	/**
	 * @param context App context
	 * @return time monitor
	 */
	@Override
	public BasePILMonitor getTimeMonitor(Context context) {
		BasePILMonitor monitor;
		monitor = PILMonitorManager.getMonitor(TimeMonitor.class);
		if(monitor == null){
			monitor = new TimeMonitor(context);
			PILMonitorManager.registerMonitor(monitor);
		}
		return monitor;
	}

	/**
	 * Whether the given time is today
	 * @param milliseconds time in millisecond
	 */
	@Override
	public boolean isToday(long milliseconds) {
		long now = System.currentTimeMillis();
		// The fields for now are read first and the same calendar is then moved to the given time;
		// the order matters because both reads use one object.
		sCalendar.setTimeInMillis(now);
		int currYear = sCalendar.get(Calendar.YEAR);
		int currMonth = sCalendar.get(Calendar.MONTH);
		int currDay = sCalendar.get(Calendar.DAY_OF_MONTH);
		sCalendar.setTimeInMillis(milliseconds);
		int year = sCalendar.get(Calendar.YEAR);
		int month = sCalendar.get(Calendar.MONTH);
		int day = sCalendar.get(Calendar.DAY_OF_MONTH);
		// All three fields must match, so the same day and month in another year is not today.
		return (year == currYear) && (month == currMonth) && (day == currDay);
	}


	/**
	 * Whether the given time is in this year
	 * @param milliseconds time in millisecond
	 */
	@Override
	public boolean isInThisYear(long milliseconds) {
		long now = System.currentTimeMillis();
		sCalendar.setTimeInMillis(now);
		int currYear = sCalendar.get(Calendar.YEAR);
		sCalendar.setTimeInMillis(milliseconds);
		int year = sCalendar.get(Calendar.YEAR);
		return (year == currYear);
	}

	/**
	 * Get String of date in system format
	 * @param context App context
	 * @param milliseconds time in millisecond
	 */
	@Override
	public String getSystemFormattedDate(Context context, long milliseconds) {
		String format = null;
		if(context != null){
			ContentResolver cr = context.getContentResolver();
			if(cr != null){
				format = Settings.System.getString(cr, Settings.System.DATE_FORMAT);
			}
		}
		// if format is null then it will be in default format
		return getFormattedDate(format, milliseconds);
	}

	/**
	 * Get String of date in customized format 
	 * @param format customized format
	 * @param milliseconds time in millisecond
	 */
	@Override
	public String getFormattedDate(String format, long milliseconds) {
		String dateFormat = (format == null ? DATE_LONG_FORMAT : format);
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // SimpleDateFormat.format receives the long as a Number and treats it as epoch
        // milliseconds in the default time zone.
        return sdf.format(milliseconds);
	}

	/**
	 * Get String of time in system format
	 * @param context App context
	 * @param milliseconds time in millisecond
	 */
	@Override
	public String getSystemFormattedTime(Context context, long milliseconds) {
		// Starts true, but becomes false whenever a resolver is present and the setting is not 24
		// ignoring case; it stays true only when the context or resolver is null.
		boolean use24HrFormat = true;
		// Check if 24 hour format is to be given priority.
		if(context != null){
			ContentResolver cr = context.getContentResolver();
			if(cr != null){
				String clockFormat = Settings.System.getString(cr, Settings.System.TIME_12_24);
				use24HrFormat = (clockFormat != null && clockFormat.equalsIgnoreCase("24"));
			}
		}
		return getFormattedTime(use24HrFormat, milliseconds);
	}

	/**
	 * Get String of time in customized format 
	 * @param use24HrFormat whether use 24 hr format
	 * @param milliseconds time in millisecond
	 */
	@Override
	public String getFormattedTime(boolean use24HrFormat, long milliseconds) {
		final SimpleDateFormat sdf = new SimpleDateFormat(
				(use24HrFormat ? TIME_24_FMT : TIME_12_FMT));
		String tstr = sdf.format(milliseconds);
        if (tstr == null){
        	tstr = null;
        } else if(use24HrFormat){
			// Turns k's midnight hour 24 into 00; for example 24:15 becomes 00:15.
			tstr = tstr.replace("24:", "00:");
		}
        return tstr;
	}

}
