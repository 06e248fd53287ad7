package app.binder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.PlatformVersion;

/**
 * Receiver registration helper.
 */
public abstract class ReceiverCompat extends ContextCompat {

    /**
     * Uses {@link Context#registerReceiver(BroadcastReceiver, IntentFilter, int)} when
     * {@link PlatformVersion#isAtLeastT()} allows it, passing
     * {@link Context#RECEIVER_EXPORTED}; otherwise the two-argument registration.
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     * @param filter Selects the Intent broadcasts to be received.
     *
     * @return The first sticky intent found that matches filter,
     *         or null if there are none.
     *
     * @see Context#registerReceiver(BroadcastReceiver, IntentFilter)
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // When VersionCheck allows flags, the receiver is registered with RECEIVER_EXPORTED, so it
        // also accepts broadcasts from other apps. Otherwise the platform's two-argument default
        // applies.
        if (PlatformVersion.isAtLeastT())
            return context.registerReceiver(
                receiver,
                filter,
                PlatformVersion.isAtLeastT() ?
                    Context.RECEIVER_EXPORTED :
                    0);
        else
            return context.registerReceiver(
                receiver,
                filter);
    }
}
