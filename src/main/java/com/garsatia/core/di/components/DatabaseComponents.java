/*
 * Gives a DeviceIdService its AppDatabase. create(context) rejects a null context and builds a
 * component around that context and a fresh DatabaseContextModule, and inject obtains the database
 * from DatabaseProviderHelper for that module and context.
 */
package com.garsatia.core.di.components;

import android.content.Context;

import com.garsatia.core.di.modules.DatabaseContextModule;
import com.garsatia.core.di.modules.DatabaseProviderHelper;
import com.garsatia.core.repository.db.AppDatabase;
import com.garsatia.core.repository.services.DeviceIdService;
import com.garsatia.core.repository.services.DeviceIdServiceMembersInjector;

import dagger.internal.Preconditions;

public abstract class DatabaseComponents {

	public static DatabaseComponent.DatabaseComponentFactory factory() {
		return new DatabaseComponentFactoryImpl();
	}

	private static final class DatabaseComponentFactoryImpl implements DatabaseComponent.DatabaseComponentFactory {
		@Override
		public DatabaseComponent create(Context context) {
			Preconditions.checkNotNull(context);
			return new DatabaseComponentImpl(new DatabaseContextModule(), context);
		}
	}

	private static final class DatabaseComponentImpl implements DatabaseComponent {
		private final DatabaseComponentImpl self;
		private final Context context;
		private final DatabaseContextModule databaseModule;

		private DatabaseComponentImpl(DatabaseContextModule databaseModule, Context context) {
			this.self = this;
			this.databaseModule = databaseModule;
			this.context = context;
		}

		/**
		 * Nothing is cached here: every injected service triggers its own provideAppDatabase call
		 * with the same module and context.
		 */
		private AppDatabase createDatabase() {
			return DatabaseProviderHelper.provideAppDatabase(this.databaseModule, this.context);
		}

		private DeviceIdService injectDeviceIdService(DeviceIdService service) {
			DeviceIdServiceMembersInjector.injectAppDatabase(service, createDatabase());
			return service;
		}

		/**
		 * Takes any Object but casts it directly, so anything other than a DeviceIdService throws
		 * ClassCastException before any injection happens.
		 */
		@Override
		public void inject(Object obj) {
			injectDeviceId((DeviceIdService) obj);
		}

		public void injectDeviceId(DeviceIdService service) {
			injectDeviceIdService(service);
		}
	}
}
