/*
 * Drives the date-range part of the filter screen in the hosting FilterActivity, writing every
 * choice into that activity's filterModel and its fromDate/toDate strings. Preset rows come from
 * the activity's dateList through DateAdapter, whose taps call back into onClick. A custom range
 * is picked with a bottom-sheet date-time dialog from showSingleDateTime. The start and end
 * Calendars hold the custom range in local time and set the dialog's bounds, while the model gets
 * UTC strings, display text and the datePos, hasDateFilter and validDate flags. onViewCreated has
 * to run before the other handlers, because it sets filterActivity and seeds start, end and the
 * model.
 */
package com.eltabex.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.eltabex.R
import com.eltabex.activities.FilterActivity
import com.eltabex.adapters.DateAdapter
import com.eltabex.callback.OnAnayticsListener
import com.eltabex.utils.DateUtils
import com.eltabex.utils.Log

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class DateFragment : Fragment(), OnAnayticsListener {

    /**
     * Assigned in onViewCreated from the host activity, so it is null until then; every handler
     * below reads and writes the shared filter state through it.
     */
    var filterActivity: FilterActivity? = null
    /**
     * Local time of the custom range's start; begins as the moment of creation, then onViewCreated
     * either moves it back or restores it from the model.
     */
    private var start: Calendar? = Calendar.getInstance()
    private var end: Calendar? = Calendar.getInstance()
    /**
     * Used only for the picker's day column, giving day, short month and two-digit year.
     */
    private val dateFormatter = SimpleDateFormat("d MMM yy")

    /**
     * This callback is used for initialization(onCreate)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * This callback is used for inflating your layout
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_datefilter, container, false)
    }

    /**
     * This callback is used to initialize your fields of layout
     * Interact with adapter(s)
     * Read and write data
     * enable click listeners
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The nullable cast still throws if the host is some other activity; the non-null
        // assertions on dateList below throw if it has no list.
        filterActivity = activity as FilterActivity?
        val filterAdapter = DateAdapter(filterActivity?.dateList!!, this)
        requireView().findViewById<RecyclerView>(R.id.search_list).layoutManager = LinearLayoutManager(filterActivity!!, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.search_list).adapter = filterAdapter

        requireView().findViewById<TextView>(R.id.fromtxt).setOnClickListener {
            showSingleDateTime(filterActivity!!, 1)
        }
        // The "To" label gets its handler from a separate listener object holding this fragment,
        // unlike the inline lambda for "From".
        requireView().findViewById<TextView>(R.id.totxt).setOnClickListener(SingleDateClickListener(this))
        // A saved datePos of 5 restores a custom range: the layout and labels are shown again, and
        // the stored UTC strings are turned back into local time so the picker bounds start from
        // the saved values.
        if (filterActivity?.filterModel != null && filterActivity?.filterModel?.datePos == 5) {
            requireView().findViewById<LinearLayoutCompat>(R.id.customLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.fromtxt).text = "From: ${filterActivity?.filterModel?.fromText!!}"
            requireView().findViewById<TextView>(R.id.totxt).text = "To: ${filterActivity?.filterModel?.toText!!}"
            filterActivity?.filterModel?.validDate = true
            start?.time = DateUtils.utcToLocalTZ(filterActivity?.filterModel?.fromDate)
            end?.time = DateUtils.utcToLocalTZ(filterActivity?.filterModel?.toDate)
        } else {
            // With no saved custom range, the default is the last 30 days ending now, and it is
            // written to the model as valid straight away.
            filterActivity?.filterModel?.toDate = DateUtils.getInstance().convertToUTC(end?.time, false)
            filterActivity?.toDate = filterActivity?.filterModel?.toDate
            filterActivity?.filterModel?.toText = DateUtils.getFormattedDate(end?.time, "d MMM, yyyy h:mm a")
            requireView().findViewById<TextView>(R.id.totxt).text = "To: ${filterActivity?.filterModel?.toText}"

            // The Calendar is lenient, so setting the 12-hour HOUR field to -720 counts back 720
            // hours (30 days) from the start of the current AM/PM half; at 3:20 PM the result is
            // 12:20 PM thirty days earlier.
            start?.set(Calendar.HOUR, -720)
            filterActivity?.fromDate = "From: ${DateUtils.getFormattedDate(start?.time, "d MMM, yyyy h:mm a")}"
            filterActivity?.filterModel?.fromText = DateUtils.getFormattedDate(start?.time, "d MMM, yyyy h:mm a")
            requireView().findViewById<TextView>(R.id.fromtxt).text = filterActivity?.fromDate
            // The from value is converted with true and the to value above with false, which
            // matches the flags used in the picker callbacks.
            filterActivity?.filterModel?.fromDate = DateUtils.getInstance().convertToUTC(start?.time, true)

            filterActivity?.filterModel?.validDate = true
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The adapter calls this with the tapped row index; the row's isSelected flag decides whether
     * a filter is applied or cleared, and the custom layout is hidden first so only row 4 shows it
     * again.
     */
    override fun onClick(pos: Int, title: String, name: String) {
        Log.d("TAG", "name = $name")
        requireView().findViewById<LinearLayoutCompat>(R.id.customLayout).visibility = View.GONE

        if (filterActivity?.dateList!![pos].isSelected) {
            filterActivity?.filterModel?.datePos = filterActivity?.dateList!![pos].id
            filterActivity?.filterModel?.hasDateFilter = true
            // Rows 0, 2 and 3 set only fromDate (now, 6 and 29 days back), row 1 sets fromDate one
            // day back and toDate now, and row 4 sets no dates here, leaving them to the picker.
            when (pos) {
                0 -> {
                    val todayDate = DateTime.now(DateTimeZone.getDefault()).toDate()
                    val utcTime = DateUtils.getInstance().convertToUTC(todayDate, true)
                    filterActivity?.filterModel?.fromDate = utcTime
                    filterActivity?.filterModel?.validDate = true
                }
                1 -> {
                    val dateBeforeADay = DateTime.now(DateTimeZone.getDefault()).minusDays(1).toDate()
                    val utcTime = DateUtils.getInstance().convertToUTC(dateBeforeADay, true)
                    filterActivity?.filterModel?.fromDate = utcTime

                    val toUtcTime = DateUtils.getInstance().convertToUTC(DateTime.now(DateTimeZone.getDefault()).toDate(), true)
                    filterActivity?.filterModel?.toDate = toUtcTime
                    filterActivity?.filterModel?.validDate = true
                }
                2 -> {
                    val sixDaysAgo = DateTime.now(DateTimeZone.getDefault()).minusDays(6).toDate()
                    val utcTime = DateUtils.getInstance().convertToUTC(sixDaysAgo, true)
                    filterActivity?.filterModel?.fromDate = utcTime
                    filterActivity?.filterModel?.validDate = true
                }
                3 -> {
                    val twentyNineDaysAgo = DateTime.now(DateTimeZone.getDefault()).minusDays(29).toDate()
                    val utcTime = DateUtils.getInstance().convertToUTC(twentyNineDaysAgo, true)
                    filterActivity?.filterModel?.fromDate = utcTime
                    filterActivity?.filterModel?.validDate = true
                }
                4 -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.customLayout).visibility = View.VISIBLE
                }
            }
        } else {
            // Deselecting resets datePos to 0 and empties both UTC strings; the display texts and
            // validDate are left unchanged.
            filterActivity?.filterModel?.hasDateFilter = false
            filterActivity?.filterModel?.datePos = 0
            filterActivity?.filterModel?.hasDateFilter = false
            filterActivity?.filterModel?.fromDate = ""
            filterActivity?.filterModel?.toDate = ""
        }
    }


    /**
     * A type of 1 edits the range start; any other value takes the end bounds below, but the
     * callback only writes the end for type 2.
     */
    fun showSingleDateTime(context: Context, type: Int) {
        val singleBuilder =
            SingleDateAndTimePickerDialog.Builder(context)
                .title("Date time picker")
                .curved().bottomSheet().setDayFormatter(dateFormatter)
                .listener(
                    object : SingleDateAndTimePickerDialog.Listener {
                        override fun onDateSelected(date: Date) {
                            when (type) {
                                1 -> {
                                    // start is updated before the comparison below, so the check
                                    // uses the newly picked value.
                                    start?.time = date
                                    filterActivity?.filterModel?.fromDate = DateUtils.getInstance().convertToUTC(date, false)
                                    filterActivity?.fromDate = DateUtils.getFormattedDate(date, "d MMM, yyyy h:mm a")
                                    filterActivity?.filterModel?.fromText = filterActivity?.fromDate
                                    requireView().findViewById<TextView>(R.id.fromtxt).text = "From: ${filterActivity?.filterModel?.fromText!!}"
                                    filterActivity?.filterModel?.validDate = true

                                    Log.e("TAG", "From date = ${filterActivity?.toDate}")
                                    Log.e("TAG", "From UTC date = ${filterActivity?.filterModel?.fromDate}")

                                    // A from date equal to or after the current to date marks the
                                    // filter invalid; the to branch checks the range again.
                                    if (!start?.time!!.before(end?.time)) {
                                        filterActivity?.filterModel?.validDate = false
                                        Log.e("TAG", "Start date before End date")
                                        Log.e("TAG", "Start date = ${start?.time}")
                                        Log.e("TAG", "End date = ${end?.time}")
                                    }
                                }
                                2 -> {
                                    end?.time = date
                                    filterActivity?.filterModel?.toDate = DateUtils.getInstance().convertToUTC(date, false)

                                    filterActivity?.toDate = DateUtils.getFormattedDate(date, "d MMM, yyyy h:mm a")
                                    filterActivity?.filterModel?.toText = filterActivity?.toDate
                                    requireView().findViewById<TextView>(R.id.totxt).text = "To: ${filterActivity?.filterModel?.toText!!}"
                                    // Valid only when start is strictly before end; picking an end
                                    // equal to the start, such as 10:00 against 10:00, gives
                                    // false.
                                    filterActivity?.filterModel?.validDate = start?.time!!.before(end?.time)

                                    Log.e("TAG", "From date = ${filterActivity?.toDate}")
                                    Log.e("TAG", "From UTC date = ${filterActivity?.filterModel?.toDate}")
                                }
                            }
                        }
                    })
        // The from picker is limited to the last 60 days through now and opens on the current
        // start. The to picker cannot go earlier than the current start, so an end before the
        // start cannot be picked there.
        if (type == 1) {
            val sixtyDaysAgo = DateTime.now(DateTimeZone.getDefault()).minusDays(60).toDate()
            singleBuilder.minDateRange(sixtyDaysAgo)
            singleBuilder.defaultDate(start?.time)
            val todayDate = DateTime.now(DateTimeZone.getDefault()).toDate()
            singleBuilder.maxDateRange(todayDate)
        } else {
            singleBuilder.minDateRange(start?.time)
            singleBuilder.defaultDate(end?.time)
            val todayDate = DateTime.now(DateTimeZone.getDefault()).toDate()
            singleBuilder.maxDateRange(todayDate)
        }
        // A one-minute step lets any minute be chosen; display builds and shows the dialog, whose
        // callback runs later on selection.
        singleBuilder.minutesStep(1).display()
    }
}
