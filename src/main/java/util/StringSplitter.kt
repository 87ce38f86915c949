/*
 * Splits text at every underscore: a_b_c gives a, b and c, and text with no underscore gives one
 * part.
 */
package util

object StringSplitter {
    fun split(text: String): Array<String?> = text.split('_').toTypedArray()
}
