/*
 * Shows a DatePicker set to today in a dialog with an OK button and an "all" button. onCreateView
 * wires both buttons to onClick. onClick builds a date string only for the OK button, hands the
 * result to the host activity when that activity implements the listener, and then dismisses. The
 * picker field is set in onCreateView and read in onClick, so a click can only be handled after
 * the view exists.
 */
package com.torbetra.android.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.torbetra.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog. The host activity implements OnCustomerSelectedListener and receives the
 * chosen day as "yyyy年MM月dd日", or "" for "全部".
 */
public class SimpleCalendarDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface OnCustomerSelectedListener {
        void onDateSelected(String date);
    }

    private DatePicker datePicker;

    public static SimpleCalendarDialogFragment getInstance() {
        return new SimpleCalendarDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.select_date);
        View root = inflater.inflate(R.layout.simple_calendar_dialog, container, false);
        datePicker = (DatePicker) root.findViewById(R.id.calendar_date_picker);
        // Opens on today.
        Calendar today = Calendar.getInstance();
        // Calendar months count from zero, as DatePicker.updateDate expects, so the values pass
        // through unchanged.
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        root.findViewById(R.id.calendar_ok_btn).setOnClickListener(this);
        root.findViewById(R.id.calendar_all_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        String date = "";
        if (v.getId() == R.id.calendar_ok_btn) {
            Calendar calendar = Calendar.getInstance();
            // set changes only year, month and day and keeps the current time of day, which the
            // pattern drops anyway; picker month 0 comes out as "01".
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            date = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(calendar.getTime());
        }
        // When the host doesn't implement the listener the choice is dropped, but the dialog still
        // dismisses.
        if (getActivity() instanceof OnCustomerSelectedListener) {
            ((OnCustomerSelectedListener) getActivity()).onDateSelected(date);
        }
        dismiss();
    }
}
