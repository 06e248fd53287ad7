/*
 * Copies a MainFragment's three @State fields, config, fragmentExtras and mSelectedId, into a
 * Bundle and back through one shared InjectionHelper. Each field name is used as its Bundle key.
 * restore reads back exactly what save writes, so the keys and value types of the two methods have
 * to stay paired whenever a field is added, renamed or retyped.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class MainFragment$$StateSaver<T extends MainFragment> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper(MainFragment$$StateSaver.class.getName(), BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        target.config = HELPER.getParcelable(state, "config");
        target.fragmentExtras = HELPER.getParcelableArrayList(state, "fragmentExtras");
        target.mSelectedId = HELPER.getInt(state, "mSelectedId");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "config", target.config);
        HELPER.putParcelableArrayList(state, "fragmentExtras", target.fragmentExtras);
        HELPER.putInt(state, "mSelectedId", target.mSelectedId);
    }

}
