/*
 * Turns a caught Throwable into a CrashEvent and serialises a CrashRequest into nested JSON.
 * buildExceptionValue produces the CrashEvent objects whose stack frames toJson later reads back
 * from request.deviceInfo.events, one JSON frame per StackFrame. getAndroidId, getVersionName and
 * isDeviceCharging read values from the platform, and logLongMessage writes long text to logcat in
 * pieces. The object holds no state, so its methods can be called in any order.
 */
package com.payu.crashlogger

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.payu.crashlogger.request.CrashEvent
import com.payu.crashlogger.request.CrashRequest
import com.payu.crashlogger.request.StackFrame
import com.payu.crashlogger.request.StackTrace
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

object CrashReportBuilder {

    fun buildExceptionValue(e: Throwable?, thread: Thread?): CrashEvent {
        val exceptionPackage = e?.javaClass?.`package`
        val exceptionClass = e?.javaClass?.name
        val exceptionValue = CrashEvent()
        val errorMessage = e?.message
        var exceptionName: String? = exceptionClass
        if (exceptionPackage != null) {
            // Strips the package prefix from the class name. For example,
            // java.lang.IllegalStateException becomes type IllegalStateException with module
            // java.lang, and a nested class keeps its suffix, as in Outer$Inner.
            exceptionName = exceptionName?.replace(exceptionPackage.name + ".", "")
        }
        val packageName: String? = exceptionPackage?.name

        val stacktrace = StackTrace()
        var frames: MutableList<StackFrame>? = null
        val elements = e?.stackTrace

        // A null throwable or an empty stack leaves frames null, which toJson rejects through its
        // `!!` on the frame list.
        if (elements != null && elements.isNotEmpty()) {
            frames = mutableListOf()
            for (element in elements) {
                if (element != null) {
                    val stackFrame = StackFrame()
                    // Every frame is marked in-app, and fileName receives the class name rather
                    // than StackTraceElement.fileName.
                    stackFrame.isInApp = true
                    stackFrame.fileName = element.className
                    stackFrame.methodName = element.methodName
                    stackFrame.className = element.className
                    // Negative values (the JVM uses -2 for native methods and -1 when the line is
                    // unknown) leave lineNumber unset, and toJson writes an unset value as JSON
                    // null.
                    if (element.lineNumber >= 0) {
                        stackFrame.lineNumber = element.lineNumber
                    }
                    stackFrame.isNative = element.isNativeMethod
                    frames.add(stackFrame)
                }
            }
        }
        stacktrace.frames = frames
        // Without a thread, threadId keeps its default value.
        if (thread != null) {
            exceptionValue.threadId = thread.id
        }
        exceptionValue.stackTrace = stacktrace
        exceptionValue.exceptionType = exceptionName
        if (packageName != null)
            exceptionValue.module = packageName
        if (errorMessage != null)
            exceptionValue.message = errorMessage

        return exceptionValue
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null ID, an empty ID or one fixed value (compared in lowercase) all come back as null,
        // so callers get either a usable ID or null.
        return if (id == null || id.isEmpty() || id.lowercase(Locale.ROOT).contentEquals("9774d56d682e549c")) null else id
    }

    /**
     * Returns the first three segments of a package name,
     * or an empty string when it has three segments or fewer... 
     */
    fun truncatePackageName(packageName: String): String {
        var truncatePackage = ""
        val split = packageName.split(".")
        // With fewer than three segments the result is empty; otherwise only the first three are
        // joined. For example, "com.example.app.ui" gives "com.example.app" and "a.b" gives "".
        if (split.size > 2) {
            // Get first three elements of the package
            for (index in 0..2) {
                truncatePackage += split[index]
                if (index != 2) {
                    truncatePackage += "."
                }
            }
        }
        return truncatePackage
    }

    /**
     * Method used to convert incoming data to json
     * @param request - instance of POJO
     * @return JSONObject of given pojo
     */
    fun toJson(request: CrashRequest?): JSONObject {
        // full message json
        val jsonReq = JSONObject()
        // sub data json
        val user = JSONObject()
        val contexts = JSONObject()
        val app = JSONObject()
        val device = JSONObject()
        val os = JSONObject()
        val sdk = JSONObject()
        val threads = JSONObject()
        val exceptions = JSONObject()
        // device details in side JSONObject
        val deviceDetails = request?.appInfo?.device
        val osInfo = request?.appInfo?.os
        // org.json's put drops the key when the value is null, so a missing detail is absent from
        // the output rather than written as null.
        device.put("battery_level", deviceDetails?.batteryLevel)
        device.put("boot_time", deviceDetails?.bootTime)
        device.put("brand", deviceDetails?.brand)
        device.put("charging", deviceDetails?.isCharging)
        device.put("connection_type", deviceDetails?.connectionType)
        device.put("free_memory", deviceDetails?.freeMemory)
        device.put("id", deviceDetails?.id)
        device.put("language", deviceDetails?.language)
        device.put("low_memory", deviceDetails?.isLowMemory)
        device.put("manufacturer", deviceDetails?.manufacturer)
        device.put("memory_size", deviceDetails?.memorySize)
        device.put("model", deviceDetails?.model)
        device.put("model_id", deviceDetails?.modelId)
        device.put("name", deviceDetails?.name)
        // app info extract
        app.put("app_build", request?.appInfo?.app?.appBuild)
        app.put("app_identifier", request?.appInfo?.app?.appIdentifier)
        app.put("app_version", request?.appInfo?.app?.appVersion)
        // os info extract
        os.put("build", osInfo?.build)
        os.put("kernel_version", osInfo?.kernelVersion)
        os.put("name", osInfo?.name)
        os.put("version", osInfo?.version)
        // group app, device and os under contexts
        contexts.put("app", app)
        contexts.put("device", device)
        contexts.put("os", os)

        user.put("id", request?.environment?.userId)
        jsonReq.put("event_id", request?.eventId)
        jsonReq.put("timestamp", request?.timestamp)
        jsonReq.put("release", request?.release)
        jsonReq.put("level", request?.level)
        jsonReq.put("platform", request?.platform)

        sdk.put("version", request?.header?.value)
        sdk.put("name", request?.header?.key)

        jsonReq.put("sdk", sdk)
        jsonReq.put("user", user)
        jsonReq.put("contexts", contexts)
        // A null request, or null custom data values, throws NullPointerException here. Because
        // `!!` proves that request is non-null, the plain request accesses below compile through a
        // smart cast.
        jsonReq.put("tags", JSONObject(request?.customData?.values!!))
        // to put thread info
        val threadStates = request.threadInfo?.threads
        val mutableListOfItems = mutableListOf<JSONObject>()
        // A null thread list throws here. Otherwise the items keep the order of the thread list.
        threadStates!!.forEach { threadState ->
            val item = JSONObject()
            item.put("crashed", threadState.isCrashed)
            item.put("current", threadState.isCurrent)
            item.put("daemon", threadState.isDaemon)
            item.put("id", threadState.threadId)
            item.put("name", threadState.threadName)
            item.put("priority", threadState.priority)
            item.put("state", threadState.state)
            mutableListOfItems.add(item)
        }
        threads.put("values", JSONArray(mutableListOfItems))
        jsonReq.put("threads", threads)
        // to collect exception data
        val events = request.deviceInfo?.events
        val exceptionJsons = mutableListOf<JSONObject>()
        // Each CrashEvent becomes one exception object with module, value, thread_id, type and its
        // frames. A null event list throws.
        events!!.forEach { event ->
            val ex = JSONObject()
            ex.put("module", event.module)
            ex.put("value", event.message)
            ex.put("thread_id", event.threadId)
            ex.put("type", event.exceptionType)
            val stackJson = JSONObject()
            val frameList = mutableListOf<JSONObject>()
            // The mapping crosses over, with filename taken from className and module from
            // fileName. Frames from buildExceptionValue hold the class name in both, so the two
            // keys get the same text.
            event.stackTrace?.frames!!.forEach { frame ->
                val json = JSONObject()
                json.put("native", frame.isNative)
                json.put("filename", frame.className)
                json.put("function", frame.methodName)
                json.put("in_app", frame.isInApp)
                // JSONObject.NULL keeps the lineno key present with an explicit null, unlike the
                // other fields, which vanish when null.
                json.put("lineno", frame.lineNumber ?: JSONObject.NULL)
                json.put("module", frame.fileName)
                frameList.add(json)
            }
            stackJson.put("frames", JSONArray(frameList))
            ex.put("stacktrace", stackJson)
            exceptionJsons.add(ex)
        }
        exceptions.put("values", JSONArray(exceptionJsons))
        jsonReq.put("exception", exceptions)
        return jsonReq
    }

    fun getVersionName(bundleId: String): String {
        try {
            // Loads the class named by bundleId through this library's class loader and reads its
            // public VERSION_NAME field; get ignores its argument for a static field. A missing
            // class or field throws and ends in the empty return below. A null class loader makes
            // the chain null, and toString then yields the text "null".
            val buildConfig = CrashManager::class.java.classLoader?.loadClass(bundleId)
            logLongMessage("Version Name" + buildConfig?.getField("VERSION_NAME")?.get(buildConfig) + "")
            return buildConfig?.getField("VERSION_NAME")?.get(buildConfig).toString()
        } catch (e: Exception) {
            logLongMessage(CrashReportBuilder::class.java.canonicalName + "Exception ${e.message}")
        }
        return ""
    }

    fun isDeviceCharging(context: Context): Boolean {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last Intent without subscribing. If there is no such Intent, `!!` throws.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val plugged = intent!!.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        // EXTRA_PLUGGED defaults to -1, which matches no plug type and so yields false. Wireless
        // charging counts only above JELLY_BEAN, that is, from API 17.
        val isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
        } else isPlugged
    }

    fun logLongMessage(message: String) {
        val length = message.length
        val offset = 4000
        var i = 0
        while (i < length) {
            var newline = message.indexOf('\n', i)
            // The text is logged line by line, and each line is cut into pieces of at most 4000
            // characters. For example, a 9000-character line with no newline logs 0–4000,
            // 4000–8000 and 8000–9000.
            newline = if (newline != -1) newline else length
            do {
                val end = Math.min(newline, i + offset)
                // Nothing is written unless the NORTHWIND tag is loggable at VERBOSE, but the loop
                // still walks the whole message.
                if (Log.isLoggable("NORTHWIND", Log.VERBOSE)) {
                    Log.v("NORTHWIND", message.substring(i, end))
                }

                i = end
            } while (i < newline)
            // Steps past the newline character itself. For example, "ab\n\ncd" logs "ab", then an
            // empty string, then "cd".
            i++
        }
    }
}
