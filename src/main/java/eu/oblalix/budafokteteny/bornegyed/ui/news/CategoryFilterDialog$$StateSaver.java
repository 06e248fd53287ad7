/*
 * Copies the dialog's two @State lists into a Bundle on save and back out on restore, under keys
 * that match the field names. Both methods must use the same keys and types, or a restored dialog
 * gets back the wrong values.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class CategoryFilterDialog$$StateSaver<T extends CategoryFilterDialog> extends Injector.Object<T> {
  /**
   * Nothing is added to this map, so the helper uses only its built-in typed put and get calls.
   */
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper(
      "eu.oblalix.budafokteteny.bornegyed.ui.news.CategoryFilterDialog$$StateSaver",
      BUNDLERS);

  @Override
  
  public void restore(T target, Bundle state) {
    // Restore assigns both fields directly, replacing whatever values the constructor or
    // setCategories set.
    target.articleCategories = HELPER.getParcelableArrayList(state, "articleCategories");
    target.selectedArticleCategories = HELPER.getIntegerArrayList(state, "selectedArticleCategories");
  }

  @Override
  
  public void save(T target, Bundle state) {
    HELPER.putParcelableArrayList(state, "articleCategories", target.articleCategories);
    HELPER.putIntegerArrayList(state, "selectedArticleCategories", target.selectedArticleCategories);
  }
}
