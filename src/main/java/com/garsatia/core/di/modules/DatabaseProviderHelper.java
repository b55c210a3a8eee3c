/*
 * Exposes a static way to get an AppDatabase: the DatabaseContextModule builds it from the given
 * Context, and the result is null-checked before it is returned.
 */
package com.garsatia.core.di.modules;

import android.content.Context;

import com.garsatia.core.repository.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DatabaseProviderHelper implements Factory<AppDatabase> {
  public static AppDatabase provideAppDatabase(DatabaseContextModule instance, Context context) {
    // A null database from provideAppDatabase is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(context));
  }
}
