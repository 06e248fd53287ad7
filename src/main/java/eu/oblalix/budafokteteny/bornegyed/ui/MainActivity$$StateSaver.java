/*
 * Copies the activity's config into a saved-state Bundle under the key "config" and reads it back,
 * both through one shared helper built over an empty bundler map.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.BornegyedConfig;

import java.util.HashMap;

/**
 * Generated Injector class.
 */
public class MainActivity$$StateSaver <T extends MainActivity> extends Injector.Object<T>{
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper(MainActivity$$StateSaver.class.getName(), BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // Overwrites config with whatever the bundle holds under "config", so the key must match the
    // one used in save.
    target.config = HELPER.getParcelable(state, "config");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putParcelable(state, "config", target.config);
  }
}
