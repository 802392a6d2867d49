/*
 * Turns a drag gesture on one component into a drag that shows a picture of it. The component is
 * painted into a translucent image, and a horizontal shadow-to-transparent gradient is laid over
 * it. The panel gets the image and the drag origin before the drag starts, and the component
 * travels as a PanelTransferable. The other drag source callbacks do nothing.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/**
 *
 * Implementacja interfejsów obsługujących przesuwanie komponentów przy pomocy myszy.
 */
public final class DragImageHandler
	implements DragGestureListener,DragSourceListener {
	private Locatable component;
	private DropListener panel;
	public DragImageHandler(DropListener panel, Locatable component) {
		this.component = component;
		this.panel = panel;
	};
	public final void dragGestureRecognized(DragGestureEvent dge) {
		Point dragOrigin = dge.getDragOrigin();
		Rectangle dragRectangle = component.getBounds();
		//  now get the component to paint itself onto it
		JLabel dummyLabel = new JLabel();
		dummyLabel.setSize((int)dragRectangle.getWidth(), (int)dragRectangle.getHeight());
		BufferedImage image = new BufferedImage((int)dragRectangle.getWidth(),
			(int)dragRectangle.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D graphics = image.createGraphics();
		component.getGraphics();
		component.paint(graphics);
		// The gradient spans the component's width, fading from the shadow colour at the left edge
		// to fully transparent white at the right.
		GradientPaint gradient = new GradientPaint(0, 0, SystemColor.controlShadow,
			(int)component.getBounds().getWidth(), 0, new Color(255, 255, 255, 0));
		graphics.setPaint(gradient);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight()); 
		// clean up
		graphics.dispose();
		System.out.println(image);
		panel.onImageReady(image);
		panel.onPanelDropped(component, dge.getDragOrigin());
		// A null cursor leaves the default drag cursor; the image is drawn with its top-left
		// corner at the pointer.
		dge.startDrag(null, image, new Point(0, 0), new PanelTransferable(component), this);
	}
	public final void dragEnter(DragSourceDragEvent dsde) { };
	public final void dragOver(DragSourceDragEvent dsde) { };
	public final void dropActionChanged(DragSourceDragEvent dsde) { };
	public final void dragExit(DragSourceEvent dsde) { };
	public final void dragDropEnd(DragSourceDropEvent dsde) { };
}
