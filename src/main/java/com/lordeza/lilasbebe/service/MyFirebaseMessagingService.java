/*
 * Turns incoming push messages into system notifications. onMessageReceived parses the data
 * payload and, unless the user's notification preference is off, hands it to sendNotification.
 * That method reads type, title and description from a nested JSON string and picks a group and
 * tap intent per type. It then posts through NotificationHelper on Android O and later, or through
 * a NotificationCompat builder below that.
 */
package com.lordeza.lilasbebe.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.lilasbebe.MainActivity;
import com.lordeza.module_mise_a_jour.MiseAJour;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    SharedPreferences settings;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("mmmmmmmmmm", "Message data payload: " + remoteMessage.getData().toString());
            try {
                // The payload map becomes a JSONObject whose values stay strings, so
                // sendNotification must reparse "data"; any exception below is caught and nothing
                // is shown.
                JSONObject json = new JSONObject(remoteMessage.getData());
                // The preference defaults to true, so notifications show unless the user has
                // stored false under that key.
                if (settings.getBoolean(getApplicationContext().getString(R.string.is_notification_enabled), true)) {
                    sendNotification(json);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("eeee", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("ffff", "Refreshed token: " + token);


    }

    /**
     * Expects json to hold a "data" entry whose value is itself a JSON string, e.g. {"data":
     * "{\"type_notification\":\"2\",...}"}; a missing key throws JSONException, which is logged
     * and nothing is posted.
     */
    private void sendNotification(JSONObject json) {

        Log.e("data", json.toString());
        try {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The cast keeps the clock's low 32 bits; the value is both notification id and
            // PendingIntent request code, so messages in different milliseconds neither replace
            // each other nor share intents.
            int id = (int) System.currentTimeMillis();
            Intent intentNotif = new Intent(this,MainActivity.class);
            JSONObject data = new JSONObject(json.getString("data"));
            String type = data.getString("type_notification");
            String titre = data.getString("titre_notification");
            String descriptif = data.getString("descriptif_notification");
            // Without content_notification the group stays empty and the tap opens MainActivity
            // with no extras.
            String group = "";

            if(data.has("content_notification"))
            {
                JSONObject content = data.getJSONObject("content_notification");
                if (type.equals("1")) {

                    // Type "1" stores whether the update is mandatory and its version through
                    // MiseAJour, then points the tap at the app's store listing via a market: URI.
                    boolean isObligatoire = content.getBoolean("obligatoir");
                    String versionMAJ = content.getString("version");
                    MiseAJour.setMiseAJour(getApplicationContext(), isObligatoire, versionMAJ);
                    group = "Mise a jour";

                    Uri uri2 = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    intentNotif = new Intent(Intent.ACTION_VIEW, uri2);

                } else if (type.equals("2")) {
                    group = "Conseil";

                    intentNotif = new Intent(getApplicationContext(), MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("content_notification", content.toString());

                    intentNotif.putExtras(bundle);

                } else if (type.equals("3")) {
                    group = "Produit";

                    intentNotif = new Intent(getApplicationContext(), MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("content_notification", content.toString());

                    intentNotif.putExtras(bundle);

                }
                else
                {return;}
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = new NotificationChannel(group, group, NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(notificationChannel);

                // Html.fromHtml parses markup in the description; String.valueOf then drops the
                // spans, leaving plain text.
                sendNotificationChannel(group, titre, String.valueOf(Html.fromHtml(descriptif)), intentNotif, id);

            } else {

                PendingIntent contentIntent = PendingIntent.getActivity(this, id, intentNotif, PendingIntent.FLAG_ONE_SHOT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_logo)
                        .setContentTitle(titre)
                        .setContentText(String.valueOf(Html.fromHtml(descriptif)))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

                // Constructing BigTextStyle with the builder attaches the style to it, so the
                // summary text shows when the notification is expanded.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
                bigTextStyle.setSummaryText(String.valueOf(Html.fromHtml(descriptif)));

                manager.notify(id, notificationBuilder.build());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to NotificationHelper, which registers a channel named after group and sets the
     * tap PendingIntent with id as request code; a null notification is skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void sendNotificationChannel(String group, String titre, String descriptif, Intent intent, int id) {

        NotificationHelper notificationHelper = new NotificationHelper(this, group);
        Notification notification = notificationHelper.getNotification1(titre, descriptif, intent);
        if (notification != null) {
            notificationHelper.notify(notification, id);
        }
    }
}
