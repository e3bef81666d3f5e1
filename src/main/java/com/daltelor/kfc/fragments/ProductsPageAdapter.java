/*
 * Supplies one ProductFragment page per category to a view pager, with the category's upper-cased
 * name as the page title.
 */
package com.daltelor.kfc.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.daltelor.kfc.model.Category;

import java.util.List;

public class ProductsPageAdapter extends FragmentPagerAdapter {

    private List<Category> categories;
    private Context context;

    public ProductsPageAdapter(FragmentManager fm, List<Category> categories, Context context) {
        super(fm);
        this.categories = categories;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment holding the category at this index under the "category" key that
        // ProductFragment reads.
        Fragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putParcelable("category", categories.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null category list yields zero pages.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Upper-cases with the default locale.
        return categories.get(position).getName().toUpperCase();
    }
}
