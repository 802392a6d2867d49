/*
 * Base window for the application's frames. It loads an optional icon from the class path, binds
 * F1 to the help system and refocuses a default component each time the frame is shown. It also
 * keeps a dirty flag and a blocked state: blocking lays a wait dialog over the frame, and
 * unblocking detaches the dialog found in the glass pane. Subclasses supply their own component
 * order through setupFocusOrder, and restoreFocus reads the default component of that order.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/*
 * Klasa z której dziedzicza rozne frejmy
 * Zawiera elementy wspolne
 */
public class BaseFrame extends JFrame
{
	private boolean dirty;
	private boolean blocked;

	public BaseFrame(String title, String filename)
	{
		super(title);

		// A null file name returns before the shown listener, the help broker key and the F1
		// binding are set up, so such frames get no focus restore or F1 handling.
		if(filename == null)
			return;

		URL iconUrl;

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		
		if ((iconUrl = loader.getResource(filename)) != null)
		{
			final Toolkit toolkit = this.getToolkit();
			this.setIconImage(toolkit.getImage(iconUrl));
		}
		else
			this.setIconImage(null);

		this.addComponentListener(new ComponentAdapter()
		{
			@Override
			public final void componentShown(ComponentEvent evt)
			{
				BaseFrame.onShown(BaseFrame.this, evt);
			}
		});

		// Help is hooked up only when both the help set and the broker exist.
		if (Dokument.helpSet != null && Dokument.helpBroker != null)
		{
			Dokument.helpBroker.enableHelpKey(this.getRootPane(), "top", Dokument.helpSet, "javax.help.Popup", "STAM-2 Help");
		}

		this.registerHelpKey();
	}

	/**
	 * The F1 binding fires on key release (third argument true) wherever focus is in the window.
	 * When a broker exists and nothing holds focus, it moves focus to the root pane first.
	 */
	private void registerHelpKey()
	{
		Action action = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				if (Dokument.helpBroker != null && BaseFrame.this.getFocusOwner() == null)
					BaseFrame.this.getRootPane().grabFocus();

				Component comp = BaseFrame.this.getFocusOwner();
				System.out.println(BaseFrame.this.getFocusOwner());
			}
		};

		JRootPane pane = this.getRootPane();
		pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true), "helpAction");
		pane.getActionMap().put("helpAction", action);
	}

	public void destroy()
	{
		this.dispose();
	}

	/**
	 * A button with a translated text that runs the action.
	 */
	static JButton button(String section, String key, final Runnable action)
	{
		JButton button = new JButton(Translations.getText(section, key));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				action.run();
			}
		});
		return button;
	}

	/**
	 * Focuses the policy's default component when there is one, and otherwise the root pane. It
	 * does nothing when the frame cannot take focus.
	 */
	private void restoreFocus()
	{
		if (this.isFocusable())
		{
			if (this.getFocusTraversalPolicy().getDefaultComponent(this) != null)
			{
				Component component = this.getFocusTraversalPolicy().getDefaultComponent(this);
				component.requestFocus();
				System.out.println(" formComoponentShow "+this.getFocusTraversalPolicy().getDefaultComponent(this));
			}
			else
			{
				JRootPane rootPane = this
				.getRootPane();
				rootPane.grabFocus();
				System.out.println("root grab focus");
			}
		}
	}

	public void setupFocusOrder()
	{
		ComponentFocusPolicy order = new ComponentFocusPolicy();
		order.defaultComponent = this.getRootPane();

		order.addComponent(this.getRootPane());

		this.setFocusTraversalPolicyProvider(true);
		this.setFocusTraversalPolicy(order);

	}

	// Getter dla rozmiaru ekranu

	public static Dimension getMaxWindowSize()
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle rect = ge.getMaximumWindowBounds();

		return new Dimension((int) rect.getWidth(), (int) rect.getHeight());
	}

	/**
	 * Centres the frame on the screen's centre point using the frame's current size, so it must be
	 * called after sizing; e.g. centre (960, 540) and size 400x300 give (760, 390).
	 */
	public final Point getCenteredPosition()
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Point center = ge.getCenterPoint();

		Dimension size = this.getSize();

		int x = center.x - (size.width / 2);
		int y = center.y - (size.height / 2);

		return new Point(x, y);
	}

	public boolean isDirty()
	{
		return this.dirty;
	}

	public void setDirty(boolean value)
	{
		this.dirty = value;
	}

	/**
	 * Repeated calls with the same value return at once, so only one wait dialog is created per
	 * block. Unblocking acts only when the glass pane holds a WaitDialog.
	 */
	public void setBlocked(boolean value)
	{
		if(this.blocked == value)
			return;
		
		this.blocked = value;
		
		if(value)
		{
			WaitDialog dialog = new WaitDialog(5);
			dialog.attachTo(this);
			dialog.setVisible(true);
			dialog.setActive(true);
		}
		else
		{
			Component glass = this.getGlassPane();
			
			if(glass instanceof WaitDialog)
			{
				WaitDialog dialog = (WaitDialog)glass;
				dialog.detach();
			}
		}
	}

	public final void setHelpId(String id)
	{
		CSH.setHelpIDString(this.getRootPane(), id);
	}

	// Swing event listener methods

	public static void onShown(BaseFrame frame, ComponentEvent evt)
	{
		frame.restoreFocus();
	}

	
}
