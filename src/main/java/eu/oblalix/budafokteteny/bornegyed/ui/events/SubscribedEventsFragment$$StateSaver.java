/*
 * Saves and restores SubscribedEventsFragment's one @State field, the loaded EventsResponse, under
 * the key "response". A recreated fragment can then show its list without a new request.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class SubscribedEventsFragment$$StateSaver<T extends SubscribedEventsFragment> extends Injector.Object<T> {
    /**
     * No custom bundlers are registered; the response goes through the Bundle's parcelable
     * methods.
     */
    private static final HashMap<String,Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.events.SubscribedEventsFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(final T injectionTarget, final Bundle savedInstanceState) {
        injectionTarget.response = HELPER.getParcelable(savedInstanceState, "response");
    }

    @Override
    public void save(final T injectionTarget, final Bundle outState) {
        HELPER.putParcelable(outState, "response", injectionTarget.response);
    }
}
