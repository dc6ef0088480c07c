/*
 * Lists schedule entries, each with a title and a bold time. When the default language is not
 * Portuguese, the stored 24-hour time is rewritten in 12-hour form. Any error while building a row
 * is logged, and the row is returned as far as it got.
 */
package com.solranor.fsfbase.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solranor.fsfbase.beans.ScheduleBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsffilhosemfilapet.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ScheduleAdapter extends BaseAdapter {

    private ArrayList<ScheduleBeans> schedules;

    private LayoutInflater inflater = null;

    public ScheduleAdapter(Context pContext, ArrayList<ScheduleBeans> schedules) {
        this.context = pContext;
        this.schedules = schedules;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list. Nothing here notifies the view, so a refresh has to be triggered by the
     * caller.
     */
    public void setSchedules(ArrayList<ScheduleBeans> schedules) {
        this.schedules = schedules;
    }

    private Context context = null;

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int pPosition) {
        return pPosition;
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParentView) {
        View rowView = pConvertView;
        try {

            if (pConvertView == null) {

                rowView = inflater.inflate(R.layout.item_list_calendar,
                        pParentView, false);

            } else {
                LayoutInflater appInflater = LayoutInflater.from(context.getApplicationContext());
                rowView = appInflater.inflate(R.layout.item_list_calendar,
                        pParentView, false);
            }

            TextView title = rowView
                    .findViewById(R.id.tv_titulo);

            TextView data = rowView
                    .findViewById(R.id.tv_data);
            data.setTypeface(null, Typeface.BOLD);

            title.setMinimumHeight((int) context.getResources().getDimension(R.dimen.size_calendar_list_minimunHeight));
            title.setText(schedules.get(pPosition).getTitle());

            String time = schedules.get(pPosition).getHour();
            // Only a language code containing "pt" keeps the stored text. Others parse it as HH:mm
            // and print it as hh:mm a, so "14:30" becomes "02:30 PM" in an English locale.
            if (!Locale.getDefault().getLanguage().contains("pt")) {
                SimpleDateFormat date = new SimpleDateFormat("HH:mm");
                Date d = null;
                try {
                    // If parsing fails, d stays null and format throws. The outer catch then logs
                    // the error, and the time view is left unset.
                    d = date.parse(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SimpleDateFormat newTime = new SimpleDateFormat("hh:mm a");
                time = newTime.format(d);
            }

            data.setText(time);

        } catch (Exception e) {
            // Errors are only logged; rowView is still returned, and it is the recycled view if
            // inflation itself failed.
            Log.v(AppUtils.getLogTag(), "GetView Error " + e.toString());
        }

        return rowView;
    }

}
