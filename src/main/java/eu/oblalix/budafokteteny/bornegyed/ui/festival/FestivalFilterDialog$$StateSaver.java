/*
 * Writes the filter dialog's four list fields into a Bundle and reads them back under the same
 * string keys, so its categories, venues and both selection lists can outlive a state save. Keys
 * in save and restore must match pairwise; renaming one on only one side loses that field on
 * restore. Fields are read and assigned directly, so they must stay visible to this class.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class FestivalFilterDialog$$StateSaver<T extends FestivalFilterDialog> extends Injector.Object<T> {

    /**
     * Stays empty, since no field here uses a custom bundler.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final InjectionHelper HELPER =
            new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.festival.FestivalFilterDialog$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle source) {
        target.eventCategories = HELPER.getParcelableArrayList(source, "eventCategories");
        target.festivalVenues = HELPER.getParcelableArrayList(source, "festivalVenues");
        target.selectedEventCategories = HELPER.getIntegerArrayList(source, "selectedEventCategories");
        target.selectedFestivalVenues = HELPER.getIntegerArrayList(source, "selectedFestivalVenues");
    }

    @Override
    public void save(T target, Bundle destination) {
        HELPER.putParcelableArrayList(destination, "eventCategories", target.eventCategories);
        HELPER.putParcelableArrayList(destination, "festivalVenues", target.festivalVenues);
        HELPER.putIntegerArrayList(destination, "selectedEventCategories", target.selectedEventCategories);
        HELPER.putIntegerArrayList(destination, "selectedFestivalVenues", target.selectedFestivalVenues);
    }
}
