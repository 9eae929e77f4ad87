/*
 * Forwards slot 1's switch changes to AlarmActivity, whose Save later writes the recorded value
 * under alarm1_switch.
 */
package com.zennevia.pedometer;

final class AlarmSlotOneListener
  implements ValueListener
{
  final AlarmActivity alarmActivity;

  AlarmSlotOneListener(AlarmActivity alarmActivity)
  {
    this.alarmActivity = alarmActivity;
  }

  @Override
  public final void onValueChanged(int state)
  {
    AlarmActivity.updateSwitchState(this.alarmActivity, 1, state);
  }
}
