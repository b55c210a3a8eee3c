/*
 * A test reaches the private encodeSignature of RawSignatureVerifier by reflection and checks that
 * a signature of a length it does not convert comes back unchanged.
 */
package sdk.signature

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RawSignatureVerifierTest {
    @Test
    fun aSignatureOfAnotherLengthPassesThroughTheEncodingUnchanged() {
        val encode = RawSignatureVerifier::class.java.getDeclaredMethod("encodeSignature", ByteArray::class.java)
        encode.isAccessible = true
        val der = byteArrayOf(0x30, 6, 2, 1, 5, 2, 1, 7)

        // Passing null as the receiver works only because encodeSignature is static.
        assertArrayEquals(der, encode.invoke(null, der) as ByteArray)
    }
}
