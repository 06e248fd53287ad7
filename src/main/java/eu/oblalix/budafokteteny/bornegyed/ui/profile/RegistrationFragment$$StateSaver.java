/*
 * Copies the fragment's currentView int into a saved-state Bundle under the key "currentView" and
 * reads it back on restore, so a recreated fragment reopens on the same form; the static helper
 * and its empty bundler map serve only this field.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.profile;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class RegistrationFragment$$StateSaver<T extends RegistrationFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final InjectionHelper HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.profile.RegistrationFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    target.currentView = HELPER.getInt(state, "currentView");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putInt(state, "currentView", target.currentView);
  }
}
