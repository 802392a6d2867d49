/*
 * Builds a Swing test window that shows an ItemTable inside the centre scroll pane and lets
 * buttons change its rows and its model. The constructor makes two ObjectTableModel layouts from
 * the static column helpers: altModel from layout 1 and model from layout 0. It wraps model in the
 * ItemTable, adds one record, then assigns the table's filter before calling refresh. The first
 * button appends a record with a random label and the second replaces the selected row. The third
 * switches to altModel with filter 4096, and the fourth switches back to model with filter 4097.
 * The fifth does nothing, and the north table is a fixed four-column sample.
 */
package Test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import unnamed.DefinitionRecord;
import unnamed.ItemTable;
import unnamed.ObjectTableModel;
import unnamed.Translations;

public class JTableFrame extends JFrame {

    public ItemTable  table;
    public ObjectTableModel model;
    public ObjectTableModel altModel;

    /**
     * initComponents must run first because it creates centerScrollPane, and the later
     * setViewportView call would otherwise hit a null field. setSize(400, 400) comes after the
     * pack() inside initComponents, so it replaces the packed size.
     */
    public JTableFrame() {
        initComponents();
        setSize(400, 400);
        String columnNames[] = getColumnNames(1);
        Class columnClasses[] = getColumnClasses(1);
        boolean columnEditable[] = getColumnEditable(1);
        altModel = new ObjectTableModel(columnNames, 0, columnClasses, columnEditable);
        columnNames = getColumnNames(0);
        columnClasses = getColumnClasses(0);
        columnEditable = getColumnEditable(0);
        model = new ObjectTableModel(columnNames, 0, columnClasses, columnEditable);
        table = new ItemTable(model);

        centerScrollPane.setViewportView(table);
        // Seeds the table with one nine-string record; the filter is assigned afterwards and
        // refresh is called last, so refresh sees both the row and the filter.
        String[] rr = new String[] {"", "1", "4097", "12", "00", "4096", "4097", "nazwa asdas", "true"};
        table.addItem(new DefinitionRecord(rr));
        table.filter = new Object[] {4097};
        table.refresh();
    }

    /**
     * The three column helpers must agree for the same index, because each model is built from all
     * three arrays together. Index 0 gives six columns, index 1 gives five, and any other index, 2
     * included, gives six. Here index 0 and 1 yield translated headers, and every other index
     * yields six "---" placeholders.
     */
    private static String[] getColumnNames(int index) {
        String names[] = null;
        switch (index) {
            case 0:
                names = new String[6];
                names[0] = Translations.getText("panel_definicje", "kod");
                names[1] = Translations.getText("panel_definicje", "decode");
                names[2] = Translations.getText("panel_definicje", "typ");
                names[3] = Translations.getText("panel_definicje", "strefa");
                names[4] = Translations.getText("panel_definicje", "opis");
                names[5] = Translations.getText("panel_definicje", "specjalny");
                break;
            case 1:
                names = new String[5];
                names[0] = Translations.getText("panel_definicje", "strefa");
                names[1] = Translations.getText("panel_definicje", "numer");
                names[2] = Translations.getText("panel_definicje", "typ");
                names[3] = Translations.getText("panel_definicje", "opis");
                names[4] = Translations.getText("panel_definicje", "specjalny");
                break;
            case 2:
            default:
                names = new String[6];
                names[0] = "---";
                names[1] = "---";
                names[2] = "---";
                names[3] = "---";
                names[4] = "---";
                names[5] = "---";
        }
        return names;
    }

    /**
     * In layouts 0 and 1 only the last column is Boolean and the rest are String; the fallback
     * layout is all String.
     */
    private static Class[] getColumnClasses(int index) {
        Class classes[] = null;
        switch (index) {
            case 0:
                classes = new Class[]{String.class, String.class, String.class, String.class, String.class, Boolean.class};
                break;
            case 1:
                classes = new Class[]{String.class, String.class, String.class, String.class, Boolean.class};
                break;
            case 2:
            default:
                classes = new Class[]{String.class, String.class, String.class, String.class, String.class, String.class};
        }
        return classes;
    }

    /**
     * Every flag is false in each layout. A new boolean array already holds false, so the explicit
     * assignments only spell out the per-column values to edit later.
     */
    private static boolean[] getColumnEditable(int index) {
        boolean editables[] = null;
        switch (index) {
            case 0:
                editables = new boolean[6];
                editables[0] = false;
                editables[1] = false;
                editables[2] = false;
                editables[3] = false;
                editables[4] = false;
                editables[5] = false;
                break;
            case 1:
                editables = new boolean[5];
                editables[0] = false;
                editables[1] = false;
                editables[2] = false;
                editables[3] = false;
                editables[4] = false;
                break;
            case 2:
            default:
                editables = new boolean[6];
                editables[0] = false;
                editables[1] = false;
                editables[2] = false;
                editables[3] = false;
                editables[4] = false;
                editables[5] = false;
        }
        return editables;
    }


    /**
     * Lays out the sample table in the north, an empty centre scroll pane that the constructor
     * later fills with the ItemTable, and the button row in the south. pack() sizes the window
     * from the preferred sizes set here.
     */
    private void initComponents() {

        northScrollPane = new JScrollPane();
        sampleTable = new JTable();
        centerScrollPane = new JScrollPane();
        buttonPanel = new JPanel();
        firstButton = new JButton();
        secondButton = new JButton();
        thirdButton = new JButton();
        fourthButton = new JButton();
        fifthButton = new JButton();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        northScrollPane.setPreferredSize(new Dimension(452, 102));

        // The anonymous model reads getColumnClass and isCellEditable straight from its two arrays
        // by column index. Both arrays must therefore keep one entry per header, four here; adding
        // a fifth header without extending them would throw ArrayIndexOutOfBoundsException.
        sampleTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ) {
            public Class[] columnClasses = new Class[] {
                String.class, Boolean.class, Long.class, Object.class
            };
            public boolean[] editableColumns = new boolean[] {
                false, false, false, false
            };

            public Class getColumnClass(int col) {
                return columnClasses[col];
            }

            public boolean isCellEditable(int row, int col) {
                return editableColumns[col];
            }
        });
        northScrollPane.setViewportView(sampleTable);

        getContentPane().add(northScrollPane, BorderLayout.NORTH);

        centerScrollPane.setMinimumSize(new Dimension(100, 271));
        centerScrollPane.setPreferredSize(new Dimension(100, 271));
        getContentPane().add(centerScrollPane, BorderLayout.CENTER);

        firstButton.setText("jButton1");
        // Each listener only forwards to its onXxx handler, which in turn calls one of the private
        // row or model methods.
        firstButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFirstButton(evt);
            }
        });
        buttonPanel.add(firstButton);

        secondButton.setText("jButton2");
        secondButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSecondButton(evt);
            }
        });
        buttonPanel.add(secondButton);

        thirdButton.setText("4096");
        thirdButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onThirdButton(evt);
            }
        });
        buttonPanel.add(thirdButton);

        fourthButton.setText("4097");
        fourthButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFourthButton(evt);
            }
        });
        buttonPanel.add(fourthButton);

        fifthButton.setText("jButton4");
        fifthButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFifthButton(evt);
            }
        });
        buttonPanel.add(fifthButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

	/**
	 * Restores the same model and filter value the constructor set. The filter and the row model
	 * are both assigned before refresh, so refresh sees the new pair.
	 */
	private void resetFirstModel() {
        table.filter = new Object[] {4097};
        table.setRowModel(model);
        table.refresh();
    }

    /**
     * Mirror of resetFirstModel for altModel with filter value 4096. The third and fourth buttons
     * carry the texts "4096" and "4097" to match these two filters.
     */
    private void resetSecondModel() {
        table.filter = new Object[] {4096};
        table.setRowModel(altModel);
        table.refresh();
    }

    /**
     * The selected index goes to replaceItem unchecked. This record has ten strings, one more than
     * the one built in addRandomRow. The eighth string is a random label from 0 to 999; for
     * example, Math.random() returning 0.4567 gives 456.7, and the int cast truncates that to
     * "456".
     */
    private void updateSelectedRow() {
        int row = table.getSelectedRow();
        String[] rr = new String[] {"", "17", "4096", "12", "00", "4096", "4096",
                                    Integer.toString((int)(Math.random()*1000)), "true", "1"};
        table.replaceItem(new DefinitionRecord(rr), row);
    }

    /**
     * Appends a nine-string record shaped like the one the constructor seeds, differing only in
     * its random label from 0 to 999.
     */
    private void addRandomRow() {
        String[] rr = new String[] {"", "1", "4097", "12", "00", "4097", "4097",
                                    Integer.toString((int)(Math.random()*1000)), "true"};
        table.addItem(new DefinitionRecord(rr));
    }

    private void onFifthButton(ActionEvent evt) {
    }

    private void onFourthButton(ActionEvent evt) {
        resetFirstModel();
    }

    private void onThirdButton(ActionEvent evt) {
        resetSecondModel();
    }

    private void onSecondButton(ActionEvent evt) {
        updateSelectedRow();
    }

    private void onFirstButton(ActionEvent evt) {
        addRandomRow();
    }

    /**
     * Everything runs on the event dispatch thread through invokeLater. Translations is
     * constructed before the frame so the getText calls in the constructor can use it. If that
     * construction throws, the exception is printed and the frame is still built.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // the texts come from the program's language file, as the client loads them
                try { new Translations("src/lang/data.dat", false); } catch (Exception e) { System.err.println(e); }
                new JTableFrame().setVisible(true);
            }
        });
    }

    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JButton fifthButton;
    private JButton fourthButton;
    private JPanel buttonPanel;
    private JScrollPane centerScrollPane;
    private JScrollPane northScrollPane;
    private JTable sampleTable;

}
