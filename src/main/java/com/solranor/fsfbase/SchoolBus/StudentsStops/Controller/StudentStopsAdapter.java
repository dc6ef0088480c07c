/*
 * Binds a list of StudentStopsBeans to RecyclerView cards in one of two layouts chosen by an int
 * style. Style 1 gives a driver, boarding and drop-off view with call and mail buttons. Any other
 * value gives a bus line and stop view. Each holder shows its layout once, in its constructor, and
 * onBindViewHolder fills only that layout's views. Call and mail clicks and checkbox changes go
 * with a position to the single StudentCardListener set through setListener. Taps on a card's info
 * area or photo toggle its checkbox only while selectable is true.
 */
package com.solranor.fsfbase.SchoolBus.StudentsStops.Controller;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.solranor.fsfbase.beans.SchoolBus.StudentStopsBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.List;

public class StudentStopsAdapter extends RecyclerView.Adapter<StudentStopsAdapter.StudentCardHolder> {

    /**
     * Receives card events. The hosting screen uses each position as an index into its own
     * students list, which is the list this adapter shows.
     */
    public interface StudentCardListener {
        //for selecting or unselecting a student card
        void onStudentChecked(int position, boolean isChecked);

        /**
         * Fired only by the mail button, which exists on screen only in style 1 and only when the
         * driver has a non-empty mail address.
         */
        void onMailDriver(View v, int position);

        void onCallDriver(View v, int position);
    }

    /**
     * Read on every bind, by getItemCount and by the checkbox listener's bounds check. setStudents
     * only swaps the reference and does not notify, so the caller must call notifyDataSetChanged
     * afterwards, as the controller does.
     */
    private List<StudentStopsBeans> students;
    private Context context;
    //1 =  Brazilian, otherwise American
    private int layoutStyle;
    /**
     * When false, the checkbox is INVISIBLE, which keeps its layout space, and taps do not toggle
     * it. A change only shows on cards once they are bound again.
     */
    private boolean selectable;
    private StudentCardListener listener = null;

    /**
     * screenDensity is accepted but not stored. Selection starts off.
     */
    public StudentStopsAdapter(List<StudentStopsBeans> students, Context context, float screenDensity, int layoutType) {
        this.students = students;
        this.context = context;
        this.layoutStyle = layoutType;
        this.selectable = false;
    }

    public void setStudents(List<StudentStopsBeans> students) {
        this.students = students;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public StudentCardHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the layout params are resolved.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.schoolbus_studentstop_card, viewGroup, false);
        return new StudentCardHolder(v);
    }

    @Override
    public void onBindViewHolder(StudentCardHolder holder, int position) {
        // Holders are recycled, so every text and visibility this style touches is written on both
        // sides of each if. Otherwise a card would keep the previous student's values.
        StudentStopsBeans student = students.get(position);

        // Glide center-crops the picture into the photo view, shows the foto drawable while it
        // loads, and cross-fades the result in.
        Glide.with(context).load(students.get(position).getPicture())
                .apply(new RequestOptions().transforms(new Transformation[]{new CenterCrop()}).placeholder(R.drawable.foto)).transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.photo);

        holder.nameText.setText(student.getName());
        holder.americanNameText.setText(student.getName());

        // Only the value 1 takes this branch; 0 and every other value use the bus line branch
        // below.
        if (layoutStyle == 1) {
            // ----------------------- Brazilian Model -----------------------
            if (student.getDriverName() != null && !student.getDriverName().equals("")) {
                holder.driverInfo.setText(student.getDriverName());
            } else {
                holder.driverInfo.setText(context.getString(R.string.schoolbus_infoNotDefined));
            }

            if (student.getStopGoing() != null) {
                holder.boardingInfo.setText(student.getStopGoing().getName());
            } else {
                holder.boardingInfo.setText(context.getString(R.string.schoolbus_infoNotDefined));
            }

            if (student.getStopReturn() != null) {
                holder.dropoffInfo.setText(student.getStopReturn().getName());
            } else {
                holder.dropoffInfo.setText(context.getString(R.string.schoolbus_infoNotDefined));
            }

            //Show or hide the mail button
            if (student.getDriverMail() != null && !student.getDriverMail().equals("")) {
                holder.mailDriverButton.setVisibility(View.VISIBLE);
            } else {
                holder.mailDriverButton.setVisibility(View.GONE);
            }


            //Show or hide the call button
            if (student.getDriverPhone() != null && !student.getDriverPhone().equals("")) {
                holder.callDriverButton.setVisibility(View.VISIBLE);
            } else {
                holder.callDriverButton.setVisibility(View.GONE);
            }

            //if layoutStyle == 1 (Brazil)
            //if the driver has phone
            if (layoutStyle == 1 && student.getDriverPhone() != null && !student.getDriverPhone().equals("")) {
                holder.callDriverButton.setVisibility(View.VISIBLE);
            }else{
                holder.callDriverButton.setVisibility(View.GONE);
            }


            // A driver status of 0 shows the waiting-for-driver text and hides both stop rows and
            // their titles. Any other value does the opposite. The driver row stays visible either
            // way.
            if (student.getDriverStatus() != 0) {
                holder.waitingDriverText.setVisibility(View.GONE);

                holder.dropoffInfo.setVisibility(View.VISIBLE);
                holder.boardingInfo.setVisibility(View.VISIBLE);
                holder.boardingTitle.setVisibility(View.VISIBLE);
                holder.dropoffTitle.setVisibility(View.VISIBLE);
            } else {
                holder.waitingDriverText.setVisibility(View.VISIBLE);

                holder.dropoffInfo.setVisibility(View.GONE);
                holder.boardingInfo.setVisibility(View.GONE);
                holder.boardingTitle.setVisibility(View.GONE);
                holder.dropoffTitle.setVisibility(View.GONE);
            }


        } else {
            // ----------------------- American Model -----------------------
            if (student.getBoardBuslineNameID() != null && !student.getBoardBuslineNameID().equals("")) {
                holder.boardBuslineInfo.setText(student.getBoardBuslineNameID() + " - " + student.getBoardBuslineName());
            } else if (student.getBoardBuslineName() != null) {
                holder.boardBuslineInfo.setText(student.getBoardBuslineName());
            } else {
                holder.boardBuslineInfo.setText(context.getString(R.string.schoolbus_infoNotDefined));
            }

            if (student.getStopGoing() != null) {
                holder.boardStopInfo.setText(student.getStopGoing().getName());
            } else {
                holder.boardStopInfo.setText(context.getString(R.string.schoolbus_infoNotDefined));
            }

            // Same rule as the boarding line, using the land ID and name.
            if (student.getLandBuslineNameID() != null && !student.getLandBuslineNameID().equals("")) {
                holder.dropoffBuslineInfo.setText(student.getLandBuslineNameID() + " - " + student.getLandBuslineName());
            } else if (student.getLandBuslineName() != null) {
                holder.dropoffBuslineInfo.setText(student.getLandBuslineName());
            } else {
                holder.dropoffBuslineInfo.setText(context.getString(R.string.schoolbus_infoNotDefined));
            }

            if (student.getStopReturn() != null) {
                holder.dropoffStopInfo.setText(student.getStopReturn().getName());
            } else {
                holder.dropoffStopInfo.setText(context.getString(R.string.schoolbus_infoNotDefined));
            }

            // In this style the waiting text is hidden whatever the driver status is.
            holder.waitingDriverText.setVisibility(View.GONE);
        }
        // Set on each bind because the holder may last have been bound while selection had the
        // other value.
        if (selectable) {
            holder.studentCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.studentCheckBox.setVisibility(View.INVISIBLE);
        }
        // Every bind unchecks the box. If it was checked, the change listener fires
        // onStudentChecked(false) for the position bound before, so a checked card that scrolls
        // off and is rebound drops out of the selection.
        holder.studentCheckBox.setChecked(false);
        holder.boundPosition = position;
    }

    @Override
    public int getItemCount() {
        // students must not be null, since size is called on it directly.
        return students.size();
    }

    /**
     * Only one listener is kept. While it is null, every callback below does nothing, because each
     * one checks for null first.
     */
    public void setListener(StudentCardListener listener) {
        this.listener = listener;
    }

    /**
     * An inner, non-static class, so each holder reads the adapter's current layoutStyle,
     * selectable, students and listener.
     */
    public class StudentCardHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameText;
        TextView americanNameText;

        ImageView photo;

        //Brazilian Model
        TextView driverTitle, driverInfo;
        TextView boardingTitle, boardingInfo;
        TextView dropoffTitle, dropoffInfo;

        TextView waitingDriverText;

        //American Model
        TextView boardBuslineInfo, boardStopInfo;
        TextView dropoffBuslineInfo, dropoffStopInfo;

        //Button for call the driver
        Button callDriverButton;

        //Button for mail the driver
        Button mailDriverButton;

        //CheckBox for select
        CheckBox studentCheckBox;
        // The position last bound, which a rebind's uncheck reports. A reload may have shortened
        // the list since.
        int boundPosition;

        /**
         * Looks up the views of both layouts, then shows only the one matching layoutStyle.
         * layoutStyle is set only in the adapter constructor, so every holder picks the same
         * layout.
         */
        public StudentCardHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv);
            nameText = itemView.findViewById(R.id.card_studentName);
            americanNameText = itemView.findViewById(R.id.card_studentNameAmerican);

            photo = itemView.findViewById(R.id.student_photo);

            //Brazilian Model
            driverTitle = itemView.findViewById(R.id.driverTitle);
            driverInfo = itemView.findViewById(R.id.driverInfo);

            boardingTitle = itemView.findViewById(R.id.boardingTitle);
            boardingInfo = itemView.findViewById(R.id.boardingInfo);

            dropoffTitle = itemView.findViewById(R.id.dropoffTitle);
            dropoffInfo = itemView.findViewById(R.id.dropoffInfo);

            waitingDriverText = itemView.findViewById(R.id.infoWaitingDriver);

            //American Model
            boardBuslineInfo = itemView.findViewById(R.id.board_busline_info);
            boardStopInfo = itemView.findViewById(R.id.board_stop_info);
            dropoffBuslineInfo = itemView.findViewById(R.id.dropoff_busline_info);
            dropoffStopInfo = itemView.findViewById(R.id.dropoff_stop_info);

            //Show or hide the call and mail buttons
            LinearLayout buttonsLayout = itemView.findViewById(R.id.buttonsCard);

            LinearLayout brazilianLayout = itemView.findViewById(R.id.infoBrazilianStyle);
            LinearLayout americanLayout = itemView.findViewById(R.id.infoAmericanStyle);

            // The call and mail button bar is shown only in style 1.
            if (layoutStyle == 1) {
                //Brazilian Style
                americanLayout.setVisibility(View.GONE);
                brazilianLayout.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
            } else {
                //American Style
                americanLayout.setVisibility(View.VISIBLE);
                brazilianLayout.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.GONE);
            }

            //Set on click for the layouts
            brazilianLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Toggle this checkbox
                    if (selectable) {
                        studentCheckBox.setChecked(!studentCheckBox.isChecked());
                    }
                }
            });

            americanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Toggle this checkbox
                    if (selectable) {
                        studentCheckBox.setChecked(!studentCheckBox.isChecked());
                    }
                }
            });

            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Toggle this checkbox
                    if (selectable) {
                        studentCheckBox.setChecked(!studentCheckBox.isChecked());
                    }
                }
            });

            callDriverButton = itemView.findViewById(R.id.bt_callDriver);
            callDriverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read at click time rather than stored at bind, so
                        // it follows the holder's current place in the adapter.
                        listener.onCallDriver(v, getAdapterPosition());
                    }
                }
            });

            mailDriverButton = itemView.findViewById(R.id.bt_mailDriver);
            mailDriverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMailDriver(v, getAdapterPosition());
                    }
                }
            });

            // Looked up last. The click listeners above read this field only when a click comes,
            // which is after the constructor has run.
            studentCheckBox = itemView.findViewById(R.id.switch_student);
            studentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The size check drops reports whose boundPosition lies beyond the current
                    // list. For example, a card last bound at 5 that is rebound after the list
                    // shrinks to 3 items reports nothing.
                    if (listener != null && boundPosition < students.size()) {
                        listener.onStudentChecked(boundPosition, isChecked);
                    }
                }
            });
        }
    }
}
