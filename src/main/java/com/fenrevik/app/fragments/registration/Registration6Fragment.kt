/*
 * Handles the registration step that collects the birth date. When the fragment starts, it runs
 * two fetches: the one that answers through onDate fills the stored date and the birthday field,
 * and the one that answers through onName puts the name into the title. Tapping the birthday field
 * opens a spinner-style date picker seeded from year, month and day, and the chosen date is
 * written back into them. submit sends those three values through Registration6Task, and
 * onNextStep posts either the next fragment or an error to the event bus.
 */
package com.fenrevik.app.fragments.registration

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.api.registration.Registration4Task
import com.fenrevik.app.api.registration.Registration6Task

import kotlin.collections.listOf

class Registration6Fragment : RegistrationFragment(R.layout.fragment_registration_6),
        Registration6Task.Response, Registration4Task.Response {
    override fun getRegistrationProgress() = 5
    /**
     * These stay at -1 until onDate or the date picker assigns them. The picker path stores month
     * as one-based.
     */
    var year = -1
    var month = -1
    var day = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit = view
            .also { super.onViewCreated(view, savedInstanceState) }.run {
                ui!!.id(R.id.birthday).onClick {
                    // DatePicker months are zero-based, the stored month is one-based
                    val datePickerDialog = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year1, month1, dayOfMonth ->
                        year = year1
                        month = month1 + 1
                        day = dayOfMonth
                        // The date is shown as day.month.year with no zero padding, for example
                        // 5.3.1990.
                        ui!!.id(R.id.birthday).setText(day.toString() + "." + month + "." + year)
                    }, year, month - 1, day)
                    datePickerDialog.datePicker.calendarViewShown = false
                    datePickerDialog.datePicker.spinnersShown = true
                    datePickerDialog.show()
                }
            }

    override fun onStart() {
        super.onStart()
        // One loading state covers both requests. Only onDate stops it; onName does not.
        startLoading()
        Registration6Task.getRequest(this).execute()
        Registration4Task.getRequest(this).execute()
    }

    override fun onNextStep(status: Boolean) =
            with(eventBus) {
                this@Registration6Fragment.stopLoading()
                if (status) {
                    post(Registration7Fragment())
                } else {
                    post(RuntimeException(this@Registration6Fragment.getString(R.string.registration_step6_error)))
                }
            }


    override fun submit() {
        // Any exception thrown while starting the request is posted to the event bus instead of
        // escaping submit.
        try {
            startLoading()
            Registration6Task.postRequest(day, month, year, this).execute()
        } catch (e: Exception) {
            eventBus.post(e)
        }
    }

    override fun onDate(day: Int, month: Int, year: Int) {
        stopLoading()
        this.year = year
        // The month is stored as it arrives, without the +1 that the picker listener applies.
        this.month = month
        this.day = day
        ui!!.id(R.id.birthday).setText(day.toString() + "." + this.month + "." + this.year)
    }

    override fun onName(firstName: String?, middleName: String?, lastName: String?) {
        val joinedString = getJoinedString(listOf(firstName, middleName, lastName))
        // If every name part is null or empty, the title is left unchanged.
        if (joinedString.isNotEmpty())
            ui!!.id(R.id.title).setText(getString(R.string.registration_step6_title_with_name, joinedString))
    }

    /**
     * Joins the non-null, non-empty parts with single spaces. For example, ("A", "", "C") gives "A
     * C", and three nulls give "".
     */
    private fun getJoinedString(list: List<String?>): String {
        val stringBuilder = StringBuilder()

        list.forEach { str ->
            if (str?.isNotEmpty() == true) {
                // A space is added only between kept parts, so a skipped middle name leaves no
                // leading or double space.
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(" ")
                }
                stringBuilder.append(str)
            }
        }
        return stringBuilder.toString()
    }

}
