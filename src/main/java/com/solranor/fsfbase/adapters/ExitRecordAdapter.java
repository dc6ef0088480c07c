/*
 * Lists exit records, one row per record, with the guardian and a date-time string read from the
 * bean at that position.
 */
package com.solranor.fsfbase.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solranor.fsfbase.beans.ExitRecordBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class ExitRecordAdapter extends BaseAdapter {

    private final ArrayList<ExitRecordBeans> records;

    private LayoutInflater inflater = null;

    public ExitRecordAdapter(Context pContext, ArrayList<ExitRecordBeans> pRecords) {
        this.context = pContext;
        this.records = pRecords;
        inflater = LayoutInflater.from(context);
    }

    private Context context = null;

    @Override
    public int getCount() {
        // The list must not be null; an empty one shows no rows.
        return records.size();
    }

    @Override
    public Object getItem(int pPosition) {
        // Returns the position, not the record.
        return pPosition;
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParentView) {
        View rowView;

        if (pConvertView == null) {

            rowView = inflater.inflate(R.layout.item_notice_record, null);

        } else {
            LayoutInflater appInflater = LayoutInflater.from(context.getApplicationContext());
            rowView = appInflater.inflate(R.layout.item_notice_record,
                    pParentView, false);
        }

        TextView guardian = rowView
                .findViewById(R.id.tv_titulo);

        guardian.setText(records.get(pPosition).getGuardian());
        // The row's minimum height comes from its own dimension resource, truncated from float to
        // whole pixels.
        guardian.setMinimumHeight((int) context.getResources().getDimension(R.dimen.size_list_NoticeRecord_minimunHeight));

        TextView date = rowView
                .findViewById(R.id.tv_data);

        // The string from getDateTimeZone is shown as it is, with no date formatting here.
        date.setText(records.get(pPosition).getDateTimeZone());

        return rowView;
    }

}
