// Stand-in for the app's own backend: the dynamic list, search and search history, unread counts (teacher/getTeacherUserDynamicList, teacher/seacher*, user/seachRecord...).
package backend

class Feed {

    fun clear() {
    }
}

object FeedRoutes {

    private val store get() = Backend.store

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
    }
}
