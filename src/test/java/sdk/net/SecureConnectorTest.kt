/*
 * A test that opening an https URL through a SecureConnector puts an SdkSocketFactory on the
 * resulting HttpsURLConnection.
 */
package sdk.net

import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureConnectorTest {
    @Test
    fun httpsConnectionsGetTheSdkSocketFactory() {
        val connector = object : SecureConnector() {
            // Returning the connection itself lets the cast below see the connection as the
            // connector configured it.
            override fun wrapConnection(connection: HttpURLConnection) = connection
        }

        val connection = connector.openConnection("https://127.0.0.1:9/") as HttpsURLConnection

        assertTrue(connection.sslSocketFactory is SdkSocketFactory)
    }
}
