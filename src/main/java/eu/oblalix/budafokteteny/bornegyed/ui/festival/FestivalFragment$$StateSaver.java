/*
 * Copies the four @State fields of a FestivalFragment into a Bundle and back, each under a key
 * equal to its field name. The fragment calls save from onSaveInstanceState and restore from
 * onCreate through StateSaver.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class FestivalFragment$$StateSaver<T extends FestivalFragment> extends Injector.Object<T> {
    
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.festival.FestivalFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle data) {
        // restore reads the keys that save writes, so renaming a key in one method but not the
        // other loses that field on restore.
        target.response = HELPER.getParcelable(data, "response");
        target.selectedEventCategories = HELPER.getIntegerArrayList(data, "selectedEventCategories");
        target.selectedFestivalVenues = HELPER.getIntegerArrayList(data, "selectedFestivalVenues");
        target.showingAllEvents = HELPER.getBoolean(data, "showingAllEvents");
    }

    @Override
    public void save(T target, Bundle data) {
        HELPER.putParcelable(data, "response", target.response);
        HELPER.putIntegerArrayList(data, "selectedEventCategories", target.selectedEventCategories);
        HELPER.putIntegerArrayList(data, "selectedFestivalVenues", target.selectedFestivalVenues);
        HELPER.putBoolean(data, "showingAllEvents", target.showingAllEvents);
    }

}
