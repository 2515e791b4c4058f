/*
 * Replacement for florent37's SingleDateAndTimePickerDialog (not served by any registry here),
 * with the builder calls DateFragment makes. display() shows Android's own DatePickerDialog; the
 * chosen day keeps the default date's time of day, kept within the min/max range. The style-only
 * calls (curved, bottomSheet, setDayFormatter, minutesStep) only chain: the platform dialog has its
 * own look.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private Listener listener;
        private Date minDate;
        private Date maxDate;
        private Date defaultDate;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder curved() {
            return this;
        }

        public Builder bottomSheet() {
            return this;
        }

        public Builder setDayFormatter(SimpleDateFormat dayFormatter) {
            return this;
        }

        /**
         * In the library, minutesStep sets the step of the minute wheel; here it is ignored. This
         * stub shows no time choice at all, so the listener gets the default date's time of day on
         * the chosen day, clamped to the range.
         */
        public Builder minutesStep(int minutesStep) {
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /** null: no lower bound. */
        public Builder minDateRange(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder maxDateRange(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /** null: now. */
        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public void display() {
            Calendar start = Calendar.getInstance();
            if (defaultDate != null) {
                start.setTime(defaultDate);
            }
            DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
                Calendar chosen = (Calendar) start.clone();
                chosen.set(year, month, day);
                Date date = chosen.getTime();
                if (minDate != null && date.before(minDate)) {
                    date = minDate;
                }
                if (maxDate != null && date.after(maxDate)) {
                    date = maxDate;
                }
                listener.onDateSelected(date);
            }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            if (minDate != null) {
                dialog.getDatePicker().setMinDate(minDate.getTime());
            }
            if (maxDate != null) {
                dialog.getDatePicker().setMaxDate(maxDate.getTime());
            }
            dialog.setTitle(title);
            dialog.show();
        }
    }
}
