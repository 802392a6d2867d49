/*
 * Holds one employee name with a station id, where 0 marks the name as not assigned to any
 * station, and shows the name in bold HTML when it is listed.
 */
package unnamed;

public final class AccessEntry implements RowTable {
	public String name;
	public int stationId;

	public AccessEntry(AccessPanel panel, String name, int stationId) {
		this.name = name;
		this.stationId = stationId;
	}

	public final String toString() {
		return String.format("<html><b>%s</b></html>", this.name);
	}

	/**
	 * args[0] picks the test: 1 compares args[1] as the name, 2 compares args[1] as the station
	 * id, and 3 compares both args[1] and args[2]. Any other mode returns false, and wrong
	 * argument types throw ClassCastException.
	 */
	public final boolean matches(Object[] args)

	{
		switch ((Integer) args[0]) {
		case 1:
			return this.matchesName((String) args[1]);
		case 2:
			return this.matchesStationId((Integer) args[1]);
		case 3:
			return this.matchesNameAndStationId((String) args[1], (Integer) args[2]);
		}
		return false;
	}

	private boolean matchesName(String otherName) {
		return this.name.equals(otherName);
	}

	private boolean matchesStationId(int otherStationId) {
		return this.stationId == otherStationId;
	}

	private boolean matchesNameAndStationId(String otherName, int otherStationId) {
		return (this.name.equals(otherName)) && (this.stationId == otherStationId);
	}

	public final String getColumnName(int column) {
		return "";
	}

	public final int getRowIndex() {
		return -1;
	}

	public final Object[] getRowValues() {
		return null;
	}

	public final void setRowIndex(int row) {
	}
}
