package unnamed;

/**
 *
 * Interfejs obsługujący obiekty reprezentujące wiersz tabeli bazy danych.
 */
public interface RowTable {
	String getColumnName(int index);
	Object[] getRowValues();
	boolean addRow(Object[] row);
	void removeRow(int index);
	int getRowCount();
	/**
	 * This redeclares Object.equals so the contract appears in the interface.
	 */
	boolean equals(Object rowTable);
}
