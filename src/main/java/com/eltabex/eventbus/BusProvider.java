package com.eltabex.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one Otto bus. Events posted off the main thread (socket callbacks) are delivered on
 * the main thread, where the subscribers touch their views.
 */
public final class BusProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * ThreadEnforcer.ANY stops Otto rejecting off-main posts; the post override below moves
     * delivery to the main thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY) {
        @Override
        public void post(Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // Delivery is queued on the main looper in posting order, and the caller returns
                // before any subscriber runs.
                MAIN.post(() -> super.post(event));
            }
        }
    };

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
