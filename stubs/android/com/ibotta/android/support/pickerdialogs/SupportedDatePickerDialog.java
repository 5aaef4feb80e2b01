// Stand-in for Ibotta's SupportedDatePickerDialog (android-support-pickerdialogs), which no registry here serves.
package com.ibotta.android.support.pickerdialogs;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class SupportedDatePickerDialog extends DatePickerDialog {
    public interface OnDateSetListener extends DatePickerDialog.OnDateSetListener {
    }

    public SupportedDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, Calendar calendar) {
        super(context, themeResId, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
