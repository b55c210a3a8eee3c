package com.garsatia.core.util.retrofit

import retrofit2.Retrofit

/**
 * Holds the Retrofit client the modules built.
 */
class RetrofitHolder(private val retrofit: Retrofit) : RetrofitProvider {
    /**
     * Always returns the instance given at construction.
     */
    override fun getRetrofit(): Retrofit = retrofit
}
