/*
 * Saves the fragment's tour into a Bundle under the key "tour" and reads it back from there. A
 * helper does the work; it is built with this class's name and an empty map of custom bundlers.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class TourPageFragment$$StateSaver<T extends TourPageFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.tours.TourPageFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // The key must match the one save writes.
    target.tour = HELPER.getParcelable(state, "tour");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putParcelable(state, "tour", target.tour);
  }
}
