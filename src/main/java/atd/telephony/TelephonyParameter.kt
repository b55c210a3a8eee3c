package atd.telephony

/** The telephony parameters' base: [atd.u.TelephonyParameter] (the telephony service and its checks). */
typealias TelephonyParameter = atd.u.TelephonyParameter
