/*
 * Renders how long ago a date was, measured from the moment this formatter was created, because
 * now is captured once and never refreshed. With a context set, the number is joined to localized
 * string resources; without one it uses compact codes such as 5M or 3H. Ages of 3.5 weeks or more
 * fall back to a dd/MM/yyyy date.
 */
package com.synevik.library.timeformat

import android.content.Context
import com.synevik.library.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeFormatter {

    private val dateTimeFormat: SimpleDateFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    private val hoursFormat = SimpleDateFormat("H:mm aa", Locale.ENGLISH)
    private var now = Date()

    private var context: Context? = null

    init {
        dateTimeFormat.format(Date())
    }

    /**
     * Returns the same instance so the call can be chained after construction.
     */
    fun setContext(context: Context): TimeFormatter {
        this.context = context
        return this
    }

    fun formatTimeAgo(date: Date): String {
        // A date later than now gives a negative value, which lands in the first branch.
        val ms: Long = now.time - date.time

        if (context != null) {
            return when {
                ms < MINUTE_MILLIS -> context!!.getString(R.string.hc_time_just_now)
                ms < 2 * MINUTE_MILLIS -> "1" + context!!.getString(R.string.hc_time_mins_ago)
                ms < 50 * MINUTE_MILLIS -> "${ms / MINUTE_MILLIS}" + context!!.getString(R.string.hc_time_mins_ago)
                ms < 90 * MINUTE_MILLIS -> "1" + context!!.getString(R.string.hc_time_hours_ago)
                ms < 24 * HOUR_MILLIS -> "${ms / HOUR_MILLIS}" + context!!.getString(R.string.hc_time_hours_ago)
                ms < 48 * HOUR_MILLIS -> "1" + context!!.getString(R.string.hc_time_days_ago)
                ms < 7 * DAY_MILLIS -> "${ms / DAY_MILLIS}" + context!!.getString(R.string.hc_time_days_ago)
                ms < 2 * WEEK_MILLIS -> "1" + context!!.getString(R.string.hc_time_week_ago)
                ms < 3.5 * WEEK_MILLIS -> "${ms / WEEK_MILLIS}" + context!!.getString(R.string.hc_time_week_ago)
                else -> dateFormat.format(date)
            }
        } else {
            return when {
                ms < MINUTE_MILLIS -> "NOW"
                ms < 2 * MINUTE_MILLIS -> "1M"
                ms < 50 * MINUTE_MILLIS -> "${ms / MINUTE_MILLIS}M"
                // Division truncates: 3 h 20 min is 12,000,000 ms, and 12,000,000 / 3,600,000
                // gives 3H; ages from 50 to 89 minutes are fixed at one hour.
                ms < 90 * MINUTE_MILLIS -> "1H"
                ms < 24 * HOUR_MILLIS -> "${ms / HOUR_MILLIS}H"
                ms < 48 * HOUR_MILLIS -> "1D"
                ms < 7 * DAY_MILLIS -> "${ms / DAY_MILLIS}D"
                // Ages from 7 to 13 days divide to 1W here, while the next branch gives 2W or 3W.
                ms < 2 * WEEK_MILLIS -> "${ms / WEEK_MILLIS}W"
                ms < 3.5 * WEEK_MILLIS -> "${ms / WEEK_MILLIS}W"
                else -> dateFormat.format(date)
            }
        }
    }

    companion object {
        /**
         * One second in ms; each later unit multiplies the one before, giving 60,000, 3,600,000,
         * 86,400,000 and 604,800,000 ms.
         */
        private const val MINUTE_UNIT = 1000L
        private var MINUTE_MILLIS: Long = MINUTE_UNIT * 60
        private var HOUR_MILLIS: Long = MINUTE_MILLIS * 60
        private var DAY_MILLIS: Long = HOUR_MILLIS * 24
        private var WEEK_MILLIS: Long = DAY_MILLIS * 7
    }
}
