/*
 * Holds one event row, filled either from an array of table columns or with defaults, and turns it
 * into display text, colours and SQL for the Zdarzenie table. The kind code picks the translated
 * name and colour, and flags pack a level in the low four bits and a group in the next four. As a
 * RowTable it matches filters whose shape is set by the filter array's length. Rows with extra
 * trailing columns carry ActionRequest entries, read back by position.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Zdalrzenia
 */
public class EventRecord implements RowTable {
	public CalendarTime createdAt;
	public CalendarTime receivedAt;
	public CalendarTime occurredAt;
	public String name;
	public int index;
	public int subscriberId;
	public int areaId;
	public int zoneId;
	public int kind;
	public String text;
	public int flags;
	public int sourceType;
	public String sourceLabel;
	public String deviceLabel;
	public String zoneLabel;
	public String userLabel;
	public String code;
	public String note;
	public int category;
	public int revision;
	public String extra;

	private ArrayList extraEntries;

	/**
	 * Column 0 of rec is skipped and at least 21 columns are required; a numeric column that does
	 * not parse throws NumberFormatException. Revision always starts at 1 and is not read from
	 * rec.
	 */
	public EventRecord(String[] rec) {
		index = Integer.parseInt(rec[1]);
		subscriberId = Integer.parseInt(rec[2]);
		occurredAt = new CalendarTime(rec[3]);
		areaId = Integer.parseInt(rec[4]);
		zoneId = Integer.parseInt(rec[5]);
		kind = Integer.parseInt(rec[6]);
		text = rec[7];
		flags = Integer.parseInt(rec[8]);
		receivedAt = new CalendarTime(rec[9]);
		name = rec[10];
		sourceType = Integer.parseInt(rec[11]);
		sourceLabel = rec[12];
		deviceLabel = rec[13];
		zoneLabel = rec[14];
		userLabel = rec[15];
		code = rec[16];
		category = Integer.parseInt(rec[17]);
		extra = rec[18];
		note = rec[19];
		createdAt = new CalendarTime(rec[20]);
		revision = 1;

		// When rec[21] exists and is non-empty, columns 21 to 27 are copied, so rec then needs at
		// least 28 entries; otherwise extraEntries stays null.
		if ((rec.length > 21) && (rec[21].length() != 0)) {
			// the trailing columns form the first extra entry, shifted by one slot
			String[] tmp = new String[8];
			System.arraycopy(rec, 21, tmp, 1, tmp.length - 1);
			extraEntries = new ArrayList();

			addExtra(tmp);
		}
	}

	/**
	 * flags 18 is 0x12, so getLevel gives 2 and getGroup gives 16; code defaults to 00 and index
	 * to -1.
	 */
	public EventRecord() {
		index = -1;
		subscriberId = 0;
		occurredAt = new CalendarTime();
		areaId = 0;
		zoneId = 0;
		kind = 0;
		text = "";
		flags = 18;
		receivedAt = new CalendarTime();
		name = "";
		sourceType = 2;
		sourceLabel = "";
		deviceLabel = "";
		zoneLabel = "";
		userLabel = "";
		code = "00";
		category = 5;
		extra = "";
		note = "";
		createdAt = new CalendarTime();
		revision = 1;
	}

	public final void addExtra(String[] rec) {
		extraEntries.add(new ActionRequest(rec));
	}

	public final int getEntryCount() {
		return (extraEntries == null) ? -1 : extraEntries.size();
	}

	/**
	 * The argument is a position, not a kind; it gives null out of range, and for every position
	 * when no extra columns were read and the count is -1.
	 */
	public final ActionRequest getEntry(int kind) {
		int entries = getEntryCount();
		return (kind < 0 || kind >= entries) ? null : (ActionRequest) extraEntries.get(kind);
	}

	/**
	 * Kinds 10 to 13 collapse to 40 so they show and filter as one kind; e.g. 12 gives 40 and 9
	 * stays 9.
	 */
	public final int getDisplayKind() {
		return ((kind >= 10)
				&& (kind <= 13)) ? 40
				: kind;
	}

	public final String getKindName() {
		return describeKind(kind);
	}

	/**
	 * Codes 10 to 13 share the text of 40, and any unlisted code gives ???? instead of a
	 * translated name.
	 */
	public static String describeKind(int kind) {
		String name;
		switch (kind) {
		case 1:
			name = Translations.getText("typ_zdarzenia", "alarm");
			break;
		case 2:
			name = Translations.getText("typ_zdarzenia", "zalaczenie");
			break;
		case 3:
			name = Translations.getText("typ_zdarzenia", "wylaczenie");
			break;
		case 4:
			name = Translations.getText("typ_zdarzenia", "awaria");
			break;
		case 5:
			name = Translations.getText("typ_zdarzenia", "powrot");
			break;
		case 6:
			name = Translations.getText("typ_zdarzenia", "test");
			break;
		case 7:
			name = Translations.getText("typ_zdarzenia", "uwaga");
			break;
		case 8:
			name = Translations.getText("typ_zdarzenia", "informacje");
			break;
		case 9:
			name = Translations.getText("typ_zdarzenia", "komentarz");
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 40:
			name = Translations.getText("typ_zdarzenia", "error_zone");
			break;
		case 20:
			name = Translations.getText("typ_zdarzenia", "login");
			break;
		case 21:
			name = Translations.getText("typ_zdarzenia", "logout");
			break;
		case 22:
			name = Translations.getText("typ_zdarzenia", "vav");
			break;
		case 30:
			name = Translations.getText("typ_zdarzenia", "sms");
			break;
		case 31:
			name = Translations.getText("typ_zdarzenia", "tel");
			break;
		default:
			name = "????";
		}

		return name;
	}

	public final int getLevel() {
		return flags & 0xf;
	}

	/**
	 * Group bits stay in place rather than being shifted down, so the result is a multiple of 16;
	 * flags 0x37 gives 48 here and 7 from getLevel.
	 */
	public final int getGroup() {
		return flags & 0xf0;
	}

	/**
	 * Source type 1 joins three labels with single spaces, so device A with empty zone and user
	 * gives A followed by two spaces; area and subscriber filters compare against this exact text.
	 */
	public final String getDisplayLabel() {
		String kind;

		if (sourceType == 1) {
			kind = String.format("%s %s %s", deviceLabel, zoneLabel, userLabel);
		} else if (sourceType == 0) {
			kind = String.format("%s", code);
		} else if (sourceType == 11) {
			kind = String.format("%s", deviceLabel);
		} else
			kind = String.format("%s", deviceLabel);

		return kind;
	}

	/**
	 * Unlisted kinds are white; 40 gets plain blue, unlike the olive of 10 to 13, although all
	 * five share one name.
	 */
	public static Color colorForKind(int kind) {
		Color s;

		switch (kind) {
		case 1:
		case 22:
			s = new Color(220, 0, 0);
			break;
		case 2:
			s = new Color(0, 153, 51);
			break;
		case 3:
			s = new Color(0, 102, 51);
			break;
		case 4:
			s = new Color(231, 121, 25);
			break;
		case 5:
			s = new Color(92, 28, 0);
			break;
		case 6:
			s = new Color(153, 0, 102);
			break;
		case 7:
		case 30:
		case 31:
			s = new Color(0, 0, 153);
			break;
		case 8:
		case 20:
		case 21:
			s = new Color(0, 153, 255);
			break;
		case 9:
			s = new Color(221, 19, 123);
			break;
		case 10:
		case 11:
		case 12:
		case 13:
			s = new Color(153, 153, 0);
			break;
		case 40:
			s = Color.BLUE;
			break;
		default:
			s = new Color(255, 255, 255);
		}

		return s;
	}

	public final Color getColor() {
		return colorForKind(kind);
	}

	private int getLevelBits() {
		return flags & 0xf;
	}

	private int getGroupBits() {
		return flags & 0xf0;
	}

	/**
	 * Zwraca zapytanie pozwalające dostać stałą liczbę najnowszych wpisów
	 * 
	 * @param recentCount
	 *            Liczba wpisów do zwrócenia.
	 * @return Ciąg zapytania.
	 */
	public static String buildRecentQuery(int recentCount) {
		// If the newest id is below recentCount every row is returned; otherwise the id at offset
		// recentCount-1 in descending order is the lower bound. E.g. recentCount 50 over ids 1 to
		// 100 picks id 51 and returns 50 rows.
		return String
				.format("SELECT * FROM Zdarzenie WHERE id>= CASE WHEN (SELECT id FROM Zdarzenie ORDER BY id DESC LIMIT 1)<%1$d THEN 0 ELSE (SELECT id FROM Zdarzenie ORDER BY id DESC LIMIT 1 offset %2$d) END;",
						recentCount, recentCount - 1);
	}

	public static String buildLastTimeQuery(int id, int subscriberId,
			int kind, CalendarTime dateTime) {
		// Finds the newest kiedy at or before dateTime for the same subscriber and kind, excluding
		// the row with the given id so a stored event does not find itself.
		return String.format(
				"SELECT kiedy FROM Zdarzenie WHERE abonent_id=%d AND kind=%d AND kiedy<='%s' AND id!=%d ORDER BY kiedy DESC LIMIT 1;",
				subscriberId, kind,
				dateTime.toString(), id);
	}

	public final String buildInsertSql() {
		// Values follow the table's column order with no column list, so this format must track
		// the schema; the first column is NULL, and index and revision are not written.
		return String
				.format("INSERT INTO Zdarzenie VALUES (NULL, '%d', '%s', '%d', '%d', '%d', '%s', '%d', '%s', '%s', '%d', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');",
						subscriberId,
						occurredAt.toString(), areaId, zoneId, kind,
						escapeSql(text), flags, receivedAt.toString(), escapeSql(name),
						sourceType, escapeSql(sourceLabel), escapeSql(deviceLabel),
						escapeSql(zoneLabel), escapeSql(userLabel), escapeSql(code), category, escapeSql(extra),
						escapeSql(note), createdAt.toString());
	}

	// doubles single quotes so a value cannot end its SQL string literal
	private static String escapeSql(String value) {
		return (value == null) ? null : value.replace("'", "''");
	}

	// - - - - - RowFilter
	public final String getColumnName(int column) {
		return "";
	}

	public final boolean matches(Object[] row) {
		boolean result;

		// Length picks the test: 1 index, 2 area and label, 3 subscriber, area and label, 5 zone
		// filter; other lengths match nothing. Elements must be Integer or String as cast.
		switch (row.length) {
		case 1: // By index.
			result = matchesIndex((Integer) row[0]);
			break;
		case 2: // By areaID:DisplayLabel
			result = matchesArea((Integer) row[0],
					(String) row[1]);
			break;
		case 3: // By subscriberID:areaID:DisplayLabel
			result = matchesSubscriber((Integer) row[0],
					(Integer) row[1],
					(String) row[2]);
			break;
		case 5:
			result = matchesZoneFilter((Integer) row[0], // zoneID
					(Integer) row[1], // kind
					(String) row[2], // name
					(Integer) row[3], // group
					(Integer) row[4] // level
					);
			break;
		default:
			result = false;
		}

		return result;
	}

	private boolean matchesIndex(int index0) {
		return ((this.index == index0) || (index0 == -1));
	}

	private boolean matchesArea(int areaId, String label) {
		return (this.areaId == areaId) && getDisplayLabel().equals(label);
	}

	private boolean matchesSubscriber(int subscriberId, int areaId, String label) {
		return (this.subscriberId == subscriberId) && (this.areaId == areaId) && getDisplayLabel().equals(label);
	}

	// -1 and "*" match any value
	private boolean matchesZoneFilter(int zoneId, int kind, String name, int group, int level) {
		// Group and level are compared with the raw masked bits, so a group filter must be given
		// unshifted, e.g. 16, not 1.
		return ((this.zoneId == zoneId) || (zoneId == -1))
				&& ((getDisplayKind() == kind) || (kind == -1))
				&& (this.name.equals(name) || name.equals("*"))
				&& ((getGroupBits() == group) || (group == -1))
				&& ((getLevelBits() == level) || (level == -1));
	}

	public final Object[] getRowValues() {
		return new Object[1];
	}

	public final int getRowIndex() {
		return -1;
	}

	public final void setRowIndex(int numRow) {
	}

	/**
	 * Source type 1 also includes the source label, unlike getDisplayLabel; types 2, 10, 11 and 13
	 * read as SYSTEM and unlisted types as ----.
	 */
	public final String getSourceName() {
		String s;

		switch (sourceType) {
		case 1:
			s = String.format("%s %s %s %s", sourceLabel, deviceLabel,
					zoneLabel, userLabel);
			break;
		case 0:
		case 20:
			s = String.format("%s", deviceLabel);
			break;
		case 12:
			s = "GSM";
			break;
		case 2:
		case 10:
		case 11:
		case 13:
			s = "SYSTEM";
			break;
		default:
			s = "----";
		}

		return s;
	}

	public final String getZoneCaption() {
		String caption;

		switch (category) {
		case 0:
		case 1:
		case 3:
		case 4:
			caption = Translations.getText("panel_definicje", "strefa");
			break;
		default:
			caption = null;
		}

		return caption;
	}

	/**
	 * Category 0 has a zone caption but no entry caption, and categories outside 1 to 4 give null.
	 */
	public final String getEntryCaption() {
		String caption;

		switch (category) {
		case 1:
			caption = Translations.getText("panel_definicje", "wejscie");
			break;
		case 2:
		case 3:
			caption = Translations.getText("panel_definicje", "uzytkownik");
			break;
		case 4:
			caption = Translations.getText("panel_definicje", "ekspadner");
			break;
		default:
			caption = null;
		}

		return caption;
	}

	// - - - - - Object
	@Override
	public String toString() {
		return String.format("%d %s %s %s %s %s", index, occurredAt
				.toString(), areaId, getSourceName(),
				text, name);
	}
}
