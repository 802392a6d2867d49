package unnamed;

/**
 * A test transmission of an identifier, a row of tableTest. The period (counterDef) and the
 * tolerance are in minutes, the counter is the minute (since 1970) the period is counted from;
 * stateTest is the state of the transmission the server keeps, state 2 marks a deleted row.
 */
public final class TestRecord implements RowTable
{
    public int stationId;
    public int type;
    public boolean active = true;
    public int counterDef;
    public int tolerance;
    public long counter;
    public int stateTest;
    public int state;
    private int rowIndex;

    public TestRecord()
    {
    }

    /**
     * Columns from row[1]: ident, type, active, counterDef, tolerance, counter, stateTest, state.
     */
    public TestRecord(String[] row)
    {
        // Parsing throws NumberFormatException on a non-numeric column; row[0] is never read.
        stationId = Integer.parseInt(row[1]);
        type = Integer.parseInt(row[2]);
        // Any text other than "true", in any case, reads as inactive.
        active = Boolean.parseBoolean(row[3]);
        counterDef = Integer.parseInt(row[4]);
        tolerance = Integer.parseInt(row[5]);
        counter = Long.parseLong(row[6]);
        stateTest = Integer.parseInt(row[7]);
        state = Integer.parseInt(row[8]);
    }

    /**
     * 1 a transmission every period, 2 a transmission every day at the time of the period, 3 a
     * transmission every period counted from the last one.
     */
    public static String getTypeName(int type)
    {
        return Translations.getText("panel_test", "type_" + type);
    }

    public void setDaysAndTime(Integer days, CalendarTime time)
    {
        // Only hours and minutes of the time count. For example, 2 days and 03:15 give 2*1440 +
        // 3*60 + 15 = 3075 minutes.
        counterDef = days * 1440 + time.get(CalendarTime.HOUR_OF_DAY) * 60 + time.get(CalendarTime.MINUTE);
    }

    public void setDateTime(CalendarTime time)
    {
        // Milliseconds to whole minutes since 1970, with any part-minute dropped.
        counter = time.getTimeInMillis() / 60000;
    }

    public Integer getDays()
    {
        // Whole days of the period, so 3075 gives 2.
        return counterDef / 1440;
    }

    /**
     * The hours and minutes of the period.
     */
    public CalendarTime getTime()
    {
        // The rest of the day, so 3075 gives 3075 % 1440 = 195, shown as 03:15.
        return new CalendarTime(String.format("%02d:%02d", counterDef % 1440 / 60, counterDef % 60));
    }

    private String periodText()
    {
        return String.format("%dd %s", getDays(), getTime().toString("HH:mm"));
    }

    /**
     * The record for the log of test changes; an old record (last false) is followed by an arrow
     * to the new one.
     */
    public String describe(boolean last)
    {
        String text = String.format("%s %s, %s, %s +/- %d min", Station.formatHex(stationId), getTypeName(type),
                Translations.getText("panel_test", active ? "active" : "inactive"), periodText(), tolerance);
        return last ? text : text + " -> ";
    }

    public void validate() throws InputValidationException
    {
        // A zero period is refused first. After that, the tolerance must be strictly smaller than
        // the period.
        if (counterDef == 0)
            throw new InputValidationException("inputHeader", "inputMessTest_1");
        if (tolerance >= counterDef)
            throw new InputValidationException("inputHeader", "inputMessTest_2");
    }

    public String getColumnName(int column)
    {
        return "";
    }

    public Object[] getRowValues()
    {
        // Four values, in the order of getColumnHeaders and getColumnClasses.
        return new Object[]{getTypeName(type), active, periodText(), Integer.toString(tolerance)};
    }

    /**
     * The filter holds the identifier.
     */
    public boolean matches(Object[] filter)
    {
        // filter[0] must be an Integer. A null there throws when it is unboxed.
        return (Integer) filter[0] == stationId;
    }

    public void setRowIndex(int index)
    {
        rowIndex = index;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public static String[] getColumnHeaders()
    {
        return new String[]{Translations.getText("panel_test", "type"), Translations.getText("panel_test", "active"),
                Translations.getText("panel_test", "period"), Translations.getText("panel_test", "lab_3")};
    }

    public static Class[] getColumnClasses()
    {
        return new Class[]{String.class, Boolean.class, String.class, String.class};
    }

    public static boolean[] getColumnEditable()
    {
        return new boolean[]{false, false, false, false};
    }
}
