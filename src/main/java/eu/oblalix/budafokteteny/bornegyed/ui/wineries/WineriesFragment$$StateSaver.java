/*
 * Saves WineriesFragment's response field into a Bundle as a Parcelable under the key "response"
 * and reads it back on recreation. No custom bundlers are registered, so the helper only handles
 * the plain Parcelable.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class WineriesFragment$$StateSaver<T extends WineriesFragment> extends Injector.Object<T> {
  private static final InjectionHelper HELPER;

  static {
      final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

      HELPER = new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.wineries.WineriesFragment$$StateSaver", BUNDLERS);
  }

  @Override
  public void restore(T target, Bundle source) {
    // A bundle without the key leaves response null, which makes onResume fetch again.
    target.response = HELPER.getParcelable(source, "response");
  }

  @Override
  public void save(T target, Bundle source) {
    HELPER.putParcelable(source, "response", target.response);
  }
}
