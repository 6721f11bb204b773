package com.orange.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.orange.homescreen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text view whose text is always built from a date value, the formats and the display flags. Text
 * passed to setText is never shown.
 */
public class DateTimeTextView extends TFTextView {
    public static final String TIME_24_FMT = "k:mm";
    public static final String TIME_12_FMT = "h:mm aa";

    public static final String DATE_SHORT_FORMAT = "dd MMM";
    public static final String DATE_LONG_FORMAT = "dd MMM yyyy";

    protected Date mDateValue;

    private TextView.BufferType mBufferType;

    protected String mTimeFormat;
    protected String mDateFormat;

    private boolean mIsDisplayTime;
    private boolean mIsDisplayDate;
    private boolean mIs12Hours;

    protected Context mContext;

    public DateTimeTextView(Context context) {
        this(context, null);
    }

    public DateTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initMembers();

        // Attribute indexes are positional in the DateTimeTextView styleable. The setters skip
        // updateText when a value equals the default set in initMembers.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateTimeTextView);
        CharSequence timefmt = a.getString(R.styleable.DateTimeTextView_timeFormat);
        if (timefmt != null)
            setTimeFormat(timefmt.toString());
        CharSequence datefmt = a.getString(R.styleable.DateTimeTextView_dateFormat);
        if (datefmt != null)
            setDateFormat(datefmt.toString());

        boolean bDispTime = a.getBoolean(R.styleable.DateTimeTextView_displayTime, true);
        setDisplayTime(bDispTime);
        boolean bDispDate = a.getBoolean(R.styleable.DateTimeTextView_displayDate, true);
        setDisplayDate(bDispDate);
        // This is read after the display flags. When true, it overrides any custom time format.
        boolean b12Hours = a.getBoolean(R.styleable.DateTimeTextView_is12Hours, false);
        set12Hour(b12Hours);

        a.recycle();
    }

    private void initMembers() {
        mDateValue = new Date();
        mBufferType = BufferType.NORMAL;

        mIsDisplayTime = true;
        mIsDisplayDate = true;
        mIs12Hours = false;
        mTimeFormat = TIME_24_FMT;
        mDateFormat = DATE_SHORT_FORMAT;
    }

    /**
     * Set the date and time.
     * @param time The time the date represents
     */
    public void setDateTime(long time) {
        mDateValue = new Date(time);
        updateText();
    }

    /**
     * Get the time in milliseconds from the epoch.
     * @return The time in milliseconds.
     */
    public long getDateTime() {
        return mDateValue.getTime();
    }

    /**
     * Set time format.
     * @param format The format of time display
     */
    public void setTimeFormat(String format) {
        if (format != null && !format.equals(mTimeFormat)) {
            mTimeFormat = format;
            updateText();
        }
    }

    /**
     * Get time format.
     * @return The time format
     */
    public String getTimeFormat() {
        return mTimeFormat;
    }

    /**
     * Set date format.
     * @param format The format of date display
     */
    public void setDateFormat(String format) {
        if (format != null && !format.equals(mDateFormat)) {
            mDateFormat = format;
            updateText();
        }
    }

    /**
     * Get date format.
     * @return The date format
     */
    public String getDateFormat() {
        return mDateFormat;
    }

    /**
     * Set whether the date is displayed.
     * @param bDisplayDate true if the date is to be displayed; otherwise false
     */
    public void setDisplayDate(boolean bDisplayDate) {
        if (mIsDisplayDate != bDisplayDate) {
            mIsDisplayDate = bDisplayDate;
            updateText();
        }
    }

    /**
     * Determine whether the date is displayed.
     * @return true if the date is displayed; otherwise false
     */
    public boolean isDisplayDate() {
        return mIsDisplayDate;
    }

    /**
     * Set whether the time is displayed.
     * @param bDisplayTime true if the time is to be displayed; otherwise false
     */
    public void setDisplayTime(boolean bDisplayTime) {
        if (mIsDisplayTime != bDisplayTime) {
            mIsDisplayTime = bDisplayTime;
            updateText();
        }
    }

    /**
     * Determine whether the time is displayed.
     * @return true if the time is displayed; otherwise false
     */
    public boolean isDisplayTime() {
        return mIsDisplayTime;
    }

    /**
     * Set whether the time is displayed with 12 hour representation.
     * @param b12Hour true to use 12 hour, otherwise false
     */
    public void set12Hour(boolean b12Hour) {
        if (mIs12Hours != b12Hour) {
            mIs12Hours = b12Hour;
            updateText();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mBufferType = type;
        updateText();
    }

    private void updateText() {
        // The TextView constructor calls setText before initMembers runs, when mDateValue is still
        // null, so an empty text is set then.
        if (mDateValue == null) {
            super.setText("", mBufferType);
            return;
        }

        if (mTimeFormat == null) {
            // A null time format falls back to 12-hour, unlike the 24-hour default in initMembers.
            mTimeFormat = TIME_12_FMT;
        }

        if (mDateFormat == null) {
            mDateFormat = DATE_SHORT_FORMAT;
        }

        SimpleDateFormat tsdf = new SimpleDateFormat(mIs12Hours ? TIME_12_FMT : mTimeFormat);
        String ts = tsdf.format(mDateValue);
        // Applies to a format starting with the "k" hour field when not in 12-hour mode, for
        // example "24:05" becomes "0:05".
        if (!mIs12Hours && mTimeFormat.startsWith("k") && ts.startsWith("24:")) {
            // the "k" pattern yields 24 for midnight; show it as 0
            ts = "0:" + ts.substring(3);
        }

        SimpleDateFormat dsdf = new SimpleDateFormat(mDateFormat);
        String ds = dsdf.format(mDateValue);

        if (ts == null || ds == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // Time and date are joined by one space only when both are shown. With both flags off the
        // text is empty.
        if (mIsDisplayTime) {
            sb.append(ts);
        }
        if (mIsDisplayDate) {
            if (mIsDisplayTime) {
                sb.append(" ");
            }
            sb.append(ds);
        }

        super.setText(sb.toString(), mBufferType);
    }
}
