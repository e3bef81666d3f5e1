/*
 * Runs the checkout screen: it lists the shopping cart with a delivery price, asks for customer
 * details and a delivery location, and places the order. onCreate binds the views and starts
 * loading delivery locations, setDeliveryPrices fills the city spinner, and onStart refreshes the
 * cart rows, the total, the payment choice and the prefilled fields. order validates and saves the
 * form, then runs ExecuteOrder. A card payment then asks for a session token, opens
 * PaymentWebViewActivity and, when that returns, fetches the order status to decide whether to
 * confirm. The form is saved as JSON under the "user" key in the "com.daltelor.kfc.userprefs"
 * preferences, and that saved user also preselects the city.
 */
package com.daltelor.kfc.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.daltelor.kfc.model.CartItem;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.DeliveryLocation;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.model.PaymentMethod;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.model.requests.OrderPushTokenRequest;
import com.daltelor.kfc.model.requests.SessionTokenRequest;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.ExecuteOrder;
import com.daltelor.kfc.network.GetDeliveryLocations;
import com.daltelor.kfc.network.GetOrder;
import com.daltelor.kfc.network.PostOrderPushToken;
import com.daltelor.kfc.network.PostSessionTokenRequest;
import com.daltelor.kfc.network.UpdateUserTask;
import com.daltelor.kfc.network.handlers.ExecuteOrderHandler;
import com.daltelor.kfc.network.handlers.GetOrderHandler;
import com.daltelor.kfc.network.handlers.PostSessionTokenHandler;
import com.daltelor.kfc.util.FormValidationHelper;
import com.daltelor.kfc.util.NumberFormatter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OrderActivity extends AppCompatActivity implements PostSessionTokenHandler, GetOrderHandler {
    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText telephone;
    private EditText address;
    private EditText flat;
    private EditText floor;
    private EditText interphone;
    private EditText mobile;
    private EditText note;
    private Spinner citySpinner;
    private RadioGroup paymentMethodRadioGroup;
    private CheckBox cbTOS;

    private TextView cartItemdeliveryPrice;
    private TextView totalPrice;
    private TextView cityError;


    private TextView lblTOS;
    private LinearLayout wrapTOS;
    private TextView lblDisclaimer;

    /**
     * Makes the spinner listener ignore its first callback, so the total set by setDeliveryPrices
     * or setTotalPrice(null) is not recalculated at that point.
     */
    private boolean firstTime = true;

    private ProgressDialog progressDialog;

    /**
     * Maps radio button ids to payment methods; it is rebuilt on each onStart by
     * setPaymentMethods.
     */
    private HashMap<Integer, PaymentMethod> paymentMethods;

    /**
     * Set by a successful ExecuteOrder callback and used by GetOrder after the payment screen
     * returns; it stays 0 until an order succeeds.
     */
    private int orderId = 0;
    private String orderCode = null;

    /**
     * The spinner's adapter list; it is null until setDeliveryPrices runs, which setSelectedCity
     * checks for.
     */
    private List<DeliveryLocation> locations;

    private TextView lblFirstName;
    private TextView lblLastName;
    private TextView lblEmail;
    private TextView lblAddress;
    private TextView lblHomeTelephone;
    private TextView lblMobileTelephone;
    private TextView lblFloor;
    private TextView lblFlat;
    private TextView lblInterphone;
    private TextView lblLocation;
    private TextView lblPaymentType;
    private TextView lblRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // Reports a "Checkout" screen view; sendEcommerceImpressions later sends a separate hit
        // under "checkout".
        Tracker t = ((KFCApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Checkout");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Starts loading delivery locations in the background; setDeliveryPrices is where the
        // spinner gets its adapter.
        AsyncTaskRunner.runTask(
                new GetDeliveryLocations(this, this),
                getResources().getString(R.string.client_secret));

        mapViewAttributes();

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstTime) {
                    firstTime = false;
                    return;
                }

                // Each later pick recomputes the total with that location's delivery price.
                DeliveryLocation item = (DeliveryLocation) parent.getAdapter().getItem(position);
                setTotalPrice(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Replaces the action bar's up arrow with the cart icon when the home view can be found,
        // and only prints the stack trace if setting it throws a NullPointerException.
        ImageView action_bar_back_arrow = (ImageView) findViewById(android.R.id.home);

        if (action_bar_back_arrow != null) {
            try {
                action_bar_back_arrow.setImageDrawable(getResources().getDrawable(R.drawable.cart_icon));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // setOrderInfo has to run before setTotalPrice, because it creates the hidden delivery
        // price view that setTotalPrice writes to.
        setOrderInfo();
        setTotalPrice(null);

        SharedPreferences prefs = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);

        // The disclaimer label is shown only when this preference holds a string; otherwise it is
        // hidden.
        String disclaimerString = prefs.getString("", null);

        if (disclaimerString != null) {
            lblDisclaimer.setText(disclaimerString);
            lblDisclaimer.setVisibility(View.VISIBLE);
        } else {
            lblDisclaimer.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding the order rows and the total here picks up cart edits made in MyShoppingCart
        // after changeOrder.
        setOrderInfo();
        // Picks the saved city again and recomputes the total for the selection that results.
        setSelectedCity();
        setTotalPrice((DeliveryLocation) citySpinner.getSelectedItem());
        // Rebuilds the payment map and rechecks the card button on every start, so a choice made
        // earlier is reset.
        setPaymentMethods();
        attemptViewFeedWithUserData();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stores the form, as long as saveSettings finds it complete.
        saveSettings();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Finishes the activity on the up button, and still passes the item to the superclass.
        if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void mapViewAttributes() {
        firstName = (EditText) findViewById(R.id.frm_firstname);
        lastName = (EditText) findViewById(R.id.frm_lastname);
        email = (EditText) findViewById(R.id.frm_email);
        telephone = (EditText) findViewById(R.id.frm_phone);
        address = (EditText) findViewById(R.id.frm_address);
        flat = (EditText) findViewById(R.id.frm_flat);
        floor = (EditText) findViewById(R.id.frm_floor);
        interphone = (EditText) findViewById(R.id.frm_interphone);
        mobile = (EditText) findViewById(R.id.frm_phone_mobile);
        note = (EditText) findViewById(R.id.frm_remark);

        citySpinner = (Spinner) findViewById(R.id.frm_city);
        paymentMethodRadioGroup = (RadioGroup) findViewById(R.id.radio_group_payment_methods);

        totalPrice = (TextView) findViewById(R.id.frm_total_price);
        cityError = (TextView) findViewById(R.id.frm_city_error);

        lblTOS = (TextView) findViewById(R.id.lbl_terms_of_service);
        cbTOS = (CheckBox) findViewById(R.id.cb_terms_of_service);
        wrapTOS = (LinearLayout) findViewById(R.id.wrap_terms_of_service);
        lblDisclaimer = (TextView) findViewById(R.id.lbl_disclaimer);

        lblFirstName = (TextView)findViewById(R.id.frm_lbl_firstname);
        lblLastName =  (TextView) findViewById(R.id.frm_lbl_lastname);
        lblEmail =   (TextView) findViewById(R.id.frm_lbl_email);
        lblAddress =  (TextView) findViewById(R.id.frm_lbl_address);

        lblHomeTelephone =  (TextView) findViewById(R.id.frm_lbl_phone);
        lblMobileTelephone = (TextView) findViewById(R.id.frm_lbl_mobile);
        lblLocation = (TextView) findViewById(R.id.frm_lbl_location);
        lblFloor =  (TextView) findViewById(R.id.frm_lbl_floor);
        lblFlat = (TextView) findViewById(R.id.frm_lbl_flat);
        lblInterphone = (TextView) findViewById(R.id.frm_lbl_interphone);
        lblPaymentType =  (TextView) findViewById(R.id.frm_lbl_payment_type);
        lblRemark = (TextView) findViewById(R.id.frm_lbl_remark);

        // The two arrays are paired by position, so they must keep the same length and order; each
        // label's text goes through Html.fromHtml, so the string resources may contain markup.
        TextView[] textviews = { lblFirstName, lblLastName, lblEmail, lblAddress , lblHomeTelephone
                , lblMobileTelephone, lblLocation, lblFloor, lblFlat, lblInterphone, lblPaymentType, lblRemark};
        Integer[] txtIds = { R.string.txt_register_firstname, R.string.txt_register_lastname,
                R.string.frm_email, R.string.frm_address,
                R.string.frm_phone, R.string.frm_mobile, R.string.frm_city_choose_location,
                R.string.frm_floor, R.string.frm_flat, R.string.frm_interphone,
                R.string.frm_checkout_payment_type, R.string.frm_note };

        int idIndex = 0;
        for (TextView txt : textviews) {

            txt.setText(Html.fromHtml(getResources().getString(txtIds[idIndex++])));
        }

        // Tapping the terms label opens the terms URL with an ACTION_VIEW intent.
        lblTOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_tos)));
                startActivity(tosIntent);
            }
        });
    }

    private void setOrderInfo() {
        LinearLayout linLayout = (LinearLayout) findViewById(R.id.frm_order_info);
        // Clearing the rows first keeps repeated calls from onCreate and onStart from adding the
        // cart lines twice.
        linLayout.removeAllViews();

        for (CartItem item : ShoppingCart.getObject().getProductList()) {
            RelativeLayout rL = new RelativeLayout(this);
            // Each cart item becomes one row, with "name x quantity" on the left and its sum
            // followed by "RSD" on the right.
            rL = addCheckItemRow(rL, item.getProduct().getName() + " x " + item.getQuantity(), (item.getSum()) + " RSD", false);
            linLayout.addView(rL);
        }

        RelativeLayout rL = new RelativeLayout(this);
        // The delivery row always comes last; its views are hidden, and its price view is kept in
        // cartItemdeliveryPrice.
        rL = addCheckItemRow(rL, "Dostava", "", true);
        linLayout.addView(rL);
    }

    /**
     * Fills the given layout with a bold name view aligned to the start and a bold price view
     * aligned to the end, then returns that same layout.
     */
    private RelativeLayout addCheckItemRow(RelativeLayout rL, String productName, String productPrice, boolean isDelivery) {
        TextView tvName = new TextView(this);
        TextView tvPrice = new TextView(this);

        if (isDelivery) {
            tvName.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);

            // Only the delivery row stores its price view, so cartItemdeliveryPrice always points
            // to the row added most recently by setOrderInfo.
            cartItemdeliveryPrice = tvPrice;
        }

        rL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        tvName.setTypeface(null, Typeface.BOLD);
        tvPrice.setTypeface(null, Typeface.BOLD);
        tvName.setText(productName);
        tvPrice.setText(productPrice);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_START);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp2.addRule(RelativeLayout.BELOW);


        tvPrice.setGravity(Gravity.END);

        tvName.setLayoutParams(lp1);
        tvPrice.setLayoutParams(lp2);

        rL.addView(tvName);
        rL.addView(tvPrice);
        return rL;
    }

    public void order(View view) {
        // Saving first can make the form into the current user, so a guest with a complete form
        // passes the current user check below.
        saveSettings();

        DeliveryLocation deliveryLocation = (DeliveryLocation) citySpinner.getSelectedItem();

        // A failed check stops the order: validateForm has already marked the fields, and only a
        // general toast is shown here.
        if (!validateForm() || DataModel.getObject().getCurrentUser() == null) {
            Toast.makeText(this, getString(R.string.error_order_form_not_valid), Toast.LENGTH_LONG).show();
            return;
        }

        // The note is trimmed and sent as the order's notes; a missing text becomes an empty
        // string.
        String localNotes = note.getText() != null ? note.getText().toString().trim() : "";

        AsyncTaskRunner.runTask(
                new ExecuteOrder(this, DataModel.getObject().getCurrentUser(), new ExecuteOrderHandler() {
                    @Override
                    public void executeOrderSuccess(int orderId, String orderCode) {
                        // Keeps the id and code; onActivityResult uses the id to fetch the order
                        // after a card payment.
                        OrderActivity.this.orderId = orderId;
                        OrderActivity.this.orderCode = orderCode;
                        // Registers the push token with the new order only when one is stored; the
                        // result of that call is not awaited.
                        if (DataModel.getObject().getPushToken() != null) {
                            AsyncTaskRunner.runTask(new PostOrderPushToken(new OrderPushTokenRequest(orderId, DataModel.getObject().getPushToken())), getResources().getString(R.string.client_secret), (Void) null);
                        }
                        // Card orders go on to online payment and keep the cart until
                        // confirmation; any other method confirms at once, finishes the screen and
                        // empties the cart.
                        if (getSelectedPaymentMethod() == PaymentMethod.card) {
                            executeOnlinePaymentOrder(orderCode);
                        } else {
                            Intent intent = new Intent(OrderActivity.this, ConfirmationActivity.class);
                            startActivity(intent);
                            finish();
                            ShoppingCart.getObject().emptyCart();
                        }
                    }

                    @Override
                    public void executeOrderFail() {
                        Toast.makeText(OrderActivity.this, getString(R.string.error_send_order), Toast.LENGTH_LONG).show();
                    }
                }, localNotes, getSelectedPaymentMethod()
                ), getResources().getString(R.string.client_secret));

        // Sends the checkout hit right after the order task starts, so it goes out whether the
        // order succeeds or fails.
        sendEcommerceImpressions();
    }

    void executeOnlinePaymentOrder(String oCode) {
        // Works on a copy of the cart list, and recomputes the amount as price times quantity for
        // each item plus the selected location's delivery price.
        List<CartItem> cartItems = new ArrayList<>(ShoppingCart.getObject().getProductList());
        double deliveryPrice = 0;
        double cartTotalPrice = 0;
        for (CartItem item : cartItems) {
            cartTotalPrice += item.getProduct().getPrice() * item.getQuantity();
        }

        if (citySpinner.getSelectedItem() != null && citySpinner.getSelectedItem() instanceof DeliveryLocation) {
            deliveryPrice = ((DeliveryLocation) citySpinner.getSelectedItem()).getPrice();
        }

        // For example, two items at 300 with quantity 1 and a delivery price of 150 give 300 + 300
        // + 150 = 750.
        cartTotalPrice += deliveryPrice;
        // Sends the current user's email, full name, mobile number, the order code and the copied
        // items; postSessionTokenSuccess or postSessionTokenFailure receives the outcome.
        AsyncTaskRunner.runTask(new PostSessionTokenRequest(this, new SessionTokenRequest(
                DataModel.getObject().getCurrentUser().getEmail(),
                cartTotalPrice,
                DataModel.getObject().getCurrentUser().getEmail(),
                DataModel.getObject().getCurrentUser().getFirstName() + " " + DataModel.getObject().getCurrentUser().getLastName(),
                DataModel.getObject().getCurrentUser().getPhoneMobile(),
                oCode,
                cartItems,
                false
        ), this), getResources().getString(R.string.client_secret));
    }

    private void setPaymentMethods() {
        paymentMethods = new HashMap<>();
        // Only the card button is mapped, so getSelectedPaymentMethod returns null for any other
        // checked id.
        paymentMethods.put(R.id.radio_button_card, PaymentMethod.card);
        paymentMethodRadioGroup.check(R.id.radio_button_card);
    }

    public void setDeliveryPrices(List<DeliveryLocation> items) {
        // Guests get a copy of the items with a placeholder location added, priced -1; signed-in
        // users get the given list itself, which the reverse below reorders in place.
        if (DataModel.getObject().getCurrentUser() == null) {
            locations = new ArrayList<>();
            if (items != null) {
                locations.addAll(items);
            }

            locations.add(new DeliveryLocation("", getString(R.string.frm_city_choose_location), -1));
        } else {
            locations = items;
        }

        // Reversing puts the placeholder first for guests; for example, [A, B] becomes [A, B,
        // placeholder] and then [placeholder, B, A].
        Collections.reverse(locations);
        ArrayAdapter<DeliveryLocation> aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, locations);
        this.citySpinner.setAdapter(aa);

        setSelectedCity();
        // The listener skips the first selection, so the total takes the preselected city here.
        setTotalPrice((DeliveryLocation) citySpinner.getSelectedItem());
    }

    private void setSelectedCity() {
        SharedPreferences prefs = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
        // When no user is saved, Gson returns null for the empty default and the method stops.
        String savedUser = prefs.getString("user", "");

        User user = new Gson().fromJson(savedUser, User.class);
        if (user == null) return;
        // The saved location text is "city - deliveryArea"; the first location whose toString
        // equals it is selected.
        String savedLocation = user.getCity() + " - " + user.getDeliveryArea();

        if (locations == null || locations.isEmpty() || savedLocation.equals("")) return;

        int index = -1;
        for (int i = 0; i < locations.size(); i++) {
            if (savedLocation.equals(locations.get(i).toString())) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            // Without a match the spinner keeps its current selection.
            citySpinner.setSelection(index);
        }
    }

    private boolean validateForm() {
        // Only these five fields are required here; telephone, floor and flat are not, although
        // saveSettings needs floor and flat before it will store the form.
        EditText[] fields = {firstName, lastName, email, address, mobile};

        String errorRequired = getString(R.string.lbl_required_field);

        boolean isValid = true;
        // Every empty field gets the error, not just the first one, so the user sees all of them
        // at once.
        for (EditText field : fields) {
            String value = field.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                field.setError(errorRequired);
                isValid = false;
            }
        }

        cbTOS.setError(null);
        String value = email.getText().toString().trim();
        // An empty email fails this pattern as well, so its required error is replaced by the
        // format error.
        if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            email.setError(getString(R.string.error_wrong_email_format));
            isValid = false;
        }

        // Custom checks for special fields like select
        // City spinner
        if (citySpinner.getSelectedItem() == null || citySpinner.getSelectedItem().toString().equals(getString(R.string.frm_city_choose_location))) {
            // The city error and focus change happen only when every earlier check passed, so
            // focus does not move away from a field error.
            if (isValid) {
                citySpinner.setFocusable(true);
                citySpinner.requestFocus();
                cityError.setVisibility(View.VISIBLE);
                isValid = false;
            }
        } else {
            cityError.setVisibility(View.GONE);
        }

        // The terms box is checked on every call, and its error is cleared earlier on each call.
        if (!cbTOS.isChecked()) {
            isValid = false;
            cbTOS.setError(getResources().getString(R.string.error_cb_tos));
        }

        return isValid;
    }

    private void attemptViewFeedWithUserData() {
        User user = DataModel.getObject().getCurrentUser();

        // A known user fills the fields; the note and city are left to the user and to
        // setSelectedCity.
        if (user != null) {
            firstName.setText(user.getFirstName());
            lastName.setText(user.getLastName());
            email.setText(user.getEmail());
            telephone.setText(user.getPhoneHome());
            address.setText(user.getStreet());
            mobile.setText(user.getPhoneMobile());
            interphone.setText(user.getInterphone());
            flat.setText(user.getFlat());
            floor.setText(user.getFloor());
        } else {
            SharedPreferences prefs = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
            String userJson = prefs.getString("user", null);

            // A guest with a saved user becomes the current user here, but the fields are filled
            // only on a later onStart.
            if (userJson != null) {
                Gson gson = new Gson();
                DataModel.getObject().setCurrentUser(gson.fromJson(userJson, User.class));
            }

        }
    }

    private void saveSettings() {
        SharedPreferences prefs = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        FormValidationHelper validationHelper = new FormValidationHelper();

        // The form is stored only when all of these pass; the mobile number is checked after
        // whitespace is removed, for example "064 123 456" becomes "064123456".
        if (validationHelper.isValidEmail(email.getText().toString()) &&
                !validationHelper.isNullOrEmpty(firstName) &&
                !validationHelper.isNullOrEmpty(lastName) &&
                citySpinner.getSelectedItem() != null &&
                PhoneNumberUtils.isGlobalPhoneNumber(mobile.getText().toString().replaceAll("\\s", "")) &&
                !validationHelper.isNullOrEmpty(address) &&
                !floor.getText().toString().isEmpty() &&
                !flat.getText().toString().isEmpty()
                ) {
            Gson gson = new Gson();

            User user = new User(firstName.getText().toString(),
                    lastName.getText().toString(),
                    email.getText().toString(),
                    address.getText().toString(),
                    floor.getText().toString(),
                    flat.getText().toString(),
                    interphone.getText().toString(),
                    mobile.getText().toString(),
                    telephone.getText().toString(),
                    ((DeliveryLocation)citySpinner.getSelectedItem()).getLocation(),
                    ((DeliveryLocation)citySpinner.getSelectedItem()).getCity(),
                    ((DeliveryLocation)citySpinner.getSelectedItem()).getLocation());

            // The JSON written here is what setSelectedCity and attemptViewFeedWithUserData read
            // back.
            String userJson = gson.toJson(user, User.class);
            editor.putString("user", userJson).apply();
            DataModel.getObject().setCurrentUser(user);

            // Only logged-in users also have the update sent to the server.
            if (DataModel.getObject().isLoggedIn()) {
                UpdateUserTask updateUser = new UpdateUserTask(this, user);
                AsyncTaskRunner.runTask(updateUser, getResources().getString(R.string.client_secret));
            }
        }
    }

    public void changeOrder(View view) {
        Intent orderIntent = new Intent(this, MyShoppingCart.class);
        // Opens the cart with editMode set; onStart then rebuilds the rows when the user returns.
        orderIntent.putExtra("editMode", true);
        startActivity(orderIntent);
    }

    private void sendEcommerceImpressions() {


        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        List<CartItem> list = ShoppingCart.getObject().getProductList();

        // Each cart item becomes an analytics Product, with its id and category id turned into
        // strings and its sum used as the price.
        for (CartItem item : list) {
            Product product = new Product()
                    .setId("" + item.getProduct().getId())
                    .setName(item.getProduct().getName())
                    .setCategory("" + item.getProduct().getCategoryId())
                    .setQuantity(item.getQuantity())
                    .setPrice(item.getSum());

            builder.addProduct(product);
        }

        // Marks the hit as a checkout step before it is sent with the screen name "checkout".
        builder.setProductAction(new ProductAction(ProductAction.ACTION_CHECKOUT));

        Tracker t = ((KFCApplication) getApplication()).getDefaultTracker();

        t.setScreenName("checkout");
        t.send(builder.build());
    }

    /**
     * Opens the confirmation screen, finishes this one and empties the cart; orderFetched uses it
     * when a payment status counts as accepted.
     */
    private void showConfirmation() {
        Intent intent = new Intent(this, ConfirmationActivity.class);
        startActivity(intent);
        finish();
        ShoppingCart.getObject().emptyCart();
    }

    @Override
    public void postSessionTokenSuccess(String oCode) {
        // The received string is passed to the payment screen as "sessionToken", with "isTakeaway"
        // set to true.
        Intent intent = new Intent(this, PaymentWebViewActivity.class);
        intent.putExtra("sessionToken", oCode);
        intent.putExtra("isTakeaway", true);
        // Request code 1; the result comes back through onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void postSessionTokenFailure() {
        Toast.makeText(this, getString(R.string.error_fetch_session_token), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is examined: RESULT_CANCELED means the payment screen closed without a
        // result, and RESULT_FIRST_USER asks for the order status.
        switch (resultCode) {
            case RESULT_CANCELED:
                break;
            case RESULT_FIRST_USER:
                // Without a stored "api_key" the order is not fetched, and nothing happens.
                final String apiKey = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE).getString("api_key", null);
                if (apiKey == null) break;
                progressDialog = new ProgressDialog(OrderActivity.this);
                progressDialog.show();
                // A GetOrder callback goes to orderFetched or orderFetchFailed; both dismiss this
                // dialog.
                AsyncTaskRunner.runTask(new GetOrder(OrderActivity.this, apiKey, orderId), getResources().getString(R.string.client_secret));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void orderFetched(Order order) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // With no status, the screen stays as it is; because the dialog was dismissed first, no
        // spinner remains.
        if (order.getStatus() == null) return;
        switch (order.getStatus()) {
            // Rejected, unknown, canceled and paymentcanceled statuses leave the screen unchanged
            // without a message.
            case rejected:
            case unknown:
            case canceled:
                break;
            case paymentcanceled:
                break;
            case paymentfailed:
                Toast.makeText(OrderActivity.this, getResources().getString(R.string.error_payment_failed), Toast.LENGTH_SHORT).show();
                break;
            // Any other status counts as accepted and moves on to the confirmation screen.
            default:
                showConfirmation();
                break;
        }
    }

    @Override
    public void orderFetchFailed() {
        // The same dismissal as in orderFetched, so the dialog shown in onActivityResult closes on
        // either outcome.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Toast.makeText(OrderActivity.this, getResources().getString(R.string.error_get_order), Toast.LENGTH_LONG).show();
    }

    private PaymentMethod getSelectedPaymentMethod() {
        // Looks up the checked radio id; this returns null when the id is not in the map or when
        // paymentMethods has not been built yet.
        return paymentMethods.get(paymentMethodRadioGroup.getCheckedRadioButtonId());
    }

    /**
     * Takes a status string and leaves the screen unchanged.
     */
    public void userUpdated(String status) {}

    private void setTotalPrice(DeliveryLocation item) {
        // Passing null, or the placeholder with its price of -1, treats delivery as free, so the
        // total first shows the cart sum alone.
        double price = item != null && item.getPrice() > 0 ? item.getPrice() : 0.0;
        // The price is a double, so it shows as "150.0"; for example, a cart total of 1200 and a
        // delivery price of 150 give NumberFormatter.formatNumber(1350.0) followed by ".0" and the
        // currency.
        cartItemdeliveryPrice.setText(price + " " + getString(R.string.currency));
        totalPrice.setText(NumberFormatter.formatNumber(ShoppingCart.getObject().getTotal() + price)
                + ".0" + " " + getString(R.string.currency));
    }
}
