/*
 * Builds a SecondProduct for dependency injection. get() asks the context provider and the second
 * provider for new values on each call and hands them to newInstance, which callers can also use
 * directly with values they already hold.
 */
package app.di;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextDependentFactory2 implements Factory {
   private final Provider contextProvider;
   private final Provider secondProvider;

   public ContextDependentFactory2(Provider contextProvider, Provider secondProvider) {
      this.contextProvider = contextProvider;
      this.secondProvider = secondProvider;
   }

   public static ContextDependentFactory2 create(Provider contextProvider, Provider secondProvider) {
      return new ContextDependentFactory2(contextProvider, secondProvider);
   }

   public static SecondProduct newInstance(Context context, Object first) {
      // The second argument is cast to FirstProduct, so a provider that yields any other type
      // fails here with ClassCastException.
      return new SecondProduct(context, (FirstProduct)first);
   }

   @Override
   public SecondProduct get() {
      return newInstance((Context)this.contextProvider.get(), this.secondProvider.get());
   }
}
