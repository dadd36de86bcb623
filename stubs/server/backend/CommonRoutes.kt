// Stand-in for the app's own backend: common/* (versions).
package backend

object CommonRoutes {

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // the newest published version, none before the first is published
        routes["common/version"] = { Backend.store.versions.maxByOrNull { it.code } }
    }
}
