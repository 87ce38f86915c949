// Stand-in for the consent service's error (see ConsentProvider).
package app.privacy

class FormError(val errorCode: Int, private val message: String) {
    fun getMessage() = message

    override fun toString() = "FormError($errorCode, $message)"
}
