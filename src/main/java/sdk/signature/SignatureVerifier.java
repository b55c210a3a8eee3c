package sdk.signature;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

/** Checks a signature over data with a public key. */
public abstract class SignatureVerifier {
    public abstract String getName();

    /**
     * May throw a checked GeneralSecurityException instead of returning a boolean, so callers must
     * handle both.
     */
    public abstract boolean verify(byte[] signature, byte[] data, PublicKey publicKey) throws GeneralSecurityException;
}
