/*
 * Base of the dialogs: each constructor passes owner, title and modality to JDialog and, when the
 * document's help set and broker are both loaded, binds the help key to the "top" topic in a
 * popup.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.help.CSH;
import javax.swing.JDialog;

/*
 * Klasa z ktorej dziedzicza okna dialogowe - odpowiednik BaseFrame
 */
public class BaseDialog extends JDialog
{
	public BaseDialog(String title, Frame owner, boolean modal)
	{
		super(owner, title, modal);
		enableHelpKey();
	}

	public BaseDialog(String title, Dialog owner, boolean modal)
	{
		super(owner, title, modal);
		enableHelpKey();
	}

	private void enableHelpKey()
	{
		if (Dokument.helpSet != null && Dokument.helpBroker != null)
		{
			Dokument.helpBroker.enableHelpKey(this.getRootPane(), "top", Dokument.helpSet, "javax.help.Popup", "STAM-2 Help");
		}
	}

	public static Dimension getMaxWindowSize()
	{
		return BaseFrame.getMaxWindowSize();
	}

	/**
	 * Uses the present size, so call it after pack or setSize; e.g. a 400 x 300 dialog with the
	 * screen center at (960, 540) goes to (760, 390).
	 */
	public final Point getCenteredPosition()
	{
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		Dimension size = this.getSize();

		return new Point(center.x - (size.width / 2), center.y - (size.height / 2));
	}

	public final void setHelpId(String id)
	{
		CSH.setHelpIDString(this.getRootPane(), id);
	}

	public final void toggleVisible()
	{
		this.setVisible(!this.isVisible());
	}
}
