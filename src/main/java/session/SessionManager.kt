package session

import manager.ActivityManager

/**
 * The user's session in the app: its open screens (chats, calls, home); closeAllSession ends them all,
 * e.g. when teen mode's time of the day is used up.
 */
class SessionManager private constructor() {

    fun closeAllSession() {
        ActivityManager.getInstance().finishAllActivities()
    }

    companion object {
        val get = SessionManager()
    }
}
