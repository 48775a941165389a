/*
 * Builds a dialog in code with a date picker, a 24-hour time picker and an OK button, and on OK
 * formats the picked values into one string for the listener. init must run before
 * setOnlyShowYearMonthDay, since the pickers only exist after it; the listener may be set before
 * or after init, as it is read when OK is clicked.
 */
package cn.com.belterix.widget.wheelview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Picks a date and time; on confirm the listener gets "yyyy-MM-dd HH:mm:ss" (seconds 00).
 * init() builds and shows it.
 */
public class DateTimeDialog {

    public interface DateTimeChange {
        void onDateTimeChange(String dateTime);
    }

    private final Activity activity;
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private DateTimeChange listener;

    public DateTimeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds and shows a new dialog and new pickers, replacing the fields.
     */
    public void init() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(activity);
        timePicker = new TimePicker(activity);
        // The 24-hour view gives hours 0 to 23, matching the HH field of the result.
        timePicker.setIs24HourView(true);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The month is 0-based, so January gives 0 and is written as 01; hour 9,
                    // minute 7 gives "09:07:00". The English locale keeps ASCII digits whatever
                    // the device language.
                    listener.onDateTimeChange(String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:00",
                            datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                }
                // Dismissed even when no listener is set.
                dialog.dismiss();
            }
        });
        root.addView(datePicker);
        root.addView(timePicker);
        root.addView(ok);
        dialog.setContentView(root);
        dialog.show();
    }

    /** Hides the time: only the date is chosen. */
    public void setOnlyShowYearMonthDay() {
        // Throws if init has not run yet, since timePicker is still null; the hidden picker's
        // values are still put into the result.
        timePicker.setVisibility(View.GONE);
    }

    public void setOnDateTimeChanged(DateTimeChange listener) {
        this.listener = listener;
    }
}
