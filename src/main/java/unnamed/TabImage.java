/*
 * Renders one of four bevelled shapes into a transparent image at construction, chosen by where.
 * Each shape is filled with a gradient from white or the light highlight to the system shadow
 * colour. Its edges are then stroked in the dark shadow, shadow and light highlight system colours
 * so it looks raised. The outline path is reused: it is filled, then reset and rebuilt with only
 * the edge segments stroked in each colour.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public final class TabImage extends BufferedImage {
    private GeneralPath outline;

    public TabImage(int width, int height, int where) {
        // Image type 3 is BufferedImage.TYPE_INT_ARGB_PRE, which has an alpha channel, so pixels
        // outside the shape stay transparent.
        super(width, height, 3);
        this.outline = new GeneralPath();
        Map hints = new HashMap();
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        RenderingHints rh = new RenderingHints(hints);
        Graphics2D g = createGraphics();
        g.setRenderingHints(rh);
        // Coordinates are fractions of the image: for a 30 by 15 image W3 is 10, W32 is 15, W23 is
        // 20, H3 is 5, H2 is 7.5 and H32 is 10. Points on the far edges use W - 1 and H - 1 so
        // that strokes fall inside the pixel grid.
        float H = (float) getHeight();
        float W = (float) getWidth();
        float W3 = W / 3.0f;
        float W32 = W / 2.0f;
        float H3 = H / 3.0f;
        float H2 = H / 2.0f;
        float W23 = W * 2.0f / 3.0f;
        float H32 = H * 2.0f / 3.0f;
        // 0 and 1: triangles, 2: arrow to the left, otherwise arrow to the right
        switch (where) {
            case 2:
                // Left arrow: a shaft from the right edge to W3 between heights H3 and H32, and a
                // full-height head from W3 to the tip at (0, H2).
                this.outline.moveTo(W - 1.0f, H3);
                this.outline.lineTo(W3, H3);
                this.outline.lineTo(W3, 0.0f);
                this.outline.lineTo(0.0f, H2);
                this.outline.lineTo(W3, H - 1.0f);
                this.outline.lineTo(W3, H32);
                this.outline.lineTo(W - 1.0f, H32);
                this.outline.closePath();
                g.setPaint(new GradientPaint(0.0f, 0.0f, Color.white, 0.0f, H, SystemColor.controlShadow));
                g.fill(this.outline);
                // The head's upper back edge, the shaft's right end and bottom, and the head's
                // lower back edge are stroked in dark shadow. The lower slant is stroked in
                // shadow, and the upper slant and shaft top in highlight.
                this.outline.reset();
                this.outline.moveTo(W3, 0.0f);
                this.outline.lineTo(W3, H3);
                this.outline.moveTo(W - 1.0f, H3);
                this.outline.lineTo(W - 1.0f, H32);
                this.outline.lineTo(W3, H32);
                this.outline.lineTo(W3, H - 1.0f);
                g.setColor(SystemColor.controlDkShadow);
                g.draw(this.outline);
                g.setColor(SystemColor.controlShadow);
                g.draw(new Line2D.Float(0.0f, H2, W3, H - 1.0f));
                this.outline.reset();
                this.outline.moveTo(0.0f, H2);
                this.outline.lineTo(W3, 0.0f);
                this.outline.moveTo(W3, H3);
                this.outline.lineTo(W - 1.0f, H3);
                g.setColor(SystemColor.controlLtHighlight);
                g.draw(this.outline);
                return;
            case 1:
                // A triangle with corners at the centre, the top-right corner and the middle of
                // the bottom edge, filled with a gradient running diagonally from the top-left to
                // two thirds across and down.
                this.outline.moveTo(W32, H2);
                this.outline.lineTo(W, 0.0f);
                this.outline.lineTo(W32, H - 1.0f);
                this.outline.closePath();
                g.setPaint(new GradientPaint(0.0f, 0.0f, SystemColor.controlLtHighlight, W23, H32, SystemColor.controlShadow));
                g.fill(this.outline);
                g.setColor(SystemColor.controlDkShadow);
                // The right slant is dark shadow. The other two lines run from the bottom middle
                // to the top-left corner and along the top edge.
                g.draw(new Line2D.Float(W, 0.0f, W32, H - 1.0f));
                g.setColor(SystemColor.controlShadow);
                g.draw(new Line2D.Float(W32, H - 1.0f, 0.0f, 0.0f));
                g.setColor(SystemColor.controlLtHighlight);
                g.draw(new Line2D.Float(0.0f, 0.0f, W, 0.0f));
                return;
            case 0:
                // A four-sided shape from the centre up to the top middle, down to the
                // bottom-right corner, across the bottom and back, with a diagonal gradient from
                // (W3, H3) to the bottom-right.
                this.outline.moveTo(W32, H2);
                this.outline.lineTo(W32, 0.0f);
                this.outline.lineTo(W, H - 1.0f);
                this.outline.lineTo(0.0f, H - 1.0f);
                this.outline.closePath();
                g.setPaint(new GradientPaint(W3, H3, SystemColor.controlLtHighlight, W, H - 1.0f, SystemColor.controlShadow));
                g.fill(this.outline);
                g.setColor(SystemColor.controlDkShadow);
                g.draw(new Line2D.Float(0.0f, H - 1.0f, W, H - 1.0f));
                g.setColor(SystemColor.controlShadow);
                g.draw(new Line2D.Float(W32, 0.0f, W, H - 1.0f));
                g.setColor(SystemColor.controlLtHighlight);
                g.draw(new Line2D.Float(0.0f, H - 1.0f, W32, 0.0f));
                return;
            default:
                // Right arrow, the mirror of case 2: a shaft from the left edge to W23 and a head
                // from W23 to the tip at (W - 1, H2).
                this.outline.moveTo(0.0f, H3);
                this.outline.lineTo(W23, H3);
                this.outline.lineTo(W23, 0.0f);
                this.outline.lineTo(W - 1.0f, H2);
                this.outline.lineTo(W23, H - 1.0f);
                this.outline.lineTo(W23, H32);
                this.outline.lineTo(0.0f, H32);
                this.outline.closePath();
                g.setPaint(new GradientPaint(0.0f, 0.0f, Color.white, 0.0f, H, SystemColor.controlShadow));
                g.fill(this.outline);
                this.outline.reset();
                this.outline.moveTo(0.0f, H32);
                this.outline.lineTo(W23, H32);
                this.outline.moveTo(W23, H - 1.0f);
                this.outline.lineTo(W - 1.0f, H2);
                g.setColor(SystemColor.controlDkShadow);
                g.draw(this.outline);
                g.setColor(SystemColor.controlShadow);
                g.draw(new Line2D.Float(W - 1.0f, H2, W23, 0.0f));
                this.outline.reset();
                this.outline.moveTo(W23, 0.0f);
                this.outline.lineTo(W23, H3);
                this.outline.lineTo(0.0f, H3);
                this.outline.lineTo(0.0f, H32);
                this.outline.moveTo(W23, H32);
                this.outline.lineTo(W23, H - 1.0f);
                g.setColor(SystemColor.controlLtHighlight);
                g.draw(this.outline);
                return;
        }
    }
}
