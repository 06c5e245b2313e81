/*
 * Parses and formats dates and times through FastDateFormat and Android's DateUtils, and compares
 * calendar days in the default time zone. The only shared state is the 12/24-hour flag.
 * setIs24HourFormat writes it, and getTimePattern, used by formatTimeOfDay, reads it; it starts as
 * 12-hour. Null millis are formatted as the epoch, and a failed parse is reported as 0.
 */
package com.synevik.library.ui.helpers

import android.content.Context
import android.text.format.DateUtils
import com.synevik.library.timeformat.TimeFormatter
import org.apache.commons.lang3.time.FastDateFormat
import java.text.ParseException
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    private var is24HourFormat = false

    val now: Long
        get() = System.currentTimeMillis()

    @JvmStatic
    fun parseDateToMillis(
        date: String,
        format: String = "yyyy-MM-dd",
        country: String = "en"
    ): Long {
        return try {
            val formatter = FastDateFormat.getInstance(format, TimeZone.getDefault(), Locale(country))
            formatter.parse(date)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    @JvmStatic
    fun parseFirstValidDate(date: String?, vararg patterns: String): Long {
        if (date != null) {
            // Patterns are tried in order with the "en" locale, and the first result above 0 wins.
            // Dates before 1970 parse to negative millis and count as failures too.
            patterns.forEach { pattern ->
                val valueMillis = parseDateToMillis(date, pattern)
                if (valueMillis > 0) return valueMillis
            }
        }
        return 0
    }

    @JvmStatic
    @JvmOverloads
    fun formatDate(millis: Long?, relativeDays: Int = 0): String {
        // relativeDays is used as the FastDateFormat date style: 0 is FULL, 1 LONG, 2 MEDIUM and 3
        // SHORT. The first letter of the result is then upper-cased.
        return StringUtils.capitalize(FastDateFormat.getDateInstance(relativeDays).format(millis ?: 0))
    }

    @JvmStatic
    fun formatRelativeTime(millis: Long?, context: Context): String {
        // Any exception from TimeFormatter is printed and turned into an empty string.
        return try {
            TimeFormatter().setContext(context).formatTimeAgo(Date(millis ?: 0))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun setIs24HourFormat(is24HourFormat: Boolean) {
        TimeUtils.is24HourFormat = is24HourFormat
    }

    @JvmStatic
    fun isToday(timeInMillis: Long): Boolean {
        return android.text.format.DateUtils.isToday(timeInMillis)
    }

    @JvmStatic
    fun formatDateWithPattern(
        millis: Long?,
        format: String = "yyyy-MM-dd",
        country: String = Locale.getDefault().language,
        timeZone: TimeZone = TimeZone.getDefault()
    ): String {
        return FastDateFormat.getInstance(format, timeZone, Locale(country))
            .format(millis ?: 0)
    }

    @JvmStatic
    fun formatTimestamp(time: Long): String {
        // A value with at least 13 digits is split into seconds and millis from its first 13
        // digits, so 1700000000123 gives "1700000000.123". Shorter values are formatted with the
        // pattern below in the default time zone.
        val regex = "(\\d{10})(\\d{3})".toRegex()
        val timeStamp = regex.find(time.toString())
        return if (timeStamp != null) {
            val sec = timeStamp.groups[1]?.value
            val millis = timeStamp.groups[2]?.value
            val result = when {
                sec == null ->
                    formatDateWithPattern(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "en")
                millis == null ->
                    formatDateWithPattern(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "en")
                else ->
                    "$sec.$millis"
            }
            result
        } else {
            formatDateWithPattern(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "en")
        }
    }

    @JvmStatic
    fun isYesterday(timeInMillis: Long?): Boolean {
        if (timeInMillis != null) {
            val formatter = FastDateFormat.getInstance("yyyyMMdd", Locale.ENGLISH)
            // Compares yyyyMMdd strings in the default time zone against now minus 24 hours. A
            // null value gives false.
            return formatter.format(timeInMillis) ==
                formatter.format(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)
        } else return false
    }

    @JvmStatic
    fun isSameDay(first: Long?, second: Long?): Boolean {
        if (first != null && second != null) {
            val formatter = FastDateFormat.getInstance("yyyyMMdd", Locale.ENGLISH)
            return formatter.format(first) == formatter.format(second)
        } else return false
    }

    @JvmStatic
    fun getTimePattern(): String {
        return if (is24HourFormat) {
            "HH:mm"
        } else {
            "h:mm a"
        }
    }

    @JvmStatic
    fun formatTimeOfDay(timeInMillis: Long?): String {
        return formatDateWithPattern(timeInMillis, getTimePattern())
    }
}
