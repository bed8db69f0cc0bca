// Stand-in for a crash-reporting service: logs an uncaught exception, then hands it on to the
// handler that was there before.
package crash

import android.app.Application
import android.util.Log

object CrashReporting {
    fun init(app: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e("CrashReporting", "crash in ${app.packageName} on ${thread.name}", throwable)
            previous?.uncaughtException(thread, throwable)
        }
    }
}
