package unnamed;

/**
 *
 * Interfejs obsługujący obiekty reprezentujące wiersz tabeli bazy danych.
 */
public interface RowTable {
	String getColumnName(int index);
	Object[] getRowValues();
	boolean matches(Object[] filter);
	void setRowIndex(int index);
	int getRowIndex();
	/**
	 * This redeclares Object.equals so the contract appears in the interface.
	 */
	boolean equals(Object rowTable);
}
