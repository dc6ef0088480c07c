/*
 * Binds a list of schools to cards in a RecyclerView, showing name, city and a circle-cropped logo
 * loaded from a URL. A tap on a card is passed, with the card view and the adapter position, to
 * the listener set through setListener, if there is one.
 */
package com.solranor.fsfbase.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.solranor.fsfbase.beans.SchoolsBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.List;

public class SchoolsAdapter extends RecyclerView.Adapter<SchoolsAdapter.SchoolViewHolder> {
    /**
     * Null until setListener is called; taps before that are ignored.
     */
    private SchoolClickListener listener = null;
    private Context context;
    private List<SchoolsBeans> schools;


    public SchoolsAdapter(List<SchoolsBeans> schools, Context context) {
        this.schools = schools;
        this.context = context;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must call a notify
     * method for the change to show.
     */
    public void setSchools(List<SchoolsBeans> schools) {
        this.schools = schools;
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schools_code_card, parent, false);
        return new SchoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SchoolViewHolder holder, int position) {
        holder.nameView.setText(schools.get(position).getNome());
        holder.cityView.setText(schools.get(position).getCidade());
        // Each bind starts a new Glide request into the logo view. Glide clears any request a
        // recycled holder still had on that view.
        Glide.with(context).load(schools.get(position).getUrlPhoto()).apply(new RequestOptions().transforms(new Transformation[]{new CircleCrop()})).transition(DrawableTransitionOptions.withCrossFade()).into(holder.logoView);
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    public void setListener(SchoolClickListener listener) {
        this.listener = listener;
    }

    public class SchoolViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameView;
        ImageView logoView;
        TextView cityView;

        public SchoolViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cv);
            nameView = view.findViewById(R.id.school_name);
            logoView = view.findViewById(R.id.school_logo);
            cityView = view.findViewById(R.id.school_city);

            // The listener field is read when the tap happens, not when the holder is built, so
            // setListener also reaches holders that already exist.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data
                        // is changing. It is passed on as it is.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface SchoolClickListener {
        void onItemClick(View view, int position);
    }

}
