/*
 * Writes CategoryFilterDialog's two @State lists into a Bundle and reads them back, each under a
 * key equal to its field name. save and restore use the same key strings, so renaming either field
 * in the dialog means changing both methods together.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class CategoryFilterDialog$$StateSaver<T extends CategoryFilterDialog> extends Injector.Object<T> {
    /**
     * BUNDLERS is created empty here because both fields are plain ArrayLists the helper stores
     * directly, with no custom Bundler needed.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.events.CategoryFilterDialog$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state)  {
        target.eventCategories = HELPER.getParcelableArrayList(state, "eventCategories");
        target.selectedEventCategories = HELPER.getIntegerArrayList(state, "selectedEventCategories");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelableArrayList(state, "eventCategories", target.eventCategories);
        HELPER.putIntegerArrayList(state, "selectedEventCategories", target.selectedEventCategories);
    }
}
