/*
 * Shows the products of one category, passed in as the "category" argument, as a list.
 * onActivityCreated starts a GetProducts task for that category and the delivery type chosen in
 * DataModel. Results come back through updateProductList, which stores them and builds a
 * ProductsAdapter wired to the shopping cart fragment.
 */
package com.daltelor.kfc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.daltelor.kfc.R;
import com.daltelor.kfc.adapters.ProductsAdapter;
import com.daltelor.kfc.model.Category;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.Product;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetProducts;

import java.util.List;

public class ProductFragment extends ListFragment {

    public static final String SECTION_NUMBER = "section_number";

    private Category category;
    private List<Product> productList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps this instance across configuration changes, so productList from an earlier fetch
        // survives and is applied again in onActivityCreated.
        setRetainInstance(true);

        View rootView = inflater.inflate(R.layout.fragment_products, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        category = getArguments().getParcelable("category");

        // Without a category nothing is fetched.
        if (category != null) {
            AsyncTaskRunner.runTask(new GetProducts(getActivity(), category, this, DataModel.getObject().getChosenDeliveryType()), getActivity().getResources().getString(R.string.client_secret));
        }

        if (productList != null) {
            updateProductList(productList);
        }
    }

    public void updateProductList(List<Product> productList) {

        this.productList = productList;

        if (productList != null) {
            // May be null when no fragment carries the fragment_tag_shopping_cart tag; it is
            // passed to the adapter as is.
            ShoppingCartFragment cartFragment = (ShoppingCartFragment) getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag_shopping_cart));
            this.setListAdapter(new ProductsAdapter(getActivity(), this.productList, cartFragment));
        }
    }

}
