/*
 * Font styles, each with the lowercase text it stands for in value.
 */
package com.raltetia.core.model.init

enum class FontItemStyleModel(val value: String) {
    Normal("normal"),
    Italic("italic"),
    Bold("bold"),
}
