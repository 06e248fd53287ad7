/*
 * Writes the fragment's loaded response and selected category ids into a Bundle and reads them
 * back under the same keys. NewsFragment triggers save from onSaveInstanceState and restore from
 * onCreate through StateSaver, so a restored response lets onStart skip the request.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class NewsFragment$$StateSaver<T extends NewsFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper(
      "eu.oblalix.budafokteteny.bornegyed.ui.news.NewsFragment$$StateSaver",
      BUNDLERS);

  @Override
  
  public void restore(T target, Bundle state) {
    target.response = HELPER.getParcelable(state, "response");
    target.selectedArticleCategories = HELPER.getIntegerArrayList(state, "selectedArticleCategories");
  }

  @Override
  
  public void save(T target, Bundle state) {
    // The response has to be Parcelable to be stored with putParcelable.
    HELPER.putParcelable(state, "response", target.response);
    HELPER.putIntegerArrayList(state, "selectedArticleCategories", target.selectedArticleCategories);
  }
}
