/*
 * Hostname lookup as a single-method interface with a default backed by InetAddress. The default
 * turns a NullPointerException from the system lookup into UnknownHostException, so callers deal
 * with a single exception type.
 */
package dns

import java.net.InetAddress
import java.net.UnknownHostException

fun interface HostResolver {

    fun lookup(hostname: String): List<InetAddress>

    companion object {
        @JvmField
        val systemResolver: HostResolver = SystemResolver()
        private class SystemResolver : HostResolver {
            override fun lookup(hostname: String): List<InetAddress> {
                return try {
                    // Returns every address the system reports for the name.
                    InetAddress.getAllByName(hostname).toList()
                } catch (error: NullPointerException) {
                    // The original exception is kept as the cause, so the underlying
                    // NullPointerException remains visible in stack traces.
                    throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                        initCause(error)
                    }
                }
            }
        }
    }
}
