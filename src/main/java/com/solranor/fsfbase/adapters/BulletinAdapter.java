/*
 * Fills a list view with bulletin rows, each showing an image and a title from the list passed to
 * the constructor. If that list is null or empty, the adapter still reports one row, and getView
 * only hides that row's separator. Images load through Glide, center-cropped with rounded corners.
 */
package com.solranor.fsfbase.adapters;

import android.annotation.SuppressLint;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solranor.fsfbase.beans.BulletinBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class BulletinAdapter extends BaseAdapter {

    private final ArrayList<BulletinBeans> bulletins;

    private LayoutInflater inflater = null;

    public BulletinAdapter(Context pContext, ArrayList<BulletinBeans> pBulletins) {
        this.context = pContext;
        this.bulletins = pBulletins;
        inflater = LayoutInflater.from(context);
    }

    private Context context = null;

    @Override
    public int getCount() {
        // A null or empty list gives a count of 1, not 0. getView tests the same condition to know
        // that this single row has no bulletin behind it.
        if (bulletins != null && bulletins.size() > 0) {
            return bulletins.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int pPosition) {
        // Returns the position, not the bulletin.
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

            rowView = inflater.inflate(R.layout.item_newsletter, null);

        } else {
            LayoutInflater appInflater = LayoutInflater.from(context.getApplicationContext());
            rowView = appInflater.inflate(R.layout.item_newsletter,
                    pParentView, false);
        }


        // Mirrors getCount. Position 0 of a null or empty list takes the else branch, which sets
        // no image or title and only hides the separator.
        if (bulletins != null && bulletins.size() > 0) {
            ImageView imgNews = rowView
                    .findViewById(R.id.iv_imgNews);

            String urlNews = bulletins.get(pPosition).getImage();

            // A null or empty URL falls back to the bundled icon, with the same crop and corners
            // as a downloaded image.
            if (urlNews == null || urlNews.equals("")) {
                Glide.with(context).load(R.mipmap.icone)
                        .apply(new RequestOptions().transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(100)})).into(imgNews);
            } else {

                Glide.with(context).load(urlNews)
                        .apply(new RequestOptions().transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(100)})).into(imgNews);
            }

            TextView title = rowView
                    .findViewById(R.id.tv_titulo);

            title.setText(bulletins.get(pPosition).getTitle());
            // getDimension returns a float, and the cast truncates it to whole pixels.
            title.setMinimumHeight((int) context.getResources().getDimension(R.dimen.size_listDefault_minimunHeight));
        } else {
            rowView.findViewById(R.id.imgSeparator).setVisibility(View.GONE);
        }

        return rowView;
    }

}
