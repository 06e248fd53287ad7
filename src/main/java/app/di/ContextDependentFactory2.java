package app.di;

import android.content.Context;

import factory.InstanceFactory;
import inject.InstanceSource;

public final class ContextDependentFactory2 implements InstanceFactory {
   private final InstanceSource contextProvider;
   private final InstanceSource secondProvider;

   public ContextDependentFactory2(InstanceSource contextProvider, InstanceSource secondProvider) {
      this.contextProvider = contextProvider;
      this.secondProvider = secondProvider;
   }

   public static ContextDependentFactory2 create(InstanceSource contextProvider, InstanceSource secondProvider) {
      return new ContextDependentFactory2(contextProvider, secondProvider);
   }

   /**
    * The second argument is cast to FirstProduct, so a provider yielding any other type fails here
    * with ClassCastException.
    */
   public static SecondProduct newInstance(Context context, Object first) {
      return new SecondProduct(context, (FirstProduct)first);
   }

   @Override
   public SecondProduct get() {
      // Both providers are queried on every call; no instance is kept.
      return newInstance((Context)this.contextProvider.get(), this.secondProvider.get());
   }
}
