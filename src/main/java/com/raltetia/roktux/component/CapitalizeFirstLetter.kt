/*
 * Converts the first character to titlecase when it is lower case and keeps the rest, so "word"
 * gives "Word". Empty input is returned unchanged.
 */
package com.raltetia.roktux.component

import java.util.Locale

internal object CapitalizeFirstLetter : (String) -> CharSequence {
    override fun invoke(value: String): CharSequence {
        return if (value.isNotEmpty()) {
            buildString {
                if (value[0].isLowerCase()) {
                    // For some letters titlecase yields more than one character, so the result can
                    // be longer than the input.
                    append(value[0].titlecase(Locale.getDefault()))
                } else {
                    append(value[0])
                }
                append(value.substring(1))
            }
        } else {
            value
        }
    }
}
