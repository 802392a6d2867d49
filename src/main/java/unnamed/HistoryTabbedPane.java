/*
 * Tabs of the history window. A tab inserted as closable gets a header with its title and an "x"
 * button that removes it.
 */
package unnamed;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The tabs of the history window; a tab inserted as closable gets a button that closes it.
 */
public final class HistoryTabbedPane extends JTabbedPane
{
    public void insertTab(String title, final Component component, String tip, int index, boolean closable)
    {
        // The tab is added without an icon. A tab that is not closable keeps the default title
        // header.
        insertTab(title, null, component, tip, index);
        if (!closable)
            return;
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        header.setOpaque(false);
        header.add(new JLabel(title));
        JButton close = new JButton("x");
        close.setMargin(new Insets(0, 2, 0, 2));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                // Removing by component and not by index still closes the right tab after other
                // tabs have moved.
                remove(component);
            }
        });
        header.add(close);
        setTabComponentAt(indexOfComponent(component), header);
    }
}
