/*
 * Shows students in a RecyclerView through StudentViewHolder, each with a photo from the app's
 * files directory, a name and a checkbox that mirrors the bean's selected state. Selected students
 * appear in full color and the others in grayscale. Clicks go to the ClickListener handed to every
 * holder at creation.
 */
package com.solranor.fsfbase.adapters;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.holders.StudentViewHolder;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter<StudentViewHolder> {
    private final StudentViewHolder.ClickListener clickListener;
    private final Context context;
    /**
     * Null until setStudents is called. getItemCount reads its size, so setStudents must come
     * before the RecyclerView asks for the count.
     */
    private ArrayList<StudentBeans> students;

    public StudentAdapter(Context context, StudentViewHolder.ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Does not notify anything; call refresh afterwards so the RecyclerView redraws.
     */
    public void setStudents(ArrayList<StudentBeans> students) {
        this.students = students;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_student, parent, false);
        return new StudentViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(final StudentViewHolder holder, int position) {
        final StudentBeans bean = students.get(position);
        // Position and bean are set on every bind, because a recycled holder would otherwise keep
        // the values of its previous student.
        holder.setPosition(position);
        holder.setStudent(bean);
        // The name is shown only until the photo has loaded
        final RequestListener imageRequestListener = new RequestListener() {


            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                holder.nameView.setVisibility(View.GONE);
                // Returning false lets Glide go on to put the image into the target. A failed load
                // also returns false and never hides the name, so it stays visible.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        };

        holder.nameView.setText(bean.getName());
        // Holders are recycled, so the name is made visible again on each bind before the new
        // photo request can hide it.
        holder.nameView.setVisibility(View.VISIBLE);
        String path = context.getApplicationContext().getFilesDir() + "/" + bean.getPhotoFileName();
        Glide.with(context).load(path)
                .listener(imageRequestListener).apply(new RequestOptions().transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(20)})).transition(DrawableTransitionOptions.withCrossFade()).into(holder.photoView);

        // Hidden for every student, whatever a recycled holder showed before.
        holder.statusView.setVisibility(View.GONE);

        if (bean.isSelected()) {
            holder.checkBox.setChecked(true);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 1 leaves colors unchanged and 0 makes the photo grayscale. A filter is
            // set in both branches, so a recycled holder never keeps the previous student's look.
            matrix.setSaturation(1);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.photoView.setColorFilter(filter);
        } else {
            holder.checkBox.setChecked(false);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.photoView.setColorFilter(filter);
        }
    }
}
