/*
 * Paints pixels by blending two colours linearly according to their distance from a centre,
 * measured relative to the length of a radius vector; pixels at or beyond that length get the end
 * colour. createContext maps the centre and radius into device space once. The returned context
 * then fills every requested tile in the default ARGB colour model.
 */
package unnamed;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class RadialGradient implements Paint {

    public Point2D center;
    public Point2D radiusPoint;
    public Color startColor;
    public Color endColor;

    public RadialGradient(double centerX, double centerY, Color startColor, Point2D radiusPoint, Color endColor) {
        // A zero-length radius is rejected because getRaster divides by this length.
        if (radiusPoint.distance(0, 0) <= 0) {
            throw new IllegalArgumentException("Radius must be greater than 0.");
        }
        this.center = new Point2D.Double(centerX, centerY);
        this.startColor = startColor;
        this.radiusPoint = radiusPoint;
        this.endColor = endColor;
    }

    @Override
    public PaintContext createContext(ColorModel cm,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints) {
        final Point2D transformedCenter = xform.transform(center, null);
        // deltaTransform keeps the radius a vector, so translation does not change it.
        final Point2D transformedRadius = xform.deltaTransform(radiusPoint, null);
        final Color fromColor = startColor;
        final Color toColor = endColor;

        return new PaintContext() {

            public void dispose() {
            }

            public ColorModel getColorModel() {
                return ColorModel.getRGBdefault();
            }

            public Raster getRaster(int x, int y, int w, int h) {
                WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

                int[] data = new int[w * h * 4];

                for (int j = 0; j < h; j++) {
                    for (int i = 0; i < w; i++) {
                        // Example: with a radius length of 50, a pixel 25 away gives 0.5, so red
                        // blending from 0 to 200 becomes 100.
                        double distance = transformedCenter.distance(x + i, y + j)
                                / transformedRadius.distance(0, 0);

                        if (distance > 1) {
                            distance = 1;
                        }

                        // Four ints per pixel in R, G, B, A order, row by row, as setPixels
                        // expects.
                        int base = (j * w + i) * 4;

                        data[base + 0] = (int) (fromColor.getRed() + distance
                                * (toColor.getRed() - fromColor.getRed()));
                        data[base + 1] = (int) (fromColor.getGreen() + distance
                                * (toColor.getGreen() - fromColor.getGreen()));
                        data[base + 2] = (int) (fromColor.getBlue() + distance
                                * (toColor.getBlue() - fromColor.getBlue()));
                        data[base + 3] = (int) (fromColor.getAlpha() + distance
                                * (toColor.getAlpha() - fromColor.getAlpha()));
                    }
                }

                raster.setPixels(0, 0, w, h, data);

                return raster;
            }
        };
    }

    public int getTransparency() {
        int a1 = startColor.getAlpha();
        int a2 = endColor.getAlpha();

        // Each alpha is at most 255, so the AND equals 0xff only when both colours are fully
        // opaque.
        return (((a1 & a2) == 0xff) ? OPAQUE : TRANSLUCENT);
    }
}
