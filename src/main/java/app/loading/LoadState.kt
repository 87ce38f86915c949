/*
 * Loading phases that GameLoader reports to the consent controller: STARTED in create, and
 * COMPLETED once the assets have loaded.
 */
package app.loading

enum class LoadState { NOT_STARTED, STARTED, COMPLETED }
