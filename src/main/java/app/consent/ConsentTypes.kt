/*
 * Declares the consent flow's listener callbacks and its states: how an update ended, whether a
 * form is available or loaded, how a form is displayed, and whether consent is required.
 */
package app.consent

fun interface ConsentStatusListener {
    fun onUpdateStatusChanged(status: UpdateStatus)
}

fun interface ConsentFormListener {
    fun onFormStatusChanged(status: FormStatus)
}

enum class UpdateStatus { UNKNOWN, UPDATED, UPDATE_FAILED }

enum class FormStatus { UNKNOWN, AVAILABLE, UNAVAILABLE, LOADED, LOADING_FAILED }

enum class DisplayMode { DIALOG, SCREEN }

enum class ConsentRequirement { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }
