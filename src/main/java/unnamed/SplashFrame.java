/*
 * Shows an undecorated, unfocusable startup window with a splash image on top and, below it, a
 * progress bar over a text line. Each advanceProgress call moves the bar one step.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 *
 * Okno aplikacji wyświetlane podczas uruchamiania i inicjalizacji.
 */
public final class SplashFrame
	extends BaseFrame {
	private JPanel bottomPanel;
	private JProgressBar progressBar;
	private JLabel textLabel;
	private JPanel iconPanel;
	private JLabel iconLabel;
	public SplashFrame() {
		super("Stam-2 Klient",
			"Icony/Frame/frameMain.png");
		buildLayout();
		// buildLayout leaves the bar at 2, so the constructor resets it to 0 before the window
		// appears.
		progressBar.setValue(0);
		setSize(500, 130);
		setLocation(getCenteredPosition());
		setVisible(true);
		System.out.println("setVisible");
	}
	private void buildLayout() {
		bottomPanel = new JPanel();
		progressBar = new JProgressBar();
		textLabel = new JLabel();
		iconPanel = new JPanel();
		iconLabel = new JLabel();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setFocusCycleRoot(false);
		setFocusable(false);
		setFocusableWindowState(false);
		setResizable(false);
		setUndecorated(true);
		// Two rows: the progress bar first, the label under it.
		bottomPanel.setLayout(new GridLayout(2, 0));
		bottomPanel.setBackground(Color.black);
		progressBar.setBackground(Color.white);
		progressBar.setForeground(Color.darkGray);
		// With a maximum of 5, each step adds 20 percent to the painted string, so five calls fill
		// the bar.
		progressBar.setMaximum(5);
		progressBar.setValue(2);
		progressBar.setStringPainted(true);
		bottomPanel.add(progressBar);
		textLabel.setForeground(Color.white);
		textLabel.setHorizontalAlignment(SwingConstants.LEFT);
		bottomPanel.add(textLabel);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.X_AXIS));
		// Loaded from the classpath root, not relative to this class's package.
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/Icony/splash.png")));
		iconPanel.add(iconLabel);
		getContentPane().add(iconPanel, BorderLayout.NORTH);
		pack();
	}
	public final void advanceProgress() {
		incrementProgress();
	}
	private void incrementProgress() {
		progressBar.setValue(progressBar.getValue() + 1);
	}
}
