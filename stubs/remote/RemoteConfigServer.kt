// Stand-in for the remote config server: hands back the JSON text of a local file, the one the
// system property "remoteConfig" names, else the default shipped as remote_config.json.
package remote

import java.io.File

object RemoteConfigServer {
    fun fetch(): String {
        val path = System.getProperty("remoteConfig")
        if (path != null) return File(path).readText()
        return RemoteConfigServer::class.java.getResource("/remote_config.json")!!.readText()
    }
}
