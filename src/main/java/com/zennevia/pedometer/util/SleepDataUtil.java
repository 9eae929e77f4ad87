/*
 * Turns per-slot intensity data into display values. Raw intensities become levels 0 to 4, either
 * per value with classifyIntensity or per group of six with summarizeIntensity. Level arrays then
 * feed formatActiveTime, activePercent and extractActiveRanges, which count or locate non-zero
 * slots and treat each slot as five minutes.
 */
package com.zennevia.pedometer.util;

import java.util.ArrayList;

public final class SleepDataUtil {

	public static String formatActiveTime(byte[] data) {
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] != 0) {
				// Each non-zero slot adds five minutes; for example, {0,1,3,0,2} has three such
				// slots, so 15 is formatted.
				sum = sum + 5;
			}
		}
		return DateUtil.formatDuration(sum);
	}

	public static int activePercent(byte[] data) {
		int actNum = 0;
		int freeNum = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] == 1) {
				actNum++;
			}
			if (data[i] != 0) {
				freeNum++;
			}
		}
		// This gives level-1 slots as a share of non-zero slots, truncated: {1,1,2,0} gives 2/3,
		// which becomes 66. With no non-zero slots, 0f/0f is NaN, and casting NaN to int gives 0.
		return (int) ((float) actNum / (float) freeNum * 100);
	}

	public static byte[] classifyIntensity(int[] intensity) {
		byte[] level = new byte[intensity.length];
		for (int i = 0; i < level.length; i++) {
			// -1 maps to 0, 0–799 to 1, 800–1599 to 2, 1600–3499 to 3, and 3500 or more to 4. Any
			// other negative value matches no branch and keeps the default 0.
			if (intensity[i] == -1) {
				level[i] = 0;
			} else if (intensity[i] >= 0 && intensity[i] < 800) {
				level[i] = 1;
			} else if (intensity[i] >= 800 && intensity[i] < 1600) {
				level[i] = 2;
			} else if (intensity[i] >= 1600 && intensity[i] < 3500) {
				level[i] = 3;
			} else if (intensity[i] >= 3500) {
				level[i] = 4;
			}
		}
		return level;
	}

	// Averages each group of six values into one level; -1 marks a missing value
	public static byte[] summarizeIntensity(int[] intensity) {
		// The output is always 48 long. The input length must be a multiple of six and at most 288
		// (48 × 6), or the array access goes out of bounds.
		byte[] level = new byte[48];
		int index = 0;
		for (int i = 0; i < intensity.length; i += 6) {
			int sum = 0;
			int scale = 0;
			for (int j = 0; j < 6; j++) {
				if (intensity[i + j] != -1) {
					scale++;
					sum = sum + intensity[i + j];
				}
			}
			if (scale == 0) {
				level[index++] = 0;
			} else if (sum >= 0 && sum < scale * 800) {
				level[index++] = 1;
			} else if (sum >= scale * 800 && sum < scale * 1600) {
				level[index++] = 2;
			} else if (sum >= scale * 1600 && sum < scale * 3500) {
				level[index++] = 3;
			} else if (sum >= scale * 3500) {
				level[index++] = 4;
			}
		}
		return level;
	}

	// Each slot is five minutes; collects the formatted start and end of every run of non-zero slots
	public static ArrayList extractActiveRanges(byte[] intensity) {
		ArrayList<String[]> activeRanges = new ArrayList<String[]>();
		int[] curRange = { -1, -1 };
		boolean start;
		// end is true while no range is open, so the next non-zero slot records a new start.
		boolean end = true;
		int sum = 0;
		for (int i = 0; i < intensity.length; i++) {
			if (intensity[i] == 0) {
				start = false;
				sum = sum + 5;
			} else {
				start = true;
				if (end) {
					curRange[0] = sum;
					end = false;
				}
				sum = sum + 5;
				// curRange[1] is the end minute of the latest non-zero slot in the open range.
				curRange[1] = curRange[1] < sum ? sum : curRange[1];
			}
			// A range closes at the first zero after a run, or at the last slot if a start is
			// recorded. For example, {0,2,3,0} opens at minute 5, reaches 15, and closes at slot
			// 3, giving the formatted minutes 5 and 15.
			if ((!start && !end) || (i == intensity.length - 1 && curRange[0] >= 0)) {
				end = true;
				String[] tmp = new String[2];
				for (int j = 0; j < curRange.length; j++) {
					tmp[j] = DateUtil.formatTime(curRange[j]);
					// The values are reset to -1 so the next run starts fresh, and so that the max
					// at curRange[1] takes the new run's end.
					curRange[j] = (i == intensity.length - 1) ? 0 : -1;
				}
				activeRanges.add(tmp);
			}
		}
		return activeRanges;
	}

}
