/*
 * JFileChooser for single files that starts in the working directory and, in save mode, asks
 * before overwriting an existing file.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public final class SaveFileChooser extends JFileChooser {
    public SaveFileChooser() {
        setDialogType(JFileChooser.OPEN_DIALOG);
        setMultiSelectionEnabled(false);
        setCurrentDirectory(new File("./"));
    }

    @Override
    public final int showSaveDialog(Component component) throws HeadlessException {
        this.setDialogType(SAVE_DIALOG);
        int showDialog;

        // A null button text keeps the SAVE_DIALOG type set just above, instead of switching to a
        // custom dialog.
        if ((showDialog = this.showDialog(component, null)) == APPROVE_OPTION) {
            // Ask before overwriting an existing file
            if (this.getSelectedFile().exists()) {
                int answer;
                if ((answer = Dialogs.showMessage(this, "headReport_2", "messReport_2", 2)) == 0) {
                    showDialog = APPROVE_OPTION;
                } else {
                    // A refusal returns 64, which matches no JFileChooser option constant, so a
                    // check for APPROVE_OPTION fails.
                    showDialog = 64;
                }
            }
        }
        return showDialog;
    }

    public final void addExtensionFilter(final String extension) {
        addChoosableFileFilter(new FileFilter() {
            private String fileExtension = extension;

            @Override
            public final boolean accept(File file) {
                // Directories always pass so the user can navigate; for example, the extension
                // ".txt" is described as "*.txt".
                if (file.isDirectory()) {
                    return true;
                }

                return file.getName().endsWith(fileExtension);
            }

            @Override
            public final String getDescription() {
                return "*" + this.fileExtension;
            }
        });
    }
}
