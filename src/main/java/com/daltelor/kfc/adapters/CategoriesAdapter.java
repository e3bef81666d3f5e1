/*
 * Binds categories to grid tiles, reusing any tile the grid passes back instead of inflating a new
 * one. It sets the label from the category name and has Picasso load the image URL into the tile.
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
import com.daltelor.kfc.model.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Category tiles of the categories grid.
 */
public class CategoriesAdapter extends ArrayAdapter<Category> {

    public CategoriesAdapter(Context context, List<Category> categories) {
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_category, parent, false);
        }
        Category category = getItem(position);
        ((TextView) convertView.findViewById(R.id.category_header_label)).setText(category.getName());
        // Picasso loads asynchronously. On a recycled tile it replaces any load still pending for
        // that image view, so an image for the tile's previous category does not arrive late.
        Picasso.with(getContext()).load(category.getImage()).into((ImageView) convertView.findViewById(R.id.category_header_image));
        return convertView;
    }
}
