/*
 * Listens to a DatePickerDialog and writes the picked date into an EditText through a DateFormat,
 * which is medium style by default. onDateSet stores the year, month and day, and onDateSet,
 * onCancel and onDismiss all call updateText. updateText moves the stored values into the shared
 * Calendar at midnight and formats them. getSelectedDate reads that Calendar, but only while the
 * field holds text.
 */
package com.milanex.puresweat.widget;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditDateDialogListener implements DatePickerDialog.OnDateSetListener,
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    /**
     * Starts at construction time. The selected fields below copy today's values from it, so
     * closing the picker without picking a date still writes today's date.
     */
    private final Calendar calendar = Calendar.getInstance();

    private int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    private int selectedMonth = calendar.get(Calendar.MONTH);
    private int selectedYear = calendar.get(Calendar.YEAR);

    private final EditText editText;
    private final DateFormat dateFormat;

    public EditDateDialogListener(EditText editText) {
        this(editText, DateFormat.getDateInstance(DateFormat.MEDIUM));
    }

    public EditDateDialogListener(EditText editText, DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        this.editText = editText;
    }

    /**
     * Returns null for an empty field. Otherwise it returns the Calendar's time, which is midnight
     * of the stored date once updateText has run.
     */
    public Date getSelectedDate() {
        Date date = null;

        if (editText.getText().length() > 0) {
            date = calendar.getTime();
        }

        return date;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        updateText();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.selectedDay = day;
        // The month is zero-based as in Calendar, so 0 means January.
        this.selectedMonth = month;
        this.selectedYear = year;

        updateText();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        updateText();
    }

    public void updateText() {
        // The guard accepts month 0 but needs a positive day and year, which matches Calendar's
        // ranges.
        if (selectedDay > 0 && selectedMonth >= 0 && selectedYear > 0) {
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth);
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            // Clearing the time fields makes the formatted and returned date independent of the
            // clock time at construction.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            editText.setText(dateFormat.format(calendar.getTime()));
        }
    }

}
