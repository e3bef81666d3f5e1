package com.daltelor.kfc.util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks used by the forms.
 */
public class FormValidationHelper {

    /**
     * A missing field or one holding only white space counts as empty.
     */
    public boolean isNullOrEmpty(EditText field) {
        return field == null || field.getText() == null || field.getText().toString().trim().isEmpty();
    }

    public boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
