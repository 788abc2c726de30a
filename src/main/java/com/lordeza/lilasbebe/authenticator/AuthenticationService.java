package com.lordeza.lilasbebe.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new Authenticator and returns its binder to the system.
        Authenticator authenticator = new Authenticator(this);
        return authenticator.getIBinder();
    }
}
