package com.garsatia.core.repository.remote;

import com.garsatia.core.model.Events;
import com.garsatia.core.model.MobileReportRequest;
import com.garsatia.core.model.SharedPackages;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit API for sending fingerprint, event, report and shared package data.
 */
public interface FingerprintApi {
    /**
     * Calls {@link #sendFingerprint(String, Events, String)}, using no events when bit 2 of
     * {@code defaultsMask} is set and the {@code "android"} platform when bit 4 is set.
     */
    static Call<Unit> sendFingerprintWithDefaults(FingerprintApi api, String authToken, Events reportData,
            String platform, int defaultsMask, Object superCall) {
        // A non-null superCall means a subclass tried a super call with defaults, which this
        // static bridge cannot forward, so it fails instead.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendFingerprint");
        }
        // Bit 2 replaces reportData with null and bit 4 replaces platform with "android"; mask 6
        // does both, and any other bits are ignored.
        return api.sendFingerprint(authToken, (defaultsMask & 2) != 0 ? null : reportData,
                (defaultsMask & 4) != 0 ? "android" : platform);
    }

    /**
     * Sends event data.
     *
     * @param authToken the key used for authentication
     * @param reportData the event data to be sent
     * @return {@link Call} object representing the network operation
     */
    @POST("events")
    Call<Unit> sendEvents(
            @Header("Authorization") String authToken,
            @Body Events reportData
    );

    /**
     * Sends the mobile report, the errors the SDK met.
     *
     * @param authToken the key used for authentication
     * @param reportData the app, its customer and the errors
     * @return {@link Call} object representing the network operation
     */
    @POST("mobile-report")
    Call<Unit> sendMobileReport(
            @Header("Authorization") String authToken,
            @Body MobileReportRequest reportData
    );

    /**
     * Sends shared package data, authenticated with authToken; the returned Call is not yet
     * executed.
     */
    @POST("shared-packages")
    Call<Unit> sendSharedPackages(
            @Header("Authorization") String authToken,
            @Body SharedPackages reportData
    );

    /**
     * The explicit form behind sendFingerprintWithDefaults; reportData may be null when that
     * helper applies its default.
     */
    @POST("fingerprint")
    Call<Unit> sendFingerprint(
            @Header("Authorization") String authorisation,
            @Body Events reportData,
            @Query("platform") String platform
    );

    /**
     * sendFingerprint with the default platform.
     */
    default Call<Unit> sendFingerprint(String authorisation, Events reportData) {
        return sendFingerprintWithDefaults(this, authorisation, reportData, null, 4, null);
    }
}
