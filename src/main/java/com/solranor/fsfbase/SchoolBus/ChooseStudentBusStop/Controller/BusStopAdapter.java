/*
 * Supplies list rows for bus stops and marks each stop with the chosen students who use it on the
 * current leg of the trip. The controller swaps the list with setStops and then notifies the
 * adapter. getView shows one of two sections of the row according to the stop's id, and for real
 * stops scans the student arrays to build a line naming the students. Each student array holds the
 * outbound stop id at index 0, the return stop id at index 1 and the name at index 2; returnTrip
 * chooses which stop index is compared.
 */
package com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solranor.fsfbase.beans.SchoolBus.BuslineStops;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

class BusStopAdapter extends BaseAdapter {

    private ArrayList<BuslineStops> stops;
    private ArrayList<String[]> students;
    /**
     * Fixed at construction: false compares student[0] with the stop id, true compares student[1].
     */
    private boolean returnTrip;
    private LayoutInflater inflater = null;
    private Context context = null;

    public BusStopAdapter(Context context,
                          ArrayList<BuslineStops> stops,
                          ArrayList<String[]> students,
                          boolean returnTrip) {
        this.context = context;
        this.stops = stops;
        this.students = students;
        inflater = LayoutInflater.from(context);
        this.returnTrip = returnTrip;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public void setStops(ArrayList<BuslineStops> stops) {
        this.stops = stops;
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the stop; the controller resolves a click by indexing its own
        // stop list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated in both branches, so a view passed in for reuse is replaced
        // rather than refilled.
        if (view == null) {
            view = inflater.inflate(R.layout.schoolbus_item_choose_student_busstop, null);
        } else {
            view = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.schoolbus_item_choose_student_busstop, null, false);
        }

        BuslineStops stop = stops.get(position);

        LinearLayout infoNoTransport = view.findViewById(R.id.infoNoTransport);
        LinearLayout infoTransport = view.findViewById(R.id.infoWithTransport);

        // An id of -1 marks the no-transport entry the controller puts first. Only its name is
        // shown, in the separate no-transport section of the row.
        if (stop.getId() == -1) {
            TextView tvNoTransport = view.findViewById(R.id.tv_busStopNoTransport);
            tvNoTransport.setText(stop.getName());
            infoNoTransport.setVisibility(View.VISIBLE);
            infoTransport.setVisibility(View.GONE);
        } else {
            TextView tvBusline = view.findViewById(R.id.tv_busline);
            tvBusline.setText(context.getString(R.string.titleline_busline)
                    + " " + stop.getBuslineName());

            TextView tvAddress = view.findViewById(R.id.tv_address);
            tvAddress.setText(stop.getAddress());

            TextView tvBusStop = view.findViewById(R.id.tv_busStop);
            tvBusStop.setText(stop.getName());

            TextView tvInfoStudent = view.findViewById(R.id.tv_infoStudent);
            String infoStudent = "";
            for (String[] student : students) {
                // Stop ids are compared as text because the student arrays hold strings; for
                // example, stop 12 matches a student whose compared index holds "12". Matching
                // names build up in array order.
                if (!returnTrip && student[0].equals("" + stop.getStopID())) {
                    infoStudent = appendStudent(infoStudent, student[2]);
                } else if (returnTrip && student[1].equals("" + stop.getStopID())) {
                    infoStudent = appendStudent(infoStudent, student[2]);
                }
            }

            if (infoStudent.equals("")) {
                tvInfoStudent.setVisibility(View.GONE);
            } else {
                tvInfoStudent.setVisibility(View.VISIBLE);
                tvInfoStudent.setText(infoStudent);
            }

            infoNoTransport.setVisibility(View.GONE);
            infoTransport.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * The first match gets the resource prefix and a space, and later ones a comma; students A
     * then B give the prefix followed by " A, B".
     */
    private String appendStudent(String info, String studentName) {
        if (info.equals("")) {
            return context.getString(R.string.schoolbus_busstop_usedBy) + " " + studentName;
        } else {
            return info + ", " + studentName;
        }
    }
}
