package runtime

import android.app.Application
import android.content.Context

/**
 * Holds the application context for code that has no context of its own.
 */
class AppRuntime private constructor(val context: Context) {

    companion object {
        lateinit var instance: AppRuntime
            private set

        fun init(application: Application) {
            instance = AppRuntime(application)
        }
    }
}
