/*
 * Parses a profile packet from the pedometer and decides what to send back. It sends a checksum
 * command when the device's clock and profile already match the phone, and otherwise a profile
 * packet carrying the current date and time. The packet is used only when its first three bytes
 * read as hex text "86", "2" and "1"; any other packet is ignored and nothing is sent. Fields are
 * compared one by one in a fixed order, and the first mismatch ends the comparison with changed
 * left true. When no birthday year is stored, the device's values are first saved to
 * SettingsStore; otherwise the stored settings are packed into the outgoing packet and passed to
 * controller.sendProfile.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.ByteUtils;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.Calendar;
import java.util.Date;

public class ProfileHandler {

    // Two-digit year as the pedometer encodes it
    private static int getShortYear(final Calendar calendar) {
        // Example: 2024 becomes "2024", substring(2) gives "24", which is parsed to 24. This needs
        // a year with at least three digits.
        String yearStr = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
        Logger.debug("yearStr----------->" + yearStr);
        return DateUtil.parseInt(yearStr);
    }

    /**
     * Checks the profile packet read from the pedometer against the current time and the stored settings.
     * When nothing is stored yet the device profile is saved; otherwise the stored profile and the
     * current time are written back if anything differs.
     */
    public static void handleProfile(BleService bleService, BaseBleController controller, final byte[] data) {
        // data must hold at least 20 bytes, since indexes up to 19 are read. Layout used below:
        // 3-5 date, 6-7 birth year, 8 birth month, 9-10 weight in tenths, 11-14 target, 15 stride,
        // 16 unit flag, 17-19 hour, minute and second.
        Logger.debug("CheckProfile processBleProfile--------------->");
        String hexString = ByteUtils.toHexString(data[0]);
        Logger.debug("processBleProfile--------------->" + hexString);
        // The header is compared as hex text, so each byte's text must equal these strings
        // exactly; DateUtil.isEmpty guards the text before equals.
        if (!DateUtil.isEmpty(hexString) && hexString.equals("86")) {
            hexString = ByteUtils.toHexString(data[1]);
            Logger.debug("processBleProfile--------------->" + hexString);
            if (!DateUtil.isEmpty(hexString) && hexString.equals("2")) {
                hexString = ByteUtils.toHexString(data[2]);
                Logger.debug("processBleProfile--------------->" + hexString);
                if (!DateUtil.isEmpty(hexString) && hexString.equals("1")) {
                    // Starts true and is cleared only when every check below passes; each numbered
                    // check log marks which field differed.
                    boolean changed = true;
                    hexString = ByteUtils.toHexString(data[3]);
                    // Parsing the hex text with radix 16 gives the byte's value; for example, byte
                    // 0x18 reads "18" and becomes 24, the two-digit year.
                    int sYear = Integer.parseInt(hexString, 16);
                    Logger.debug("sYear-------->" + hexString + " " + sYear);
                    hexString = ByteUtils.toHexString(data[4]);
                    int sMonth = Integer.parseInt(hexString, 16);
                    Logger.debug("sMonth-------->" + hexString + " " + sMonth);
                    hexString = ByteUtils.toHexString(data[5]);
                    int sDay = Integer.parseInt(hexString, 16);
                    Logger.debug("sDay-------->" + hexString + " " + sDay);
                    byte[] btYear = new byte[2];
                    System.arraycopy(data, 6, btYear, 0, 2);
                    // ByteUtils.toShort combines bytes 6 and 7. The upload path writes them in the
                    // reverse of the order that hexStringToBytes returns, so both sides must keep
                    // the same byte order.
                    short bYear = ByteUtils.toShort(btYear);
                    Logger.debug("Year-------->" + bYear);
                    // The birthday month is read as decimal text, as the settings store it.
                    String bMonth = String.valueOf(data[8] & 0xFF);
                    Logger.debug("sMonth-------->" + bMonth);
                    byte[] gWeight = new byte[2];
                    System.arraycopy(data, 9, gWeight, 0, 2);
                    // The device holds weight in tenths: 700 becomes 70. Integer division drops
                    // the fraction, so 705 also gives 70.
                    int bWeight = ByteUtils.toShort(gWeight) / 10;
                    Logger.debug("bWeight-------->" + bWeight);
                    BleService.logs.add(DateUtil.formatDate(new Date()) + ": BLE Weight:" + bWeight);
                    byte[] bTarget = new byte[4];
                    System.arraycopy(data, 11, bTarget, 0, 4);
                    // Four bytes at 11-14 form the target; it is later compared with the stored
                    // target as text.
                    int dTarget = ByteUtils.toInt(bTarget);
                    Logger.debug("bTarget-------->" + dTarget);
                    BleService.logs.add(DateUtil.formatDate(new Date()) + ": BLE Target:" + dTarget);
                    String sStride = ByteUtils.toHexString(data[15]);
                    int bStride = Integer.parseInt(sStride, 16);
                    Logger.debug("sStride-------->" + sStride + " " + bStride);
                    BleService.logs.add(DateUtil.formatDate(new Date()) + ": BLE Stride:" + bStride);
                    String sMeasure = ByteUtils.toHexString(data[16]);
                    Logger.debug("sMeasure-------->" + sMeasure);
                    // bhh, bmm and bdd are the device's hour, minute and second; the seconds in
                    // bdd are logged but never compared.
                    String shh = ByteUtils.toHexString(data[17]);
                    int bhh = Integer.parseInt(shh, 16);
                    Logger.debug("sStride-------->" + shh + " " + bhh);
                    String smm = ByteUtils.toHexString(data[18]);
                    int bmm = Integer.parseInt(smm, 16);
                    Logger.debug("smm-------->" + smm + " " + bmm);
                    String sdd = ByteUtils.toHexString(data[19]);
                    int bdd = Integer.parseInt(sdd, 16);
                    Logger.debug("sdd-------->" + sdd + " " + bdd);

                    // Checked in the order year, month, day, hour, minute. A one-minute drift,
                    // such as device 10:30 against phone 10:31, leaves changed true and forces a
                    // write.
                    Calendar now = Calendar.getInstance();
                    if (sYear != getShortYear(now)) {
                        Logger.debug("check---------->1");
                    } else {
                        hexString = String.valueOf(now.get(Calendar.MONTH) + 1);
                        Logger.debug("nowMonth----------->" + hexString);
                        if (sMonth != Integer.parseInt(hexString)) {
                            Logger.debug("check---------->2");
                        } else {
                            hexString = String.valueOf(now.get(Calendar.DATE));
                            Logger.debug("nowDay----------->" + hexString);
                            if (sDay != Integer.parseInt(hexString)) {
                                Logger.debug("check---------->3");
                            } else {
                                hexString = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
                                Logger.debug("nowHH----------->" + hexString);
                                if (bhh != Integer.parseInt(hexString)) {
                                    Logger.debug("check---------->4");
                                } else {
                                    hexString = String.valueOf(now.get(Calendar.MINUTE));
                                    Logger.debug("nowMM----------->" + hexString);
                                    if (bmm != Integer.parseInt(hexString)) {
                                        Logger.debug("check---------->5");
                                    } else {
                                        // Birthday year and month are compared as strings: a
                                        // stored "1990" must equal String.valueOf(bYear), and a
                                        // missing stored value counts as a mismatch.
                                        SettingsStore settingsStore = new SettingsStore(bleService);
                                        String by = settingsStore.get("birthday_year");
                                        hexString = settingsStore.get("birthday_month");
                                        Logger.debug("by---------->" + by);
                                        Logger.debug("bm---------->" + hexString);
                                        if (by == null || !by.equals(String.valueOf(bYear))) {
                                            Logger.debug("check---------->6");
                                        } else if (hexString == null || !hexString.equals(bMonth)) {
                                            Logger.debug("check---------->7");
                                        } else {
                                            String measure = settingsStore.get("measure");
                                            int weight = DateUtil.parseInt(settingsStore.get("weight"));
                                            int bStride2 = DateUtil.parseInt(settingsStore.get("stride"));
                                            boolean sameUnits = true;
                                            // Flag "0" against stored Imperial, or "1" against
                                            // stored Metric, counts as a mismatch. With stored
                                            // Imperial and any flag other than "0", the stored
                                            // pounds and inches are converted before being
                                            // compared with the device's numbers.
                                            if (!measure.equals("Metric")) {
                                                if (sMeasure.equals("0")) {
                                                    Logger.debug("check---------->8");
                                                    sameUnits = false;
                                                } else {
                                                    // stored imperial values, device reports metric
                                                    weight = DateUtil.round(((double) weight) * 0.45359237d);
                                                    // Example: 154 lb × 0.45359237 ≈ 69.85 and 28 in ×
                                                    // 2.54 = 71.12; each passes through DateUtil.round
                                                    // before being compared with bWeight and bStride.
                                                    bStride2 = DateUtil.round(((double) bStride2) * 2.54d);
                                                }
                                            } else if (sMeasure.equals("1")) {
                                                Logger.debug("check---------->9");
                                                sameUnits = false;
                                            }
                                            if (sameUnits) {
                                                Logger.debug("iWieght------------>" + weight);
                                                Logger.debug("iStirde------------>" + bStride2);
                                                if (bWeight != weight || bStride != bStride2) {
                                                    Logger.debug("check---------->10");
                                                } else {
                                                    String bTarget2 = settingsStore.get("target");
                                                    Logger.debug("currTarget------------>" + bTarget2);
                                                    // Compared as text, so a stored "10000" must equal
                                                    // String.valueOf(dTarget) exactly.
                                                    if (!bTarget2.equals(String.valueOf(dTarget))) {
                                                        Logger.debug("check---------->11");
                                                    } else {
                                                        // Reached only when the clock and every profile
                                                        // field agree; the method then falls through to the
                                                        // checksum command at the end.
                                                        changed = false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Every path inside this block ends in a return, so the checksum call after it
                    // runs only for a matching profile.
                    if (changed) {
                        try {
                            SettingsStore settingsStore2 = new SettingsStore(bleService);
                            String birthday_year = settingsStore2.get("birthday_year");
                            String birthday_month = settingsStore2.get("birthday_month");
                            // An empty stored birthday year means no profile has been saved yet;
                            // in that case check 6 above has already fired.
                            if (DateUtil.isEmpty(birthday_year)) {
                                // Nothing stored yet: take over the profile from the device
                                settingsStore2.remove("measure");
                                // Flag "1" stores Imperial and converts the device's metric
                                // values: 70 × 2.2046 ≈ 154.3 and 71 × 0.393700787401 ≈ 27.95,
                                // each through DateUtil.round. Any other flag stores the numbers
                                // unchanged as Metric.
                                if (sMeasure != null && sMeasure.equals("1")) {
                                    settingsStore2.put("measure", "Imperial");
                                    bWeight = DateUtil.round(((double) bWeight) * 2.2046d);
                                    bStride = DateUtil.round(((double) bStride) * 0.393700787401d);
                                } else {
                                    settingsStore2.put("measure", "Metric");
                                }
                                settingsStore2.remove("birthday_year");
                                settingsStore2.put("birthday_year", String.valueOf(bYear));
                                settingsStore2.remove("birthday_month");
                                settingsStore2.put("birthday_month", String.valueOf(bMonth));
                                settingsStore2.remove("birthday_day");
                                // The packet carries no birthday day, so day 1 is stored.
                                settingsStore2.put("birthday_day", "1");
                                settingsStore2.remove("weight");
                                settingsStore2.put("weight", String.valueOf(bWeight));
                                settingsStore2.remove("target");
                                settingsStore2.put("target", String.valueOf(dTarget));
                                settingsStore2.remove("stride");
                                settingsStore2.put("stride", String.valueOf(bStride));
                                Logger.info("saved successfully.");
                                // The clock is checked again because changed may have come only
                                // from the empty profile while the time already matched; seconds
                                // are ignored here too.
                                Calendar instance = Calendar.getInstance();
                                boolean clockChanged;
                                if (sYear != getShortYear(instance)) {
                                    clockChanged = true;
                                } else {
                                    hexString = String.valueOf(instance.get(Calendar.MONTH) + 1);
                                    Logger.debug("nowMonth----------->" + hexString);
                                    if (sMonth != Integer.parseInt(hexString)) {
                                        clockChanged = true;
                                    } else {
                                        hexString = String.valueOf(instance.get(Calendar.DATE));
                                        Logger.debug("nowDay----------->" + hexString);
                                        if (sDay != Integer.parseInt(hexString)) {
                                            clockChanged = true;
                                        } else {
                                            hexString = String.valueOf(instance.get(Calendar.HOUR_OF_DAY));
                                            Logger.debug("nowHH----------->" + hexString);
                                            if (bhh != Integer.parseInt(hexString)) {
                                                clockChanged = true;
                                            } else {
                                                hexString = String.valueOf(instance.get(Calendar.MINUTE));
                                                Logger.debug("nowMM----------->" + hexString);
                                                clockChanged = bmm != Integer.parseInt(hexString);
                                            }
                                        }
                                    }
                                }
                                if (clockChanged) {
                                    // Same profile, current date and time
                                    byte[] syncCommand = new byte[data.length];
                                    // Bytes 0-2 are the outgoing header. Bytes past 19 stay 0,
                                    // because the array is sized to data.length and starts zeroed.
                                    syncCommand[0] = (byte) 1;
                                    syncCommand[1] = (byte) 1;
                                    syncCommand[2] = (byte) 0;
                                    Calendar now2 = Calendar.getInstance();
                                    int month = now2.get(Calendar.MONTH) + 1;
                                    int day = now2.get(Calendar.DATE);
                                    // Each number goes through its hex text and back to a byte, so
                                    // the byte holds the value itself: year 24 gives "18" and byte
                                    // 0x18.
                                    syncCommand[3] = ByteUtils.hexStringToBytes(Integer.toHexString(getShortYear(now2)))[0];
                                    syncCommand[4] = ByteUtils.hexStringToBytes(Integer.toHexString(month))[0];
                                    syncCommand[5] = ByteUtils.hexStringToBytes(Integer.toHexString(day))[0];
                                    // Bytes 6-16 (birthday, weight, target, stride and unit flag)
                                    // are copied from the device unchanged, so only the date and
                                    // time differ from what was received.
                                    for (int index = 6; index < 17; index++) {
                                        syncCommand[index] = data[index];
                                    }
                                    Logger.debug("SyncMonth------->" + month);
                                    Logger.debug("SyncDay------->" + day);
                                    int hourOfDay = now2.get(Calendar.HOUR_OF_DAY);
                                    int minute = now2.get(Calendar.MINUTE);
                                    int ss = now2.get(Calendar.SECOND);
                                    syncCommand[17] = ByteUtils.hexStringToBytes(Integer.toHexString(hourOfDay))[0];
                                    syncCommand[18] = ByteUtils.hexStringToBytes(Integer.toHexString(minute))[0];
                                    syncCommand[19] = ByteUtils.hexStringToBytes(Integer.toHexString(ss))[0];
                                    Logger.info("send a sync command");
                                    // The return skips the checksum command, which is sent only on
                                    // the path where the clock already matched.
                                    controller.sendProfile(syncCommand);
                                    return;
                                }
                                Logger.info("send a checksum command");
                                // The clock is already right and the profile was just saved from
                                // the device, so only the checksum step follows.
                                controller.sendChecksumCommand();
                                return;
                            }
                            // Upload the stored profile with the current date and time
                            byte[] syncCMD = new byte[data.length];
                            // Bytes 0-2 use the same header as above; the stored profile fills
                            // 6-16 and the phone's clock fills 3-5 and 17-19.
                            syncCMD[0] = (byte) 1;
                            syncCMD[1] = (byte) 1;
                            syncCMD[2] = (byte) 0;
                            Calendar calendar = Calendar.getInstance();
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int day = calendar.get(Calendar.DATE);
                            syncCMD[3] = ByteUtils.hexStringToBytes(Integer.toHexString(getShortYear(calendar)))[0];
                            syncCMD[4] = ByteUtils.hexStringToBytes(Integer.toHexString(month))[0];
                            syncCMD[5] = ByteUtils.hexStringToBytes(Integer.toHexString(day))[0];
                            // When hexStringToBytes returns exactly two bytes, they go in reversed
                            // order to 6 and 7; any other length leaves both bytes 0.
                            byte[] btYear2 = ByteUtils.hexStringToBytes(Integer.toHexString(Integer.parseInt(birthday_year)));
                            if (!(btYear2 == null || btYear2.length != 2)) {
                                syncCMD[6] = btYear2[1];
                                syncCMD[7] = btYear2[0];
                            }
                            syncCMD[8] = ByteUtils.hexStringToBytes(Integer.toHexString(Integer.parseInt(birthday_month)))[0];
                            bWeight = DateUtil.parseInt(settingsStore2.get("weight"));
                            String currTarget2 = settingsStore2.get("target");
                            BleService.logs.add(DateUtil.formatDate(new Date()) + ": Upload APP iTarget:" + currTarget2);
                            // The target follows the same pattern: four bytes from
                            // hexStringToIntBytes go reversed into 11-14, and any other length
                            // leaves them 0. A missing or non-numeric stored target throws here,
                            // and the catch below logs it with nothing sent.
                            byte[] gTarget = ByteUtils.hexStringToIntBytes(Integer.toHexString(Integer.parseInt(currTarget2.toString())));
                            if (!(gTarget == null || gTarget.length != 4)) {
                                syncCMD[11] = gTarget[3];
                                syncCMD[12] = gTarget[2];
                                syncCMD[13] = gTarget[1];
                                syncCMD[14] = gTarget[0];
                            }
                            int istride2 = DateUtil.parseInt(settingsStore2.get("stride"));
                            // The device gets stride in centimetres in both branches. Metric sends
                            // the stored value with flag 0; Imperial sends inches × 2.54 (28 →
                            // 71.12 before rounding) with flag 1 and also converts the weight to
                            // kilograms.
                            if (settingsStore2.get("measure").equals("Metric")) {
                                BleService.logs.add(DateUtil.formatDate(new Date()) + ": Upload APP iStirde:" + istride2);
                                syncCMD[15] = ByteUtils.hexStringToBytes(Integer.toHexString(istride2))[0];
                                syncCMD[16] = ByteUtils.hexStringToBytes(Integer.toHexString(0))[0];
                            } else {
                                BleService.logs.add(DateUtil.formatDate(new Date()) + ": Upload APP iStirde:" + DateUtil.round(((double) istride2) * 2.54d));
                                syncCMD[15] = ByteUtils.hexStringToBytes(Integer.toHexString(DateUtil.round(((double) istride2) * 2.54d)))[0];
                                syncCMD[16] = ByteUtils.hexStringToBytes(Integer.toHexString(1))[0];
                                bWeight = DateUtil.round(0.45359237d * ((double) bWeight));
                            }
                            // Weight goes back to tenths: 70 kg becomes 700, the inverse of the
                            // division by 10 on reading.
                            istride2 = bWeight * 10;
                            BleService.logs.add(DateUtil.formatDate(new Date()) + ": Upload APP iWieght:" + istride2);
                            bWeight = istride2;
                            Logger.debug("SyncWieght------->" + bWeight);
                            // Written reversed into 9-10 like the birth year; a result that is not
                            // exactly two bytes long leaves both bytes 0.
                            byte[] weightBytes = ByteUtils.hexStringToShortBytes(Integer.toHexString(bWeight));
                            if (!(weightBytes == null || weightBytes.length != 2)) {
                                syncCMD[9] = weightBytes[1];
                                syncCMD[10] = weightBytes[0];
                            }
                            Logger.debug("SyncMonth------->" + month);
                            Logger.debug("SyncDay------->" + day);
                            int hh = calendar.get(Calendar.HOUR_OF_DAY);
                            int mm = calendar.get(Calendar.MINUTE);
                            int ss = calendar.get(Calendar.SECOND);
                            // Time is encoded like the date, so 23:45 gives bytes 0x17 and 0x2D,
                            // holding 23 and 45.
                            syncCMD[17] = ByteUtils.hexStringToBytes(Integer.toHexString(hh))[0];
                            syncCMD[18] = ByteUtils.hexStringToBytes(Integer.toHexString(mm))[0];
                            syncCMD[19] = ByteUtils.hexStringToBytes(Integer.toHexString(ss))[0];
                            controller.sendProfile(syncCMD);
                            return;
                        } catch (Exception ex) {
                            Logger.error(ProfileHandler.class, ex);
                            return;
                        }
                    }
                    // Reached only when changed was cleared, meaning the clock and the whole
                    // profile matched.
                    Logger.debug("Wirte profile : same");
                    // A matching profile needs no write, so the controller moves straight to the
                    // checksum command.
                    controller.sendChecksumCommand();
                }
            }
        }
    }
}
