/*
 * Stores the time chosen in the time picker into whichever of the activity's four alarm slots is
 * selected. It converts the hour and minute with toAlarmTime, then shows the result in the shared
 * time label and in that slot's own label.
 */
package com.zennevia.pedometer;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final AlarmActivity activity;
    
    AlarmTimeSetListener(AlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The slot is read from activity.selectedSlot when the picker returns, so it must be set
        // before the dialog opens; a value outside 1 to 4 matches no case and the chosen time is
        // dropped.
        switch (activity.selectedSlot) {
        case 1:
            activity.alarmTime1 = AlarmActivity.toAlarmTime(hourOfDay, minute);
            AlarmActivity.showTime(activity.timeText, activity.alarmTime1);
            AlarmActivity.showTime(activity.slotOneText, activity.alarmTime1);

            break;
        case 2:
            activity.alarmTime2 = AlarmActivity.toAlarmTime(hourOfDay, minute);
            AlarmActivity.showTime(activity.timeText, activity.alarmTime2);
            AlarmActivity.showTime(activity.slotTwoText, activity.alarmTime2);
            break;
        case 3:
            activity.alarmTime3 = AlarmActivity.toAlarmTime(hourOfDay, minute);
            AlarmActivity.showTime(activity.timeText, activity.alarmTime3);
            AlarmActivity.showTime(activity.slotThreeText, activity.alarmTime3);
            break;
        case 4:
            activity.alarmTime4 = AlarmActivity.toAlarmTime(hourOfDay, minute);
            AlarmActivity.showTime(activity.timeText, activity.alarmTime4);
            AlarmActivity.showTime(activity.slotFourText, activity.alarmTime4);
            break;
        }
    }
}
