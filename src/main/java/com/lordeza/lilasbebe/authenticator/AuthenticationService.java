/*
 * Gives the account framework the binder of a new Authenticator on each bind.
 */
package com.lordeza.lilasbebe.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Authenticator(this).getIBinder();
    }
}
