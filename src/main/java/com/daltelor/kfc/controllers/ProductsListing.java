/*
 * Shows products in a ViewPager with one page per category. It uses the category list cached in
 * DataModel, or fetches it through GetCategories when none is cached. Results arrive through the
 * CategoriesServiceHandler methods, either updateCategories or handleError. The cart bar fragment
 * is redrawn on each resume so it reflects any change made on another screen.
 */
package com.daltelor.kfc.controllers;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daltelor.kfc.R;
import com.daltelor.kfc.fragments.ProductsPageAdapter;
import com.daltelor.kfc.fragments.ShoppingCartFragment;
import com.daltelor.kfc.interfaces.CategoriesServiceHandler;
import com.daltelor.kfc.model.Category;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetCategories;

import java.util.List;

/**
 * Products of the chosen order type, a tab per category, over the cart bar.
 */
public class ProductsListing extends DrawerActivity implements CategoriesServiceHandler {

    /**
     * Set in onCreate before updateCategories runs, which that method relies on.
     */
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_listing);

        // Drawer entries 3 and 4 are the delivery and the pickup menu.
        setupDrawer(DataModel.getObject().isPickup() ? 4 : 3);

        pager = (ViewPager) findViewById(R.id.pager_products);

        // A cached list is reused without a network call. Otherwise the task is started with the
        // client secret resource, and it reports back through this activity's handler methods.
        if (DataModel.getObject().getCategoryList() != null) {
            updateCategories(DataModel.getObject().getCategoryList());
        } else {
            AsyncTaskRunner.runTask(new GetCategories(this, this), getResources().getString(R.string.client_secret));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on another screen, so the cart bar fragment, found by its tag,
        // is redrawn each time this screen returns.
        Fragment f = getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag_shopping_cart));
        if (f instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) f).updateView();
        }
    }

    /**
     * Opens at the tab of the "category" extra when one is given.
     */
    @Override
    public void updateCategories(List<Category> categories) {
        // The adapter is replaced each time categories arrive, and the pager then starts again at
        // the first tab.
        pager.setAdapter(new ProductsPageAdapter(getSupportFragmentManager(), categories, this));

        Category category = getIntent().getParcelableExtra("category");
        // Categories are matched by id, not by object identity. If the extra has id 7 and the list
        // has id 7 at index 2, the pager opens at tab 2. If nothing matches, it stays on the first
        // tab, and if ids repeat, the last match wins.
        if (category != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId() == category.getId()) {
                    pager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void handleError(Exception exception) {
        // The error is only shown as a toast. The pager keeps whatever adapter it already had.
        Toast.makeText(this, R.string.error_categories, Toast.LENGTH_LONG).show();
    }
}
