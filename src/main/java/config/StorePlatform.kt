/*
 * Stores a build can target; AppInfo selects the Play Store.
 */
package config

enum class StorePlatform { PLAY_STORE, APP_STORE }
