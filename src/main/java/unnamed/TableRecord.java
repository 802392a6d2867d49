package unnamed;

/**
 * A subscriber (a row of Abonent) and the record of its cell on the board: the cell is keyed by
 * ident (the subscriber id; 0 is the system cell, -1 an empty place) and captioned by label.
 */
public final class TableRecord implements RowTable
{
    public int id;
    public int number;
    public boolean easyService;
    public CalendarTime created;
    public boolean active;
    public String name;
    public String address;
    public String phone;
    public int priority;
    public String info;
    public int bypass;
    public int bypassTime;
    public String installer;
    public int ident;
    public String label;
    public boolean enabled;
    /** The row of the record in the subscriber list. */
    public int entry = -1;

    /**
     * A subscriber not saved yet: its number is negative until the database gives one.
     */
    public TableRecord()
    {
        id = 0;
        number = -1;
        easyService = false;
        created = new CalendarTime();
        active = true;
        name = "";
        address = "";
        phone = "";
        priority = 0;
        info = "";
        bypass = 1;
        bypassTime = 2;
        installer = "";
        label = "";
        enabled = true;
    }

    /**
     * Columns of Abonent from row[1]: abonent_id, number, easyObsl, utworzony, active, imie, adres,
     * tel, prior, info, Bypass, ByPassTime, instalator.
     */
    public TableRecord(String[] row)
    {
        // row[0] is the empty first cell, so the row needs at least 14 cells. A non-number throws
        // NumberFormatException.
        id = Integer.parseInt(row[1]);
        number = Integer.parseInt(row[2]);
        easyService = Boolean.parseBoolean(row[3]);
        created = new CalendarTime(row[4]);
        active = Boolean.parseBoolean(row[5]);
        name = row[6];
        address = row[7];
        phone = row[8];
        priority = Integer.parseInt(row[9]);
        info = row[10];
        bypass = Integer.parseInt(row[11]);
        bypassTime = Integer.parseInt(row[12]);
        installer = row[13];
        // The board cell takes the id and name as read. Later edits of name leave label as it was.
        ident = id;
        label = name;
        enabled = active;
    }

    public TableRecord(TableRecord other)
    {
        id = other.id;
        number = other.number;
        easyService = other.easyService;
        // The copy shares the same CalendarTime object.
        created = other.created;
        active = other.active;
        name = other.name;
        address = other.address;
        phone = other.phone;
        priority = other.priority;
        info = other.info;
        bypass = other.bypass;
        bypassTime = other.bypassTime;
        installer = other.installer;
        ident = other.ident;
        label = other.label;
        enabled = other.enabled;
        // entry is copied too, so the copy points at the same list row.
        entry = other.entry;
    }

    /**
     * The reply to a subscriber write: 0 for the subscriber's row, 1 when its number is taken, 2
     * for another error (its text in row[2]).
     */
    public static int check(String[] row)
    {
        // Any row not starting with the error marker is the subscriber's row. The error text must
        // match exactly.
        if (!row[1].equals("SQLITE3_ERROR"))
            return 0;
        return row[2].equals("column number is not unique") ? 1 : 2;
    }

    public static String findSubscriberName(int id)
    {
        return String.format("SELECT * FROM Abonent WHERE abonent_id=%d;", id);
    }

    public void validate() throws InputValidationException
    {
        // A name of only spaces is rejected. priority must lie in 0..9, ends included.
        if (name.trim().length() == 0)
            throw new InputValidationException("inputHeader", "inputMessSub_1");
        if (priority < 0 || priority > 9)
            throw new InputValidationException("inputHeader", "inputMessSub_2");
        InputValidationException.validateStringFields(this);
    }

    /**
     * The values the record shows in the subscriber list, by which it is selected there.
     */
    public Object[] key()
    {
        return getRowValues();
    }

    public String getColumnName(int index)
    {
        return "";
    }

    public Object[] getRowValues()
    {
        // Number 42 shows as "00042". A number of 0 or below shows as empty, which is how unsaved
        // records look.
        return new Object[]{number > 0 ? String.format("%05d", number) : "", name, address, phone};
    }

    /**
     * A filter of one Integer matches the subscriber id.
     */
    public boolean matches(Object[] filter)
    {
        // The filter element must be an Integer. Filters of any other length never match.
        return filter.length == 1 && (Integer) filter[0] == id;
    }

    public void setRowIndex(int index)
    {
        entry = index;
    }

    public int getRowIndex()
    {
        return entry;
    }

    public static String[] getColumnHeaders()
    {
        return new String[]{Translations.getText("panel_ogolne", "lp"), Translations.getText("panel_ogolne", "abonent"),
                Translations.getText("panel_ogolne", "adres"), Translations.getText("panel_ogolne", "telefon")};
    }

    public static Class[] getColumnTypes()
    {
        return new Class[]{String.class, String.class, String.class, String.class};
    }

    public static boolean[] getColumnEditable()
    {
        return new boolean[]{false, false, false, false};
    }
}
