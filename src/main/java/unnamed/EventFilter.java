package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The criteria of a history tab: subscriber, identifier, line, operator, text, kinds of events,
 * system or unserved events and a time range. getLabel is the query of Zdarzenie they make,
 * newest first, limited to the history range.
 */
public final class EventFilter
{
    /** The history range (Dokument.limit) the queries are limited to; HistoryTab keeps it. */
    public static int range = 200;

    public String name = "";
    public String text;
    public String user;
    public int identifier = -1;
    public int line = -1;
    public Vector kinds = new Vector();
    public boolean system;
    public boolean unhandled;
    public boolean videoVerification;
    public CalendarTime dateFrom;
    public CalendarTime dateTo;
    /**
     * -1, or null for the name, means the criterion is not used.
     */
    private int subscriberId = -1;
    private int subscriberNumber = -1;
    private String subscriberName;

    public void setSubscriberId(int id)
    {
        subscriberId = id;
    }

    public void setSubscriberNumber(int number)
    {
        subscriberNumber = number;
    }

    /**
     * A LIKE pattern of the name.
     */
    public void setSubscriberName(String name)
    {
        subscriberName = name;
    }

    private static String quote(String text)
    {
        // Doubles single quotes inside the literal, e.g. O'Neil gives 'O''Neil'.
        return "'" + text.replace("'", "''") + "'";
    }

    private List<String> conditions()
    {
        List<String> conditions = new ArrayList<String>();
        if (subscriberId != -1)
            conditions.add("abonent_id=" + subscriberId);
        if (subscriberNumber != -1)
            conditions.add("abonent_id IN (SELECT abonent_id FROM Abonent WHERE number=" + subscriberNumber + ")");
        if (subscriberName != null)
            conditions.add("abonent_id IN (SELECT abonent_id FROM Abonent WHERE imie LIKE " + quote(subscriberName) + ")");
        if (identifier != -1)
            conditions.add("ident=" + identifier);
        if (line != -1)
            conditions.add("linia=" + line);
        if (user != null)
            conditions.add("operator=" + quote(user));
        if (text != null)
            conditions.add("opis LIKE " + quote(text));
        if (!kinds.isEmpty())
        {
            StringBuilder list = new StringBuilder();
            for (Object kind : kinds)
                list.append(list.length() == 0 ? "" : ", ").append((Integer) kind);
            conditions.add("kind IN (" + list + ")");
        }
        if (system)
            conditions.add("ident=0");
        // Unserved means the low four bits of obsl are 1.
        if (unhandled)
            conditions.add("(obsl & 15)=1");
        if (videoVerification)
            conditions.add("kind=22");
        if (dateFrom != null)
            conditions.add("kiedy>=" + quote(dateFrom.toString()));
        if (dateTo != null)
            conditions.add("kiedy<=" + quote(dateTo.toString()));
        return conditions;
    }

    public String getLabel()
    {
        List<String> conditions = conditions();
        return String.format("SELECT * FROM Zdarzenie%s ORDER BY kiedy DESC, id DESC LIMIT %d;",
                conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions), range);
    }

    /**
     * The name of the filter, or its time range when it has none.
     */
    public String getCaption()
    {
        if (name.length() > 0)
            return name;
        // A missing end of the range is left blank, e.g. "03-01 08:00 - ".
        return String.format("%s - %s", dateFrom == null ? "" : dateFrom.toString("MM-dd HH:mm"),
                dateTo == null ? "" : dateTo.toString("MM-dd HH:mm"));
    }
}
