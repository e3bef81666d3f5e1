/*
 * Collects the sign-up fields from the form. It checks the required ones and sends all fields,
 * trimmed, to PostSignup as a RegisterRequest. On success it opens the login screen and closes
 * itself, and on failure it shows the given message.
 */
package com.daltelor.kfc.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.requests.RegisterRequest;
import com.daltelor.kfc.network.PostSignup;
import com.daltelor.kfc.util.FormValidationHelper;

/**
 * Sign-up form; a registered user goes on to the login screen.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate. register reads them only after that.
     */
    private EditText firstName, lastName, email, street, floor, flat, interphone, phoneMobile, phoneHome, location, city, deliveryArea, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        firstName = (EditText) findViewById(R.id.frm_firstname);
        lastName = (EditText) findViewById(R.id.frm_lastname);
        email = (EditText) findViewById(R.id.frm_email);
        street = (EditText) findViewById(R.id.frm_address);
        floor = (EditText) findViewById(R.id.frm_floor);
        flat = (EditText) findViewById(R.id.frm_flat);
        interphone = (EditText) findViewById(R.id.frm_interphone);
        phoneMobile = (EditText) findViewById(R.id.frm_phone_mobile);
        phoneHome = (EditText) findViewById(R.id.frm_phone);
        location = (EditText) findViewById(R.id.frm_location);
        city = (EditText) findViewById(R.id.frm_city);
        deliveryArea = (EditText) findViewById(R.id.frm_delivery_area);
        password = (EditText) findViewById(R.id.frm_password);
    }

    /**
     * Takes a View, the signature an android:onClick handler needs.
     */
    public void register(View view) {
        FormValidationHelper helper = new FormValidationHelper();
        // Only first name, last name, a valid email, mobile phone and password are required.
        // Street, floor, flat, interphone, home phone, location, city and delivery area may stay
        // empty.
        if (helper.isNullOrEmpty(firstName) || helper.isNullOrEmpty(lastName) || !helper.isValidEmail(email.getText().toString())
                || helper.isNullOrEmpty(phoneMobile) || helper.isNullOrEmpty(password)) {
            // An invalid form stops here with a short toast, and nothing is sent.
            Toast.makeText(this, R.string.error_register_form_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }
        // The fields go into RegisterRequest in the order its constructor takes them, so adding a
        // field means changing both places.
        new PostSignup(this, this).execute(new RegisterRequest(text(firstName), text(lastName), text(email), text(street), text(floor), text(flat),
                text(interphone), text(phoneMobile), text(phoneHome), text(location), text(city), text(deliveryArea), text(password)));
    }

    /**
     * Finishing removes the form from the back stack, so back from login does not reopen it.
     */
    public void registrationSuccessful() {
        Toast.makeText(this, R.string.txt_register_success, Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * The message is shown exactly as received.
     */
    public void registrationFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Trims surrounding spaces so stray whitespace is not sent as part of a value.
     */
    private String text(EditText field) {
        return field.getText().toString().trim();
    }
}
