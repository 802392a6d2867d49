/*
 * Builds an ORDER BY clause from the table's names for the given column indexes, comma-separated;
 * with no indexes it returns an empty string.
 */
package unnamed;

public final class OrderByBuilder {
	public static String orderBy(RowTable data, int... columns) {
		StringBuffer buf = new StringBuffer();

		if (columns.length > 0) {
			buf.append("ORDER BY ");

			for (int i = 0; i < columns.length; i++) {
				int column = columns[i];
				buf.append(String.format("%s", data.getColumnName(column)));

				if (i < columns.length - 1) {
					buf.append(", ");
				}
			}
		}

		return buf.toString();
	}
}
