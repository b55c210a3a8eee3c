/*
 * Supplies a GarsatiaWorker with its remote API and coroutine dispatchers. createComponent rejects
 * a null API key and builds a component with a fresh ApiModule, whose providers are assigned in
 * dependency order. inject then passes the FingerprintApi and DispatcherProvider to
 * GarsatiaWorkerInjector. Every provider except the API key holder is wrapped in DoubleCheck, so
 * one component reuses its client and API across injections.
 */
package com.garsatia.core.di.components;

import com.garsatia.core.di.modules.ApiModule;
import com.garsatia.core.di.modules.CoroutinesModuleFactory;
import com.garsatia.core.di.modules.InterceptorClientFactory;
import com.garsatia.core.di.modules.PrimaryInterceptorFactory;
import com.garsatia.core.di.modules.ProvideApiFactory;
import com.garsatia.core.di.modules.ProvideRetrofitFactory;
import com.garsatia.core.di.modules.SecondaryInterceptorFactory;
import com.garsatia.core.repository.GarsatiaWorker;
import com.garsatia.core.repository.GarsatiaWorkerInjector;
import com.garsatia.core.repository.remote.FingerprintApi;
import com.garsatia.core.util.coroutines.DispatcherProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Graph for GarsatiaWorker. Each created component builds its own HTTP stack from the given API
 * key, separate from the SDK graph.
 */
public abstract class WorkerComponents {

	public static WorkerComponent.WorkerComponentFactory factory() {
		return new WorkerComponentFactoryImpl();
	}

	private static final class WorkerComponentFactoryImpl implements WorkerComponent.WorkerComponentFactory {
		@Override
		public WorkerComponent createComponent(String apiKey) {
			Preconditions.checkNotNull(apiKey);
			return new WorkerComponentImpl(new ApiModule(), apiKey);
		}
	}

	private static final class WorkerComponentImpl implements WorkerComponent {
		private Provider apiKeyProvider;
		private Provider coroutinesProvider;
		private Provider clientProvider;
		private Provider requestInterceptorProvider;
		private Provider retrofitProvider;
		private Provider remoteApiProvider;
		private Provider responseInterceptorProvider;
		private final WorkerComponentImpl self;

		private WorkerComponentImpl(ApiModule apiModule, String apiKey) {
			this.self = this;
			initProviders(apiModule, apiKey);
		}

		private void initProviders(ApiModule apiModule, String apiKey) {
			// Both interceptors must be assigned before clientProvider, because the client factory
			// captures their Provider references when it is created and would otherwise receive
			// null.
			this.responseInterceptorProvider = DoubleCheck.provider(SecondaryInterceptorFactory.create(apiModule));
			this.requestInterceptorProvider = DoubleCheck.provider(PrimaryInterceptorFactory.create(apiModule));
			this.clientProvider = DoubleCheck.provider(InterceptorClientFactory.create(apiModule, this.responseInterceptorProvider, this.requestInterceptorProvider));
			this.apiKeyProvider = InstanceFactory.create(apiKey);
			// Retrofit needs both the client and the API key, which is why apiKeyProvider is set
			// just above. The API service is then built on Retrofit.
			this.retrofitProvider = DoubleCheck.provider(ProvideRetrofitFactory.create(apiModule, this.clientProvider, this.apiKeyProvider));
			this.remoteApiProvider = DoubleCheck.provider(ProvideApiFactory.create(apiModule, this.retrofitProvider));
			// This provider depends only on the module, so its position imposes no ordering
			// constraint.
			this.coroutinesProvider = DoubleCheck.provider(CoroutinesModuleFactory.create(apiModule));
		}

		/**
		 * Nothing is built before this point. The first get() on each DoubleCheck provider creates
		 * and stores its object, and later injections on this component reuse it.
		 */
		private GarsatiaWorker injectWorker(GarsatiaWorker worker) {
			GarsatiaWorkerInjector.injectRemoteApi(worker, (FingerprintApi) this.remoteApiProvider.get());
			GarsatiaWorkerInjector.injectCoroutineDispatchers(worker, (DispatcherProvider) this.coroutinesProvider.get());
			return worker;
		}

		@Override
		public void inject(GarsatiaWorker worker) {
			injectWorker(worker);
		}
	}
}
