// Stand-in for the garsatia SDK's native root check, whose JNI library this repository does not
// hold: a plain check that finds nothing.
package com.garsatia.core.util.security

class RootCheckerNative : NativeRootChecker {
    override fun checkForRoot(paths: Array<String>): Boolean = false
}
