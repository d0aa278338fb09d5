package manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The stack of live activities: the top one, and closing them all.
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    private lateinit var application: Application
    private val activities = ArrayList<Activity>()

    fun init(application: Application) {
        this.application = application
        // a new application (a new process, or a new test) starts with no activities
        activities.clear()
        application.registerActivityLifecycleCallbacks(this)
    }

    fun getApplication(): Application = application

    fun getTopActivity(): Activity? = activities.lastOrNull()

    fun finishAllActivities() {
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = instance
    }
}
