package com.garsatia.core.util.retrofit;

import retrofit2.Retrofit;

/**
 * Supplies the Retrofit client used to build API interfaces.
 */
public interface RetrofitProvider {

    /**
     * Returns the configured Retrofit instance.
     *
     * @return a ready-to-use Retrofit client
     */
    Retrofit getRetrofit();
}
