/*
 * Exercises device-information helpers with the test application. It covers a non-empty value
 * check, a settings parameter that answers unsupported, signature lookup without a package
 * manager, and a context probe given no context.
 */
package atd

import android.app.Application
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import atd.integrity.PackageSignatures
import atd.telephony.SimCarrierIdParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AtdTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theValidatedParameterRejectsABlankValue() {
        val parameter = atd.c.NonEmptyParameter("05")
        assertEquals("05", parameter.value)
        assertTrue(parameter.isValid)
        // An empty value is reported as invalid, while "05" keeps its text and is valid.
        assertFalse(atd.c.NonEmptyParameter("").isValid)
    }

    @Test
    fun theSettingsFlagBefore28IsUnsupportedOnNewerDevices() {
        // The parameter is expected to answer with the UNSUPPORTED_OR_DEPRECATED failure on the
        // emulated SDK, which this test takes to be above 28.
        assertEquals(DeviceParameterResult.Failure(Reason.UNSUPPORTED_OR_DEPRECATED), atd.q.LegacySettingsFlagParameter(app).getResult())
    }

    @Test
    fun withoutAPackageManagerThereAreNoSignaturesAndNothingIsListed() {
        // This wrapper returns null for the package manager and passes everything else to the test
        // application. So signatures come back null and the package name is not reported as
        // listed.
        val noManager = object : ContextWrapper(app) {
            override fun getPackageManager(): PackageManager? = null
        }
        assertNull(PackageSignatures.getSignatures(noManager))
        assertFalse(PackageSignatures.isPackageValueListed(noManager, listOf(app.packageName)))
    }

    @Test
    fun theContextProbeWithoutAContextKeepsTheSeed() {
        // With a null context the probe returns two arrays, each holding only the seed 41. The 7
        // shows up in neither.
        val state = SimCarrierIdParameter.ContextCheck.evaluate(null, 41, 7)
        assertArrayEquals(intArrayOf(41), state[0] as IntArray)
        assertArrayEquals(intArrayOf(41), state[1] as IntArray)
    }
}
