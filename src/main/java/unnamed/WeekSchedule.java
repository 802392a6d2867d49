/*
 * Turns a week's seven day plans and three zone plans for one subscriber partition into lists of
 * time slots and config rows. A day plan of kind 0 gives a start slot and an end slot, kind 1 a
 * whole day of type 2, kind 2 a whole day of type 1; buildDayEvents then merges neighbouring slots
 * of the same type and may wrap the week's end onto its start. Code lookups scan the fixed
 * 128-entry arrays.
 */
package unnamed;

/**
 * W planie strefy - wszystko to, co jest właściwe dla konfiguracji w danym
 * tygodniu.
 */
public final class WeekSchedule {
	public String name;
	public String[] firstLabels;
	public String[] secondLabels;
	public int[] firstCodes;
	public int[] secondCodes;
	public int subscriberId;
	public int partitionNumber;
	public LayoutSettings[] dayPlans;
	public CardState[] zonePlans;

	public WeekSchedule() {
		firstLabels = new String[5];
		secondLabels = new String[5];
		// Unfilled code slots hold 0, so containsFirstCode(0) and containsSecondCode(0) match
		// until every slot holds a non-zero code.
		firstCodes = new int[128];
		secondCodes = new int[128];
		dayPlans = new LayoutSettings[7];
		zonePlans = new CardState[3];
	}

	private LayoutSettings getDayPlan(int dayId) {
		return dayPlans[dayId];
	}

	private CardState getZonePlan(int kind) {
		return zonePlans[kind];
	}

	public final boolean containsFirstCode(int code) {
		for (int i = 0; i < firstCodes.length; i++) {
			if (code == firstCodes[i]) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsSecondCode(int code) {
		for (int i = 0; i < secondCodes.length; i++) {
			if (code == secondCodes[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Days run 1 to 7, and 7 wraps to 1.
	 */
	private static int nextDay(int day) {
		return (day + 1 == 8) ? 1 : day + 1;
	}

	public final NoteList buildDayEvents() {
		NoteList result = new NoteList();

		// Day plans are indexed 0 to 6 but written as days 1 to 7; a plan of any other kind adds
		// no slot.
		for (int i = 0; i < 7; i++) {
			LayoutSettings daily = getDayPlan(i);
			int currentDay = i + 1;
			int nextDay = nextDay(currentDay);

			if (daily.kind == 0) {
				// Start slot covers midnight to hour offsetX and minute offsetY, e.g. day 2 with 6
				// and 30 gives 2 00:00:00 to 2 06:30:00.
				TimeSlot startSlot = new TimeSlot();

				startSlot.stationId = subscriberId;
				startSlot.zoneCode = String.format("%02d", partitionNumber);
				startSlot.type = 2;
				startSlot.fromTime = String.format("%d %s", currentDay,
						"00:00:00");
				// a time of 00:00 means midnight at the end of the day
				if ((daily.offsetX == 0) && (daily.offsetY == 0)) {
					startSlot.toTime = String.format("%1$d %2$02d:%3$02d:00",
							nextDay(currentDay), daily.offsetX,
							daily.offsetY);
				} else {
					startSlot.toTime = String.format("%1$d %2$02d:%3$02d:00",
							currentDay, daily.offsetX,
							daily.offsetY);
				}
				result.add(startSlot);

				TimeSlot endSlot = new TimeSlot();

				endSlot.stationId = subscriberId;
				endSlot.zoneCode = String.format("%02d", partitionNumber);
				endSlot.type = 2;
				// The end slot runs from rowCount:columnCount to the next day's midnight; when
				// both are 0 it also starts at next-day midnight, giving an empty slot, e.g. day 3
				// gives 4 00:00:00 to 4 00:00:00.
				if ((daily.rowCount == 0) && (daily.columnCount == 0)) {
					endSlot.fromTime = String.format("%1$d %2$02d:%3$02d:00",
							nextDay(currentDay), daily.rowCount,
							daily.columnCount);
				} else {
					endSlot.fromTime = String.format("%1$d %2$02d:%3$02d:00",
							currentDay, daily.rowCount,
							daily.columnCount);
				}
				endSlot.toTime = String.format("%d %s", nextDay,
						"00:00:00");
				result.add(endSlot);
			} else if (daily.kind == 1) {
				TimeSlot slot = new TimeSlot();

				slot.stationId = subscriberId;
				slot.zoneCode = String.format("%02d", partitionNumber);
				slot.type = 2;
				slot.fromTime = String.format("%d %s", currentDay, "00:00:00");
				slot.toTime = String.format("%d %s", currentDay,
						"23:59:59");
				result.add(slot);
			} else if (daily.kind == 2) {
				TimeSlot slot = new TimeSlot();

				slot.stationId = subscriberId;
				slot.zoneCode = String.format("%02d", partitionNumber);
				slot.type = 1;
				slot.fromTime = String.format("%d %s", currentDay, "00:00:00");
				slot.toTime = String.format("%d %s", currentDay,
						"23:59:59");
				result.add(slot);
			}
		} // for

		// join
		for (int k = 0; k < result.size() - 1; k++) {
			TimeSlot a = (TimeSlot) result.get(k);
			TimeSlot b = (TimeSlot) result.get(k + 1);
			long aTime = a.getEndTime().getTimeInMillis();
			long bTime = b.getStartTime().getTimeInMillis();

			if (a.type == b.type) {
				// Slots of the same type whose gap is at most one minute merge into the first; k
				// steps back so the widened slot is compared with its new neighbour, letting a run
				// of whole days fold into one slot.
				if ((bTime - aTime) <= 1 * 60 * 1000) {
					a.toTime = b.toTime;
					result.remove(b);
					k--;
				}
			}
		}

		// Wrap-around: day 7's end slot ends at 1 00:00:00, matching a day 1 start at 1 00:00:00,
		// so the last slot takes the first slot's end and the first is dropped.
		if (result.size() > 2) {
			TimeSlot first = (TimeSlot) result.get(0), last = (TimeSlot) result
					.get(result.size() - 1);
			long a = last.getEndTime().getTimeInMillis(), b = first.getStartTime().getTimeInMillis();

			if (last.type == first.type) {
				if ((b - a) <= 1 * 60 * 1000) {
					last.toTime = first.toTime;
					result.remove(first);
				}
			}
		}

		return result;
	}

	public final NoteList buildZoneEvents() {
		NoteList result = new NoteList();

		for (int j = 0; j < 3; j++) {
			CardState zonal = getZonePlan(j);
			// Only active zone plans produce rows; kind 0 gives two rows of type 2, kind 1 one row
			// of type 2 and kind 2 one row of type 1, all over the range from lastNr and lastSeq
			// to lastCount and lastIndex.
			if (zonal.active) {
				if (zonal.kind == 0) {
					ConfigRow row1 = new ConfigRow();

					row1.ident = subscriberId;
					row1.ss = String.format("%02d", partitionNumber);
					row1.type = 2;
					row1.fromTime = String.format("00:00");
					// The fixed 00:00 side has no seconds while the computed side does, e.g.
					// offsetX 6 and offsetY 30 gives 00:00 to 06:30:00.
					row1.toTime = String.format("%1$02d:%2$02d:00", zonal.offsetX,
							zonal.offsetY);
					row1.fromDate = String.format("%1$02d-%2$02d %3$s",
							zonal.lastNr, zonal.lastSeq,
							"00:00");
					row1.toDate = String.format("%1$02d-%2$02d %3$s",
							zonal.lastCount, zonal.lastIndex,
							"23:59");
					row1.toValid = "0000-00-00 00:00:00";
					result.add(row1);

					ConfigRow row2 = new ConfigRow();

					row2.ident = subscriberId;
					row2.ss = String.format("%02d", partitionNumber);
					row2.type = 2;
					row2.fromTime = String.format("%1$02d:%2$02d:00", zonal.rowCount,
							zonal.columnCount);
					row2.toTime = String.format("00:00");
					row2.fromDate = String.format("%1$02d-%2$02d %3$s",
							zonal.lastNr, zonal.lastSeq,
							"00:00");
					row2.toDate = String.format("%1$02d-%2$02d %3$s",
							zonal.lastCount, zonal.lastIndex,
							"23:59");
					row2.toValid = "0000-00-00 00:00:00";
					result.add(row2);
				} else if (zonal.kind == 1) {
					ConfigRow row = new ConfigRow();

					row.ident = subscriberId;
					row.ss = String.format("%02d", partitionNumber);
					row.type = 2;
					row.fromTime = "00:00";
					row.toTime = "00:00";
					row.fromDate = String.format("%1$02d-%2$02d %3$s",
							zonal.lastNr, zonal.lastSeq,
							"00:00");
					row.toDate = String.format("%1$02d-%2$02d %3$s",
							zonal.lastCount, zonal.lastIndex,
							"23:59");
					row.toValid = "0000-00-00 00:00:00";
					result.add(row);
				} else if (zonal.kind == 2) {
					ConfigRow row = new ConfigRow();

					row.ident = subscriberId;
					row.ss = String.format("%02d", partitionNumber);
					row.type = 1;
					row.fromTime = "00:00";
					row.toTime = "00:00";
					row.fromDate = String.format("%1$02d-%2$02d %3$s",
							zonal.lastNr, zonal.lastSeq,
							"00:00");
					row.toDate = String.format("%1$02d-%2$02d %3$s",
							zonal.lastCount, zonal.lastIndex,
							"23:59");
					row.toValid = "0000-00-00 00:00:00";
					result.add(row);
				}
			}
		}

		return result;
	}
}
