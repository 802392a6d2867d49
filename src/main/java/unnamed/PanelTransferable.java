/*
 * Wraps a Locatable so AWT data transfer, such as drag and drop, can carry it under one custom
 * flavor, and hands back the same reference it was given.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JPanel;

public final class PanelTransferable implements Transferable {

    /**
     * The flavor's representation class is JPanel, while the returned payload is the Locatable.
     * Receivers should compare against this shared constant.
     */
    public static final DataFlavor panelFlavor = new DataFlavor(JPanel.class, "Panel Instances");
    private DataFlavor[] flavors = {panelFlavor};

    public Locatable panel;

    public PanelTransferable(Locatable p) {
        super();
        panel = p;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * Checks by equality against the single entry in flavors.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {

        int i = 0;
        while (i < flavors.length) {

            if (flavors[i].equals(flavor)) {
                return true;
            }

            i++;
        }

        return false;
    }

    /**
     * Returns the stored reference itself; any other flavor throws UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

        if (flavor.equals(panelFlavor)) {
            return panel;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
