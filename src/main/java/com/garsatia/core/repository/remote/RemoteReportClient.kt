package com.garsatia.core.repository.remote

import com.garsatia.core.util.retrofit.RetrofitProvider

/**
 * The FingerprintApi that Retrofit builds from the routes FingerprintApi declares.
 */
class RemoteReportClient(retrofitProvider: RetrofitProvider) :
    FingerprintApi by retrofitProvider.getRetrofit().create(FingerprintApi::class.java)
