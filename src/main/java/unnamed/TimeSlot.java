/*
 * Holds one weekly arming slot of a zone as a row of tableTime. It is built from a query row or
 * field by field, then turned into an INSERT statement with quotes doubled. Each end is converted
 * to minutes from Monday 00:00 or to a Calendar in a fixed week, both for comparing slots and for
 * showing them in a table.
 */
package unnamed;

import java.util.Calendar;

/**
 * A weekly slot of a zone's arming schedule, a row of tableTime. Its ends are written "d HH:mm:ss"
 * with the day 1 (Monday) to 7 (Sunday); type 1 disarms and 2 arms the zone; state 0 is new, 2
 * changed, 3 deleted.
 */
public final class TimeSlot implements RowTable
{
    public int stationId;
    public String zoneCode = "";
    /**
     * -1 means no type has been chosen yet, and validate rejects it.
     */
    public int type = -1;
    /**
     * Both ends default to the same moment, so a new slot fails validate until one end is changed.
     */
    public String fromTime = "1 00:00:00";
    public String toTime = "1 00:00:00";
    public int state;
    private int rowIndex;

    public TimeSlot()
    {
    }

    /**
     * Columns from row[1]: ident, SS, type, fromTime, toTime, state.
     */
    public TimeSlot(String[] row)
    {
        stationId = Integer.parseInt(row[1]);
        zoneCode = row[2];
        type = Integer.parseInt(row[3]);
        fromTime = row[4];
        toTime = row[5];
        state = Integer.parseInt(row[6]);
    }

    public String insertSql()
    {
        // Single quotes in the text fields are doubled so each value stays inside its SQL literal;
        // zone code A'1 is written as 'A''1'.
        return String.format("INSERT INTO tableTime VALUES('%d', '%s', '%d', '%s', '%s', '%d');", stationId, zoneCode.replace("'", "''"), type,
                fromTime.replace("'", "''"), toTime.replace("'", "''"), state);
    }

    public void validate() throws InputValidationException
    {
        if (type == -1)
            throw new InputValidationException("inputHeader", "inputMessTZone_1");
        // The ends are compared by minute of the week and seconds are ignored, so "1 08:00:10" and
        // "1 08:00:50" count as equal and are rejected.
        if (startValue() == endValue())
            throw new InputValidationException("inputHeader", "inputMessTZone_3");
    }

    private static int day(String time)
    {
        // The day is the text before the first space; with no space, indexOf gives -1 and
        // substring throws StringIndexOutOfBoundsException.
        return Integer.parseInt(time.substring(0, time.indexOf(' ')));
    }

    private static CalendarTime timeOfDay(String time)
    {
        return new CalendarTime(time.substring(time.indexOf(' ') + 1));
    }

    /**
     * Minutes from Monday 00:00 of the week.
     */
    private static long minuteOfWeek(String time)
    {
        CalendarTime clock = timeOfDay(time);
        // For example, "3 14:30:00" gives (3 - 1) * 1440 + 14 * 60 + 30 = 3750; the 1440L keeps
        // the sum in long arithmetic.
        return (day(time) - 1) * 1440L + clock.get(Calendar.HOUR_OF_DAY) * 60 + clock.get(Calendar.MINUTE);
    }

    public long startValue()
    {
        return minuteOfWeek(fromTime);
    }

    public long endValue()
    {
        return minuteOfWeek(toTime);
    }

    /**
     * The start as a moment of a fixed week (the week of Monday 2000-01-03).
     */
    public Calendar getStartTime()
    {
        return inWeek(fromTime);
    }

    public Calendar getEndTime()
    {
        return inWeek(toTime);
    }

    private static Calendar inWeek(String time)
    {
        CalendarTime moment = new CalendarTime(2000, 0, 3, 0, 0, 0);
        // A week has at most 7 * 1440 minutes, so the int cast cannot overflow.
        moment.add(Calendar.MINUTE, (int) minuteOfWeek(time));
        // minuteOfWeek drops the seconds, so they are copied back from the time-of-day part.
        moment.set(Calendar.SECOND, timeOfDay(time).get(Calendar.SECOND));
        return moment;
    }

    public int fromDay()
    {
        return day(fromTime);
    }

    public int toDay()
    {
        return day(toTime);
    }

    public CalendarTime fromDate()
    {
        return timeOfDay(fromTime);
    }

    public CalendarTime toDate()
    {
        return timeOfDay(toTime);
    }

    public String getColumnName(int column)
    {
        return "";
    }

    public Object[] getRowValues()
    {
        return new Object[]{ZoneEntry.getStateText(type), CalendarTime.dayName(fromDay()) + " " + fromDate().toString("HH:mm"),
                CalendarTime.dayName(toDay()) + " " + toDate().toString("HH:mm")};
    }

    /**
     * The filter holds the identifier and, optionally, the zone code.
     */
    public boolean matches(Object[] filter)
    {
        // A one-element filter matches every zone of the station; the Integer is unboxed, so the
        // == compares values.
        return (Integer) filter[0] == stationId && (filter.length < 2 || zoneCode.equals(filter[1]));
    }

    public void setRowIndex(int index)
    {
        rowIndex = index;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public static String[] columnNames()
    {
        return new String[]{Translations.getText("panel_czas", "typ"), Translations.getText("panel_czas", "od"),
                Translations.getText("panel_czas", "do")};
    }

    public static Class[] columnClasses()
    {
        return new Class[]{String.class, String.class, String.class};
    }

    public static boolean[] columnEditable()
    {
        return new boolean[]{false, false, false};
    }
}
