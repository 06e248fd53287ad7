/*
 * Copies the three @State fields of SchedulesFragment into and out of a Bundle, each under a key
 * named after its field. The fragment's StateSaver.saveInstanceState and restoreInstanceState
 * calls drive it, and it reads the package-private fields directly.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.schedules;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import eu.oblalix.budafokteteny.bornegyed.api.responses.transit.TransitTripDetailsResponse;

import java.util.HashMap;

public class SchedulesFragment$$StateSaver<T extends SchedulesFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.schedules.SchedulesFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // Keys here must stay identical to those written in save, or a value written on save is
        // never read back.
        target.currentTripResponse = HELPER.getParcelable(state, "currentTripResponse");
        target.selectedTripIndex = HELPER.getInt(state, "selectedTripIndex");
        target.tripRefs = HELPER.getParcelableArrayList(state, "tripRefs");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "currentTripResponse", target.currentTripResponse);
        HELPER.putInt(state, "selectedTripIndex", target.selectedTripIndex);
        HELPER.putParcelableArrayList(state, "tripRefs", target.tripRefs);
    }
}
