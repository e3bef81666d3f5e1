/*
 * Shows the menu's food categories. The first category fills a special-offer banner. When the list
 * has an even size, the second category also gets a large tile. The rest go into an expanding
 * grid, and every entry opens ProductsListing. onCreate starts the category and delivery-location
 * requests, and the handler callbacks fill the screen later. A blocking progress dialog opened in
 * onCreate stays up until the delivery-location outcome is known, either directly or after the
 * delivery-hold text has been fetched. Loaded categories and the delivery-disabled flag are shared
 * through the DataModel singleton.
 */
package com.daltelor.kfc.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.daltelor.kfc.adapters.CategoriesAdapter;
import com.daltelor.kfc.fragments.ShoppingCartFragment;
import com.daltelor.kfc.interfaces.CategoriesServiceHandler;
import com.daltelor.kfc.model.Category;
import com.daltelor.kfc.model.ContentStringType;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.DeliveryLocation;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetCategories;
import com.daltelor.kfc.network.GetContentSlug;
import com.daltelor.kfc.network.GetDeliveryLocations;
import com.daltelor.kfc.network.GetSplashSlug;
import com.daltelor.kfc.network.PostUserPushToken;
import com.daltelor.kfc.network.handlers.GetContentHandler;
import com.daltelor.kfc.widgets.ExpandableGridView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoriesListing extends DrawerActivity implements GetContentHandler, CategoriesServiceHandler {
    /**
     * Last non-empty category list received; it stays null until a fetch returns categories, and
     * onResume uses that to decide whether to request them again.
     */
    private List<Category> categoriesList;
    /**
     * Only looked up when a network is available; setListAdapter relies on it having been found
     * before categories arrive.
     */
    private ExpandableGridView categoriesGridView;
    /**
     * Banner shown when there are no delivery locations; txtDeliveryHold inside it carries the
     * fetched delivery-hold text.
     */
    private RelativeLayout wrapDeliveryHold;
    private TextView txtDeliveryHold;
    /**
     * Non-cancelable dialog shown at the end of onCreate; it is dismissed by the delivery-location
     * and content callbacks or in onDestroy.
     */
    private ProgressDialog progressDialog;

    /* --------------------------- Lifecycle methods ---------------------------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_listing);

        Tracker mTracker = ((KFCApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Categories");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The special-offer banner stays hidden until setListAdapter has a category to put in it.
        findViewById(R.id.category_special_offer).setVisibility(View.GONE);

        wrapDeliveryHold = (RelativeLayout) findViewById(R.id.wrap_delivery_hold);
        txtDeliveryHold = (TextView) findViewById(R.id.txt_delivery_hold);

        // Without a connection no category request is made, and the empty placeholder is shown
        // instead of the grid.
        if (isNetworkAvailable()) {

            categoriesGridView = (ExpandableGridView) findViewById(R.id.grid_categories);
            categoriesGridView.setExpanded(true);

            // Get the categories
            AsyncTaskRunner.runTask(new GetCategories(this, this), getResources().getString(R.string.client_secret));
            new GetSplashSlug(this).execute();

            // The stored push token, when known, is posted again each time this screen is created.
            if (DataModel.getObject().getPushToken() != null)
                new PostUserPushToken().execute(DataModel.getObject().getPushToken());

        } else findViewById(R.id.empty_categories).setVisibility(View.VISIBLE);


        // The drawer row whose shifted index is 2 is treated as this screen, and tapping it only
        // closes the drawer.
        setupDrawer(2);

        // Restores the user saved as JSON under the "user" key when the in-memory DataModel holds
        // none.
        if (DataModel.getObject().getCurrentUser() == null) {
            // Restore preferences
            SharedPreferences settings = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
            String user_json = settings.getString("user", null);
            if (user_json != null) {
                DataModel.getObject().setCurrentUser(new Gson().fromJson(user_json, User.class));
            }
        }

        // ConfirmationActivity.close puts this same extra with value 1 on its Intent; here that
        // value opens OrdersTabActivity on top of this screen.
        if (getIntent().getIntExtra("START_ACTIVITY_REASON", -1) == 1) {
            startActivity(new Intent(this, OrdersTabActivity.class));
        }

        // Delivery locations are requested whatever the network check said, unlike the categories.
        AsyncTaskRunner.runTask(new GetDeliveryLocations(this, this), getResources().getString(R.string.client_secret));

        // Shown after the requests start; because it cannot be canceled, the user waits until a
        // delivery callback or onDestroy dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            // Requests again only while no categories have been loaded, for example when an
            // earlier request failed or came back empty.
            if (categoriesList == null || categoriesList.size() == 0) {
                categoriesGridView = (ExpandableGridView) findViewById(R.id.grid_categories);
                categoriesGridView.setExpanded(true);

                // Get the categories
                AsyncTaskRunner.runTask(new GetCategories(this, this), getResources().getString(R.string.client_secret));
            }
        }
        // Refreshes an attached shopping-cart fragment so it reflects the current cart when this
        // screen comes back to the foreground.
        Fragment f = getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag_shopping_cart));
        if (f instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) f).updateView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.categories_listing, menu);
        // The badge view is only installed when the cart has products; otherwise the plain menu
        // item from the XML stays.
        if (!ShoppingCart.getObject().getProductList().isEmpty()) {
            final MenuItem menuItem = menu.findItem(R.id.action_shopping_cart);

            MenuItemCompat.setActionView(menuItem, R.layout.menu_item_badge_cart);

            View view = MenuItemCompat.getActionView(menuItem);
            TextView textView = (TextView) view.findViewById(R.id.actionbar_notifcation_textview);
            // size() returns text, so it is parsed to choose a smaller font for three digits: 120
            // items gives 8dip and 12 items gives 10dip.
            if (Integer.parseInt(ShoppingCart.getObject().size()) > 99)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            else
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setText(ShoppingCart.getObject().size());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CategoriesListing.this, MyShoppingCart.class));
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_shopping_cart) {
            startActivity(new Intent(this, MyShoppingCart.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lays out a fetched category list: index 0 goes to the special-offer banner, index 1 goes to
     * the large tile when the list size is even and at least 2, and what remains goes to the grid.
     * With [c0,c1,c2,c3], c0 becomes the banner, c1 the large tile, and the grid gets [c2,c3];
     * with five categories the grid gets c1 to c4.
     */
    public void setListAdapter(List<Category> categories) {

        // An empty result is ignored, keeping any earlier list and the empty placeholder as they
        // were.
        if (categories.isEmpty()) return;

        categoriesList = categories;

        DataModel.getObject().setCategoryList(categoriesList);
        // A copy, so removing the categories shown elsewhere from the grid content leaves
        // categoriesList and the DataModel list intact.
        ArrayList<Category> adapterContent = new ArrayList<>();
        adapterContent.addAll(categoriesList);

        findViewById(R.id.empty_categories).setVisibility(View.GONE);

        View specialOfferView = findViewById(R.id.category_special_offer);

        // Always the first category of the list.
        final Category specialOfferCategory = getSpecialOffers();
        specialOfferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(specialOfferCategory);
            }
        });
        if (specialOfferCategory != null) {

            specialOfferView.setVisibility(View.VISIBLE);

            ImageView appIcon = (ImageView) findViewById(R.id.category_header_image);
            Picasso.with(this).load(specialOfferCategory.getImage()).into(appIcon);

            new AQuery(specialOfferView).id(R.id.category_header_label) .text(specialOfferCategory.getName());

            // Drops the banner category from the grid content.
            adapterContent.remove(0);
        }
        else specialOfferView.setVisibility(View.GONE);
        // Show large category
        if (categoriesList.size() % 2 == 0 && categoriesList.size() > 1) {
            final View largeCategoryView = findViewById(R.id.category_item_large);
            final ImageView appIcon = (ImageView) largeCategoryView.findViewById(R.id.category_header_image);
            largeCategoryView.setVisibility(View.VISIBLE);
            // Taken from the original list; after the earlier removal it is also the head of
            // adapterContent, which the next remove(0) drops.
            final Category cat = categories.get(1);
            Picasso.with(this).load(cat.getImage()).into(appIcon);
            AQuery aq = new AQuery(largeCategoryView);
            aq.id(R.id.category_header_label).text(cat.getName());
            adapterContent.remove(0);

            largeCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(cat);
                }
            });
        }
        CategoriesAdapter adapter = new CategoriesAdapter(this, adapterContent);
        categoriesGridView.setAdapter(adapter);

        categoriesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Category category = (Category) parent.getItemAtPosition(position);
                Intent intent = new Intent(CategoriesListing.this, ProductsListing.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("category", category);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        categoriesGridView.setExpanded(true);

    }

    /**
     * Shared by the banner and large-tile listeners; the category goes as an extra under
     * "category", the same key the grid clicks use for ProductsListing.
     */
    public void showCategory(Category category) {
        Intent intent = new Intent(this, ProductsListing.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    /**
     * Click entry point for the large tile; it does nothing while fewer than two categories are
     * loaded, including before the first fetch.
     */
    public void showLargeCategory(View view) {
        if (categoriesList != null && categoriesList.size() > 1) {
            Category cat = categoriesList.get(1);
            Intent intent = new Intent(this, ProductsListing.class);
            intent.putExtra("category", cat);
            startActivity(intent);
        }
    }

    public void order(View view) {
        Intent i = new Intent(this, OrderActivity.class);
        startActivity(i);
    }

    private Category getSpecialOffers() {
        return categoriesList.get(0);
    }

    public void showShoppingCart(View view) {
        Intent i = new Intent(this, MyShoppingCart.class);
        startActivity(i);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * On a reported error the banner is hidden and the empty placeholder is shown.
     */
    @Override
    public void handleError(Exception error) {
        findViewById(R.id.category_special_offer).setVisibility(View.GONE);
        findViewById(R.id.empty_categories).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCategories(List<Category> categoryList) {
        setListAdapter(categoryList);
    }

    public void showPromoCoupons(View view) {
        startActivity(new Intent(this, CouponsActivity.class));
    }

    /**
     * @param deliveryLocations List of delivery locations
     */
    public void deliveryLocationsFetched(List<DeliveryLocation> deliveryLocations) {
        // A non-empty list enables delivery and ends the wait. A null or empty list disables
        // delivery and requests the delivery-hold text, and the content callbacks then close the
        // dialog.
        if (deliveryLocations != null && deliveryLocations.size() != 0) {
            DataModel.getObject().setDeliveryDisabled(false);
            wrapDeliveryHold.setVisibility(View.GONE);
            progressDialog.dismiss();
        } else {
            DataModel.getObject().setDeliveryDisabled(true);
            new GetContentSlug(this, this).execute(ContentStringType.DELIVERY_HOLD);
        }
    }

    @Override
    public void contentStringFetched(String content, ContentStringType type) {
        // Only DELIVERY_HOLD content is used; other types leave the dialog and the banner
        // untouched.
        switch (type) {
            case DELIVERY_HOLD:
                progressDialog.dismiss();
                // The content is HTML and is rendered as styled text.
                txtDeliveryHold.setText(Html.fromHtml(content));
                wrapDeliveryHold.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void failedFetchingContentString() {
        Log.e("CONTENT FETCH", "Failed fetching content.");
        // Without the hold text the banner stays hidden, while delivery remains disabled in
        // DataModel.
        progressDialog.dismiss();
        wrapDeliveryHold.setVisibility(View.GONE);
    }
}
