package com.zennevia.pedometer;

final class AlarmSwitchListener
  implements ValueListener
{
  final AlarmActivity alarmActivity;

  AlarmSwitchListener(AlarmActivity paramAlarmActivity)
  {
    this.alarmActivity = paramAlarmActivity;
  }

  @Override
  public final void onValueChanged(int paramInt)
  {
    // Passes 1 together with the new switch state, 0 or 1.
    AlarmActivity.updateSwitchState(this.alarmActivity, 1, paramInt);
  }
}
