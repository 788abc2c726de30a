/*
 * Acts as an account authenticator whose only working operation is adding an account. addAccount
 * returns a Bundle holding an Intent for ConnexionActivity, and the account framework launches
 * that intent so the user can sign in. The intent carries the requested account type and the
 * framework's response object, so the activity can report the outcome back. Every other operation
 * returns null, so token, credential, feature and property requests get no result from this class.
 */
package com.lordeza.lilasbebe.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lordeza.lilasbebe.lilasbebe.ConnexionActivity;

class Authenticator extends AbstractAccountAuthenticator {
    private static final String TAG = "Authenticator";
    /**
     * Used only to build the ConnexionActivity intent.
     */
    private final Context mContext;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        Log.d(TAG, "addAccount");
        // No account is created here; that is left to the activity started from the returned
        // KEY_INTENT.
        Intent intent = new Intent(mContext, ConnexionActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
Log.e("atttttttttttttt",accountType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) { return null;    }

    @Override
    public Bundle confirmCredentials( AccountAuthenticatorResponse response, Account account, Bundle options ) throws NetworkErrorException {    return null;    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {    return null;    }

    /**
     * No token is ever issued, because this method returns null.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,    Account account, String authTokenType, Bundle options ) throws NetworkErrorException {    return null;    }

    @Override
    public Bundle hasFeatures( AccountAuthenticatorResponse response, Account account, String[] features ) throws NetworkErrorException {    return null;    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,    Bundle options ) throws NetworkErrorException {    return null;    }
}
