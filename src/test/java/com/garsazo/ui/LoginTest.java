/*
 * Runs the sign-in flows against the test store. A login saved in preferences signs in when home
 * opens, a screen that needs a member sends the user to the login screen and gets the result back,
 * and registration creates a member and returns to login. Failures are checked by the server's
 * message shown as a toast and by the screen staying open.
 */
package com.garsazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.service.AuthService;
import com.garsazo.service.PreferenceService;
import com.garsazo.ui.activity.HomeActivity;
import com.garsazo.ui.activity.LoginActivity;
import com.garsazo.ui.activity.ProfileActivity;
import com.garsazo.ui.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * Signing in: silently at the start, through the login screen, and registering.
 */
public class LoginTest extends StandInTestBase {

    @Test
    public void theStoredLoginSignsInAtTheStartUntilLogout() throws Exception {
        Store.Member ann = member("Ann");
        // Only the saved e-mail and password are set; opening home is what signs in with them.
        PreferenceService preferences = new PreferenceService(app);
        preferences.setUsername(ann.email);
        preferences.setPassword(ann.password);
        preferences.commit();

        HomeActivity home = home();
        assertTrue(AuthService.isLoggedIn());
        assertEquals(ann.id, App.getInstance().getCurrentMember().getId());

        chooseFromMenu(home, R.string.menu_logout);
        assertFalse(AuthService.isLoggedIn());
        // Logging out clears the saved password, so the next start does not sign in again.
        assertNull(new PreferenceService(app).getPassword());
    }

    @Test
    public void aScreenThatNeedsALoginOpensTheLoginAndShowsTheMember() throws Exception {
        member("Ann");
        ProfileActivity profile = openProfile();
        // The profile needs a member, so with nobody signed in it opens the login screen.
        LoginActivity login = next(profile);
        type(login, R.id.login_username, "ann@example.org");
        type(login, R.id.login_password, "secret1");
        click(login, R.id.login_button_bottom);

        assertTrue(login.isFinishing());
        // The profile shows the member only once the finished login has been answered back to it.
        answer(profile, login);
        assertEquals("Ann Lee", text(profile, R.id.profile_name));
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndTheFormAgain() throws Exception {
        member("Ann");
        LoginActivity login = next(openProfile());
        type(login, R.id.login_username, "ann@example.org");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_button_bottom);

        // The toast carries the server's own error text for the refused login.
        assertEquals("Wrong e-mail address or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AuthService.isLoggedIn());
    }

    @Test
    public void registeringJoinsAndAsksToLogIn() throws Exception {
        LoginActivity login = next(openProfile());
        RegisterActivity register = registerAs(login, "bo@example.org");

        // Registration ends the screen with RESULT_OK, and the store holds the new member under
        // the e-mail with first and last name joined.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Store.Member bo = store.memberByEmail("bo@example.org");
        assertEquals("Bo Lee", bo.name());
        answer(login, register);
        // Back on login, the registration's result asks the user to log in rather than signing in.
        assertEquals(app.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringRefusesATakenEmailAndAnEmptyName() throws Exception {
        member("Bo");
        LoginActivity login = next(openProfile());
        RegisterActivity register = registerAs(login, "bo@example.org");
        // A taken address keeps the register screen open with the server's message.
        assertEquals("That e-mail address is already registered.", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());

        // A first name of one space counts as empty and is refused with an alert, not a toast.
        type(register, R.id.firstname, " ");
        click(register, R.id.join_signup_bottom);
        assertEquals(app.getString(R.string.firstnamealert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private ProfileActivity openProfile() throws Exception {
        HomeActivity home = home();
        home.launchProfile(null);
        return next(home);
    }

    private RegisterActivity registerAs(LoginActivity login, String email) throws Exception {
        login.showRegistration(null);
        RegisterActivity register = next(login);
        type(register, R.id.firstname, "Bo");
        type(register, R.id.lastname, "Lee");
        type(register, R.id.email, email);
        type(register, R.id.password_reg, "secret1");
        type(register, R.id.password_reg_verify, "secret1");
        click(register, R.id.join_signup_bottom);
        return register;
    }
}
