/*
 * Copies EventsFragment's two @State fields into a Bundle and back, under the keys "response" and
 * "selectedEventCategories". The fragment's onSaveInstanceState and onCreate reach it through
 * StateSaver, so a recreated fragment gets back both its loaded events and its category filter.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class EventsFragment$$StateSaver<T extends EventsFragment> extends Injector.Object<T> {
    /**
     * No custom bundlers are registered, so both fields go through the Bundle's own parcelable and
     * integer-list methods.
     */
    private static final HashMap<String,Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.events.EventsFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(final T injectionTarget, final Bundle savedInstanceState) {
        injectionTarget.response = HELPER.getParcelable(savedInstanceState, "response");
        injectionTarget.selectedEventCategories = HELPER.getIntegerArrayList(savedInstanceState, "selectedEventCategories");
    }

    @Override
    public void save(final T injectionTarget, final Bundle outState) {
        HELPER.putParcelable(outState, "response", injectionTarget.response);
        HELPER.putIntegerArrayList(outState, "selectedEventCategories", injectionTarget.selectedEventCategories);
    }
}
