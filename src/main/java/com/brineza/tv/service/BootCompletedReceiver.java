/*
 * Schedules the hourly channel update once the device has booted. On Android O or later and in a
 * TV-like mode, it asks WorkManager whether work tagged "JANEDOE" exists. If none does, it
 * enqueues a periodic request for ChannelJobService under the unique name "channelUpdate". The
 * code calls WorkManager's internal classes directly, building the request and its backoff by
 * hand. It blocks the broadcast thread until the tag lookup finishes.
 */
package com.brineza.tv.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.brineza.tv.service.channel.ChannelJobService;

import app.prefs.AppPrefs;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.Logger;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.StatusRunnable;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public final class BootCompletedReceiver extends BroadcastReceiver {

    /**
     * Receives the broadcast that the Android system has started up and, on TV devices, schedules
     * the periodic channel update work unless work with the tag is already known.
     *
     * @param context The current context.
     * @param intent  Sent by the system. Its action must be BOOT_COMPLETED.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Any one of the three is enough: the system reports a television UI mode, or either
            // preference flag is set.
            if (AppPrefs.uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || AppPrefs.leanbackEnabled || AppPrefs.tvModeEnabled) {

                final WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
                final StatusRunnable statusRunnable = StatusRunnable.forTag(workManager, "JANEDOE");
                // The lookup runs on WorkManager's background executor while get() below waits for
                // it. An interruption or failure becomes an unchecked exception that ends the
                // receiver.
                workManager.getWorkTaskExecutor().getBackgroundExecutor().execute(statusRunnable);
                final Collection<?> workInfos;
                try {
                    workInfos = (Collection<?>) statusRunnable.getFuture().get();
                } catch (final InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
                // A null result and an empty result both count as no work scheduled, and any
                // existing tagged entry skips scheduling.
                if (workInfos == null || workInfos.isEmpty()) {
                    final WorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(ChannelJobService.class, 1L, TimeUnit.HOURS);
                    requestBuilder.mTags.add("JANEDOE");
                    // Marks the backoff as explicitly set, matching the LINEAR policy and the
                    // delay written into the spec below.
                    requestBuilder.mBackoffCriteriaSet = true;
                    final WorkSpec workSpec = requestBuilder.mWorkSpec;
                    workSpec.backoffPolicy = BackoffPolicy.LINEAR;
                    // Backoff delay is clamped to the range of 10 seconds to 5 hours
                    long backoffDelay = TimeUnit.MINUTES.toMillis(10L);
                    // With 10 minutes, which is 600000 ms, neither bound applies, so the delay
                    // stays 600000.
                    if (backoffDelay > 18000000L) {
                        Logger.get().warning(WorkSpec.TAG, "Backoff delay duration exceeds maximum value");
                        backoffDelay = 18000000L;
                    }
                    if (backoffDelay < 10000L) {
                        Logger.get().warning(WorkSpec.TAG, "Backoff delay duration less than minimum value");
                        backoffDelay = 10000L;
                    }
                    workSpec.backoffDelayDuration = backoffDelay;
                    final WorkRequest request = requestBuilder.build();
                    // REPLACE under "channelUpdate" means a request already enqueued under that
                    // name is replaced by this one.
                    new WorkContinuationImpl(workManager, "channelUpdate", ExistingWorkPolicy.REPLACE, Collections.singletonList((PeriodicWorkRequest) request), null).enqueue();
                }
            }
        }
    }
}
