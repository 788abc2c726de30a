/*
 * Runs reminder work off the main thread: callers enqueue an Intent through enqueueWork, and
 * onHandleWork passes its "type" extra with the application context to
 * AlarmReceiver.startRappelByChamps.
 */
package com.lordeza.lilasbebe.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.lordeza.lilasbebe.receiver.AlarmReceiver;

public class ReminderAlarmService extends JobIntentService {

    /**
     * JobIntentService expects this same id on every enqueue for this service class.
     */
    private static final int JOB_ID = 1458;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ReminderAlarmService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent work) {
        Log.e("aaaaaaaa", "eeeeeeeeeeeee" + work.getStringExtra("type"));
        AlarmReceiver.startRappelByChamps(work.getStringExtra("type"), getApplicationContext());
    }
}
