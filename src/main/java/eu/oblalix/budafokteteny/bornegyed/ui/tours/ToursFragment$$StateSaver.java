/*
 * Saves the fragment's tours response into a Bundle under the key "response" and reads it back. A
 * helper does the work; it is built with this class's name and an empty map of custom bundlers.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class ToursFragment$$StateSaver<T extends ToursFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.tours.ToursFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // The key must match the one save writes.
    target.response = HELPER.getParcelable(state, "response");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putParcelable(state, "response", target.response);
  }
}
