package com.lordeza.lilasbebe.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lordeza.lilasbebe.R;

/**
 * Context wrapper that registers a channel named after the notification type and builds and posts
 * notifications on it.
 */
public class NotificationHelper extends ContextWrapper {

    public static final String groupId = "2";

    private NotificationManager manager;
    /**
     * Static, so every new helper overwrites it for all instances; getNotification1 always uses
     * the most recently constructed helper's type as channel id.
     */
    public static String groupName = "";

    public String titre = "";
    public String description = "";
    public Intent intent = null;


    /**
     * Registers a notification channel named after the given type on Android O+.
     */
    public NotificationHelper(Context base, String typeNotif) {
        super(base);
        groupName = typeNotif;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(groupName, groupName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(channel);
        }
    }

    /**
     * Builds the notification and remembers the intent to open when it is tapped.
     *
     * @param intentNotif
     */
    public Notification getNotification1(String titre, String descriptif, Intent intentNotif) {
        // The intent is kept so that notify() can attach it later; getNotification1 must therefore
        // run before notify on the same instance.
        this.titre = titre;
        this.description = descriptif;
        this.intent = intentNotif;

        return new NotificationCompat.Builder(getApplicationContext(), groupName)
                .setSmallIcon(getSmallIcon())
                .setContentTitle(titre)
                .setContentText(descriptif)
                .setLargeIcon(getLargeIcon())
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(descriptif))
                .build();
    }

    public void notify(Notification notif, int id) {
        // The notification id is the request code, so intents that differ only in extras keep
        // their own PendingIntent. FLAG_CANCEL_CURRENT replaces only the one of an earlier
        // notification with the same id.
        notif.contentIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        getManager().notify(id, notif);
    }

    /**
     * Gets NotificationManager reference
     *
     * @return
     */
    private NotificationManager getManager() {
        // The manager is fetched lazily, and the channel group with fixed id "2" is created the
        // first time it is fetched, using the groupName current at that moment.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
            }
        }
        return manager;
    }

    /**
     * Gets notification icon
     *
     * @return Android icons
     */
    private int getSmallIcon() {
            return R.mipmap.ic_logo;
    }

    private Bitmap getLargeIcon() {
        // The logo is decoded into a new bitmap each time a notification is built.
        return BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
    }
}
