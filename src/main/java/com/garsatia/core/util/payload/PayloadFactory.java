package com.garsatia.core.util.payload;

import com.garsatia.core.callback.GarsatiaCallback;
import com.garsatia.core.model.Payload;

import java.security.NoSuchAlgorithmException;

/**
 * Builds request payloads and their signature.
 */
public interface PayloadFactory {
    /**
     * May throw if the digest algorithm it needs is unavailable.
     */
    String buildSignature() throws NoSuchAlgorithmException;

    Payload createPayload(String apiKey, String apiContext, String vendorId, String fingerPrint, String sdkVersion, GarsatiaCallback callback);
}
