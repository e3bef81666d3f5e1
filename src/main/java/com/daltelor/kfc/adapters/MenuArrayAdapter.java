/*
 * Lists the drawer entries, each held as a string resource id. setText(int) resolves the resource,
 * so the adapter never handles the text itself. Because the inflated row is cast straight to
 * TextView, the item layout's root view must be a TextView.
 */
package com.daltelor.kfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltelor.kfc.R;

import java.util.List;

/**
 * The drawer's entries, given as string resources.
 */
public class MenuArrayAdapter extends ArrayAdapter<Integer> {

    public MenuArrayAdapter(Context context, List<Integer> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_menu, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
