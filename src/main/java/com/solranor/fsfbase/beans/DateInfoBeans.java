/*
 * Holds a server timestamp as text plus its zone ID, and renders that instant in the device's
 * default zone. Both converters read date as "yyyy-MM-dd HH:mm:ss" in the zone named by timezone.
 * They then format the result with a second formatter set to the device zone: convertTimeZone uses
 * the caller's pattern, and convertCallTimeZone uses "HH:mm". Any exception in either method ends
 * in an empty string.
 */
package com.solranor.fsfbase.beans;

import android.util.Log;

import com.solranor.fsfbase.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateInfoBeans {

    private String date;
    private String timezone_type;
    /**
     * An ID that getTimeZone does not recognise gives GMT, so the text is then read as GMT without
     * any error.
     */
    private String timezone;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimezone_type() {
        return timezone_type;
    }

    public void setTimezone_type(String timezone_type) {
        this.timezone_type = timezone_type;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String convertTimeZone(String pattern) {

        try {
            Log.d(AppUtils.getTag(),"Date ="+date);
            Log.d(AppUtils.getTag(),"TimeZone ="+timezone);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));

            // parse reads from the start of the text and ignores anything after the seconds, so a
            // longer value still parses.
            Date myDate = simpleDateFormat.parse(date);
            // The limit is read with the same zone, so the cut-off applies in the record's zone,
            // and times earlier on that same day also return empty.
            Date limit = simpleDateFormat.parse("2000-01-01 15:00:00");

            // dates before 2000 are treated as invalid
            if(myDate.before(limit))
                return "";

            Log.d(AppUtils.getTag(),"Parsed ="+myDate.toString());

            Calendar calendar = Calendar.getInstance();
            TimeZone tz = calendar.getTimeZone();
            Log.d(AppUtils.getTag(),"Device Timezone ="+tz.getID());

            TimeZone device = TimeZone.getTimeZone(tz.getID());

            SimpleDateFormat deviceFormat = new SimpleDateFormat(pattern);
            deviceFormat.setTimeZone(device);

            return deviceFormat.format(myDate);
        } catch (Exception e) {
            return "";
        }

    }

    public String convertCallTimeZone() {

        try {
            Log.d(AppUtils.getTag(),"Date ="+date);
            Log.d(AppUtils.getTag(),"TimeZone ="+timezone);
            // Text containing "00:00:" (hour and minute both zero) returns "00:00" at once,
            // without parsing or any zone shift. A null date throws here, and the catch returns
            // empty.
            if(date.indexOf("00:00:")!=-1){
                return "00:00";
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));

            Date myDate = simpleDateFormat.parse(date);
            Log.d(AppUtils.getTag(),"Parsed ="+myDate.toString());

            Calendar calendar = Calendar.getInstance();
            TimeZone tz = calendar.getTimeZone();
            Log.d(AppUtils.getTag(),"Device Timezone ="+tz.getID());

            TimeZone device = TimeZone.getTimeZone(tz.getID());

            SimpleDateFormat deviceFormat = new SimpleDateFormat("HH:mm");
            deviceFormat.setTimeZone(device);

            // Example: "14:30:00" with timezone "UTC", on a device at GMT-03:00, comes out as
            // "11:30".
            return deviceFormat.format(myDate);
        } catch (Exception e) {
            return "";
        }

    }
}
