/*
 * Binds each coupon to a list row, reusing recycled rows. The row shows the coupon's name, and
 * Picasso fills the row's image view from the coupon's image URL.
 */
package com.daltelor.kfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.Coupon;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Coupon rows: the coupon's image and name.
 */
public class CouponsArrayAdapter extends ArrayAdapter<Coupon> {

    public CouponsArrayAdapter(Context context, List<Coupon> coupons) {
        super(context, 0, coupons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_coupon, parent, false);
        }
        Coupon coupon = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(coupon.getName());
        // A new load for a recycled row's image view takes the place of any load still pending for
        // it, so the row ends up showing this coupon's image.
        Picasso.with(getContext()).load(coupon.getImage()).into((ImageView) convertView.findViewById(R.id.image));
        return convertView;
    }
}
