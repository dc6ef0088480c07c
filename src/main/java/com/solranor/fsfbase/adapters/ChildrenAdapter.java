/*
 * Shows one row per student, with a photo read from the app's internal files directory and the
 * student's name. Photos load through Glide, center-cropped, with a cross-fade.
 */
package com.solranor.fsfbase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class ChildrenAdapter extends BaseAdapter {

    private final ArrayList<StudentBeans> students;

    private LayoutInflater inflater = null;

    public ChildrenAdapter(Context pContext, ArrayList<StudentBeans> pStudents) {
        this.context = pContext;
        this.students = pStudents;
        inflater = LayoutInflater.from(context);
    }

    private Context context = null;

    @Override
    public int getCount() {
        // The list must not be null. An empty list shows no rows, since this adapter adds no extra
        // row for that case.
        return students.size();
    }

    @Override
    public Object getItem(int pPosition) {
        // Returns the position, not the student.
        return pPosition;
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParentView) {
        View rowView;

        if (pConvertView == null) {
            rowView = inflater.inflate(R.layout.item_show_children, null);

        } else {
            LayoutInflater appInflater = LayoutInflater.from(context.getApplicationContext());
            rowView = appInflater.inflate(R.layout.item_show_children,
                    null, false);
        }

        ImageView photo = rowView
                .findViewById(R.id.iv_photo);

        // The photo is the file named by the bean inside getFilesDir(). The foto drawable is shown
        // while it loads, and the cross-fade blends it into the loaded image.
        String path = context.getApplicationContext().getFilesDir() + "/" + students.get(pPosition).getPhotoFileName();
        Glide.with(context).load(path).apply(new RequestOptions().transforms(new Transformation[]{new CenterCrop()}).placeholder(R.drawable.foto)).transition(DrawableTransitionOptions.withCrossFade()).into(photo);

        TextView name = rowView
                .findViewById(R.id.tv_titulo);

        // The name is set on every call, since each call works on a newly inflated row.
        name.setText(students.get(pPosition).getName());

        return rowView;
    }

}
