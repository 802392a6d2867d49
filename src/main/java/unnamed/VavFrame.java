/*
 * Opens a window holding a VideoPreviewPanel for the given document, event, table and index, and
 * disposes that panel when the user closes the window.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * Okno z panelem VAV dla wskazanego dokumentu.
 * 
 */
public final class VavFrame
	extends BaseFrame {
	private VideoPreviewPanel vavPanel;
	public VavFrame(Dokument document, EventRecord event, TableRecord table, int index) {
		super(Translations.getText("panel_vav", "vav"),
			"Icony/Frame/frameVAV.png");
		buildLayout();
		vavPanel = new VideoPreviewPanel(document, event, table, index);
		add(vavPanel);
		setSize(700, 800);
		setLocation(getCenteredPosition());
		setVisible(true);
	}
	private void buildLayout() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The listener reads vavPanel only at closing time, so it may be registered before the
		// panel is created.
		addWindowListener(new WindowAdapter(){
			@Override
			public final void windowClosing(WindowEvent e){
				finish();
			}});
		pack();
	}
	private void finish() {
		vavPanel.dispose();
	}
}
