package unnamed;

/**
 * An operator's reaction to an event, a row of Reakcje: the event (index), when, who, the kind of
 * reaction (0 gave up, 1 done, 2 comment, ...), the action it concerns, its text and the number of
 * the action.
 */
public final class ActionRequest
{
    public int index;
    public CalendarTime time;
    public String userName = "";
    public int kind;
    public String action = "";
    public String text = "";
    public int actionIndex;
    /** What the operator wrote; prepare makes it the reaction's text. */
    public String comment = "";

    public ActionRequest()
    {
        time = new CalendarTime();
    }

    /**
     * The columns of Reakcje from row[1]: id, kiedy, kto, typ, opis, wiecej, dzialanie.
     */
    public ActionRequest(String[] row)
    {
        // row[0] is not read. A non-numeric id, type or action number throws
        // NumberFormatException.
        index = Integer.parseInt(row[1]);
        time = new CalendarTime(row[2]);
        userName = row[3];
        kind = Integer.parseInt(row[4]);
        action = row[5];
        text = row[6];
        actionIndex = Integer.parseInt(row[7]);
    }

    /**
     * Giving up and a comment need the operator's words; the reaction takes the present time.
     */
    public void prepare() throws InputValidationException
    {
        // Kinds 0 and 2 need a non-blank comment. Other kinds may be saved with an empty one.
        if ((kind == 0 || kind == 2) && comment.trim().length() == 0)
            throw new InputValidationException("inputHeader", "inputMessAction_1");
        InputValidationException.validateInput(comment);
        // Text and time change only after validation passes, so a rejected prepare leaves the
        // reaction as it was.
        text = comment;
        time = new CalendarTime();
    }

    public String toSql()
    {
        // Numbers are written inside quotes too. A null user, action or text is written as the
        // string null.
        return String.format("INSERT INTO Reakcje VALUES('%d', '%s', '%s', '%d', '%s', '%s', '%d');", index, time.toString(),
                escapeSql(userName), kind, escapeSql(action), escapeSql(text), actionIndex);
    }

    // doubles single quotes so a value cannot end its SQL string literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
