package unnamed;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * - Jest to model tabeli który obsluguje przechowywanie obiektów.
 * - Trzeba dostarczyć mu klasy komórek w kolekcji rekordów aby możliwa
 * była edycja zawartości kolumny i późniejsze sortowanie jej wartości.
 */
public final class ObjectTableModel extends DefaultTableModel implements Serializable {

    public Class[] columnClasses;
    public boolean[] editableColumns;

    /**
     * setSize pads with nulls; DefaultTableModel turns each null into a row of empty cells sized
     * to the column count.
     */
    private static Vector createVector(int size) {

        Vector v = new Vector(size);
        v.setSize(size);
        return v;
    }

    private ObjectTableModel(Vector columnHeaders, int rowCount) {

        setDataVector(createVector(rowCount), columnHeaders);
    }

    /**
     * @param columnClasses - klasa komórki dla każdej z kolumn
     * @param editableColumns - true dla kolumn które są edytowalne
     */
    public ObjectTableModel(Object[] headers, int rowCount, Class[] columnClasses, boolean[] editableColumns) {
        this(convertToVector(headers), rowCount);
        this.columnClasses = columnClasses;
        this.editableColumns = editableColumns;
    }

    /**
     * Writes dane into row dioda; columns past the end of dane become null and extra values are
     * ignored.
     */
    public void setRow(Object[] dane, int dioda) {

        int columnNum = getColumnCount();

        for (int k = 0; k < columnNum; k++) {
            setValueAt(k < dane.length ? dane[k] : null, dioda, k);
        }

    }

    public void clear() {
        while (getRowCount() != 0) {
            removeRow(0);
        }
    }

    /**
     * Both arrays need an entry for every column index, or these calls throw.
     */
    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public boolean isCellEditable(int row, int column) {
        return editableColumns[column];
    }

    /**
     * - Zwraca wiersz z tabeli z wypełnionymi wartościami domyślnymi tj. false
     * dla kolumn z wartościami logicznymi domyślnymi "" dla kolumn stringów.
     */
    public Object[] createDefaultRow() {

        // Classes are matched by exact name, so subclasses and other types stay null.
        int numOfColumns = getColumnCount();
        Object[] row = new Object[numOfColumns];

        for (int k = 0; k < numOfColumns; k++) {

            Class cl = getColumnClass(k);
            String clName = cl.getName();

            if (clName.equals("java.lang.String")) {
                row[k] = "";
            } else if (clName.equals("java.lang.Boolean")) {
                row[k] = false;
            }
        }

        return row;
    }
}
