/*
 * Binds a list of travel records to expandable cards in a RecyclerView. onBindViewHolder fills
 * each card's photo, names, times, status colour and driver and car details, and sizes the expand
 * button by how many of the call and map buttons it hides. The model value given at construction
 * switches between two layouts, both at bind time and in the holder constructor. The holder passes
 * call-driver and see-on-map clicks, with the clicked adapter position, to one optional listener
 * set through setItemListener, and animates its own card between a collapsed and an expanded
 * height. The travels list is read on every bind, so replacing it with setTravels needs a
 * following notify call before the cards redraw.
 */
package com.solranor.fsfbase.SchoolBus.TravelList;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.solranor.fsfbase.beans.SchoolBus.TravelBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.List;
import java.util.Objects;

public class TravelListAdapter extends RecyclerView.Adapter<TravelListAdapter.TravelViewHolder> {
    private Context context;
    private List<TravelBeans> travels;
    /**
     * Screen density, used to turn dp sizes into pixels by multiplying, adding 0.5 and casting to
     * int.
     */
    private float density;
    /**
     * Layout switch: 1 titles cards with the student name and hides the extra student line; any
     * other value titles them with the bus line name and hides the car and car colour rows; 0 also
     * hides the call driver button.
     */
    private int model;

    //Customs listeners
    private OnTravelItemListener itemListener = null;

    /**
     * Keeps the given list itself rather than a copy, so later changes made to that list show up
     * after a notify call.
     */
    public TravelListAdapter(List<TravelBeans> travels, Context context, float density, int model){
        this.travels = travels;
        this.context = context;
        this.density = density;
        this.model = model;
    }

    /**
     * Only swaps the list reference and does not notify; callers follow it with
     * notifyDataSetChanged, as the fragment does.
     */
    public void setTravels(List<TravelBeans> travels){
        this.travels = travels;
    }

    @Override
    public TravelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the card gets its layout params, but the view is not attached,
        // because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.schoolbus_travelcard, viewGroup, false);
        return new TravelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TravelViewHolder holder, int position) {
        TravelBeans travel = travels.get(position);

        //Student photo
        Glide.with(context)
                .load(travels.get(position).getPicture())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .transforms(new Transformation[]{new CenterCrop()})
                        .placeholder(R.drawable.foto))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.photo);

        //Student name
        if (model == 1)
            holder.titleText.setText(travel.getName());
        else
            holder.titleText.setText(travel.getBusLineName());
        // The extra student line always gets the name; in model 1 the holder constructor has
        // already hidden it.
        holder.extraStudentText.setText(travel.getName());

        //Boarding Time
        if (!Objects.equals(travel.getBoardTimeTimeZone(), ""))
            holder.boardingTimeText.setText(travel.getBoardTimeTimeZone()
                    + " " + (travel.isBoardTimeEstimated() ? context.getString(R.string.schoolbus_info_estimated) : ""));
        else
            holder.boardingTimeText.setText(context.getString(R.string.schoolbus_info_notDefined));

        //Dropoff Time
        if (!Objects.equals(travel.getLandTimeTimeZone(), ""))
            holder.dropoffTimeText.setText(travel.getLandTimeTimeZone() + " "
                    + (travel.isLandTimeEstimated() ? context.getString(R.string.schoolbus_info_estimated) : ""));
        else
            holder.dropoffTimeText.setText(context.getString(R.string.schoolbus_info_notDefined));

        //Hide or show Call Driver button
        float weight;
        // The expand button's weight starts at 1 when the call button shows and at 2 when it is
        // hidden, and the status switch adds 1 more when the map button is hidden. With both
        // buttons shown the weight is 1; with both hidden it is 3.
        if (model == 0 || Objects.equals(travel.getDriverPhone(), "")){
            holder.callDriverButton.setVisibility(View.GONE);
            weight = 2;
        } else {
            holder.callDriverButton.setVisibility(View.VISIBLE);
            weight = 1;
        }

        //Setting Travel status
        switch (travel.getTravelStatus()){
            // Only statuses 0 to 3 are handled. For any other value the status text, colours, info
            // text and map button keep whatever this recycled holder showed last, and weight is
            // not raised.
            case 0:
                //Status
                holder.statusText.setText(context.getString(R.string.schoolbus_travelStatus_waitingBoarding));
                holder.infoText.setVisibility(View.VISIBLE);
                //Colors
                holder.statusText.setTextColor(context.getResources().getColor(R.color.SchoolBus_ColorStatusWaitingBoard));
                // The circle's background must be a GradientDrawable for this cast; setColor
                // recolours that drawable in place.
                GradientDrawable scb = (GradientDrawable) holder.colorStatusCircle.getBackground();
                scb.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.SchoolBus_ColorStatusWaitingBoard));
                //See on Map button
                if (!Objects.equals(travel.getLastUpdateTimeZone(), ""))
                    holder.seeOnMapButton.setVisibility(View.VISIBLE);
                else {
                    // Without a last update time the map button is hidden, and weight rises by one
                    // so the expand button takes its share of the row.
                    holder.seeOnMapButton.setVisibility(View.GONE);
                    weight++;
                }
                break;
            case 1:
                holder.statusText.setText(context.getString(R.string.schoolbus_travelStatus_onBoard));
                holder.infoText.setVisibility(View.VISIBLE);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.SchoolBus_ColorStatusOnBoard));
                GradientDrawable scbl = (GradientDrawable) holder.colorStatusCircle.getBackground();
                scbl.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.SchoolBus_ColorStatusOnBoard));
                if (!Objects.equals(travel.getLastUpdateTimeZone(), ""))
                    holder.seeOnMapButton.setVisibility(View.VISIBLE);
                else {
                    holder.seeOnMapButton.setVisibility(View.GONE);
                    weight++;
                }
                break;
            case 2:
                holder.statusText.setText(context.getString(R.string.schoolbus_travelStatus_Land));
                // Landed and not-boarded travels hide the info text but keep its space
                // (INVISIBLE), and never offer the map button.
                holder.infoText.setVisibility(View.INVISIBLE);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.SchoolBus_ColorStatusLand));
                GradientDrawable scl = (GradientDrawable) holder.colorStatusCircle.getBackground();
                scl.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.SchoolBus_ColorStatusLand));
                holder.seeOnMapButton.setVisibility(View.GONE);
                weight++;
                break;
            case 3:
                holder.statusText.setText(context.getString(R.string.schoolbus_travelStatus_notBoard));
                holder.infoText.setVisibility(View.INVISIBLE);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.SchoolBus_ColorStatusNotBoard));
                GradientDrawable scnb = (GradientDrawable) holder.colorStatusCircle.getBackground();
                scnb.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.SchoolBus_ColorStatusNotBoard));
                holder.seeOnMapButton.setVisibility(View.GONE);
                weight++;
                break;
        }

        //Boarding point
        holder.boardingText.setText(travel.getBoardName());

        //Dropoff point
        holder.dropoffText.setText(travel.getLandName());

        //Driver name
        holder.driverText.setText(travel.getDriverName());

        //Car
        holder.carText.setText(travel.getCarModel());

        //Plate
        holder.plateText.setText(travel.getPlate());

        //Car color
        holder.colorText.setText(travel.getCarColor());

        //Last update
        if (!Objects.equals(travel.getLastUpdateTimeZone(), ""))
            holder.lastUpdateText.setText(travel.getLastUpdateTimeZone());
        else
            holder.lastUpdateText.setText(context.getString(R.string.schoolbus_info_notDefined));

        //Expand Layout
        int height = (int)((40) * density + 0.5f);
        // Width 0 lets the weight set the width. The height is 40 dp in pixels: a density of 2.0
        // gives 80.5, which the cast turns into 80.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,height, weight);
        holder.expandButton.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // The count comes from the current list on each call, so it follows whatever setTravels
        // last stored.
        return travels.size();
    }

    public class TravelViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        ImageView photo;
        TextView titleText, extraStudentText,
                boardingTimeText, dropoffTimeText,
                statusText, infoText,
                boardingText, dropoffText,
                driverText,
                carText, plateText, colorText,
                lastUpdateText;

        View colorStatusCircle;
        Button seeOnMapButton;

        LinearLayout expandLayout;
        Button expandButton;

        /**
         * Belongs to the holder, not to the travel, so a recycled holder keeps its expanded state
         * and card height when it is bound to another travel.
         */
        private boolean expanded;

        Button callDriverButton;

        public TravelViewHolder(View itemView) {
            super(itemView);
            expanded = false;

            cv = itemView.findViewById(R.id.cv);
            expandLayout = itemView.findViewById(R.id.ll_expandCard);
            photo = itemView.findViewById(R.id.student_photo);
            titleText = itemView.findViewById(R.id.card_title);
            extraStudentText = itemView.findViewById(R.id.extra_student);
            boardingTimeText = itemView.findViewById(R.id.boardingTime_info);
            dropoffTimeText = itemView.findViewById(R.id.dropoffTime_info);
            statusText = itemView.findViewById(R.id.status_info);
            boardingText = itemView.findViewById(R.id.boarding_info);
            dropoffText = itemView.findViewById(R.id.dropoff_info);
            driverText = itemView.findViewById(R.id.driver_info);
            carText = itemView.findViewById(R.id.car_info);
            plateText = itemView.findViewById(R.id.plate_info);
            colorText = itemView.findViewById(R.id.color_info);
            lastUpdateText = itemView.findViewById(R.id.lastUpdate_info);
            infoText = itemView.findViewById(R.id.info_text);

            colorStatusCircle = itemView.findViewById(R.id.color_status_circle);

            // Reads the adapter's model once, when the holder is created, so these rows stay
            // hidden for the holder's whole life.
            if (model == 1)
                extraStudentText.setVisibility(View.GONE);
            else {
                LinearLayout ll_colorCar = itemView.findViewById(R.id.ll_colorCar);
                LinearLayout ll_car = itemView.findViewById(R.id.ll_car);
                ll_colorCar.setVisibility(View.GONE);
                ll_car.setVisibility(View.GONE);
            }

            callDriverButton = itemView.findViewById(R.id.bt_callDriver);
            callDriverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The position is read at click time, not at bind time, so it follows any
                        // moves since the last bind.
                        itemListener.onCallDriver(v, getAdapterPosition());
                    }
                }
            });

            seeOnMapButton = itemView.findViewById(R.id.bt_seeOnMap);
            seeOnMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onSeeOnMap(v, getAdapterPosition());
                    }
                }
            });

            expandButton = itemView.findViewById(R.id.bt_expandCard);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int toHeight;
                    // Expanding targets 360 dp; at a density of 3.0 that is 1080.5, cast to 1080
                    // px. The arrow icon flips to point up.
                    if (!expanded) {
                        expanded = true;
                        toHeight = (int)((360) * density + 0.5f);
                        expandButton.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
                    } else {
                        expanded = false;
                        // Collapsing targets 215 dp; at a density of 3.0 that is 645.5, cast to
                        // 645 px.
                        toHeight = (int)((215) * density + 0.5f);

                        // The extra section is hidden before the card starts shrinking. On
                        // expanding it is only shown when the animation ends, so it does not
                        // appear while the card is growing.
                        expandLayout.setVisibility(View.GONE);

                        expandButton.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                    }

                    // Animates from the card's last measured height to the target over 300 ms.
                    ValueAnimator va = ValueAnimator.ofInt(cv.getMeasuredHeight(), toHeight);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            int value = (int) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = cv.getLayoutParams();
                            // Each frame writes the new height into the card's layout params;
                            // calling setLayoutParams makes the card lay out again at that height.
                            layoutParams.height = value;
                            cv.setLayoutParams(layoutParams);
                        }
                    });
                    va.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // expanded is read when the animation ends, so it reflects the latest
                            // click rather than the one that started this animation.
                            if (expanded) {
                                expandLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    va.setDuration(300);
                    va.start();

                }
            });
        }
    }

    //Custom listener
    public interface OnTravelItemListener {
        void onSeeOnMap(View v, int position);
        void onCallDriver(View v, int position);
    }
    /**
     * Only one listener is kept; a new call replaces the old one, and with none set the button
     * clicks do nothing.
     */
    public void setItemListener(OnTravelItemListener listener){
        this.itemListener = listener;
    }
}
