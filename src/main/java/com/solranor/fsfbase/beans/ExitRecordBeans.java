/*
 * Models one exit record: a guardian, its timestamp, and a display string built from that
 * timestamp.
 */
package com.solranor.fsfbase.beans;

import java.io.Serializable;
import java.util.Locale;

public class ExitRecordBeans implements PostProcessingEnabler.PostProcessable, Serializable {
    private String guardian;
    private DateInfoBeans date;
    private String dateTimeZone;

    public String getGuardian() {
        return guardian;
    }

    public void setGuardian(String guardian) {
        this.guardian = guardian;
    }

    public DateInfoBeans getDate() {
        return date;
    }

    public void setDate(DateInfoBeans date) {
        this.date = date;
    }

    public String getDateTimeZone() {
        return dateTimeZone;
    }

    public void setDateTimeZone(String dateTimeZone) {
        this.dateTimeZone = dateTimeZone;
    }

    @Override
    public void postProcess() {
        // Runs after the record is read through PostProcessingEnabler, and date must be set, since
        // a null one throws here. A language code containing "pt" or "es" gets day-first 24-hour
        // text; any other gets month-first 12-hour text. So 14:30 device time shows as "14:30" or
        // "02:30 PM".
        if (Locale.getDefault().getLanguage().contains("pt") || Locale.getDefault().getLanguage().contains("es"))
            dateTimeZone = date.convertTimeZone("dd/MM/yyyy HH:mm");
        else {
            dateTimeZone = date.convertTimeZone("MM/dd/yyyy hh:mm a");
        }
    }


}
