/*
 * Checks that clearing a certificate notifies the certificate hook and then the clear-events
 * listener, and that null notifies neither. Both are static, mutable fields. The test points them
 * at its own list, and restore puts back no-op lambdas after each test. The certificate is parsed
 * from the embedded PEM by the platform X.509 CertificateFactory.
 */
package atd.security

import atd.events.ClearEvents
import atd.hooks.CertificateHooks
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CertificateCleanerTest {
    private val events = mutableListOf<String>()

    @After
    fun restore() {
        // Runs after every test, even a failed one, because the two static fields outlive the test
        // instance and would keep writing into its list.
        ClearEvents.listener = ClearEvents.Listener { }
        CertificateHooks.instance = CertificateHooks { }
    }

    @Test
    fun wipingACertificateWithSignatureParametersTellsTheHookAndTheListener() {
        CertificateHooks.instance = CertificateHooks { events += "hook" }
        ClearEvents.listener = ClearEvents.Listener { events += "cleared" }

        // null returns with no event, so the list is still empty before the real certificate is
        // cleared.
        CertificateCleaner.clearCertificate(null)
        assertEquals(emptyList<String>(), events)
        CertificateCleaner.clearCertificate(pssCertificate())
        // Order matters: the hook fires before the listener hears of the clear.
        assertEquals(listOf("hook", "cleared"), events)
    }

    // A self-signed RSASSA-PSS certificate: its signature algorithm has parameters.
    private fun pssCertificate() = CertificateFactory.getInstance("X.509").generateCertificate(
        """
        -----BEGIN CERTIFICATE-----
        MIICXjCCAZOgAwIBAgIUR1R7E5lBHHNnWNhlBYeLKn3tqXgwQQYJKoZIhvcNAQEK
        MDSgDzANBglghkgBZQMEAgEFAKEcMBoGCSqGSIb3DQEBCDANBglghkgBZQMEAgEF
        AKIDAgEgMAwxCjAIBgNVBAMMAXQwIBcNMjYxMjEzMDUwMjA0WhgPMjEyNjExMTkw
        NTAyMDRaMAwxCjAIBgNVBAMMAXQwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGB
        ALg3AHaRf+xGcrVc+mdnHXRqm3Bco/LdwefD0BsiyjWbiPY6xNE5Bf2bfCHhats1
        FRcWvEBy0ZopURykb0nq3302ih0zbS7Xwt1HB1NAqM63UqRK+JgJhrLncRkNF+4G
        jLLKVxIQPXWravfUedVwxfYXgig/SSWdhzLdp+IBP+0jAgMBAAGjUzBRMB0GA1Ud
        DgQWBBTYbW3rqxlmlJm5ibXlPZfuCMaFhzAfBgNVHSMEGDAWgBTYbW3rqxlmlJm5
        ibXlPZfuCMaFhzAPBgNVHRMBAf8EBTADAQH/MEEGCSqGSIb3DQEBCjA0oA8wDQYJ
        YIZIAWUDBAIBBQChHDAaBgkqhkiG9w0BAQgwDQYJYIZIAWUDBAIBBQCiAwIBIAOB
        gQBwtYRYtZPSicMHxqiJUmPG9l26/oWM8PENpJzhJedy2ktRhFfcfsnt5IqLZ7gn
        CHPEDoENQrJnEqt8t/txNc8l5r/E/HA5iu3aAWzJbCCgjlD0038JXz4kMer2cEtf
        2oH1gT0uy3aSx698ELj4uvtbzu23EuceTyMzojUa5FrxnA==
        -----END CERTIFICATE-----
        """.trimIndent().byteInputStream()
    ) as X509Certificate
}
