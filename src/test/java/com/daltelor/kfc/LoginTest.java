/*
 * Checks that the login form is validated locally before any request, then against the server with
 * a wrong and a right password. On success it checks that the user and an hour-long token are kept
 * and home is started. Registration is checked the same way: an empty form is refused locally, a
 * taken email yields the server's messages, and a random fresh email leads to the login screen.
 * The reset test only needs the page's web view to have loaded the configured URL.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.daltelor.kfc.controllers.ForgotPasswordActivity;
import com.daltelor.kfc.controllers.HomeActivity;
import com.daltelor.kfc.controllers.LoginActivity;
import com.daltelor.kfc.controllers.RegisterActivity;
import com.daltelor.kfc.model.DataModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Login, registration and the password-reset page. */
public class LoginTest extends AppHarness {

    @Test
    public void loginChecksTheFormThenTheServerThenSavesTheUserAndOpensHome() {
        fetchApiKey();
        LoginActivity login = open(LoginActivity.class, null);
        String notValid = context.getString(R.string.error_login_form_not_valid);
        // Each pair is an invalid form: an empty email, an email without a domain, and a blank
        // password. Each must give the same local error toast, and the toast is reset first so a
        // stale one cannot pass.
        for (String[] form : new String[][]{{"", "x"}, {"marko@", "x"}, {"marko@example.com", " "}}) {
            ShadowToast.reset();
            type(login, R.id.login_username, form[0]);
            type(login, R.id.login_password, form[1]);
            login.login(null);
            assertEquals(notValid, ShadowToast.getTextOfLatestToast());
        }

        // The email from the last invalid pair stays in its field, so from here on only the
        // password changes.
        type(login, R.id.login_password, "wrong-password");
        login.login(null);
        // The wrong-password message comes from the server, so the test waits for the toast.
        waitForToast("Pogrešan email ili lozinka.");

        type(login, R.id.login_password, "marko123");
        login.login(null);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(DataModel.getObject().isLoggedIn());
        assertTheTokenLastsAnHour();
        assertEquals("marko@example.com", prefs().getString("email", null));
        // The stored user is checked only for the last name it contains.
        assertTrue(prefs().getString("user", "").contains("Petrović"));
    }

    @Test
    public void forgotPasswordOpensTheShopsResetPage() {
        LoginActivity login = open(LoginActivity.class, null);
        login.forgotPassword(null);
        // The intent that login started is used to open the reset page.
        ForgotPasswordActivity page = open(ForgotPasswordActivity.class, nextStarted(login));
        assertEquals(context.getString(R.string.url_forgot_password), shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void registrationChecksTheFormShowsTheServersMessagesAndOnSuccessOpensLogin() {
        fetchApiKey();
        RegisterActivity register = open(RegisterActivity.class, null);
        register.register(null);
        assertEquals(context.getString(R.string.error_register_form_not_valid), ShadowToast.getTextOfLatestToast());

        type(register, R.id.frm_firstname, "Ana");
        type(register, R.id.frm_lastname, "Jović");
        type(register, R.id.frm_email, "marko@example.com");
        type(register, R.id.frm_phone_mobile, "0641234567");
        type(register, R.id.frm_password, "123");
        register.register(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("zauzeta"));
        // The toast holds the server's messages with a line break between them.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\n"));

        // A random email keeps the success path from hitting the taken-address error on repeated
        // runs.
        type(register, R.id.frm_email, "ana-" + UUID.randomUUID() + "@example.com");
        type(register, R.id.frm_password, "ana-lozinka");
        register.register(null);
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
    }
}
