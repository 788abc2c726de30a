package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordeza.lilasbebe.authenticator.AuthenticationService;
import com.lordeza.lilasbebe.lilasbebe.ConnexionActivity;
import com.lordeza.lilasbebe.lilasbebe.ForgotPswActivity;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens from the launcher, against the replacement server. */
public class AccountTest extends AccountScreens {

    /** With an account on the device, the login screen goes straight on to HomeActivity. */
    @Test
    public void existingAccountSkipsLogin() throws Exception {
        signIn();
        assertEquals(HomeActivity.class.getName(), next(login()).getComponent().getClassName());
    }

    /** Good credentials open HomeActivity with the account and the User saved (no push token exists here). */
    @Test
    public void loginSavesAccountAndOpensHome() throws Exception {
        register();
        ConnexionActivity c = login();
        logIn(c, EMAIL, PSW);
        assertEquals(HomeActivity.class.getName(), next(c).getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        AccountManager am = AccountManager.get(app);
        Account account = am.getAccountsByType("com.lordeza.lilasbebe")[0];
        assertEquals(EMAIL, account.name);
        assertEquals(PSW, am.getPassword(account));
        assertEquals("1", am.getUserData(account, "codeUser"));
        assertEquals("12/05/1990", User.getUser(app).getDateNais());
    }

    /** A wrong password shows the server's message and saves nothing. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        register();
        ConnexionActivity c = login();
        logIn(c, EMAIL, "wrong-psw");
        await(() -> c.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Adresse e-mail ou mot de passe incorrect.", snackbar(c));
        assertNull(shadowOf(c).getNextStartedActivity());
        assertFalse(ConnexionActivity.isConnected(c));
    }

    /** The local checks (empty field, bad email, short password) show their message without a request. */
    @Test
    public void localChecksStopTheLogin() {
        ConnexionActivity c = login();
        logIn(c, EMAIL, "");
        assertEquals(c.getString(R.string.msg_connexion_champs_vides), snackbar(c));
        logIn(c, "marie@", PSW);
        assertEquals(c.getString(R.string.msg_connexion_email_non_valide), snackbar(c));
        logIn(c, EMAIL, "abc12");
        assertEquals(c.getString(R.string.msg_connexion_psw_non_valide), snackbar(c));
        assertEquals(View.GONE, c.findViewById(R.id.progress).getVisibility());
    }

    /** The Facebook button starts the SDK's login screen. */
    @Test
    public void facebookButtonStartsSdkLogin() {
        ConnexionActivity c = login();
        click(c, R.id.btnFacebook);
        assertEquals("com.facebook.FacebookActivity", next(c).getComponent().getClassName());
    }

    /** A known email closes the screen with msg_forgot_psw_success. */
    @Test
    public void forgotPasswordKnownEmailCloses() throws Exception {
        register();
        ForgotPswActivity f = forgotPsw(EMAIL);
        await(f::isFinishing);
        assertEquals(f.getString(R.string.msg_forgot_psw_success), ShadowToast.getTextOfLatestToast());
    }

    /** An unknown email shows the server's message; an empty or bad one is refused before any request. */
    @Test
    public void forgotPasswordUnknownOrBadEmail() {
        ForgotPswActivity f = forgotPsw("");
        assertEquals(f.getString(R.string.msg_no_email), snackbar(f));
        send(f, "paul@");
        assertEquals(f.getString(R.string.msg_forgot_psw_email_non_valide), snackbar(f));
        send(f, "paul@example.com");
        await(() -> f.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Aucun compte n'est associé à cette adresse e-mail.", snackbar(f));
        assertFalse(f.isFinishing());
    }

    /** The authenticator's add-account answer is an intent that opens the login screen. */
    @Test
    public void authenticatorAddAccountOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER); // held by the system's AccountManager
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(AuthenticationService.class)
                        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        Bundle[] result = new Bundle[1];
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                result[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
            }
        }, "com.lordeza.lilasbebe", null, null, new Bundle());
        Intent intent = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals("com.lordeza.lilasbebe", intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        ConnexionActivity c = open(intent, ConnexionActivity.class);
        assertTrue(c.findViewById(R.id.btnConnexion).isShown());
    }

    private static void logIn(ConnexionActivity c, String email, String psw) {
        ((EditText) c.findViewById(R.id.editEmail)).setText(email);
        ((EditText) c.findViewById(R.id.editPsw)).setText(psw);
        click(c, R.id.btnConnexion);
    }

    /** The forgot-password screen as the login screen opens it, with the email sent. */
    private static ForgotPswActivity forgotPsw(String email) {
        ConnexionActivity c = login();
        click(c, R.id.btnForgotPsw);
        ForgotPswActivity f = open(next(c), ForgotPswActivity.class);
        send(f, email);
        return f;
    }

    private static void send(ForgotPswActivity f, String email) {
        ((EditText) f.findViewById(R.id.editEmail)).setText(email);
        click(f, R.id.btnEnvoyer);
    }
}
