/*
 * Copies the fragment's response field into a Bundle and back again under the key "response",
 * which lets the fragment's state-saving calls bring back the last loaded data after the fragment
 * is recreated. save and restore must keep the same key, or the restored field stays null.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.cellar;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class CellarRoutesFragment$$StateSaver<T extends CellarRoutesFragment> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER =
            new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.cellar.CellarRoutesFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(final T target, final Bundle source) {
        target.response = HELPER.getParcelable(source, "response");
    }

    @Override
    public void save(final T target, final Bundle destination) {
        HELPER.putParcelable(destination, "response", target.response);
    }
}
