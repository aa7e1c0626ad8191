/*
 * Holds one entry's start and end timestamps, user and customer ids, creation date and customer
 * name, and derives display strings for its day, times and duration. createEntry rejects end dates
 * not strictly after the start or more than 24 hours after it, and rejects ids of zero or less, by
 * returning null. The setters rebuild the Date values through java.util.Date's field accessors,
 * where year counts from 1900 and month from zero. After each time or day change, correctEndDate
 * moves the end by one day so that it falls after the start.
 */
package ch.garrenia.zeiterfassung.data

import java.util.Date

class Entry private constructor(
    val id : Long,
    userId : Long?,
    customerId : Long?,
    creationDate : Date?,
    var customerName :  String?,
    startDate : Date?,
    endDate : Date?
)
{
    /**
     * Private so that changes go through the setters, which run correctEndDate afterwards.
     */
    private var startDate   : Date? = startDate
    private var endDate     : Date? = endDate

    var userId              : Long? = userId
        private set

    var creationDate        : Date? = creationDate

    var customerId          : Long? = customerId
        private set

    /**
     * Uses the start's calendar day when a start exists and otherwise the end's, cut to midnight
     * by getDay.
     */
    val day: Date?
        get() {
            return if(startDate == null && endDate == null){
                null
            }
            else if (startDate == null){
                getDay(endDate!!)
            }
            else if (endDate == null){
                getDay(startDate!!)
            }
            else{
                getDay(startDate!!)
            }
        }

    val dayAsString: String?
        get() {
            val day = day ?: return null

            // A day of 5 with month index 2 becomes "05.03." and then the full year, because month
            // is zero-based and year counts from 1900.
            val date = day.date
            val month = day.month + 1
            val year = day.year + 1900

            var dayString =
                if(date < 10)
                    "0$date."
                else
                    "$date."

            dayString +=
                if(month < 10)
                    "0$month."
                else
                    "$month."

            dayString += year

            return dayString
        }

    val durationInMinutes: Long?
        get() {
            val start = startDate
            val end = endDate

            if(start == null || end == null)
                return null

            // Rounds to the nearest minute, so a 90-second span becomes 1.5 and then 2.
            return Math.round(((end.time - start.time) / (1000.0 * 60.0)))
        }

    val durationAsString: String?
        get() {
            val durationMinutes = durationInMinutes ?: return null

            // remainingMinutes holds the minutes past the full hour: 135 gives "2h 15min", 120 gives
            // "2h", 0 gives "0min".
            val remainingMinutes = durationMinutes % 60

            val durationHours = (durationMinutes - remainingMinutes) / 60

            var durationString =
                if(durationHours > 0)
                    "${durationHours}h"
                else
                    ""

            // The space is only added when an hour part comes before the minutes.
            if (remainingMinutes > 0 && durationString != ""){
                durationString += " ${remainingMinutes}min"
            }
            else if (remainingMinutes > 0){
                durationString += "${remainingMinutes}min"
            }
            else if (durationString == ""){
                durationString += "0min"
            }

            return durationString
        }

    /**
     * Keeps only hour and minute on the fixed base day Date(0,0,1), so times from different days
     * compare equal. The inner return makes the whole getter yield null when minutes is null.
     */
    val startTime: Date?
        get() = startDate?.hours?.let { Date(0,0,1, it, startDate?.minutes ?: return null) }

    val startTimeAsString : String?
        get() = startTime?.getTimeAsString()

    val endTime: Date?
        get() = endDate?.hours?.let { Date(0,0,1, it, endDate?.minutes ?: return null) }

    val endTimeAsString : String?
        get() = endTime?.getTimeAsString()

    fun setDay(day : Date){
        val date = day.date
        val month = day.month
        val year = day.year

        setDay(year, month, date)
    }

    /**
     * Keeps the existing hours and minutes, using midnight where none exist. Because start and end
     * then share one day, an end of 02:00 with a start of 22:00 is moved to the next day by
     * correctEndDate.
     */
    fun setDay(year : Int, month : Int, date : Int){
        val startHours      = startDate?.hours
        val startMinutes   = startDate?.minutes
        val endHours        = endDate?.hours
        val endMinutes     = endDate?.minutes

        startDate =
            if(startHours != null && startMinutes != null)
                Date(year, month, date, startHours, startMinutes)
            else
                Date(year, month, date)

        endDate =
            if(endHours != null && endMinutes != null)
                Date(year, month, date, endHours, endMinutes)
            else
                Date(year, month, date)

        correctEndDate()
    }

    fun setStartTime(startTime : Date){
        setStartTime(startTime.hours, startTime.minutes)
    }

    /**
     * Keeps the start's calendar day. Without a start it uses the base day Date(0,0,1), which
     * matches the day the time getters use.
     */
    fun setStartTime(hourOfDay : Int, minute : Int){
        val day     = startDate?.date
        val month   = startDate?.month
        val year    = startDate?.year

        startDate =
            if(day != null && month != null && year != null)
                Date(year, month, day,hourOfDay, minute)
            else
                Date(0,0,1, hourOfDay, minute)

        correctEndDate()
    }

    fun setEndTime(endTime : Date){
        setEndTime(endTime.hours, endTime.minutes)
    }

    fun setEndTime(hourOfDay : Int, minute : Int){
        val day     = endDate?.date
        val month   = endDate?.month
        val year    = endDate?.year

        endDate =
            if(day != null && month != null && year != null)
                Date(year, month, day,hourOfDay, minute)
            else
                Date(0,0,1, hourOfDay, minute)

        correctEndDate()
    }

    /**
     * Leaves both dates null, so day, times and duration all become null.
     */
    fun removeStartAndEndDate(){
        startDate   = null
        endDate     = null
    }

    /**
     * Returns false and keeps the current id for zero or negative input.
     */
    fun setUserId(userId: Long) : Boolean{
        if(userId <= 0) return false

        this.userId = userId
        return true
    }

    fun removeUserId(){
        userId = null
    }

    fun setCustomerId(customerId: Long) : Boolean{
        if(customerId <= 0) return false

        this.customerId = customerId
        return true
    }

    fun removeCustomerId(){
        customerId = null
    }

    //To avoid Entries that last longer than 24 hours or has an endDate before the startDate
    private fun correctEndDate(){
        // Nothing is corrected until both dates exist.
        startDate   ?: return
        endDate     ?: return

        if(!endDate!!.after(startDate)){
            endDate = Date(endDate!!.time + (1000L * 60 * 60 * 24))
        }
        else if(startDate!!.time + (1000L * 60 * 60 * 24) < endDate!!.time){
            endDate = Date(endDate!!.time - (1000L * 60 * 60 * 24))
        }
    }

    /**
     * Drops the time of day and returns local midnight of the same date.
     */
    private fun getDay(date: Date): Date {
        val day = date.date
        val month = date.month
        val year = date.year

        return  Date(year, month, day)
    }

    /**
     * Zero-pads both fields, so 7 hours and 5 minutes gives "07:05".
     */
    private fun Date.getTimeAsString() : String {
        var time = if (this.hours < 10)
            "0${this.hours}:"
        else
            "${this.hours}:"

        if (this.minutes < 10) {
            time += "0${this.minutes}"
        } else
            time += "${this.minutes}"

        return time
    }

    companion object {
        /**
         * Unlike the setters, this does not adjust the end date: it returns null instead. A
         * missing start or end skips the range check, and the id defaults to 0.
         */
        fun createEntry(
            id : Long           = 0,
            userId : Long?      = null,
            customerId : Long?  = null,
            creationDate : Date? = null,
            customerName : String? = null,
            startDate : Date?   = null,
            endDate : Date?     = null
        ) : Entry? {
            if(startDate != null && endDate != null){
                if(
                    (!endDate.after(startDate)) ||
                    (startDate.time + (1000L * 60 * 60 * 24) < endDate.time)
                ) {
                    return null
                }
            }

            if(userId != null && userId <= 0){
                return null
            }

            if(customerId != null && customerId <= 0) {
                return null
            }

            return Entry(
                id, userId, customerId, creationDate, customerName, startDate, endDate
            )
        }
    }
}
