/*
 * Runs the pedometer's settings screen. It fills the unit, birthday, weight, gender, target and
 * stride views from SettingsStore, validates and saves edits, and both starts and binds a
 * BleService. Saving and manual sync both call runCommand(0). A profile packet handed to
 * processBleProfile is checked field by field against the phone clock and the on-screen values. A
 * rebuilt profile is written back only when something differs; otherwise the progress dialog is
 * closed. These paths share the views, the unit switch, the calendar field and the single
 * LoadingDialog, and onCreate must find the views before loadSettings writes into them.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.ble.BleUuids;
import com.zennevia.pedometer.util.ByteUtils;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Calendar;
import java.util.Date;

/**
 * Runs inside a parent activity: getParent() supplies the transitions, and onResume casts it to
 * TabMainActivity.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    private BluetoothAdapter bluetoothAdapter;
    EditText weightEdit;
    EditText targetStepEdit;
    EditText strideEdit;
    /**
     * Birth month is kept 1-based (1 to 12); only setBirthday and the save path subtract 1 for
     * Calendar.
     */
    int birthMonth;
    int birthYear;
    int firstStageTotal;
    int firstStageCount;
    int secondStageTotal;
    int secondStageCount;
    TextView strideTitle;
    TextView weightTitle;
    /**
     * Save and clear check this for null; the synchronize button and processBleProfile call it
     * directly.
     */
    BleService bleService;
    TextView birthdayView;
    TextView powerView;
    private int birthDay;
    private SettingBroadcastReceiver receiver;
    private SettingsStore settingsStore;
    /**
     * Created once by showProgress and then reused; it is dismissed when a profile matches or when
     * a command throws.
     */
    LoadingDialog progressDialog;
    private SwitchButton genderSwitch;
    SwitchButton unitSwitch;
    /**
     * processBleProfile sets this anew for each profile packet, and getYearTwoDigits reads it, so
     * that method needs a packet to have set it first.
     */
    Calendar calendar;
    private Runnable refreshTask;
    /**
     * Bound in onCreate on the application context and unbound with the same context in onDestroy,
     * then nulled so a second unbind is never tried.
     */
    private ServiceConnection bleConnection = new SettingServiceConnection(this);

    Handler handler = new SettingMessageHandler(this);

    @Override
    public void onDestroy() {
        Logger.debug("SettingActivity------->onDestroy");
        // Each release step below nulls its field after releasing, so a repeated onDestroy skips
        // what is already gone.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Pending runs of refreshTask are removed from birthdayView's queue so none fires after
        // the activity is destroyed.
        if (refreshTask != null && birthdayView != null) {
            birthdayView.removeCallbacks(refreshTask);
            refreshTask = null;
        }
        if (bleConnection != null) {
            // Unbinding must use the application context because onCreate bound through it.
            getApplicationContext().unbindService(bleConnection);
            bleConnection = null;
        }
        super.onDestroy();
    }

    final void loadSettings() {
        // Created lazily here; onCreate calls this method before any click can arrive, so onClick
        // can rely on settingsStore.
        if (settingsStore == null) {
            settingsStore = new SettingsStore(this);
        }
        String measure = settingsStore.getString("measure");
        if (!DateUtil.isEmpty(measure)) {
            // Matching ignores case; switch state 0 is metric and 1 imperial, the same mapping the
            // save path uses. Any other stored text leaves the switch as it was.
            if (measure.equalsIgnoreCase("metric")) {
                unitSwitch.setState(0);
            } else if (measure.equalsIgnoreCase("imperial")) {
                unitSwitch.setState(1);
            }
        }
        String year = settingsStore.getString("birthday_year");
        String month = settingsStore.getString("birthday_month");
        String day = settingsStore.getString("birthday_day");
        // The birthday is applied only when all three parts are stored; a part that fails to parse
        // falls back to 2000, 1 or 1.
        if(!DateUtil.isEmpty(year)&&!DateUtil.isEmpty(month)&&!DateUtil.isEmpty(day)){
            setBirthday(DateUtil.parseInt(year, 2000),DateUtil.parseInt(month, 1),DateUtil.parseInt(day, 1));
        }
        String weight = settingsStore.getString("weight");
        // Weight, target and stride are restored as saved text, in whichever unit they were typed,
        // with no conversion.
        if (!DateUtil.isEmpty(weight)) {
            weightEdit.setText(weight);
        }
        String gender = settingsStore.getString("gender");
        if (!DateUtil.isEmpty(gender)) {
            if (gender.equalsIgnoreCase("male")) {
                genderSwitch.setState(0);
            } else if (gender.equalsIgnoreCase("female")) {
                genderSwitch.setState(1);
            }
        }
        String target = settingsStore.getString("target");
        if (!DateUtil.isEmpty(target)) {
            targetStepEdit.setText(target);
        }
        String strideLength = settingsStore.getString("stride");
        if (!DateUtil.isEmpty(strideLength)) {
            strideEdit.setText(strideLength);
        }
        // A null measure or exactly "Metric" (the form the save path writes) gives kg and cm
        // titles; any other stored value, an empty string included, gives lbs and inch titles.
        if (measure != null && !measure.equals("Metric")) {
            weightTitle.setText(R.string.weight_lbs);
            strideTitle.setText(R.string.stridelength_inch);
        } else {
            weightTitle.setText(R.string.weight_kg);
            strideTitle.setText(R.string.stridelength_cm);
        }
        
    }

    final void setBirthday(int year, int month, int day) {
        // These 1-based parts are what the save path and processBleProfile read back.
        birthYear = year;
        birthMonth = month;
        birthDay = day;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are 0-based, so month 3 is set as 2; the time fields keep the current
        // time of day.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        birthdayView.setText(DateUtil.formatDisplayDate(calendar.getTime()));
    }

    /**
     * Compares the profile reported by the device with the local settings and
     * uploads the local profile when they differ.
     */
    static void processBleProfile(SettingActivity activity, byte[] data) {
        Logger.debug("processBleProfile--------------->");
        // Indices 0 through 19 are read without a length check, so the array must hold at least 20
        // bytes or this throws before the try below. Only a packet whose first three bytes render
        // as "86", "2" and "1" is handled; anything else returns with no effect.
        String command = ByteUtils.toHexString(data[0]);
        Logger.debug("processBleProfile--------------->" + command);
        if (!DateUtil.isEmpty(command) && command.equals("86")) {
            String type = ByteUtils.toHexString(data[1]);
            Logger.debug("processBleProfile--------------->" + type);
            if (!DateUtil.isEmpty(type) && type.equals("2")) {
                String subType = ByteUtils.toHexString(data[2]);
                Logger.debug("processBleProfile--------------->" + subType);
                if (!DateUtil.isEmpty(subType) && subType.equals("1")) {
                    // Bytes 3 to 5 hold the device date as two-digit year, month and day; each
                    // byte is rendered as hex text and parsed back with radix 16.
                    String yearHex = ByteUtils.toHexString(data[3]);
                    int deviceYear = Integer.parseInt(yearHex, 16);
                    Logger.debug("sYear-------->" + yearHex + " " + deviceYear);
                    String monthHex = ByteUtils.toHexString(data[4]);
                    int deviceMonth = Integer.parseInt(monthHex, 16);
                    Logger.debug("sMonth-------->" + monthHex + " " + deviceMonth);
                    String dayHex = ByteUtils.toHexString(data[5]);
                    int deviceDay = Integer.parseInt(dayHex, 16);
                    Logger.debug("sDay-------->" + dayHex + " " + deviceDay);
                    // Bytes 6 and 7 form the birth year through ByteUtils.toShort. Byte 8 is the
                    // birth month as the byte's signed decimal text, so 12 compares as "12".
                    byte[] deviceBirthYearBytes = new byte[2];
                    System.arraycopy(data, 6, deviceBirthYearBytes, 0, 2);
                    short deviceBirthYear = ByteUtils.toShort(deviceBirthYearBytes);
                    Logger.debug("Year-------->" + deviceBirthYear);
                    String deviceBirthMonth = String.valueOf(data[8]);
                    Logger.debug("sMonth-------->" + deviceBirthMonth);
                    // Bytes 9 and 10 carry weight in tenths. Integer division drops the fraction,
                    // so 755 reads as 75; the upload below multiplies by 10 again.
                    byte[] deviceWeightBytes = new byte[2];
                    System.arraycopy(data, 9, deviceWeightBytes, 0, 2);
                    int deviceWeight = ByteUtils.toShort(deviceWeightBytes) / 10;
                    Logger.debug("bWeight-------->" + deviceWeight);
                    BleService.logs.add(DateUtil.formatTimestamp(new Date()) + ": BLE Weight:" + deviceWeight);
                    // Bytes 11 to 14 hold the step target as an int.
                    byte[] deviceTargetBytes = new byte[4];
                    System.arraycopy(data, 11, deviceTargetBytes, 0, 4);
                    int deviceTarget = ByteUtils.toInt(deviceTargetBytes);
                    Logger.debug("bTarget-------->" + deviceTarget);
                    BleService.logs.add(DateUtil.formatTimestamp(new Date()) + ": BLE Target:" + deviceTarget);
                    // Byte 15 is stride in centimetres (the upload always writes cm), and byte 16
                    // is the unit flag: "0" metric, "1" imperial.
                    String strideHex = ByteUtils.toHexString(data[15]);
                    int deviceStride = Integer.parseInt(strideHex, 16);
                    Logger.debug("sStride-------->" + strideHex + " " + deviceStride);
                    BleService.logs.add(DateUtil.formatTimestamp(new Date()) + ": BLE Stride:" + strideHex);
                    String measureFlag = ByteUtils.toHexString(data[16]);
                    Logger.debug("sMeasure-------->" + measureFlag);
                    // Bytes 17 to 19 are the device time of day; seconds are only logged and never
                    // compared.
                    String hourHex = ByteUtils.toHexString(data[17]);
                    int deviceHour = Integer.parseInt(hourHex, 16);
                    Logger.debug("sStride-------->" + hourHex + " " + deviceHour);
                    String minuteHex = ByteUtils.toHexString(data[18]);
                    int deviceMinute = Integer.parseInt(minuteHex, 16);
                    Logger.debug("smm-------->" + minuteHex + " " + deviceMinute);
                    String secondHex = ByteUtils.toHexString(data[19]);
                    Logger.debug("sdd-------->" + secondHex + " " + Integer.parseInt(secondHex, 16));
                    // Each profile packet reads the clock anew; the comparison and the upload below
                    // use that moment.
                    activity.calendar = Calendar.getInstance();
                    // changed is assigned on every path through the labelled block; break compare
                    // exits early once a unit-flag mismatch alone has decided on an upload.
                    boolean changed;
                    compare: {
                        // The device clock is checked first: two-digit year, then month, day, hour
                        // and minute against the phone. Any mismatch forces an upload, which also
                        // resets the device clock from this same calendar.
                        if (deviceYear != activity.getYearTwoDigits()) {
                            changed = true;
                        } else {
                            int nowMonth = activity.calendar.get(Calendar.MONTH) + 1;
                            Logger.debug("nowMonth----------->" + nowMonth);
                            if (deviceMonth != nowMonth) {
                                changed = true;
                            } else {
                                int nowDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
                                Logger.debug("nowDay----------->" + nowDay);
                                if (deviceDay != nowDay) {
                                    changed = true;
                                } else {
                                    int nowHour = activity.calendar.get(Calendar.HOUR_OF_DAY);
                                    Logger.debug("nowHH----------->" + nowHour);
                                    if (deviceHour != nowHour) {
                                        changed = true;
                                    } else {
                                        int nowMinute = activity.calendar.get(Calendar.MINUTE);
                                        Logger.debug("nowMM----------->" + nowMinute);
                                        if (deviceMinute != nowMinute) {
                                            changed = true;
                                        } else {
                                            // With no birthday on screen the result is no change:
                                            // nothing is uploaded and the dialog is dismissed,
                                            // even if other fields differ.
                                            String birthday = activity.birthdayView.getText().toString();
                                            if (!DateUtil.isEmpty(birthday)) {
                                                Logger.debug("Setting check birthday---------->" + birthday);
                                                String birthYear = String.valueOf(activity.birthYear);
                                                String birthMonth = String.valueOf(activity.birthMonth);
                                                Logger.debug("Setting check by---------->" + birthYear);
                                                Logger.debug("Setting check bm---------->" + birthMonth);
                                                // Birth year is compared as decimal text of the
                                                // local int and the device short; birth month as
                                                // decimal text of the local int and byte 8.
                                                if (!birthYear.equals(String.valueOf(deviceBirthYear))) {
                                                    changed = true;
                                                } else if (!birthMonth.equals(deviceBirthMonth)) {
                                                    changed = true;
                                                } else {
                                                    // The unit comes from the switch, not from storage,
                                                    // so an unsaved switch change already counts here.
                                                    String measure = activity.unitSwitch.getState() == 0 ? "Metric" : "Imperial";
                                                    int weight = DateUtil.toInt(activity.weightEdit.getText().toString());
                                                    int stride = DateUtil.toInt(activity.strideEdit.getText().toString());
                                                    // A unit flag that disagrees with the switch is
                                                    // enough for an upload. Otherwise imperial values
                                                    // are converted to kg and cm before comparing: 166
                                                    // lbs gives 75.296... and 24 in gives 60.96, both
                                                    // passed through DateUtil.round.
                                                    if (!measure.equals("Metric")) {
                                                        if (measureFlag.equals("0")) {
                                                            changed = true;
                                                            break compare;
                                                        }
                                                        weight = DateUtil.round(weight * 0.45359237);
                                                        stride = DateUtil.round(stride * 2.54);
                                                    } else if (measureFlag.equals("1")) {
                                                        changed = true;
                                                        break compare;
                                                    }
                                                    Logger.debug("iWieght------------>" + weight);
                                                    Logger.debug("iStirde------------>" + stride);
                                                    // Weight and stride compare as ints. The target
                                                    // compares as text, so "0100" in the field differs
                                                    // from a device value of 100.
                                                    if (deviceWeight != weight || deviceStride != stride) {
                                                        changed = true;
                                                    } else {
                                                        String currentTarget = activity.targetStepEdit.getText().toString();
                                                        Logger.debug("currTarget------------>" + currentTarget);
                                                        changed = !currentTarget.equals(String.valueOf(deviceTarget));
                                                    }
                                                }
                                            } else {
                                                changed = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The reply takes the incoming packet's length, so any byte not set below
                    // stays 0. Header bytes 1, 1, 0 replace the incoming "86", "2", "1".
                    if (changed) {
                        try {
                            byte[] profile = new byte[data.length];
                            profile[0] = 1;
                            profile[1] = 1;
                            profile[2] = 0;
                            int month = activity.calendar.get(Calendar.MONTH) + 1;
                            int day = activity.calendar.get(Calendar.DAY_OF_MONTH);
                            // Each single-byte field is built by turning the int into hex text,
                            // decoding it with ByteUtils.hexStringToBytes and taking the first
                            // byte.
                            profile[3] = ByteUtils.hexStringToBytes(Integer.toHexString(activity.getYearTwoDigits()))[0];
                            profile[4] = ByteUtils.hexStringToBytes(Integer.toHexString(month))[0];
                            profile[5] = ByteUtils.hexStringToBytes(Integer.toHexString(day))[0];
                            String birthYear = String.valueOf(activity.birthYear);
                            String birthMonth = String.valueOf(activity.birthMonth);
                            // The birth year's two bytes go in reverse of the order the helper
                            // returns them; if the helper returns any other length, bytes 6 and 7
                            // stay 0.
                            byte[] yearBytes = ByteUtils.hexStringToBytes(Integer.toHexString(Integer.parseInt(birthYear)));
                            if (yearBytes != null && yearBytes.length == 2) {
                                profile[6] = yearBytes[1];
                                profile[7] = yearBytes[0];
                            }
                            profile[8] = ByteUtils.hexStringToBytes(Integer.toHexString(Integer.parseInt(birthMonth)))[0];
                            int weight = DateUtil.toInt(activity.weightEdit.getText().toString());
                            String target = activity.targetStepEdit.getText().toString();
                            BleService.logs.add(DateUtil.formatTimestamp(new Date()) + ": Upload APP Target:" + target);
                            // Integer.parseInt throws on an empty or non-numeric target; the catch
                            // below logs it, and nothing is written. The four target bytes fill 11
                            // to 14 in reverse of the helper's order.
                            byte[] targetBytes = ByteUtils.hexStringToIntBytes(Integer.toHexString(Integer.parseInt(target)));
                            if (targetBytes != null && targetBytes.length == 4) {
                                profile[11] = targetBytes[3];
                                profile[12] = targetBytes[2];
                                profile[13] = targetBytes[1];
                                profile[14] = targetBytes[0];
                            }
                            int stride = DateUtil.toInt(activity.strideEdit.getText().toString());
                            // Metric sends stride as typed with flag 0. Imperial first converts
                            // stride and weight to cm and kg and sends flag 1; for example, 24 in
                            // becomes DateUtil.round(60.96).
                            if ((activity.unitSwitch.getState() == 0 ? "Metric" : "Imperial").equals("Metric")) {
                                BleService.logs.add(DateUtil.formatTimestamp(new Date()) + ": Upload APP Stirde:" + stride);
                                profile[15] = ByteUtils.hexStringToBytes(Integer.toHexString(stride))[0];
                                profile[16] = ByteUtils.hexStringToBytes(Integer.toHexString(0))[0];
                            } else {
                                BleService.logs.add(DateUtil.formatTimestamp(new Date()) + ": Upload APP Stirde:"
                                        + DateUtil.round(stride * 2.54));
                                profile[15] = ByteUtils.hexStringToBytes(Integer.toHexString(DateUtil.round(stride * 2.54)))[0];
                                profile[16] = ByteUtils.hexStringToBytes(Integer.toHexString(1))[0];
                                weight = DateUtil.round(weight * 0.45359237);
                            }
                            // Weight is sent in tenths, so 75 kg gives 750, stored in bytes 9 and
                            // 10 in reverse of the helper's order.
                            int weightValue = weight * 10;
                            BleService.logs.add(DateUtil.formatTimestamp(new Date()) + ": Upload APP Weight:" + weightValue);
                            byte[] weightBytes = ByteUtils.hexStringToShortBytes(Integer.toHexString(weightValue));
                            if (weightBytes != null && weightBytes.length == 2) {
                                profile[9] = weightBytes[1];
                                profile[10] = weightBytes[0];
                            }
                            Logger.debug("SyncMonth------->" + month);
                            Logger.debug("SyncDay------->" + day);
                            // The time bytes come from the calendar read when the packet arrived,
                            // so the device is set to the moment of checking, not the moment of
                            // writing.
                            int hour = activity.calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = activity.calendar.get(Calendar.MINUTE);
                            int second = activity.calendar.get(Calendar.SECOND);
                            profile[17] = ByteUtils.hexStringToBytes(Integer.toHexString(hour))[0];
                            profile[18] = ByteUtils.hexStringToBytes(Integer.toHexString(minute))[0];
                            profile[19] = ByteUtils.hexStringToBytes(Integer.toHexString(second))[0];
                            // On this path the progress dialog stays open.
                            activity.bleService.writeCharacteristic(BleUuids.PROFILE_CHARACTERISTIC, profile);
                        } catch (Exception e) {
                            Logger.error(activity.getClass(), e);
                        }
                    } else {
                        Logger.debug("Wirte profile : same");
                        // For a matching profile the only action is closing the dialog, if one
                        // exists.
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                    }
                }
            }
        }
    }

    final void showProgress(String msg) {
        // Only one dialog is ever created. Later calls reuse it with a new message and show it
        // only when hidden, so repeated calls never stack dialogs.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, msg);
        }
        progressDialog.updateMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void openDevicesList() {
        // Request code 10 is the one onActivityResult handles; the slide transition runs on the
        // parent activity.
        startActivityForResult(new Intent(this, DevicesListActivity.class), 10);
        getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    final int getYearTwoDigits() {
        // Keeps the text from index 2 onward, so a four-digit year yields its last two digits (0
        // to 99), the form device byte 3 uses.
        String yearStr = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
        Logger.debug("yearStr----------->" + yearStr);
        return DateUtil.toInt(yearStr);
    }

    /**
     * Switches the titles to the given unit (1 = imperial) and converts the weight and
     * stride fields; a field holding the other unit's default gets this unit's default.
     */
    static void applyUnit(SettingActivity activity, int unit) {
        // 1 means imperial; any other value takes the metric branch.
        if (unit == 1) {
            activity.weightTitle.setText(R.string.weight_lbs);
            activity.strideTitle.setText(R.string.stridelength_inch);
            String weight = activity.weightEdit.getText().toString();
            // Empty text or the metric default "75" becomes the imperial default "166", as does
            // text that fails to parse. Other values convert kg to lbs; for example, 80 gives
            // DateUtil.round(176.368).
            if (!DateUtil.isEmpty(weight) && !weight.equals("75")) {
                int value = DateUtil.parseInt(weight, -1);
                if (value == -1) {
                    activity.weightEdit.setText("166");
                } else {
                    int converted = DateUtil.round(value * 2.2046);
                    activity.weightEdit.setText(String.valueOf(converted));
                }
            } else {
                activity.weightEdit.setText("166");
            }
            String stride = activity.strideEdit.getText().toString();
            // Empty text or the metric default "60" becomes "24". Other values convert cm to
            // inches; for example, 150 gives DateUtil.round(59.055...).
            if (!DateUtil.isEmpty(stride) && !stride.equals("60")) {
                int value = DateUtil.parseInt(stride, -1);
                if (value == -1) {
                    activity.strideEdit.setText("24");
                } else {
                    int converted = DateUtil.round(value * 0.393700787401);
                    activity.strideEdit.setText(String.valueOf(converted));
                }
            } else {
                activity.strideEdit.setText("24");
            }
        } else {
            activity.weightTitle.setText(R.string.weight_kg);
            activity.strideTitle.setText(R.string.stridelength_cm);
            String weight = activity.weightEdit.getText().toString();
            // This mirrors the imperial branch: empty text or "166" becomes "75", and 176 lbs
            // gives DateUtil.round(79.832...).
            if (!DateUtil.isEmpty(weight) && !weight.equals("166")) {
                int value = DateUtil.parseInt(weight, -1);
                if (value == -1) {
                    activity.weightEdit.setText("75");
                } else {
                    int converted = DateUtil.round(value * 0.45359237);
                    activity.weightEdit.setText(String.valueOf(converted));
                }
            } else {
                activity.weightEdit.setText("75");
            }
            String stride = activity.strideEdit.getText().toString();
            // Empty text or "24" becomes "60". Other values convert inches to cm; for example, 30
            // gives DateUtil.round(76.2).
            if (!DateUtil.isEmpty(stride) && !stride.equals("24")) {
                int value = DateUtil.parseInt(stride, -1);
                if (value == -1) {
                    activity.strideEdit.setText("60");
                } else {
                    int converted = DateUtil.round(value * 2.54);
                    activity.strideEdit.setText(String.valueOf(converted));
                }
            } else {
                activity.strideEdit.setText("60");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.debug("onActivityResult-------------->");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the device picker started with code 10 is handled; a cancelled pick or any
            // other request code is ignored.
            if (requestCode == 10) {
                if (data != null) {

                    // The picked BluetoothDevice arrives as the "ID" extra.
                    BluetoothDevice btDevice = data.getParcelableExtra("ID");
                    if (btDevice != null) {
                        showProgress(getResources().getString(R.string.connecting));
                        // Address and name are replaced in the store before the delayed runnable
                        // below can run.
                        settingsStore.remove("blue_address");
                        settingsStore.remove("bleName");
                        settingsStore.putString("blue_address", btDevice.getAddress());
                        settingsStore.putString("bleName", btDevice.getName());
                        // SettingAutoSyncRunnable is posted on powerView's queue to run after 800
                        // ms.
                        powerView.postDelayed(new SettingAutoSyncRunnable(this), 800);
                    }
                }
            }

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.setting_birth_tv:
                // The picker opens on the stored birthday rather than the on-screen text, with
                // 2000, 01 and 01 as fallbacks for missing parts.
                String year = settingsStore.getString("birthday_year");
                String month = settingsStore.getString("birthday_month");
                String day = settingsStore.getString("birthday_day");
                if(DateUtil.isEmpty(year)){
                    year = "2000";
                } 
                if(DateUtil.isEmpty(month)){
                    month = "01";
                }
                if(DateUtil.isEmpty(day)){
                    day = "01";
                }
                // DatePickerDialog months are 0-based, hence the minus 1; Integer.valueOf throws
                // on stored text that is not a number.
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.dialog_style_light, new SettingDateSetListener(
                        this), Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
                dialog.show();
                break;
            // All three ids open the device picker.
            case R.id.btnDevices:
            case R.id.tvMeasure:
            case R.id.tvGender:
                openDevicesList();
                break;
            case R.id.btnTest:
                DensityUtil.launchActivity(this, LogsActivity.class, null, false);
                break;
            case R.id.setting_alarm:
                DensityUtil.startActivity(this, AlarmActivity.class);
                getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.setting_reminder:
                DensityUtil.startActivity(this, ReminderActivity.class);
                getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.setting_wearinfo:
                DensityUtil.startActivity(this, WearInfoActivity.class);
                getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.btnSave:
                // Saving needs a chosen device; without a stored address it opens the picker and
                // saves nothing.
                if(DateUtil.isEmpty(settingsStore.getString("blue_address"))){
                    openDevicesList();
                } else {
                    if (bleService == null) {
                        DensityUtil.showToast(this, "Not found BLESerivce.please try again later.");
                        break;
                    }
                    if(DateUtil.isEmpty(birthdayView.getText().toString())){
                        DensityUtil.showToast(this, "birthday is empty");
                        break;
                    }
                    
                    String measure = (unitSwitch.getState() == 0 ? "Metric" : "Imperial");
                    
                    // Limits depend on the unit: metric weight 20 to 200 and stride 30 to 200,
                    // imperial weight 44 to 441 lbs and stride 12 to 79 in, and target 100 to
                    // 99999 in both. The -1 default marks empty or unparseable text. The first
                    // failing check shows a toast and stops the save.
                    if (measure.equals("Metric")) {
                        int w = DateUtil.parseInt(weightEdit.getText().toString(), -1);
                        if (w == -1) {
                            DensityUtil.showToastResource(this, R.string.can_not_be_empty);
                            break;
                        } else if (w < 20 || w > 200) {
                            DensityUtil.showToastResource(this, R.string.weight_limit);
                            break;
                        }
                        
                        int t = DateUtil.parseInt(targetStepEdit.getText().toString(), -1);
                        if (t == -1) {
                            DensityUtil.showToastResource(this, R.string.can_not_be_empty);
                            break;
                        } else if (t < 100 || t > 99999) {
                            DensityUtil.showToastResource(this, R.string.steps_limit);
                            break;
                        }
                        
                        int s = DateUtil.parseInt(strideEdit.getText().toString(), -1);
                        if (s == -1) {
                            DensityUtil.showToastResource(this, R.string.can_not_be_empty);
                            break;
                        } else if (s < 30 || s > 200) {
                            DensityUtil.showToastResource(this, R.string.stridelength_limit);
                            break;
                        }
                        
                    } else {
                        int w = DateUtil.parseInt(weightEdit.getText().toString(), -1);
                        if(w == -1){
                            DensityUtil.showToastResource(this, R.string.can_not_be_empty);
                            break;
                        } else if (w < 44 || w > 441) {
                            DensityUtil.showToast(this, "range is 44~441 lbs");
                            break;
                        }
                        
                        int t = DateUtil.parseInt(targetStepEdit.getText().toString(), -1);
                        if (t == -1) {
                            DensityUtil.showToastResource(this, R.string.can_not_be_empty);
                            break;
                        } else if (t < 100 || t > 99999) {
                            DensityUtil.showToastResource(this, R.string.steps_limit);
                            break;
                        }
                        
                        int s = DateUtil.parseInt(strideEdit.getText().toString(), -1);
                        if(s==-1){
                            DensityUtil.showToastResource(this, R.string.can_not_be_empty);
                            break;
                        } else if (s < 12 || s > 79) {
                            DensityUtil.showToast(this, "range is 12~79 inch");
                            break;
                        }
                        
                    }
                    Logger.info("SettingActitvty------------>store");
                    // Storage happens only after every check has passed; each key is removed, then
                    // written again.
                    measure = unitSwitch.getState() == 0 ? "Metric" : "Imperial";
                    settingsStore.remove("measure");
                    settingsStore.putString("measure", measure);
                    // TabMainActivity.unitSystem is a shared static: 0 for metric, 1 for imperial.
                    TabMainActivity.unitSystem = measure.equals("Metric") ? 0 : 1;
                    String birthday = birthdayView.getText().toString();
                    
                    Calendar calendar = Calendar.getInstance();
                    
                    calendar.set(Calendar.YEAR, birthYear);
                    calendar.set(Calendar.MONTH, birthMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, birthDay);
                    String realBirthday = DateUtil.formatDate(calendar.getTime());
                    
                    // Birthday parts are stored as plain decimal text with a 1-based month, the
                    // form loadSettings and the date picker read back.
                    settingsStore.remove("birthday_year");
                    settingsStore.putString("birthday_year", birthYear+"");
                    settingsStore.remove("birthday_month");
                    settingsStore.putString("birthday_month", birthMonth+"");
                    settingsStore.remove("birthday_day");
                    settingsStore.putString("birthday_day", birthDay+"");
                    
                    // Weight, target and stride are stored as typed, in the chosen unit;
                    // conversion happens only when processBleProfile builds a packet.
                    String weight = weightEdit.getText().toString();
                    settingsStore.remove("weight");
                    settingsStore.putString("weight", weight);
                    int gender = genderSwitch.getState();
                    String userGender = gender == 0 ? "Male" : "Female";
                    settingsStore.remove("gender");
                    settingsStore.putString("gender", userGender);
                    String target = targetStepEdit.getText().toString();
                    settingsStore.remove("target");
                    settingsStore.putString("target", target);
                    String strideLength = strideEdit.getText().toString();
                    settingsStore.remove("stride");
                    settingsStore.putString("stride", strideLength);
                    
                    try {
                        Logger.info("SettingActivity---------------autoconnect");
                        v.setEnabled(true);
                        showProgress(getResources().getString(R.string.save));
                        // This is the same command the synchronize button sends.
                        bleService.runCommand(0);
                    } catch (Exception e) {
                        Logger.error(getClass(), e);
                        // If the command throws, the dialog is closed and a connect-fail toast is
                        // shown.
                        progressDialog.dismiss();
                        DensityUtil.showToastResource(this, R.string.connect_fail);
                    } finally {
                        v.setEnabled(true);
                    }
                }
                
                break;
            case R.id.btnclear:
                
                // Clear sends command 4 only when a device address is stored and the service is
                // set. With an address but no service, nothing happens and no toast appears.
                if(!DateUtil.isEmpty(settingsStore.getString("blue_address"))){
                    if (bleService != null) {
                        bleService.runCommand(4);
                        showProgress(getResources().getString(R.string.plzwait));
                    }
                } else {
                    DensityUtil.showToastResource(this, R.string.select_a_slave_device);
                }
                
                break;
            case R.id.setting_synchronize:
                
                Logger.verbose("Thread:" + Thread.currentThread().getName());
                try {
                    Logger.info("SettingActivity---------------autoconnect");
                    v.setEnabled(true);
                    showProgress(getResources().getString(R.string.connecting));
                    // If the service is not bound yet, the call throws inside the try; the dialog
                    // then closes with a connect-fail toast.
                    bleService.runCommand(0);
                } catch (Exception e) {
                    Logger.error(getClass(), e);
                    progressDialog.dismiss();
                    DensityUtil.showToastResource(this, R.string.connect_fail);
                } finally {
                    v.setEnabled(true);
                }
                
                break;
            default:
                break;
        }

    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting2);
        Logger.debug("SettingActivity--------->onCreate");
        // The service is both started and bound, through the application context that onDestroy
        // uses to unbind.
        startService(new Intent(this, BleService.class));
        Intent intentService = new Intent(this, BleService.class);
        this.getApplicationContext().bindService(intentService, bleConnection, Context.BIND_AUTO_CREATE);

        findViewById(R.id.setting_birth).setOnClickListener(this);
        findViewById(R.id.btnDevices).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.setting_synchronize).setOnClickListener(this);
        findViewById(R.id.setting_alarm).setOnClickListener(this);
        findViewById(R.id.setting_reminder).setOnClickListener(this);
        findViewById(R.id.setting_wearinfo).setOnClickListener(this);
        findViewById(R.id.btnTest).setOnClickListener(this);
        findViewById(R.id.btnclear).setOnClickListener(this);

        weightEdit = (EditText) findViewById(R.id.setting_weight_et);
        targetStepEdit = (EditText) findViewById(R.id.setting_targetstep_et);
        strideEdit = (EditText) findViewById(R.id.setting_strengthlength_et);
        weightTitle = (TextView) findViewById(R.id.setting_weight_title);
        strideTitle = (TextView) findViewById(R.id.setting_strengthlength_title);
        birthdayView = (TextView) findViewById(R.id.setting_birth_tv);
        birthdayView.setOnClickListener(this);

        genderSwitch = (SwitchButton) findViewById(R.id.setting_gender);
        genderSwitch.setListener(new SettingNoopValueListener(this));
        unitSwitch = (SwitchButton) this.findViewById(R.id.setting_unit);
        unitSwitch.setListener(new SettingUnitListener(this));
        powerView = (TextView) findViewById(R.id.setting_power);

        // Must run after every view is found, since it writes into them.
        loadSettings();
        
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        // The receiver handles these three actions until onDestroy unregisters it.
        receiver = new SettingBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SettingActivity_BATTERY");
        intentFilter.addAction("clear_set_success");
        intentFilter.addAction("com.sync.running");
        registerReceiver(receiver, intentFilter);
        // With no device stored, the picker opens straight away.
        if(DateUtil.isEmpty(settingsStore.getString("blue_address"))){
            openDevicesList();
        }

    }

    @Override
    public void onResume() {
        ((TabMainActivity) getParent()).applyOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // Orientation is fixed on both the parent and this activity; the cast above needs the
        // parent to be a TabMainActivity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
        super.onResume();
    }
}
