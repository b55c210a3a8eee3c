/*
 * Zeroes, in a fixed order, each array that the certificate's getters hand back: the encoded form,
 * the TBS part, the signature and the signature-algorithm parameters as bytes, then key usage and
 * the issuer and subject unique IDs as booleans. Each branch also moves one of the two private
 * counters, which persist across calls, by adding a fixed constant and keeping the sum modulo 128.
 * Only clearing the signature-algorithm parameters notifies the hooks and the event listener. A
 * separate helper caches the current thread's priority behind a shared call counter.
 */
package atd.security

import atd.events.ClearEvents
import atd.hooks.CertificateHooks
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.Arrays

class CertificateCleaner {

    companion object {
        /**
         * Public and static to Java callers; counts calls to cachedThreadPriority, and because it
         * is read modulo 7045080, its value decides when the priority is next re-read.
         */
        @JvmField
        var callCounter = 0

        /**
         * Last priority read by cachedThreadPriority; it stays 0 until a call finds callCounter at
         * a multiple of 7045080, which includes its initial 0.
         */
        @JvmField
        var cachedPriority = 0

        // Control-flow counters, updated on every branch.
        private var primaryCounter = 1
        /**
         * Together with primaryCounter, this stays in 0..127 once assigned, since each update
         * stores, modulo 128, the sum of a counter and a positive constant.
         */
        private var secondaryCounter = 0

        /**
         * Overwrites the arrays returned by the certificate's getters with zeros.
         */
        @JvmStatic
        @Suppress("UNUSED_VARIABLE", "DIVISION_BY_ZERO")
        fun clearCertificate(certificate: X509Certificate?) {
            val startCounter = primaryCounter
            // The bit expression equals startCounter + 0x23: with the initial primaryCounter of 1,
            // (0x23 shl 1) - 0x22 gives 70 - 34 = 36.
            val start = (((startCounter xor 0x23) or (startCounter and 0x23)) shl 1) -
                ((startCounter.inv() and 0x23) or (startCounter and 0x23.inv()))
            val startRem = start % 128
            secondaryCounter = startRem
            if (start % 2 != 0) {
                throw NullPointerException()
            }
            // A null certificate clears nothing; only primaryCounter moves on, to startRem + 0x3d
            // modulo 128, for example 36 + 61 = 97.
            if (certificate == null) {
                val mixed = startRem xor 0x3d
                val next = ((((startRem and 0x3d) or mixed) shl 1) - (-mixed).inv()) - 1
                primaryCounter = next % 128
                if (next % 2 == 0) {
                    val trap = 94 / 0
                }
                return
            }

            // Parts that cannot be encoded are skipped.
            try {
                val encoded = certificate.encoded
                if (encoded != null) {
                    val pc = primaryCounter
                    // left + right reduces to pc + 0x4d, since 2(pc or k) minus (pc xor k) equals
                    // pc + k; the later updates rely on the same kinds of identities.
                    val left = ((pc xor 0x4d) or (pc and 0x4d)) shl 1
                    val right = -((pc.inv() and 0x4d) or (pc and 0x4d.inv()))
                    val next = ((left or right) shl 1) - (right xor left)
                    secondaryCounter = next % 128
                    Arrays.fill(encoded, 0.toByte())
                    val pc2 = primaryCounter
                    val low = pc2 and 0x5f
                    val next2 = low + ((pc2 xor 0x5f) or low)
                    secondaryCounter = next2 % 128
                } else {
                    // A null encoded array still advances a counter, so the counter values depend
                    // on which parts are present.
                    val next = secondaryCounter + 99
                    primaryCounter = next % 128
                }
            } catch (t: CertificateEncodingException) {
            }

            // This has its own try block, so an encoding failure in the encoded form above does
            // not stop the TBS part from being cleared.
            try {
                val tbsCertificate = certificate.tbsCertificate
                if (tbsCertificate != null) {
                    val pc = primaryCounter
                    val low = pc and 0x2f
                    val high = (pc or 0x2f) and low.inv()
                    val shifted = low shl 1
                    val next = (high and shifted) + (high or shifted)
                    secondaryCounter = next % 128
                    Arrays.fill(tbsCertificate, 0.toByte())
                    val sc = secondaryCounter
                    val low2 = sc and 0x31
                    // Works out to secondaryCounter + 0x31, because subtracting the inverse of x
                    // adds x + 1, and the trailing - 1 cancels the extra 1.
                    val next2 = (((sc or 0x31) and low2.inv()) - (low2 shl 1).inv()) - 1
                    primaryCounter = next2 % 128
                } else {
                    val sc = secondaryCounter
                    val next = (sc xor 0xd) + ((sc and 0xd) shl 1)
                    primaryCounter = next % 128
                }
            } catch (t2: CertificateEncodingException) {
            }

            // Unlike the two getters above, this getter and the ones below are called without a
            // try block.
            val signature = certificate.signature
            if (signature != null) {
                val sc = secondaryCounter
                val next = ((sc or 0x21) shl 1) - (sc xor 0x21)
                primaryCounter = next % 128
                Arrays.fill(signature, 0.toByte())
                val next2 = secondaryCounter + 79
                primaryCounter = next2 % 128
            } else {
                val sc = secondaryCounter
                val mixed = sc xor 0x4b
                val shifted = -(-((sc and 0x4b) shl 1))
                val next = (mixed and shifted) + (shifted or mixed)
                primaryCounter = next % 128
            }

            val sigAlgParams = certificate.sigAlgParams
            if (sigAlgParams != null) {
                val pc = primaryCounter
                val low = pc and 0x61
                val left = ((pc xor 0x61) or low) shl 1
                val right = -((pc or 0x61) and low.inv())
                val next = (left and right) + (right or left)
                secondaryCounter = next % 128
                Arrays.fill(sigAlgParams, 0.toByte())
                // Only this branch notifies CertificateHooks and ClearEvents; the other arrays are
                // cleared without notification.
                CertificateHooks.instance.onSigAlgParamsCleared()
                ClearEvents.listener.notifyCleared()
            } else {
                val pc = primaryCounter
                val next = (pc and 0x5b) + (pc or 0x5b)
                secondaryCounter = next % 128
            }

            val keyUsage = certificate.keyUsage
            val keyUsageCounter: Int
            if (keyUsage != null) {
                // -2 - inv(x) equals x - 1, so this stores secondaryCounter + 81 modulo 128.
                val next = -2 - (secondaryCounter + 82).inv()
                primaryCounter = next % 128
                Arrays.fill(keyUsage, false)
                val pc = primaryCounter
                val low = pc and 0x65
                keyUsageCounter = low + ((pc xor 0x65) or low)
                secondaryCounter = keyUsageCounter % 128
            } else {
                val sc = secondaryCounter
                val low = sc and 0x6f
                keyUsageCounter = (((sc xor 0x6f) or low) shl 1) - ((sc or 0x6f) and low.inv())
                primaryCounter = keyUsageCounter % 128
            }

            val issuerUniqueID = certificate.issuerUniqueID
            val issuerCounter: Int
            if (issuerUniqueID != null) {
                val sc = secondaryCounter
                val low = sc and 0x39
                val high = -(-((sc xor 0x39) or low))
                val next = (low and high) + (high or low)
                primaryCounter = next % 128
                Arrays.fill(issuerUniqueID, false)
                val sc2 = secondaryCounter
                val low2 = sc2 and 0x39
                issuerCounter = low2 + ((sc2 xor 0x39) or low2)
                primaryCounter = issuerCounter % 128
            } else {
                val pc = primaryCounter
                issuerCounter = ((pc or 0xd) shl 1) - (pc xor 0xd)
                secondaryCounter = issuerCounter % 128
            }

            val subjectUniqueID = certificate.subjectUniqueID
            if (subjectUniqueID != null) {
                val sc = secondaryCounter
                // Same -2 - inv form: the stored value is secondaryCounter + 0x55 modulo 128.
                val next = -2 - (((sc or 0x56) shl 1) - (sc xor 0x56)).inv()
                primaryCounter = next % 128
                Arrays.fill(subjectUniqueID, false)
                val pc = primaryCounter
                val next2 = -2 - ((pc and 0x28) + (pc or 0x28)).inv()
                secondaryCounter = next2 % 128
                // Returning here means the closing update of secondaryCounter below runs only when
                // subjectUniqueID is null.
                return
            }
            val pc = primaryCounter
            val end = ((pc or 0x5d) shl 1) - ((pc.inv() and 0x5d) or (pc and 0x5d.inv()))
            secondaryCounter = end % 128
            if (end % 2 != 0) {
                val trap = 3 / 0
            }
        }

        /**
         * Returns the current thread's priority, re-read only once every 7045080 calls.
         */
        @JvmStatic
        fun cachedThreadPriority(): Int {
            val count = callCounter
            // For example, calls that find callCounter at 0, 7045080 or 14090160 re-read the
            // priority, and every call in between returns cachedPriority.
            val remainder = count % 7045080
            callCounter = count + 1
            if (remainder != 0) {
                return cachedPriority
            }
            cachedPriority = Thread.currentThread().priority
            return cachedPriority
        }
    }
}
