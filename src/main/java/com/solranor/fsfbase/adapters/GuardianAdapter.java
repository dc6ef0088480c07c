/*
 * Builds one list row per guardian and turns a tap on a row's trash button into a call on
 * GuardianActionListener. While the listener decides, the row shows a spinner in place of the
 * button. The button comes back only when the listener returns false, and the adapter never
 * removes a guardian from its list itself.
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
import com.solranor.fsfbase.beans.GuardianBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

/**
 * Rows of the people authorized to pick up a student: photo, name and, for a guardian whose
 * kinship is below 2, a trash button that asks the listener to unlink the row's guardian.
 */
public class GuardianAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<GuardianBeans> guardians;
    private final GuardianActionListener listener;
    /**
     * Fixed for the adapter's lifetime and applied to every row alike: 0 or 1 shows the trash
     * button, 2 or more hides it.
     */
    private final int kinship;

    public GuardianAdapter(Context pContext, ArrayList<GuardianBeans> pGuardians, GuardianActionListener pListener, int pKinship) {
        this.context = pContext;
        this.guardians = pGuardians;
        this.listener = pListener;
        this.kinship = pKinship;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return guardians == null ? 0 : guardians.size();
    }

    @Override
    public Object getItem(int pPosition) {
        return guardians.get(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        // The position serves as the id, so a guardian's id shifts when one before it leaves the
        // list.
        return pPosition;
    }

    @Override
    public View getView(final int pPosition, View pConvertView, ViewGroup pParentView) {
        // A new row is inflated on each call and pConvertView is not reused; false leaves
        // attaching the row to the ListView.
        final View rowView = LayoutInflater.from(context).inflate(R.layout.item_guardian, pParentView, false);
        GuardianBeans guardian = guardians.get(pPosition);

        ImageView photo = rowView.findViewById(R.id.iv_photo);
        // Glide loads the photo URL asynchronously, center-crops it to the view, shows the
        // placeholder until it arrives and fades it in.
        Glide.with(context).load(guardian.getPhoto()).apply(new RequestOptions().transforms(new Transformation[]{new CenterCrop()}).placeholder(R.drawable.foto)).transition(DrawableTransitionOptions.withCrossFade()).into(photo);
        ((TextView) rowView.findViewById(R.id.tv_titulo)).setText(guardian.getName());

        final View trash = rowView.findViewById(R.id.bt_trash);
        final View progress = rowView.findViewById(R.id.progressBar);
        trash.setVisibility(kinship < 2 ? View.VISIBLE : View.GONE);
        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trash.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // The row view and its position go to the listener; true leaves the spinner
                // showing, false means no removal started, so the button returns.
                if (!listener.onRemoveGuardian(rowView, pPosition)) {
                    progress.setVisibility(View.GONE);
                    trash.setVisibility(View.VISIBLE);
                }
            }
        });
        return rowView;
    }

    public interface GuardianActionListener {
        boolean onRemoveGuardian(View view, int position);
    }
}
