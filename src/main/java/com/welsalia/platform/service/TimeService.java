/*
 * Runs a five-minute countdown and publishes each remaining second as a local broadcast with
 * action com.welsalia.timer and int extra progress. countdown builds the tick stream on the
 * computation scheduler. onStartCommand observes it on the main thread and replaces any running
 * countdown, so each start restarts from the full time. onDestroy sends a final 0 and cancels the
 * subscription.
 */
package com.welsalia.platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class TimeService extends Service {
    private LocalBroadcastManager broadcastManager;
    // 倒计时时间
    int totalSeconds = 60 * 5;

    /**
     * One Intent is reused for all broadcasts, and each send overwrites its progress extra.
     */
    private Intent progressIntent = new Intent("com.welsalia.timer");

    Subscription subscription;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Observable<Integer> countdown() {
        // interval emits 0, 1, 2 and so on, once a second, starting at once. The map turns these
        // into 300, 299 and onward, and take(301) ends the stream right after 0.
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return remainingSeconds(aLong);
                    }

                    public Integer remainingSeconds(Long elapsedSeconds) {
                        return totalSeconds - elapsedSeconds.intValue();
                    }

                }).take(totalSeconds + 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = countdown().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        updateProgress(integer);
                    }

                    public void updateProgress(Integer remainingSeconds) {
                        progressIntent.putExtra("progress", remainingSeconds);
                        broadcastManager.sendBroadcast(progressIntent);
                        // The subscription is unsubscribed but not nulled, so onDestroy still
                        // broadcasts another 0 later.
                        if (remainingSeconds == 0) {
                            subscription.unsubscribe();
                        }
                    }

                });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            progressIntent.putExtra("progress", 0);
            broadcastManager.sendBroadcast(progressIntent);
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }
}
