/*
 * Shows a themed dialog for picking a date, a time or both, and writes the chosen value as text
 * into the EditText it was opened for. The Mode given to the constructor decides which pickers are
 * visible and how the result is formatted. It also decides how the field's existing text is parsed
 * back into the pickers, so the OK handler's formats and initPickersFromEditText must stay in
 * step. The pickers start at the current time, and any readable text already in the field then
 * overrides it.
 */
package cz.garbevio.sdclient;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cz.garbevio.sdclient.configuration.Singleton;

import java.util.Calendar;

public class MyDatePicker  implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    public enum Mode {
          DATE_ONLY, TIME_ONLY , DATE_TIME
    }

    Context _context;
    Mode _mode;

    public MyDatePicker(Context context , Mode mode) {
        _context = context;
        _mode = mode;
    }

    public void showDateTimeDialogOnView (View view)
    {
        // The light or dark dialog theme follows the current profile's whiteStyle flag.
        int iStyle =  (Singleton.SDProfileManager.currentProfile().whiteStyle) ? R.style.CustomDialogThemeLight : R.style.CustomDialogThemeDark ;

        final Dialog dlgDateTime = new Dialog(_context,iStyle);

        dlgDateTime.setContentView(R.layout.date_time_picker);
        dlgDateTime.setTitle("Vyber datum a čas");

        final DatePicker datePicker = dlgDateTime.findViewById(R.id.datePicker);
        datePicker.setOnDateChangedListener(this);

        final TimePicker timePicker = dlgDateTime.findViewById(R.id.timePicker);
        timePicker.setOnTimeChangedListener( this);
        timePicker.setIs24HourView(true);

        final LinearLayout switchButtons = dlgDateTime.findViewById(R.id.switchButtons);
        final Button btnShowDate = dlgDateTime.findViewById(R.id.btnDate);
        final Button btnShowTime = dlgDateTime.findViewById(R.id.btnTime);

        // DATE_TIME shows the date picker first; the two switch buttons swap the pickers, and the
        // button for the picker already shown is disabled so only the other one can be pressed.
        switch (_mode) {
            case DATE_ONLY:
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.GONE);
                    switchButtons.setVisibility(View.GONE);
                    break;
            case TIME_ONLY:
                     datePicker.setVisibility(View.GONE);
                     timePicker.setVisibility(View.VISIBLE);
                     switchButtons.setVisibility(View.GONE);
                    break;
            case DATE_TIME:
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.GONE);
                    switchButtons.setVisibility(View.VISIBLE);
                    btnShowDate.setEnabled(false);
                    btnShowTime.setEnabled(true);
                    btnShowDate.setOnClickListener(v->{
                        datePicker.setVisibility(View.VISIBLE);
                        timePicker.setVisibility(View.GONE);

                        btnShowDate.setEnabled(false);
                        btnShowTime.setEnabled(true);
                    });
                    btnShowTime.setOnClickListener(v->{
                        datePicker.setVisibility(View.GONE);
                        timePicker.setVisibility(View.VISIBLE);

                        btnShowDate.setEnabled(true);
                        btnShowTime.setEnabled(false);
                    });
                    break;


        }

        // Sets both pickers to now; this runs before initPickersFromEditText, so a value already
        // in the field wins, and an empty or unreadable field leaves the current time.
        final Calendar calendar = Calendar.getInstance();
        datePicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        Button btnOK= dlgDateTime.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(v->{

            final String dateValue;

            int day  = datePicker.getDayOfMonth();
            // DatePicker months count from 0, hence the +1 here and the -1 when parsing; a picker
            // month of 2 is written as 3.
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();
            int hour = timePicker.getHour();
            int minute = timePicker.getMinute();

            // Date parts are not zero-padded but time parts are, so hour 9 and minute 5 give
            // "09:05"; DATE_TIME joins date and time with a tab, which initPickersFromEditText
            // splits on.
            if (_mode == Mode.DATE_ONLY)
                dateValue = String.format("%d.%d.%d",day,month,year);
            else if (_mode == Mode.TIME_ONLY )
                dateValue = String.format("%02d:%02d",hour,minute);
            else
                dateValue = String.format("%d.%d.%d\t%02d:%02d",day,month,year,hour,minute);

            // Only an EditText receives the result; for any other view, OK just closes the dialog.
            if (view instanceof EditText)
                ((EditText) view).setText(dateValue);

            dlgDateTime.dismiss();
        });

        Button btnCancel = dlgDateTime.findViewById(R.id.btnCancelDate);
        btnCancel.setOnClickListener(v->{
            dlgDateTime.dismiss();
        });

        //inicialiazce hodnot datePickeru a TimePickeru

        if (view instanceof  EditText)
            initPickersFromEditText ((EditText) view , datePicker ,timePicker,_mode);

        dlgDateTime.show();
    }

    private void initPickersFromEditText (EditText eText, DatePicker dPicker , TimePicker tPicker ,Mode mode)
    {
        // The text must have exactly the shape the OK handler writes for the same mode; anything
        // else leaves the pickers as they are.
        String sValue = eText.getText().toString().trim();

        if (sValue.isEmpty())
            return;

        try {
             switch (mode)
             {
                 case DATE_ONLY:
                     String[] dateElements = sValue.split("\\.");
                     // The parts are counted but not range-checked here; the picker gets whatever
                     // numbers parse.
                     if (dateElements.length == 3) {
                         int day = Integer.parseInt(dateElements[0]);
                         int month = Integer.parseInt(dateElements[1]) - 1;
                         int year = Integer.parseInt(dateElements[2]);

                         dPicker.updateDate(year, month, day);
                     }
                     break;
                 case TIME_ONLY:
                     String[] timeElements = sValue.split( ":");
                     if (timeElements.length == 2)
                     {
                         int hour = Integer.parseInt(timeElements[0]);
                         int minute = Integer.parseInt(timeElements[1]);

                         tPicker.setHour(hour);
                         tPicker.setMinute(minute);
                     }
                     break;
                 case DATE_TIME:
                     // In DATE_TIME the date is applied before the time is parsed, so a field
                     // whose date part parses but whose time part fails still moves the date
                     // picker.
                     String[] dtElements = sValue.split("\\t");
                     if (dtElements.length == 2)
                     {
                         dateElements = dtElements[0].split("\\.");
                         if (dateElements.length == 3) {
                             int day = Integer.parseInt(dateElements[0]);
                             int month = Integer.parseInt(dateElements[1]) - 1;
                             int year = Integer.parseInt(dateElements[2]);

                             dPicker.updateDate(year, month, day);
                         }

                         timeElements = dtElements[1].split( ":");
                         if (timeElements.length == 2)
                         {
                             int hour = Integer.parseInt(timeElements[0]);
                             int minute = Integer.parseInt(timeElements[1]);

                             tPicker.setHour(hour);
                             tPicker.setMinute(minute);
                         }
                     }
                     break;
             }



        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

    }

}
