/*
 * Builds a FirstProduct from a Context and two Clock values. get() reads all three providers on
 * every call, so each call yields a new FirstProduct, and the static newInstance does the
 * construction for callers that already hold the values.
 */
package app.di;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class ContextDependentFactory3 implements Factory {
   private final Provider contextProvider;
   private final Provider firstProvider;
   private final Provider secondProvider;

   public ContextDependentFactory3(Provider contextProvider, Provider firstProvider, Provider secondProvider) {
      this.contextProvider = contextProvider;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
   }

   public static ContextDependentFactory3 create(Provider contextProvider, Provider firstProvider, Provider secondProvider) {
      return new ContextDependentFactory3(contextProvider, firstProvider, secondProvider);
   }

   public static FirstProduct newInstance(Context context, Clock first, Clock second) {
      return new FirstProduct(context, first, second);
   }

   @Override
   public FirstProduct get() {
      // The casts throw ClassCastException if a provider supplies another type. The first and
      // second providers feed the two Clock arguments in that order.
      return newInstance((Context)this.contextProvider.get(), (Clock)this.firstProvider.get(), (Clock)this.secondProvider.get());
   }
}
