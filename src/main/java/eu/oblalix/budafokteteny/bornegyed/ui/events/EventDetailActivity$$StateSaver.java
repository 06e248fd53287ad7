/*
 * Writes EventDetailActivity's four @State fields into a Bundle and reads them back, each under a
 * key equal to its field name. The activity reaches these through StateSaver in
 * onSaveInstanceState and at the start of onCreate.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class EventDetailActivity$$StateSaver<T extends EventDetailActivity> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state)  {
        target.event = HELPER.getParcelable(state, "event");
        target.eventId = HELPER.getInt(state, "eventId");
        // Restoring eventLoaded alongside event keeps onStart from fetching again after recreation
        // once a load has succeeded.
        target.eventLoaded = HELPER.getBoolean(state, "eventLoaded");
        target.subscriptionChanged = HELPER.getBoolean(state, "subscriptionChanged");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "event", target.event);
        HELPER.putInt(state, "eventId", target.eventId);
        HELPER.putBoolean(state, "eventLoaded", target.eventLoaded);
        HELPER.putBoolean(state, "subscriptionChanged", target.subscriptionChanged);
    }
}
