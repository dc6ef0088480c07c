/*
 * Binds one student tile's views and turns a tap anywhere on the tile into a toggle of that
 * student's selection. setStudent must be called before the tile can be tapped, because onClick
 * works on the stored student. A tap flips the flag, syncs the check box, greys or restores the
 * photo and pushes the new count to the listener, which keeps the running count.
 */
package com.solranor.fsfbase.holders;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsffilhosemfilapet.R;

/**
 * One student tile of the lane. A tap toggles the student's selection, its check box and greyed
 * photo, and tells the listener the new count.
 */
public class StudentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView nameView;
    public final ImageView photoView;
    public final View statusView;
    public final CheckBox checkBox;
    private final ClickListener listener;
    private StudentBeans student;
    private int position;

    public StudentViewHolder(View itemView, ClickListener listener) {
        super(itemView);
        this.listener = listener;
        nameView = itemView.findViewById(R.id.tv_student_name);
        photoView = itemView.findViewById(R.id.iv_student_photo);
        statusView = itemView.findViewById(R.id.v_student_status);
        checkBox = itemView.findViewById(R.id.cb_student);
        itemView.setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStudent(StudentBeans student) {
        this.student = student;
    }

    @Override
    public void onClick(View v) {
        student.setSelected(!student.isSelected());
        checkBox.setChecked(student.isSelected());
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 draws the photo in greyscale and 1 restores full colour, so unselected
        // tiles look grey.
        matrix.setSaturation(student.isSelected() ? 1 : 0);
        photoView.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The new count is built from the listener's current count. With 2 called, selecting gives
        // 3 and deselecting gives 1, and both setters receive that same value.
        int count = listener.getCallCount() + (student.isSelected() ? 1 : -1);
        listener.setCallCount(count);
        listener.setSelectedCount(count);
    }

    public interface ClickListener {
        void setSelectedCount(int count);

        int getCallCount();

        void setCallCount(int callCount);
    }
}
