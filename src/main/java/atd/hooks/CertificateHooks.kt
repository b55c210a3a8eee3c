package atd.hooks

/** Hook run once a certificate's signature algorithm parameters were wiped. */
fun interface CertificateHooks {
    fun onSigAlgParamsCleared()

    companion object {
        // Defaults to a no-op, so the hook can be run before one is set.
        @JvmStatic
        var instance: CertificateHooks = CertificateHooks { }
    }
}
