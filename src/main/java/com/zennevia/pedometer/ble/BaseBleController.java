/*
 * Base for a Bluetooth Low Energy pedometer link owned by a BleService. It holds the GATT UUIDs
 * and the shared connection state, decodes packets from the device by their length and header, and
 * writes command packets built from stored settings. Subclasses supply the transport (scan,
 * connect, write, disconnect) through the abstract methods, and this class drives the sync
 * sequence. A 6-byte length reply stores dataLength and calls sendSyncCommand. A 4-byte write
 * acknowledgement calls sendChecksumCommand. A 4-byte upload-end packet runs processUploadData
 * over dataBuffer, which this class only reads and clears. Status reaches the UI as Handler
 * messages and broadcast Intents, and most completion paths end in onSyncComplete, which
 * disconnects.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bally.pedometer.R;
import com.zennevia.pedometer.ReminderActivity;
import com.zennevia.pedometer.TabMainActivity;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.ByteUtils;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public abstract class BaseBleController {
	
	/**
	 * Service that carries the write, notify and data characteristics below; all four share one
	 * 128-bit base and differ only in the ff0x part.
	 */
	public final static UUID PEDOMETER_SERVICE_UUID = UUID.fromString("d0a2ff00-2996-d38b-e214-86515df5a1df");
	// 发送控制指令的uuid
	public final static UUID WRITE_CHARACTERISTIC_UUID = UUID
			.fromString("d0a2ff01-2996-d38b-e214-86515df5a1df");
	/**
	 * Characteristic whose packets are expected to arrive in processData.
	 */
	public final static UUID NOTIFY_CHARACTERISTIC_UUID = UUID
			.fromString("d0a2ff02-2996-d38b-e214-86515df5a1df");
	public final static UUID DATA_CHARACTERISTIC_UUID = UUID
			.fromString("d0a2ff04-2996-d38b-e214-86515df5a1df");

	/**
	 * 16-bit UUID in the standard Bluetooth base form, used as the descriptor UUID of a
	 * characteristic.
	 */
	public final static UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Standard battery service and level characteristic; a read result is passed to
	 * processBattery.
	 */
	public final static UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public final static UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

	/**
	 * Set to 2 by notifyStatus or sendIntMessage when the message code is 4, and on every sync or
	 * upload ending in processData.
	 */
	protected int connectionState;

	/** 是否需要强制断开连接 */
	protected boolean isForceDisconnect = false;

	/**
	 * Device being talked to; saveDeviceInfo persists its address and name.
	 */
	protected BluetoothDevice device;

	/**
	 * UI target for status codes; every send is skipped while it is null, so messages before
	 * setHandler are dropped.
	 */
	protected Handler handler;

	protected BleCallback mCallback;

	protected BleService bleService;

	/**
	 * Raw list, filled and read only by subclasses.
	 */
	protected ArrayList scanResults;

	/**
	 * When false, a write acknowledgement also posts message 2 to the handler.
	 */
	protected boolean autoConnect;

	/**
	 * Total byte count announced by the 6-byte length reply, checksum included; processUploadData
	 * subtracts 2, and the upload-end branch resets it to 0.
	 */
	protected int dataLength;

	/**
	 * Raw list whose elements are cast to Byte in processUploadData, so anything else placed here
	 * throws ClassCastException during upload.
	 */
	protected ArrayList dataBuffer;

	/**
	 * Set from the type byte of the sync-end or upload-end packet: 0xaa selects "W240", 0x00
	 * selects "P118". It decides the checksum check and the record order in processUploadData.
	 */
	protected String deviceType;

	/**
	 * Clamped to 0..100 by processBattery.
	 */
	protected int batteryLevel;
	

	/**
	 * The service is used as the Context for SettingsStore, the DAOs, resources and broadcasts, so
	 * it must not be null.
	 */
	public BaseBleController(BleService service) {
		this.bleService = service;
	}

	/**
	 * Posts a status code with a text payload; code 4 also sets connectionState to 2, before the
	 * null-handler check, so the state changes even when no UI listens.
	 */
	public final void notifyStatus(int what, String obj) {
		if (what == 4)
			this.connectionState = 2;
		if (this.handler != null) {
			Message message = new Message();
			message.what = what;
			message.obj = obj;
			this.handler.sendMessage(message);
		}
	}

	/**
	 * 功能：保存设备地址和设备名称
	 * 
	 * @param device
	 *            蓝牙设备实体
	 */
	protected final synchronized void saveDeviceInfo(BluetoothDevice device) {
		// A null device leaves the stored address and name unchanged. Each key is removed before
		// it is put, so the new value replaces any old one.
		if (device != null) {
			SettingsStore ss = new SettingsStore(bleService);
			ss.remove("blue_address");
			ss.put("blue_address", device.getAddress());
			ss.remove("bleName");
			ss.put("bleName", device.getName());
		}
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void setCallback(BleCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * Broadcasts an Intent carrying only the action string.
	 */
	public final void sendBroadcastAction(String action) {
		Intent intent = new Intent(action);
		this.bleService.sendBroadcast(intent);
	}

	public abstract void setScanning(boolean scan);

	public abstract boolean readBattery();

	/**
	 * Same as notifyStatus, but the payload is an int autoboxed into Message.obj. Codes used here:
	 * 10 total length, 12 payload length, 13 one record stored, 14 upload started, 15 upload done.
	 */
	public final void sendIntMessage(int what, int value) {
		if (what == 4)
			this.connectionState = 2;
		if (this.handler != null) {
			Message message = new Message();
			message.what = what;
			message.obj = value;
			this.handler.sendMessage(message);
		}
	}

	/**
	 * Dispatches one device packet by length: 6 bytes is the length reply, 4 bytes is an
	 * acknowledgement or an end marker, 20 bytes goes to ProfileHandler, and any other length is
	 * only logged. Every test renders a byte with ByteUtils.toHexString and compares it with the
	 * literal shown, header first ("86"), then type, opcode and result.
	 */
	protected final void processData(byte[] data) {
		if (data != null) {
			int length = data.length;
			Logger.debug("processData--------->length:" + length);
			// Length reply: 86 00 06 01 followed by a 16-bit count.
			if (length == 6) {
				String lengthHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(lengthHead)) && (lengthHead.equals("86"))) {
					String type = ByteUtils.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type)) && (type.equals("0"))) {
						String opcode = ByteUtils.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode)) && (opcode.equals("6"))) {
							String result = ByteUtils
									.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result)) && (result.equals("1"))) {
								byte[] bytes = new byte[2];
								System.arraycopy(data, 4,
										bytes, 0, 2);
								// Masking with 0xFFFF turns the signed short into an unsigned
								// count, so bytes giving -2 yield 65534 and not a negative length.
								int tSum = 0xFFFF & ByteUtils
										.toShort(bytes);
								Logger.debug("sum-------->" + tSum);
								this.dataLength = tSum;
								sendIntMessage(10, tSum);
								// The count must be stored before the sync command goes out,
								// because the upload-end packet later checks the buffered bytes
								// against it.
								sendSyncCommand();
							}
						}
					}
				}
			} else if (length == 4) {
				// The eight 4-byte checks below are separate ifs, not else-ifs, but their
				// opcode/result pairs differ (01/1, 07/6, 07/1, a/1, d/1, b or c/1, e/1, 14/1), so
				// any packet triggers at most one of them.
				String writeAckHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(writeAckHead)) && (writeAckHead.equals("86"))) {
					String type = ByteUtils.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type)) && (type.equals("0"))) {
						String opcode = ByteUtils.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode)) && (opcode.equals("1"))) {
							String result = ByteUtils.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result)) && (result.equals("1"))) {
								Logger.debug("processDataWirte------------wirted:"
										+ this.autoConnect);
								if (!this.autoConnect && this.handler != null) {
									Message message = new Message();
									message.what = 2;
									this.handler.sendMessage(message);
								}
								Logger.debug("processDataWirte------------sync data...");
								// After the write acknowledgement the next step is the checksum
								// request. The 6-byte length reply then leads to sendSyncCommand.
								sendChecksumCommand();
							}
						}
					}
				}
				// Sync end (opcode 07, result 06): records the device type, then disconnects
				// without parsing any buffered data and discards it.
				String syncEndHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(syncEndHead)) && (syncEndHead.equals("86"))) {
					String type = ByteUtils.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type))
							&& ((type.equals("aa")) || (type.equals("0")))) {
						String opcode = ByteUtils.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode)) && (opcode.equals("7"))) {
							String result = ByteUtils
									.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result)) && (result.equals("6"))) {
								if ("aa".equals(type)) {
									this.deviceType = "W240";
								} else if ("0".equals(type)) {
									this.deviceType = "P118";
								}
								SettingsStore ss = new SettingsStore(
										bleService);
								ss.remove("device_type");
								ss.put("device_type", this.deviceType);
								// Shares the type with the UI through a static field, as well as
								// storing it under "device_type".
								TabMainActivity.deviceType = deviceType;
								this.connectionState = 2;
								onSyncComplete();
								this.dataBuffer = null;
								this.dataLength = 0;
								if (this.handler != null) {
									handler.sendEmptyMessage(3);
								}
							}
						}
					}
				}
				// Upload end (opcode 07, result 01): stores the device type first, because
				// processUploadData uses it to choose the checksum rule and the record order.
				String uploadEndHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(uploadEndHead)) && (uploadEndHead.equals("86"))) {
					String type = ByteUtils.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type))
							&& ((type.equals("aa")) || (type.equals("0")))) {
						String opcode = ByteUtils
								.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode)) && (opcode.equals("7"))) {
							String result = ByteUtils
									.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result)) && (result.equals("1"))) {
								if ("aa".equals(type)) {
									this.deviceType = "W240";
								} else if ("0".equals(type)) {
									this.deviceType = "P118";
								}
								SettingsStore ss = new SettingsStore(
										bleService);
								ss.remove("device_type");
								ss.put("device_type", this.deviceType);
								TabMainActivity.deviceType = deviceType;
								// Set before parsing, so this flag is already on whether the
								// upload succeeds, fails or throws.
								this.isForceDisconnect = true;
								Logger.debug("processDataDisconnect------------isForceDisconnect");
								sendIntMessage(14, 0);
								try {
									if (processUploadData()) {
										BleService.logs.add(
												new StringBuilder(String
														.valueOf(DateUtil
																.formatDateTime(new Date())))
														.append(": 同步成功---数据正确")
														.toString());
										if ("W240".equals(deviceType)) {
											// For the 0xaa type the link stays open and a 0x0e
											// command is written. 0x0e is the opcode "e" that the
											// finish acknowledgement branch below answers by
											// calling onSyncComplete. The 0x00 type disconnects
											// here instead.
											byte[] bytes = { 14, 1, 0 };
											writeCharacteristic(
													WRITE_CHARACTERISTIC_UUID,
													bytes);
										} else if ("P118".equals(deviceType)) {
											onSyncComplete();
											connectionState = 2;
										}
										if (handler != null) {
											handler.sendEmptyMessage(3);
										}
									} else {
										// A false result, from a failed checksum or a buffer
										// shorter than dataLength, disconnects and reports
										// R.string.syn_wrong as status 4.
										BleService.logs.add(
												new StringBuilder(String
														.valueOf(DateUtil
																.formatDateTime(new Date())))
														.append(": 同步成功---数据错误")
														.toString());
										connectionState = 2;
										onSyncComplete();
										notifyStatus(
												4,
												this.bleService
														.getResources()
														.getString(
																R.string.syn_wrong));
									}
								} catch (Exception e) {
									this.connectionState = 2;
									BleService.logs.add(new StringBuilder(String.valueOf(DateUtil
											.formatDateTime(new Date()))).append(
											": error for processDataUpload")
											.toString());
									BleService.logs.add(new StringBuilder(String.valueOf(DateUtil
											.formatDateTime(new Date()))).append(": ")
											.append(e.getMessage()).toString());
									Logger.logException(getClass(), e);
									onSyncComplete();
								} finally {
									// Clears the buffer and length on every outcome, so the next
									// sync starts from an empty state.
									this.dataBuffer = null;
									this.dataLength = 0;
								}
							}
						}
					}
				}
				// The acknowledgement opcodes match the first byte of the commands built below:
				// 0x0a for alarms, 0x0d for the reminder, 0x0b or 0x0c for the wear side, 0x14 for
				// clear. Each of them disconnects and broadcasts a success action.
				String alarmAckHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(alarmAckHead)) && (alarmAckHead.equals("86"))) {
					String type = ByteUtils
							.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type)) && (type.equals("0"))) {
						String opcode = ByteUtils
								.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode)) && (opcode.equals("a"))) {
							String result = ByteUtils
									.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result))
									&& (result.equals("1"))) {
								onSyncComplete();
								this.bleService
										.sendBroadcast(new Intent(
												"alarm_set_success"));
							}
						}
					}
				}
				String reminderAckHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(reminderAckHead)) && (reminderAckHead.equals("86"))) {
					String type = ByteUtils
							.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type)) && (type.equals("0"))) {
						String opcode = ByteUtils
								.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode)) && (opcode.equals("d"))) {
							String result = ByteUtils
									.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result))
									&& (result.equals("1"))) {
								onSyncComplete();
								this.bleService
										.sendBroadcast(new Intent(
												"reminder_set_success"));
							}
						}
					}
				}
				String wearInfoAckHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(wearInfoAckHead)) && (wearInfoAckHead.equals("86"))) {
					String type = ByteUtils
							.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type)) && (type.equals("0"))) {
						String opcode = ByteUtils
								.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode))
								&& ((opcode.equals("b")) || (opcode.equals("c")))) {
							String result = ByteUtils
									.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result))
									&& (result.equals("1"))) {
								onSyncComplete();
								this.bleService
										.sendBroadcast(new Intent(
												"wearinfo_set_success"));
							}
						}
					}
				}
				// Acknowledgement of the 0x0e command written after a 0xaa-type upload; it only
				// disconnects.
				String finishAckHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(finishAckHead)) && (finishAckHead.equals("86"))) {
					String type = ByteUtils
							.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type)) && (type.equals("0"))) {
						String opcode = ByteUtils
								.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode)) && (opcode.equals("e"))) {
							String result = ByteUtils
									.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result))
									&& (result.equals("1")))
								onSyncComplete();
						}
					}
				}
				String clearAckHead = ByteUtils.toHexString(data[0]);
				if ((!DateUtil.isEmpty(clearAckHead)) && (clearAckHead.equals("86"))) {
					String type = ByteUtils
							.toHexString(data[1]);
					if ((!DateUtil.isEmpty(type)) && (type.equals("0"))) {
						String opcode = ByteUtils
								.toHexString(data[2]);
						if ((!DateUtil.isEmpty(opcode)) && (opcode.equals("14"))) {
							String result = ByteUtils
									.toHexString(data[3]);
							if ((!DateUtil.isEmpty(result))
									&& (result.equals("1"))) {
								BleService.logs.add("清除成功----");
								onSyncComplete();
								this.bleService
										.sendBroadcast(new Intent(
												"clear_set_success"));
							}
						}
					}
				}
			} else if (length == 20) {
				Logger.debug("processData------->mIsAutoConnect:"
						+ this.autoConnect);
				Logger.debug("mHandlerSetting 1");
				ProfileHandler.handleProfile(this.bleService, this,
						data);
			} else {
				// Only logs the first byte as 8 binary digits. OR-ing with 0x100 keeps leading
				// zeros: 5 gives "100000101", and the last 8 characters are "00000101". A negative
				// byte sign-extends to 32 digits whose last 8 are still its bits.
				int i = data[0];
				String binaryStr = Integer.toBinaryString(i | 0x100);
				int j = binaryStr.length();
				String substring = binaryStr.substring(j - 8, j);
				Logger.debug("processData---------->" + substring);
			}
		}
	}


	/**
	 * Empty or null data is ignored. data[0] is a signed byte, so raw values 128..255 arrive
	 * negative and clamp to 0, while 101..127 clamp to 100.
	 */
	protected final void processBattery(byte[] data) {
		Logger.debug("processBatteryResult--------------->");
		if ((data != null) && (data.length > 0)) {
			this.batteryLevel = data[0];
			if (this.batteryLevel > 100)
				this.batteryLevel = 100;
			if (this.batteryLevel < 0)
				this.batteryLevel = 0;
			Intent intent = new Intent("SettingActivity_BATTERY");
			intent.putExtra("ID", this.batteryLevel);
			this.bleService.sendBroadcast(intent);
		}
	}

	public final int getBatteryLevel() {
		return this.batteryLevel;
	}


	/**
	 * Parses the buffered upload and writes it to the database. The layout is 12 bytes of totals
	 * (steps, calories, distance, 4 bytes each), then 6-byte records, then a 2-byte checksum. It
	 * returns true when there is no buffer, or when the data was stored. It returns false when
	 * fewer than 14 bytes are announced, when fewer bytes are buffered than announced, or when a
	 * 0xaa-type checksum does not match.
	 */
	private synchronized boolean processUploadData() {
		boolean result = false;
		if (this.dataBuffer == null) {
			result = true;
		} else {
			int size = this.dataBuffer.size();
			// 12 bytes of totals followed by the two checksum bytes
			if (this.dataLength >= 14 && size >= this.dataLength) {
				// the last two bytes carry the checksum
				byte[] checksumBytes = new byte[2];
				// Copies buffer[dataLength-2] and buffer[dataLength-1] into checksumBytes[0] and
				// [1].
				for (int j = this.dataLength - 2; j < this.dataLength; j++) {
					checksumBytes[j - this.dataLength + 2] = (Byte) this.dataBuffer.get(j);
				}
				short checksum = ByteUtils.toShort(checksumBytes);
				short sum = 0;
				for (int l = 0; l < this.dataLength - 2; l++) {
					// A 16-bit sum of every byte before the checksum, each taken as unsigned, so
					// it wraps modulo 65536. For example, bytes 01 02 FF sum to 0x0102.
					sum = (short) ((short) (((Byte) this.dataBuffer.get(l)).byteValue() & 0xFF) + sum);
				}
				if ("W240".equals(this.deviceType)) {
					// Only the 0xaa type rejects a mismatch; for the 0x00 type or an unset type
					// the sum is computed but not compared.
					if (checksum != sum) {
						return false;
					}
				} else if ("P118".equals(this.deviceType)) {
				}
				// From here dataLength counts the payload without the checksum. The caller resets
				// it to 0 afterwards.
				this.dataLength -= 2;
				byte[] payload = new byte[this.dataLength];
				for (int l = 0; l < this.dataLength; l++) {
					payload[l] = (Byte) this.dataBuffer.get(l);
				}
				Logger.debug("processDataUpload----------->length:" + payload.length);
				Logger.debug("processDataUpload----------->Checksum:" + this.dataLength);
				int realLength = this.dataLength;
				Logger.debug("processDataUpload----------->realLength:" + realLength);
				byte[] stepBytes = new byte[4];
				System.arraycopy(payload, 0, stepBytes, 0, 4);
				int totalSteps = ByteUtils.toInt(stepBytes);
				String tDate = String
						.valueOf(bytesToHex(stepBytes));
				Logger.debug(tDate + "<---tSteps--------->" + totalSteps);
				byte[] caloriesBytes = new byte[4];
				System.arraycopy(payload, 4, caloriesBytes, 0, 4);
				int totalCalories = ByteUtils.toInt(caloriesBytes);
				tDate = String.valueOf(bytesToHex(caloriesBytes));
				Logger.debug(tDate + "<---tCalories--------->" + totalCalories);
				byte[] distanceBytes = new byte[4];
				System.arraycopy(payload, 8, distanceBytes, 0, 4);
				// Distance is stored as the raw value times 10; the per-record distances below use
				// the same scaling.
				int totalDistance = ByteUtils.toInt(distanceBytes) * 10;
				tDate = String.valueOf(bytesToHex(distanceBytes));
				Logger.debug(tDate + "<---tDistance--------->" + totalDistance);
				BleService.logs.add(new StringBuilder(String.valueOf(DateUtil.formatDateTime(new Date()))).append(": steps=").append(totalSteps).append(", calories=").append(totalCalories)
						.append(",distance=").append(totalDistance).toString());
				Calendar calendar = Calendar.getInstance();
				String nowDate = DateUtil
						.formatDate(calendar.getTime());
				Logger.debug("nowDate--------->" + nowDate);
				DayDao tDayDao = new DayDao(this.bleService);
				String deviceType = this.deviceType;
				// Today's three total rows are deleted and rewritten, so repeating a sync on the
				// same day replaces the totals instead of adding to them. Type codes are 1 for
				// steps, 2 for calories, 3 for distance, and negative values are stored as 0.
				String sqlStr = new StringBuffer()
						.append("DELETE FROM t_day").append(" where date")
						.append("=?").toString();
				Object[] tObjAyy = { nowDate };
				tDayDao.execSQL(sqlStr, tObjAyy);
				tDayDao.insertDay(nowDate, String.valueOf(totalSteps > 0 ? totalSteps : 0), 1,
						deviceType);
				tDayDao.insertDay(nowDate, String.valueOf(totalCalories > 0 ? totalCalories : 0), 2,
						deviceType);
				tDayDao.insertDay(nowDate, String.valueOf(totalDistance > 0 ? totalDistance : 0), 3,
						deviceType);
				HalfHourDao tHalfHourDao = new HalfHourDao(this.bleService);
				SleepDao sleepDao = new SleepDao(this.bleService);
				// Moves back to the start of the 5-minute slot before the current one and zeroes
				// the seconds: 10:37 minus 7 minutes gives 10:30, and 10:35 minus 5 also gives
				// 10:30. Each record then steps back another 5 minutes.
				calendar.add(Calendar.MINUTE,
						-(5 + calendar.get(Calendar.MINUTE) % 5));
				calendar.set(Calendar.SECOND, 0);
				int distance = 0;
				short sleepStep = 0;
				short sleepCalories = 0;
				short sleepDistance = 0;
				// At least one full record needs 12 bytes of totals plus 6, so payloads of 12 to
				// 17 bytes store only the day totals.
				if (realLength >= 18) {
					sendIntMessage(12, realLength);
					if ("W240".equals(deviceType)) {
						short step = 0;
						short calories = 0;
						// For the 0xaa type, records are read forward, so the first record gets
						// the newest time. With realLength 30 the loop visits offsets 12, 18 and
						// 24; with realLength 20 it visits only 12, and the 2 trailing bytes are
						// skipped.
						for (int l = 12; l <= realLength - 6; l += 6) {
							sendIntMessage(13, 1);
							Logger.debug("I---------->" + l);
							String tTime = DateUtil.formatDateTime(calendar
									.getTime());
							byte[] oStep = new byte[2];
							System.arraycopy(payload, l, oStep, 0, 2);
							// a set high bit marks a sleep record
							int sleepFlag;
							// The sign of the second byte of the step field decides the record
							// kind: negative (high bit set) marks a sleep record, stored by
							// SleepDao instead of HalfHourDao.
							if (oStep[1] >= 0) {
								step = ByteUtils.toShort(oStep);
								tDate = String.valueOf(tTime);
								Logger.debug(tDate
										+ "<--oStep--->"
										+ bytesToHex(oStep)
										+ ">------->" + step);
								sleepFlag = 0;
							} else {
								sleepFlag = 1;
								// Clears the sleep flag bit before decoding, so the flag does not
								// enter the value.
								oStep[1] = ((byte) (oStep[1] & 0x7F));
								sleepStep = ByteUtils.toShort(oStep);
							}
							byte[] oCalories = new byte[2];
							System.arraycopy(payload, l + 2, oCalories, 0, 2);
							// Each field checks its own high bit. A field whose bit differs from
							// the step field leaves its activity or sleep variable as it was set
							// by an earlier record, or 0 if none was.
							if (oCalories[1] >= 0) {
								calories = ByteUtils.toShort(oCalories);
								tDate = String.valueOf(tTime);
								Logger.debug(tDate
										+ "<--oCalories---->"
										+ bytesToHex(oCalories)
										+ ">------>" + calories);
							} else {
								oCalories[1] = ((byte) (oCalories[1] & 0x7F));
								sleepCalories = ByteUtils.toShort(oCalories);
							}
							byte[] oDistance = new byte[2];
							System.arraycopy(payload, l + 4, oDistance, 0, 2);
							if (oDistance[1] >= 0) {
								distance = ByteUtils.toShort(oDistance) * 10;
								tDate = String.valueOf(tTime);
								Logger.debug(tDate
										+ "<--oDistance----->"
										+ bytesToHex(oDistance)
										+ ">----->" + distance);
							} else {
								oDistance[1] = ((byte) (oDistance[1] & 0x7F));
								sleepDistance = ByteUtils.toShort(oDistance);
							}
							if (sleepFlag == 1) {
								// A sleep record is stored as one value, the sum of its three
								// decoded fields.
								sleepDao.saveSleepValue(
										tTime,
										String.valueOf(sleepStep + sleepCalories
												+ sleepDistance), deviceType);
							} else {
								tHalfHourDao.saveHalfHour(tTime, String
										.valueOf(step > 0 ? step : 0),
										String.valueOf(calories > 0 ? calories : 0),
										String.valueOf(distance > 0 ? distance : 0),
										deviceType);
							}
							calendar.add(Calendar.MINUTE, -5);
						}
					} else if ("P118".equals(deviceType)) {
						short step = 0;
						short calories = 0;
						// For the 0x00 type, records are read backward from the last whole record,
						// so the last one gets the newest time. With realLength 30 the start is 30
						// - 6 - 0 = 24, then 18 and 12; with realLength 20 the start is 20 - 6 - 2
						// = 12.
						for (int l = realLength - 6 - (realLength - 12) % 6; l >= 12; l -= 6) {
							sendIntMessage(13, 1);
							Logger.debug("I---------->" + l);
							String tTime = DateUtil.formatDateTime(calendar
									.getTime());
							byte[] oStep = new byte[2];
							System.arraycopy(payload, l, oStep, 0, 2);
							// a set high bit marks a sleep record
							int sleepFlag;
							if (oStep[1] >= 0) {
								step = ByteUtils.toShort(oStep);
								tDate = String.valueOf(tTime);
								Logger.debug(tDate
										+ "<--oStep--->"
										+ bytesToHex(oStep)
										+ ">------->" + step);
								sleepFlag = 0;
							} else {
								sleepFlag = 1;
								oStep[1] = ((byte) (oStep[1] & 0x7F));
								sleepStep = ByteUtils.toShort(oStep);
							}
							byte[] oCalories = new byte[2];
							System.arraycopy(payload, l + 2, oCalories, 0, 2);
							if (oCalories[1] >= 0) {
								calories = ByteUtils.toShort(oCalories);
								tDate = String.valueOf(tTime);
								Logger.debug(tDate
										+ "<--oCalories---->"
										+ bytesToHex(oCalories)
										+ ">------>" + calories);
							} else {
								oCalories[1] = ((byte) (oCalories[1] & 0x7F));
								sleepCalories = ByteUtils.toShort(oCalories);
							}
							byte[] oDistance = new byte[2];
							System.arraycopy(payload, l + 4, oDistance, 0, 2);
							if (oDistance[1] >= 0) {
								distance = ByteUtils.toShort(oDistance) * 10;
								tDate = String.valueOf(tTime);
								Logger.debug(tDate
										+ "<--oDistance----->"
										+ bytesToHex(oDistance)
										+ ">----->" + distance);
							} else {
								oDistance[1] = ((byte) (oDistance[1] & 0x7F));
								sleepDistance = ByteUtils.toShort(oDistance);
							}
							if (sleepFlag == 1) {
								sleepDao.saveSleepValue(
										tTime,
										String.valueOf(sleepStep + sleepCalories
												+ sleepDistance), deviceType);
							} else {
								tHalfHourDao.saveHalfHour(tTime, String
										.valueOf(step > 0 ? step : 0),
										String.valueOf(calories > 0 ? calories : 0),
										String.valueOf(distance > 0 ? distance : 0),
										deviceType);
							}
							calendar.add(Calendar.MINUTE, -5);
						}
					}
				}
				// Only the half-hour DAO is closed here.
				tHalfHourDao.close2();
				sendIntMessage(15, 0);
				// Tells listeners to reload, passing today's date string.
				Intent intent = new Intent("action_refresh");
				intent.putExtra("MSG", nowDate);
				this.bleService.sendBroadcast(intent);
				result = true;
			} else {
				Logger.verbose("processDataUpload    invaild data length:" + size);
				result = false;
			}
		}
		return result;
	}

	public abstract void sendChecksumCommand();
	
	public abstract void sendSyncCommand();
	
	public abstract void autoConnect(int connectType, int mode);

	public abstract void sendProfile(byte[] data);

	public abstract void clearSavedDevice();

	public abstract void disconnect();

	/**
	 * Every success or acknowledgement path ends the session this way; the subclass decides what
	 * disconnect does.
	 */
	public final void onSyncComplete() {
		disconnect();
	}
	
	public abstract void writeCharacteristic(UUID characUuid, byte[] bytes);

	/**
	 * Returns null for null or empty input. Otherwise each byte becomes two lowercase hex digits
	 * followed by a space, so {0x0A, (byte) 0xFF} gives "0a ff " with a trailing space.
	 */
	protected static String bytesToHex(byte[] data) {
		StringBuilder builder = new StringBuilder("");
		if ((data == null) || (data.length <= 0))
			return null;
		int i = 0;
		while (i < data.length) {
			String str = Integer.toHexString(data[i] & 0xFF);
			if (str.length() < 2)
				builder.append(0);
			builder.append(str);
			builder.append(" ");
			i += 1;
		}
		return builder.toString();
	}

	/**
	 * Builds a 16-byte packet: 0x0a 01 00, a switch bitmask, then hour, minute and repeat for
	 * alarms 1 to 4. Every switch and repeat setting must parse as a byte, or Byte.valueOf throws
	 * NumberFormatException before anything is written.
	 */
	protected final void sendAlarmSettings() {
		byte[] oData = new byte[16];
		oData[0] = 10;
		oData[1] = 1;
		oData[2] = 0;
		SettingsStore ss = new SettingsStore(bleService);
		byte[] switches = { Byte.valueOf(ss.get("alarm1_switch")),
				Byte.valueOf(ss.get("alarm2_switch")), Byte.valueOf(ss.get("alarm3_switch")),
				Byte.valueOf(ss.get("alarm4_switch")) };
		byte switchBits = 0;
		int j = 0;
		while (j < switches.length) {
			if (switches[j] == 1) {
				// Alarm n sets bit n-1, so alarms 1 and 3 switched on give 0b0101 = 5. Any switch
				// value other than 1 counts as off.
				switchBits |= 1 << j;
			}
			j += 1;
		}
		oData[3] = switchBits;
		byte hour = 0;
		byte minute = 0;
		String str1 = ss.get("alarm1_time");
		// The time must be "H:M". An empty value or one without exactly one colon sends 0:00 and
		// keeps the repeat byte; a non-numeric part throws.
		if (!DateUtil.isEmpty(str1)) {
			String[] strAy = str1.split(":");
			if ((strAy != null) && (strAy.length == 2)) {
				hour = Byte.valueOf(strAy[0]).byteValue();
				minute = Byte.valueOf(strAy[1]).byteValue();
			}
		}
		oData[4] = hour;
		oData[5] = minute;
		byte repeat = Byte.valueOf(ss.get("alarm1_repeat")).byteValue();
		oData[6] = repeat;
		hour = 0;
		minute = 0;
		String str2 = ss.get("alarm2_time");
		if (!DateUtil.isEmpty(str2)) {
			String[] strAy = str2.split(":");
			if ((strAy != null) && (strAy.length == 2)) {
				hour = Byte.valueOf(strAy[0]).byteValue();
				minute = Byte.valueOf(strAy[1]).byteValue();
			}
		}
		oData[7] = hour;
		oData[8] = minute;
		repeat = Byte.valueOf(ss.get("alarm2_repeat")).byteValue();
		oData[9] = repeat;
		hour = 0;
		minute = 0;
		String str3 = ss.get("alarm3_time");
		if (!DateUtil.isEmpty(str3)) {
			String[] strAy = str3.split(":");
			if ((strAy != null) && (strAy.length == 2)) {
				hour = Byte.valueOf(strAy[0]).byteValue();
				minute = Byte.valueOf(strAy[1]).byteValue();
			}
		}
		oData[10] = hour;
		oData[11] = minute;
		repeat = Byte.valueOf(ss.get("alarm3_repeat")).byteValue();
		oData[12] = repeat;
		hour = 0;
		minute = 0;
		String str4 = ss.get("alarm4_time");
		if (!DateUtil.isEmpty(str4)) {
			String[] strAy = str4.split(":");
			if ((strAy != null) && (strAy.length == 2)) {
				hour = Byte.valueOf(strAy[0]).byteValue();
				minute = Byte.valueOf(strAy[1]).byteValue();
			}
		}
		oData[13] = hour;
		oData[14] = minute;
		repeat = Byte.valueOf(ss.get("alarm4_repeat")).byteValue();
		oData[15] = repeat;
		writeCharacteristic(WRITE_CHARACTERISTIC_UUID, oData);
		StringBuffer buffer = new StringBuffer();
		buffer.append("闹钟：");
		int i = 0;
		while (i < oData.length) {
			buffer.append(ByteUtils.toHexString(oData[i])).append(",");
			i += 1;
		}
		Logger.info(buffer.toString());
	}

	/**
	 * Builds a 10-byte packet: 0x0d 01 00, start hour and minute, end hour and minute, interval
	 * hours and minutes, and the switch byte. Both times must be stored as "H:M", since both parts
	 * are indexed without any length check.
	 */
	protected final void sendReminderSettings() {
		byte[] oData = new byte[10];
		SettingsStore ss = new SettingsStore(
				bleService);
		oData[0] = 13;
		oData[1] = 1;
		oData[2] = 0;
		String startTime = ss.get("reminder_starttime");
		String[] startParts = startTime.split(":");
		oData[3] = Byte.valueOf(startParts[0]).byteValue();
		oData[4] = Byte.valueOf(startParts[1]).byteValue();
		String endTime = ss
				.get("reminder_endtime");
		String[] endParts = endTime.split(":");
		oData[5] = Byte.valueOf(endParts[0]).byteValue();
		oData[6] = Byte.valueOf(endParts[1]).byteValue();
		byte intervalIndex = Byte.valueOf(
				ss.get("reminder_time")).byteValue();
		// The stored value is an index into ReminderActivity.intervals, and the entry it selects
		// must parse as minutes. 90 minutes splits into hour 1 and minute 30.
		int intervalMinutes = Integer.valueOf(ReminderActivity.intervals[intervalIndex].toString())
				.intValue();
		byte intervalHour = (byte) (intervalMinutes / 60);
		byte intervalMinute = (byte) (intervalMinutes % 60);
		oData[7] = intervalHour;
		oData[8] = intervalMinute;
		byte reminderSwitch = Byte.valueOf(ss
				.get("reminder_switch")).byteValue();
		oData[9] = reminderSwitch;

		writeCharacteristic(WRITE_CHARACTERISTIC_UUID, oData);
		// The hex dump is built here but not logged.
		StringBuffer buffer = new StringBuffer();
		buffer.append("事件提醒：");
		int i = 0;
		while (i < oData.length) {
			buffer.append(ByteUtils.toHexString(oData[i])).append(",");
			i += 1;
		}
	}

	/**
	 * Sends a 3-byte command whose first byte is 0x0b when the stored wear_info is 0 and 0x0c for
	 * any other value; the matching acknowledgement accepts both opcodes.
	 */
	protected final void sendWearInfo() {
		SettingsStore ss = new SettingsStore(this.bleService);
		byte wearInfo = Byte.valueOf(ss.get("wear_info")).byteValue();
		byte[] oData = new byte[3];
		if (wearInfo == 0) {
			oData[0] = 11;
		} else {
			oData[0] = 12;
		}
		oData[1] = 1;
		oData[2] = 0;
		writeCharacteristic(WRITE_CHARACTERISTIC_UUID, oData);
		StringBuffer buffer = new StringBuffer();
		buffer.append("佩戴信息：");
		int i = 0;
		while (i < oData.length) {
			buffer.append(ByteUtils.toHexString(oData[i])).append(",");
			i += 1;
		}
	}

	/**
	 * Writes 0x14 01 00 and waits 50 ms between the write and the disconnect. It then broadcasts
	 * clear_set_success without waiting for the device's 0x14 acknowledgement, which broadcasts
	 * the same action again if it arrives.
	 */
	protected final void sendClearCommand() {
		byte[] bytes = { 20, 1, 0 };
		writeCharacteristic(WRITE_CHARACTERISTIC_UUID, bytes);
		BleService.logs.add("send Clear Command--->");
		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		onSyncComplete();
		this.bleService.sendBroadcast(new Intent("clear_set_success"));
	}

}
