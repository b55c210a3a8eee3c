package atd.telephony

/** The telephony parameters' base: [atd.u.InitializeResult] (the telephony service and its checks). */
typealias TelephonyParameter = atd.u.InitializeResult
