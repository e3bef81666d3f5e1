/*
 * Drives the checkout screen for a pickup order. It lists the cart rows and total, fills the
 * contact fields from the current user, loads locations that offer takeaway into a spinner, and
 * lets the user pick a pickup time or leave it at the as-soon-as-possible text. On submit, order
 * validates the form and sends a PickupOrder in the background. On success it shows the
 * confirmation screen, or for card payment it requests a session token and opens the payment web
 * view. When that view returns RESULT_FIRST_USER, the stored orderId is used to fetch the order,
 * and the order's status decides whether to confirm. Cart and user data come from the objects
 * returned by ShoppingCart.getObject() and DataModel.getObject(), and the api key comes from the
 * private preferences file.
 */
package com.daltelor.kfc.controllers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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
import com.daltelor.kfc.interfaces.GetCheckoutNoteHandler;
import com.daltelor.kfc.interfaces.LocationsServiceHandler;
import com.daltelor.kfc.model.CartItem;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.DeliveryLocation;
import com.daltelor.kfc.model.Location;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.model.PaymentMethod;
import com.daltelor.kfc.model.PickupOrder;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.model.requests.OrderPushTokenRequest;
import com.daltelor.kfc.model.requests.SessionTokenRequest;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.ExecuteOrderForPickup;
import com.daltelor.kfc.network.GetLocations;
import com.daltelor.kfc.network.GetOrder;
import com.daltelor.kfc.network.PostOrderPushToken;
import com.daltelor.kfc.network.PostSessionTokenRequest;
import com.daltelor.kfc.network.handlers.ExecuteOrderHandler;
import com.daltelor.kfc.network.handlers.GetOrderHandler;
import com.daltelor.kfc.network.handlers.PostSessionTokenHandler;
import com.daltelor.kfc.util.NumberFormatter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the locations, time picker, checkout note and order-fetch callbacks, so each
 * background task reports back to this activity. State such as orderId, orderCode, timeForPickup
 * and progressDialog is shared between those callbacks and the click handlers.
 */
public class OrderForPickupActivity extends AppCompatActivity implements LocationsServiceHandler, TimePickerDialog.OnTimeSetListener, GetCheckoutNoteHandler, GetOrderHandler
{
    /**
     * Holds the takeaway locations, with a placeholder prompt entry first; validateForm and
     * executeOnlinePaymentOrder read its selected item.
     */
    private Spinner citySpinner;
    /**
     * Rebuilt on each setLocations call, so a repeated location load replaces the list rather than
     * appending to it.
     */
    private List<Location> locations;
    private EditText firstName, lastName, mobile, email, pickupTime;
    private TextView lblFirstName, lblLastName, lblMobileTelephone, lblLocation, cityError, lblPaymentType, lblPickupTime, lblEmail, totalPrice;
    /**
     * Null means as soon as possible. It is set by onTimeSet and cleared by the picker's cancel
     * listener, and order passes both the value and the flag timeForPickup == null to PickupOrder.
     */
    private Date timeForPickup;
    private TimePickerDialog timePickerDialog;
    /**
     * Holds the price TextView of the row that addCheckItemRow builds with isDeliveryPrice set to
     * true.
     */
    private TextView cartItemdeliveryPrice;
    private TextView sliderPoints;
    private TextView lblCheckoutNote;
    /**
     * Stored by executeOrderSuccess and read by onActivityResult to fetch the order after payment;
     * it keeps the int default of 0 until an order succeeds.
     */
    private int orderId;
    /**
     * Secret code returned with a placed order, passed into the SessionTokenRequest for card
     * payment.
     */
    private String orderCode;
    private RadioGroup paymentMethodRadioGroup;
    /**
     * Keys are radio button ids; the map is rebuilt on every setPaymentMethods call.
     */
    private HashMap<Integer, PaymentMethod> paymentMethods;
    /**
     * Replaced each time order or onActivityResult shows a dialog; dismissProgressDialog and
     * orderFetched close it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout wrapTOS;
    private CheckBox cbTOS;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_for_pickup);

        lblCheckoutNote = findViewById(R.id.txt_checkout_note);

        // Reports one screen view per creation; sendEcommerceImpressions later sends a second hit
        // under the same screen name.
        Tracker mTracker = ((KFCApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Checkout for pickup");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Must run before the pickupTime listener below is set, because it assigns pickupTime and
        // the other view fields.
        mapViewAttributes();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The home view is looked up only to swap its icon; when the id is not found, the swap is
        // skipped.
        ImageView view = findViewById(android.R.id.home);

        if (view != null)
        {
            try
            {
                view.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart));
            } catch(NullPointerException e)
            {
                e.printStackTrace();
            }
        }

        pickupTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each click builds a new dialog from the current clock, so the minimum time is
                // recomputed every time the picker opens.
                Calendar calendar = Calendar.getInstance();
                timePickerDialog = TimePickerDialog.newInstance(OrderForPickupActivity.this,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        false);
                // Limits choices to 15 minute steps for the minute, with the first argument as the
                // hour step.
                timePickerDialog.setTimeInterval(1, 15);
                timePickerDialog.setAccentColor(getResources().getColor(R.color.primary));

                int hourToStart = calendar.get(Calendar.HOUR_OF_DAY);
                int minsToStart;

                // Before 9 the hour is raised to 9, but the minutes still come from the current
                // clock. From minute 45 the hour moves on by one.
                if (hourToStart < 9)
                {
                    hourToStart = 9;
                }
                else if (calendar.get(Calendar.MINUTE) >= 45)
                {
                    hourToStart += 1;
                }

                // Rounds the current minute up to the next quarter hour, and always strictly past
                // it. For example, 14:37 gives 37 + 15 - 7 = 45, so 14:45, 14:30 also gives 14:45,
                // and 14:45 gives 60, which wraps to 15:00.
                minsToStart = (calendar.get(Calendar.MINUTE) + 15 - (calendar.get(Calendar.MINUTE) % 15)) % 60;

                // Worked examples: at 10:50 the hour moves to 11 and the minutes wrap to 0, giving
                // 11:00; at 8:20 the hour is raised to 9 and the minutes become 30, giving 9:30.
                timePickerDialog.setMinTime(hourToStart, minsToStart, 0);
                timePickerDialog.setMaxTime(23, 0, 0);
                // The cancel button carries the as-soon-as-possible label, and the cancel listener
                // below resets the field to that text and clears timeForPickup.
                timePickerDialog.setCancelText(getString(R.string.asap));

                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        pickupTime.setText(getString(R.string.asap));
                        timeForPickup = null;
                    }
                });

                timePickerDialog.show(getFragmentManager(), "Timepicker");
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Locations are fetched on every resume, so the spinner adapter is replaced each time the
        // screen returns.
        AsyncTaskRunner.runTask(new GetLocations(this, this), getResources().getString(R.string.client_secret));

        // onResume always follows onStart, so these three run twice on each start. Each run keeps
        // the chosen payment method and refills the name, phone and email fields from the current
        // user.
        setOrderInfo();
        setPaymentMethods();
        attemptViewFeedWithUserData();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        setOrderInfo();
        setPaymentMethods();
        attemptViewFeedWithUserData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissProgressDialog();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            // The up arrow just finishes, returning to whichever screen started this one.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void mapViewAttributes()
    {
        firstName = findViewById(R.id.frm_firstname);
        lastName = findViewById(R.id.frm_lastname);
        mobile = findViewById(R.id.frm_phone_mobile);
        citySpinner = findViewById(R.id.frm_city);
        totalPrice = findViewById(R.id.frm_total_price);
        cityError = findViewById(R.id.frm_city_error);
        paymentMethodRadioGroup = findViewById(R.id.radio_group_payment_methods);
        pickupTime = findViewById(R.id.frm_pickup_time);
        wrapTOS = findViewById(R.id.wrap_terms_of_service);
        cbTOS = findViewById(R.id.cb_terms_of_service);
        email = findViewById(R.id.frm_email);

        // Starts at the as-soon-as-possible text, which also satisfies the required-field check on
        // pickupTime in validateForm.
        pickupTime.setText(getString(R.string.asap));

        lblFirstName = findViewById(R.id.frm_lbl_firstname);
        lblLastName = findViewById(R.id.frm_lbl_lastname);
        lblMobileTelephone = findViewById(R.id.frm_lbl_mobile);
        lblLocation = findViewById(R.id.frm_lbl_location);
        lblPaymentType = findViewById(R.id.frm_lbl_payment_type);
        lblPickupTime = findViewById(R.id.frm_lbl_pickup_time);
        lblEmail = findViewById(R.id.frm_lbl_email);

        TextView[] txtViews = {lblFirstName, lblLastName, lblMobileTelephone, lblLocation, lblPaymentType, lblPickupTime, lblEmail};
        Integer[] lblTexts = {R.string.txt_register_firstname, R.string.txt_register_lastname, R.string.frm_mobile, R.string.frm_city_choose_location, R.string.frm_checkout_payment_type, R.string.txt_pickup_time, R.string.frm_email};

        // txtViews and lblTexts are paired by index, so they must have the same length and order.
        for (int i = 0; i < txtViews.length; i++)
        {
            // Each label string is parsed as HTML, so any markup in it is rendered rather than
            // shown as text.
            txtViews[i].setText(Html.fromHtml(getResources().getString(lblTexts[i])));
        }
    }


    private void setOrderInfo()
    {
        LinearLayout checkoutItemsLayout = findViewById(R.id.frm_order_info);
        // Clearing first stops the repeated calls from onStart and onResume from adding the rows
        // twice.
        checkoutItemsLayout.removeAllViews();

        // The total comes from the cart itself, not from summing the rows built below.
        double finalPrice = ShoppingCart.getObject().getTotal();
        for(CartItem item : ShoppingCart.getObject().getProductList())
        {
            RelativeLayout itemRow = new RelativeLayout(this);
            // Each row shows the product name, quantity and line sum, and false marks it as not
            // being the delivery price row.
            addCheckItemRow(itemRow, item.getProduct().getName() + " x " + item.getQuantity(), item.getSum() + " RSD", false);
            checkoutItemsLayout.addView(itemRow);
        }

        // A literal .0 and the currency code follow the number that NumberFormatter returns.
        totalPrice.setText(NumberFormatter.formatNumber(finalPrice) + ".0"+" RSD");
    }

    /**
     * Creates checkout item row and adds it to checkout container layout
     *
     * @param itemRow
     * @param itemName
     * @param itemPrice
     * @param isDeliveryPrice - check if given price is delivery price so that we can identified latter
     */
    private void addCheckItemRow(RelativeLayout itemRow, String itemName, String itemPrice, boolean isDeliveryPrice)
    {
        TextView txtViewItemName = new TextView(this);
        TextView txtViewItemPrice = new TextView(this);

        if(isDeliveryPrice)
        {
            // Keeps a reference so the delivery price text can be changed later without rebuilding
            // the rows.
            cartItemdeliveryPrice = txtViewItemPrice;
        }

        itemRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        txtViewItemName.setTypeface(null, Typeface.BOLD);
        txtViewItemPrice.setTypeface(null, Typeface.BOLD);
        txtViewItemName.setText(itemName);
        txtViewItemPrice.setText(itemPrice);

        RelativeLayout.LayoutParams paramsItemName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams paramsItemPrice = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The name is pinned to the left and the price to the right, so both share one row.
        paramsItemName.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsItemPrice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // for api lvl >= 4.2
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            paramsItemName.addRule(RelativeLayout.ALIGN_PARENT_START);
            paramsItemPrice.addRule(RelativeLayout.ALIGN_PARENT_END);
            paramsItemPrice.addRule(RelativeLayout.BELOW);
        }

        txtViewItemPrice.setGravity(Gravity.END);

        txtViewItemName.setLayoutParams(paramsItemName);
        txtViewItemPrice.setLayoutParams(paramsItemPrice);

        itemRow.addView(txtViewItemName);
        itemRow.addView(txtViewItemPrice);
    }

    public void order(View view)
    {
        // Read before validation; validateForm rejects a null selection or the placeholder entry,
        // so only a chosen location reaches PickupOrder.
        Location orderLocation = (Location) this.citySpinner.getSelectedItem();

        if (validateForm())
        {
            SharedPreferences userinfo = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
            // When no key was stored, an empty api key is used and the order is still sent.
            String apiKey = userinfo.getString("api_key","");

            // The payment method name is passed in two positions, and the flag after timeForPickup
            // is true exactly when no time was picked.
            PickupOrder order = new PickupOrder(
                    apiKey,
                    orderLocation,
                    firstName.getText().toString(),
                    lastName.getText().toString(),
                    mobile.getText().toString(),
                    getSelectedPaymentMethod().name(),
                    timeForPickup,
                    timeForPickup == null,
                    ShoppingCart.getObject().getProductList(),
                    0,
                    getSelectedPaymentMethod().name());

            // Not cancelable, so the form cannot be resubmitted while the request runs; both
            // handler branches close it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.dialog_sending_order));
            progressDialog.setCancelable(false);
            progressDialog.show();

            AsyncTaskRunner.runTask(
                    new ExecuteOrderForPickup(this, order, new ExecuteOrderHandler()
                    {
                        @Override
                        public void executeOrderSuccess(int orderIdStored, String secretCodeStored)
                        {
                            dismissProgressDialog();

                            orderId = orderIdStored;
                            orderCode = secretCodeStored;

                            // The push token is attached to the new order only when one exists;
                            // that request has no callback and its result is not read.
                            if (DataModel.getObject().getPushToken() != null)
                            {
                                AsyncTaskRunner.runTask(
                                        new PostOrderPushToken(new OrderPushTokenRequest(orderIdStored, DataModel.getObject().getPushToken())),
                                        getResources().getString(R.string.client_secret), (Void) null);
                            }

                            // Card orders are not confirmed here. The cart stays until payment
                            // returns and orderFetched decides.
                            if (getSelectedPaymentMethod() == PaymentMethod.card)
                            {
                                executeOnlinePaymentOrder(orderCode);
                            }
                            else
                            {
                                // Cash orders are confirmed at once, which also empties the cart.
                                showConfirmation();
                            }
                        }

                        @Override
                        public void executeOrderFail()
                        {
                            dismissProgressDialog();
                            Toast.makeText(OrderForPickupActivity.this, getString(R.string.error_send_order), Toast.LENGTH_LONG).show();
                        }
                    }
                    ),
                    getResources().getString(R.string.client_secret));

            // Sent right after the task starts, before the order result is known.
            sendEcommerceImpressions();
        }
        else
        {
            Toast.makeText(this, getString(R.string.error_order_form_not_valid), Toast.LENGTH_LONG).show();

        }
    }

    public void setLocations(List<Location> locations)
    {
        // A fresh list each time, so the placeholder appears only once. The placeholder uses the
        // same prompt string that validateForm compares against.
        this.locations = new ArrayList<>();
        this.locations.add(new Location(this.getString(R.string.frm_city_choose_location)));
        this.locations.addAll(locations);

        // The raw ArrayAdapter shows each Location through toString, and validateForm relies on
        // that same text.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                this.locations);

        this.citySpinner.setAdapter(spinnerArrayAdapter);
    }

    private void setPaymentMethods()
    {
        // Maps radio button ids to methods. Since cash is checked when nothing is,
        // getSelectedPaymentMethod does not return null for an empty group.
        paymentMethods = new HashMap<>();
        paymentMethods.put(R.id.radio_button_cash, PaymentMethod.cash);
        paymentMethods.put(R.id.radio_button_card, PaymentMethod.card);
        if (paymentMethodRadioGroup.getCheckedRadioButtonId() == View.NO_ID)
            paymentMethodRadioGroup.check(R.id.radio_button_cash);
    }


    private boolean validateForm()
    {
        // Every check runs even after one fails, so all invalid fields are marked in a single
        // pass.
        boolean valid = true;

        EditText[] requiredFields = {
                firstName,
                lastName,
                mobile,
                pickupTime
        };

        for (EditText field : requiredFields)
        {
            String val = field.getText().toString();

            // Input made only of whitespace counts as empty.
            if (TextUtils.isEmpty(val.trim()))
            {
                field.setError("Obavezno polje");
                valid = false;
            }
        }

        String emailString = email.getText().toString().trim();
        // An empty email also fails this match, so email is effectively required.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailString).matches())
        {
            email.setError(getString(R.string.error_wrong_email_format));
            valid = false;
        }

        // A location counts as chosen when its text differs from the placeholder prompt; the
        // selection is null before locations have loaded.
        if (citySpinner.getSelectedItem() != null
                && !citySpinner.getSelectedItem().toString().equals(getString(R.string.frm_city_choose_location)))
        {
            cityError.setVisibility(View.GONE);
        }
        else if (valid)
        {
            citySpinner.setFocusable(true);
            citySpinner.requestFocus();
            cityError.setVisibility(View.VISIBLE);
            valid = false;
        }

        // The terms checkbox must be ticked for the form to pass, even when every field is filled.
        if (!cbTOS.isChecked())
        {
            valid = false;
            cbTOS.setError(getResources().getString(R.string.error_cb_tos));
        }


        return valid;
    }

    private void attemptViewFeedWithUserData()
    {
        // With no current user, the stored JSON user is only restored into DataModel in this call.
        // The next onStart or onResume call then fills the fields, so in a normal start the
        // onResume run fills them.
        if(DataModel.getObject().getCurrentUser() != null)
        {
            User user = DataModel.getObject().getCurrentUser();

            // fill the form fields from the current user
            firstName.setText(user.getFirstName());
            lastName.setText(user.getLastName());
            mobile.setText(user.getPhoneMobile());
            email.setText(user.getEmail());
        }
        else
        {
            SharedPreferences userPrefs = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
            String userJSONString = userPrefs.getString("user", null);

            if(userJSONString != null)
            {
                Gson gson = new Gson();
                // Gson maps the stored JSON onto User; a string that does not parse makes fromJson
                // throw.
                User user = gson.fromJson(userJSONString, User.class);
                DataModel.getObject().setCurrentUser(user);
            }
        }
    }

    private void sendEcommerceImpressions()
    {
        // Builds one screen view hit that carries every cart line as a product, together with a
        // checkout action.
        HitBuilders.ScreenViewBuilder hitBuilder = new HitBuilders.ScreenViewBuilder();

        for (CartItem cartItem : ShoppingCart.getObject().getProductList())
        {
            Product product = new Product()
                    .setId(cartItem.getProduct().getId() + "")
                    .setName(cartItem.getProduct().getName())
                    .setCategory(cartItem.getProduct().getCategoryId() + "")
                    .setQuantity(cartItem.getQuantity())
                    .setPrice(cartItem.getSum());

            hitBuilder.addProduct(product);
        }

        ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT);

        hitBuilder.setProductAction(productAction);

        Tracker mTracker = ((KFCApplication) getApplication()).getDefaultTracker();

        mTracker.setScreenName("Checkout for pickup");
        mTracker.send(hitBuilder.build());
    }


    public void changeOrder(View v)
    {
        // Passes an editMode flag to the cart screen; on return, onStart and onResume rebuild the
        // rows from the cart.
        Intent intent = new Intent(this, MyShoppingCart.class);
        intent.putExtra("editMode", true);

        startActivity(intent);
    }


    @Override
    public void receiveLocations(List<Location> locations)
    {
        // Only locations that offer takeaway reach the spinner; if none do, it holds just the
        // placeholder.
        List<Location> takeawayLocations = new ArrayList<>();

        for (Location location : locations) {
            if (location.isTakeawayAvailable()) {
                takeawayLocations.add(location);
            }
        }

        setLocations(takeawayLocations);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second)
    {
        // Uses today's date with the chosen hour and minute; seconds and milliseconds keep their
        // current values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        timeForPickup = calendar.getTime();

        // Pads with a leading zero, so hour 9 and minute 5 show as 09:05.
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";

        String minuteString = minute < 10 ? "0" + minute : minute + "";

        pickupTime.setText(hourString + ":" + minuteString);
    }

    @Override
    public void checkoutNoteFetched(String checkoutNote)
    {
        // The note label appears only after a note arrives, and failedFetchingCheckoutNote hides
        // it.
        lblCheckoutNote.setText(checkoutNote);
        lblCheckoutNote.setVisibility(View.VISIBLE);
    }

    @Override
    public void failedFetchingCheckoutNote()
    {
        lblCheckoutNote.setVisibility(View.GONE);
    }

    private PaymentMethod getSelectedPaymentMethod()
    {
        // paymentMethods is filled by setPaymentMethods in onStart, which runs before any click
        // can reach order.
        return paymentMethods.get(paymentMethodRadioGroup.getCheckedRadioButtonId());
    }

    void executeOnlinePaymentOrder(String orderCode)
    {
        // Copies the cart list so the request holds its own list of items.
        List<CartItem> items = new ArrayList<>(ShoppingCart.getObject().getProductList());

        // Recomputes the total as unit price times quantity instead of using the cart's getTotal.
        // For example, two items at 300 and one at 150 give 750.
        double orderTotal = 0.0;
        for (CartItem item : items) {
            orderTotal += (item.getProduct().getPrice() * item.getQuantity());
        }

        // Adds that location's price when the selected location is a DeliveryLocation.
        if (citySpinner.getSelectedItem() != null && citySpinner.getSelectedItem() instanceof DeliveryLocation) {
            orderTotal += ((DeliveryLocation) citySpinner.getSelectedItem()).getPrice();
        }

        // The email is passed twice, the full name is the first and last name joined by a space,
        // and the final flag is fixed to true.
        SessionTokenRequest sessionTokenRequest = new SessionTokenRequest(email.getText().toString(),
                orderTotal,
                email.getText().toString(),
                firstName.getText().toString() + " " + lastName.getText().toString(),
                mobile.getText().toString(),
                orderCode,
                items,
                true);

        AsyncTaskRunner.runTask(new PostSessionTokenRequest(this, sessionTokenRequest, new PostSessionTokenHandler() {
            @Override
            public void postSessionTokenSuccess(String sessionToken) {
                Intent intent = new Intent(OrderForPickupActivity.this, PaymentWebViewActivity.class);
                intent.putExtra("sessionToken", sessionToken);
                // Request code 1 is not read back; onActivityResult switches only on the result
                // code.
                startActivityForResult(intent, 1);
            }

            @Override
            public void postSessionTokenFailure() {
                // The order was already placed by this point; the cart is kept and the user stays
                // on this screen.
                Toast.makeText(OrderForPickupActivity.this,
                        getString(R.string.error_fetch_session_token),
                        Toast.LENGTH_LONG).show();
            }
        }), getResources().getString(R.string.client_secret));
    }

    private void showConfirmation()
    {
        Intent toConfirmation = new Intent(this, ConfirmationActivity.class);
        startActivity(toConfirmation);
        // finish does not stop this method, so the cart is still emptied after the close is
        // requested.
        finish();
        ShoppingCart.getObject().emptyCart();
    }

    private void dismissProgressDialog()
    {
        // Null until order or onActivityResult first shows a dialog.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (resultCode)
        {
            // The payment screen closed without a result, and nothing happens.
            case RESULT_CANCELED:
                break;
            // The order status is fetched with the orderId stored in executeOrderSuccess.
            case RESULT_FIRST_USER:
                SharedPreferences pref = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
                String apiKey = pref.getString("api_key", null);
                // Without a stored api key the order is not fetched and the screen stays as it is.
                if (apiKey == null)
                    return;

                // This dialog has no message and stays cancelable, unlike the one shown by order.
                progressDialog = new ProgressDialog(this);
                progressDialog.show();
                AsyncTaskRunner.runTask(new GetOrder(this, apiKey, orderId), getResources().getString(R.string.client_secret));

                break;
            default:
                // Any other result code goes to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void orderFetched(Order order)
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            // Setting the field to null means later dismissProgressDialog calls skip it.
            progressDialog = null;
        }

        // A null status leaves the screen and cart unchanged.
        if (order.getStatus() == null)
        {
            return;
        }

        switch (order.getStatus())
        {
            // unknown falls through into the canceled and rejected case. These statuses, like
            // paymentcanceled, leave the screen and cart as they are.
            case unknown:

            case canceled:
            case rejected:
                break;

            case paymentcanceled:
                break;

            case paymentfailed:
                Toast.makeText(this,
                        getResources().getString(R.string.error_payment_failed),
                        Toast.LENGTH_SHORT).show();
                break;

            default:
                // Every status not listed above confirms the order and empties the cart.
                showConfirmation();
        }
    }

    @Override
    public void orderFetchFailed()
    {
        // Only a toast is shown; the cart is kept and no confirmation screen opens.
        dismissProgressDialog();
        Toast.makeText(this,
                getResources().getString(R.string.error_get_order),
                Toast.LENGTH_LONG).show();
    }
}
