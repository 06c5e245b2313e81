/*
 * Installs, once per process, a default uncaught-exception handler. The handler builds a crash
 * report from the throwable and its cause chain, posts it as JSON over HTTP on a helper thread,
 * and then hands the exception to the handler that was installed before. init reads the endpoint
 * from the application's meta-data. With no endpoint, each report is still built but never sent.
 * The crashing thread waits for the post for at most SEND_TIMEOUT_MS.
 */
package com.payu.crashlogger

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import com.payu.crashlogger.request.AppDetails
import com.payu.crashlogger.request.Contexts
import com.payu.crashlogger.request.CrashDeviceInfo
import com.payu.crashlogger.request.CrashEvent
import com.payu.crashlogger.request.CrashRequest
import com.payu.crashlogger.request.CustomData
import com.payu.crashlogger.request.DeviceDetails
import com.payu.crashlogger.request.EnvironmentInfo
import com.payu.crashlogger.request.KeyValuePair
import com.payu.crashlogger.request.OsDetails
import com.payu.crashlogger.request.ThreadList
import com.payu.crashlogger.request.ThreadState
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Catches the uncaught exceptions of the process, posts a crash report of each to the crash endpoint
 * that the manifest meta-data [ENDPOINT_KEY] names, then passes the exception on to the handler that
 * was there before.
 */
object CrashManager {
    const val ENDPOINT_KEY = "com.payu.crashlogger.ENDPOINT"
    private const val SDK_NAME = "payu.crashlogger"
    private const val SDK_VERSION = "1.0.0"
    /**
     * The longest time, in milliseconds, that the crashing thread waits on the sender thread:
     * 10_000, or ten seconds.
     */
    private const val SEND_TIMEOUT_MS = 10_000L

    /**
     * Non-null once init has run. The only use of this field is as the flag that makes later init
     * calls return early.
     */
    private var context: Context? = null
    private var endpoint: String? = null

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        // A second call returns at once, so the handler is never chained onto itself.
        // @Synchronized makes this check and the assignment below one step across threads.
        if (this.context != null) return
        this.context = context
        // GET_META_DATA fills metaData. A missing bundle or key leaves endpoint null, which stops
        // send before any network work.
        endpoint = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(ENDPOINT_KEY)
        // The earlier handler is captured before it is replaced, so the exception can still reach
        // it afterwards.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            try {
                // Building and sending run on the crashing thread. Any Exception they throw is
                // caught and logged, so a failed report does not stop the hand-off below.
                send(buildRequest(context, thread, e))
            } catch (failure: Exception) {
                CrashReportBuilder.logLongMessage("Crash report not sent: ${failure.message}")
            }
            // previous is null when no default handler was set, and then nothing more is done.
            previous?.uncaughtException(thread, e)
        }
    }

    /** The report of [e], thrown on [thread], in the fields that CrashReportBuilder.toJson reads. */
    fun buildRequest(context: Context, thread: Thread, e: Throwable): CrashRequest {
        val events = mutableListOf<CrashEvent>()
        var cause: Throwable? = e
        // This walks the cause chain, outermost first, with a cap of 10 events. Example: A caused
        // by B caused by C gives A, B, C. A cycle of A and B stops at ten events.
        while (cause != null && events.size < 10) {
            events.add(CrashReportBuilder.buildExceptionValue(cause, thread))
            // takeIf ends the walk when a throwable names itself as its own cause.
            cause = cause.cause?.takeIf { it !== cause }
        }
        return CrashRequest().apply {
            // The id is 32 hex characters: a random UUID with its four hyphens removed.
            eventId = UUID.randomUUID().toString().replace("-", "")
            // A fresh formatter is made on each call because SimpleDateFormat is not thread-safe.
            // The time is formatted in UTC to the second, with no zone marker.
            timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
            val packageInfo = try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // When the package lookup failed, release is an empty string, and so is appBuild
            // below.
            release = packageInfo?.versionName ?: ""
            level = "fatal"
            platform = "java"
            header = KeyValuePair().apply { key = SDK_NAME; value = SDK_VERSION }
            // A null Android id becomes an empty user id here, while deviceDetails keeps it null.
            environment = EnvironmentInfo().apply { userId = CrashReportBuilder.getAndroidId(context) ?: "" }
            customData = CustomData().apply {
                values = hashMapOf("package" to CrashReportBuilder.truncatePackageName(context.packageName))
            }
            threadInfo = ThreadList().apply {
                threads = listOf(ThreadState().apply {
                    threadName = thread.name
                    threadId = thread.id
                    priority = thread.priority
                    state = thread.state.name
                    isCrashed = true
                    // The JVM calls this handler on the thread that threw, so this is normally
                    // true. Threads are compared by identity.
                    isCurrent = thread === Thread.currentThread()
                    isDaemon = thread.isDaemon
                })
            }
            // The cause chain goes here, outermost exception first.
            deviceInfo = CrashDeviceInfo().apply { this.events = events }
            appInfo = Contexts().apply {
                app = AppDetails().apply {
                    appIdentifier = context.packageName
                    // appVersion repeats release, which was set earlier in the same apply block.
                    appVersion = release
                    // versionCode is deprecated from API 28 on. The int is turned into a string,
                    // or into an empty string when the package info is null.
                    @Suppress("DEPRECATION")
                    appBuild = packageInfo?.versionCode?.toString() ?: ""
                }
                device = deviceDetails(context)
                os = OsDetails().apply {
                    name = "Android"
                    // Each of these Build values falls back to an empty string when it is null.
                    version = Build.VERSION.RELEASE ?: ""
                    build = Build.DISPLAY ?: ""
                    // On Android, the os.version system property holds the kernel version.
                    kernelVersion = System.getProperty("os.version") ?: ""
                }
            }
        }
    }

    private fun deviceDetails(context: Context) = DeviceDetails().apply {
        // getMemoryInfo fills this object in place, and availMem, totalMem and lowMemory are read
        // from it below.
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        brand = Build.BRAND ?: ""
        manufacturer = Build.MANUFACTURER ?: ""
        model = Build.MODEL ?: ""
        modelId = Build.ID ?: ""
        name = Build.DEVICE ?: ""
        id = CrashReportBuilder.getAndroidId(context)
        language = Locale.getDefault().toString()
        // Current wall-clock time minus milliseconds since boot gives the boot time in epoch
        // milliseconds. Example: a now of 1,000,000,000 and an elapsed time of 400,000 give
        // 999,600,000.
        bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        freeMemory = memory.availMem
        memorySize = memory.totalMem
        isLowMemory = memory.lowMemory
        // Only a NullPointerException from isDeviceCharging is turned into null, which means the
        // charging state is unknown.
        isCharging = try {
            CrashReportBuilder.isDeviceCharging(context)
        } catch (e: NullPointerException) {
            null
        }
    }

    /** Posts the report's JSON to the endpoint, waiting at most SEND_TIMEOUT_MS for the answer. */
    private fun send(request: CrashRequest) {
        // With no endpoint from the manifest, nothing is sent.
        val url = endpoint ?: return
        // The report is serialized on the calling thread before the sender starts, so only network
        // work happens on the helper thread. Kotlin's toByteArray encodes the JSON as UTF-8.
        val body = CrashReportBuilder.toJson(request).toString().toByteArray()
        // A separate thread lets the wait end at the timeout. Android also throws
        // NetworkOnMainThreadException for network I/O on the main thread, which a crash on the
        // main thread would otherwise hit.
        val sender = Thread {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("X-Crash-Sdk", "$SDK_NAME/$SDK_VERSION")
                // use closes the output stream after writing, and reading responseCode waits for
                // the server's answer.
                connection.outputStream.use { it.write(body) }
                CrashReportBuilder.logLongMessage("Crash report sent: ${connection.responseCode}")
            } finally {
                // disconnect runs even when writing or reading throws.
                connection.disconnect()
            }
        }
        sender.start()
        // If the post is still running after SEND_TIMEOUT_MS, the handler goes on and leaves the
        // sender thread running.
        sender.join(SEND_TIMEOUT_MS)
    }
}
