package app.di;

import android.content.Context;

import deps.Dependency;
import factory.InstanceFactory;
import inject.InstanceSource;

/**
 * Builds a new FirstProduct on every get(); no instance is cached.
 */
public final class ContextDependentFactory3 implements InstanceFactory {
   private final InstanceSource contextProvider;
   private final InstanceSource firstProvider;
   private final InstanceSource secondProvider;

   public ContextDependentFactory3(InstanceSource contextProvider, InstanceSource firstProvider, InstanceSource secondProvider) {
      this.contextProvider = contextProvider;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
   }

   public static ContextDependentFactory3 create(InstanceSource contextProvider, InstanceSource firstProvider, InstanceSource secondProvider) {
      return new ContextDependentFactory3(contextProvider, firstProvider, secondProvider);
   }

   public static FirstProduct newInstance(Context context, Dependency first, Dependency second) {
      return new FirstProduct(context, first, second);
   }

   @Override
   public FirstProduct get() {
      // Providers are queried in constructor order (context, first, second), and all three are
      // queried again on each call.
      return newInstance((Context)this.contextProvider.get(), (Dependency)this.firstProvider.get(), (Dependency)this.secondProvider.get());
   }
}
