/*
 * RecyclerView adapter that shows one card per driver and reports taps back to a
 * DriverItemListener by adapter position. The list reference is stored, not copied, and setDrivers
 * only swaps it, so the caller must call notifyDataSetChanged afterwards, as
 * ChooseDriverController does. onBindViewHolder fills each card from a DriverBeans. It shows a
 * no-transport panel instead of the driver details for the id -1 entry and marks the driver
 * currently assigned to the student. DriverViewHolder looks up its views once and connects the
 * card and its choose, call and mail buttons to the listener.
 */
package com.solranor.fsfbase.SchoolBus.ChooseDriver.Controller;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.solranor.fsfbase.beans.SchoolBus.DriverBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.List;

public class DriverListAdapter extends
		RecyclerView.Adapter<DriverListAdapter.DriverViewHolder> {

	private List<DriverBeans> drivers;
	private Context context;
	/**
	 * Stays null until setListener is called, and taps are ignored while it is null.
	 */
	private DriverItemListener listener = null;

	public DriverListAdapter(List<DriverBeans> drivers, Context context, float density) {
		this.drivers = drivers;
		this.context = context;
	}
	
	public void setDrivers(List<DriverBeans> drivers) {
		this.drivers = drivers;
	}
	
	@Override
	public int getItemCount() {
		return drivers.size();
	}

	@Override
	public DriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.schoolbus_choose_driver_card, parent, false);
		return new DriverViewHolder(v);
	}

	@Override
	public void onBindViewHolder(DriverViewHolder driverViewHolder, final int position) {

		final DriverBeans driver = drivers.get(position);
		
		// Glide loads the picture with a circle crop, shows the foto drawable until the image
		// arrives, then cross-fades the image in.
		Glide.with(context).load(drivers.get(position).getPicture()).apply(new RequestOptions().transforms(new Transformation[]{new CircleCrop()}).placeholder(R.drawable.foto)).transition(DrawableTransitionOptions.withCrossFade()).into(driverViewHolder.photo);

        // Both panels are set in each branch because holders are recycled; setting only one would
        // leave the other panel as it was for the previous driver.
        if ( driver.getId() == -1){
        	driverViewHolder.infoLayout.setVisibility(View.GONE);
        	driverViewHolder.noTransportLayout.setVisibility(View.VISIBLE);
        }else{
        	driverViewHolder.infoLayout.setVisibility(View.VISIBLE);
        	driverViewHolder.noTransportLayout.setVisibility(View.GONE);
        }
		
		driverViewHolder.nameText.setText(driver.getName());
		
		// Each detail line is built as HTML so that its label is bold. For example, a label L with
		// an empty phone gives "<b>L:</b> " followed by the not-available text.
		String phone = "<b>" + context.getString(R.string.schoolbus_registerDriver_phoneHint) + ":</b> " + valueOrNotAvailable(driver.getPhone());
		driverViewHolder.phoneText.setText(Html.fromHtml(phone));
		
		String email = "<b>" + context.getString(R.string.schoolbus_registerDriver_emailHint) + ":</b> " + valueOrNotAvailable(driver.getEmail());
		driverViewHolder.emailText.setText(Html.fromHtml(email));
        
        String carModel = "<b>" + context.getString(R.string.schoolbus_registerDriver_carModelHint) + ":</b> " + valueOrNotAvailable(driver.getCarModel());
        driverViewHolder.carModelText.setText(Html.fromHtml(carModel));
        
        String carColor = "<b>" + context.getString(R.string.schoolbus_registerDriver_carColorHint) + ":</b> " + valueOrNotAvailable(driver.getCarColor());
        driverViewHolder.carColorText.setText(Html.fromHtml(carColor));
        
        String carPlate = "<b>" + context.getString(R.string.schoolbus_registerDriver_carPlateHint)+ ":</b> " + valueOrNotAvailable(driver.getCarPlate());
        driverViewHolder.carPlateText.setText(Html.fromHtml(carPlate));

		
        // The call button is shown only when the phone string is non-empty.
        if (driver.getPhone().equals("")){
        	driverViewHolder.callButton.setVisibility(View.GONE);
        }else{
        	driverViewHolder.callButton.setVisibility(View.VISIBLE);
        }
        
        // A value of 1 marks the driver already linked to the student, so the check marker is
        // shown and the button gets the edit wording.
        if (driver.getIsCurrentInStudent() == 1){
        	driverViewHolder.currentDriverLayout.setVisibility(View.VISIBLE);
        	driverViewHolder.chooseButton.setText(context.getString(R.string.schoolbus_titlePage_editChooseDriver));
        }else{
        	driverViewHolder.currentDriverLayout.setVisibility(View.GONE);
        	driverViewHolder.chooseButton.setText(context.getString(R.string.schoolbus_titlePage_chooseDriver));        	
        }
        	

	}

	/**
	 * Blank values, including ones made only of spaces, are replaced by the not-available string;
	 * value must be non-null because trim is called on it.
	 */
	private String valueOrNotAvailable(String value){
		if ( value.trim().equals(""))
			return context.getString(R.string.schoolbus_chooseDriver_notAvailable);

	    return value;
		
	}

	public class DriverViewHolder extends RecyclerView.ViewHolder {
		CardView cardView;
		TextView nameText;
		TextView phoneText;
		ImageView photo;
		TextView emailText;
		TextView carModelText;
		TextView carColorText;
		TextView carPlateText;
		
		LinearLayout currentDriverLayout;

		LinearLayout infoLayout;
		LinearLayout noTransportLayout;
		Button callButton;
		Button mailButton;
		Button chooseButton;
		
		public DriverViewHolder(View itemView) {
			super(itemView);
			// cima
			cardView = itemView.findViewById(R.id.cv);
			// A tap anywhere on the card does the same as the choose button.
			cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// getAdapterPosition is read at tap time, so it gives the item's current
						// place in the list rather than the position it was bound at.
						listener.onChooseClick(v, getAdapterPosition());
					}
				}
			});
			phoneText = itemView.findViewById(R.id.driverPhone);
			nameText = itemView.findViewById(R.id.driverName);
            photo = itemView.findViewById(R.id.driverPhoto);
            	            
            // meio
            emailText = itemView.findViewById(R.id.driverEmail);
            carModelText = itemView.findViewById(R.id.driverCarModel);
            carColorText = itemView.findViewById(R.id.driverCarColor);
            carPlateText = itemView.findViewById(R.id.driverCarPlate);
            
            // baixo
            currentDriverLayout = itemView.findViewById(R.id.llCheckDriver);
            
            infoLayout = itemView.findViewById(R.id.llInfoCard);
            noTransportLayout = itemView.findViewById(R.id.llInfoNoTransport);
            chooseButton = itemView.findViewById(R.id.bt_chooseDriver);
            chooseButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onChooseClick(v, getAdapterPosition());
					}
				}
			});
            
            callButton = itemView.findViewById(R.id.bt_callDriver);
            callButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCallClick(v, getAdapterPosition());
					}
				}
			});
            
            mailButton = itemView.findViewById(R.id.bt_mailDriver);
            mailButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onEmailClick(v, getAdapterPosition());
					}
				}
			});
            
		}
	}
	
	public void setListener(DriverItemListener listener){
		this.listener = listener;
	}

	/**
	 * Callbacks for the three card actions; each one gets the tapped view and the item's adapter
	 * position.
	 */
	public interface DriverItemListener {
		void onEmailClick(View v, int position);

		void onCallClick(View v, int position);
		
		void onChooseClick(View v, int position);
	}
}
