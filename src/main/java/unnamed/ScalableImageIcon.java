/*
 * ImageIcon that computes an aspect-preserving size to fit a target box and renders a copy at a
 * given size.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

public final class ScalableImageIcon extends ImageIcon
{
    public ScalableImageIcon(String path) {
        super(path);
    }

    public ScalableImageIcon(ImageIcon icon) {
        super(icon.getImage());
    }

    public final double computeFitRatio(double targetWidth, double targetHeight)
    {

        // getWidth and getHeight return -1 while the image size is not yet known.
        double imageWidth = getImage().getWidth(null);
        double imageHeight = getImage().getHeight(null);

        double widthRatio = targetWidth / imageWidth;
        double heightRatio = targetHeight / imageHeight;

        double ratio;

        // The smaller ratio wins so both sides fit: a 400x200 image in a 100x100 box gives ratios
        // 0.25 and 0.5, hence 0.25 and a size of 100x50.
        if (widthRatio < heightRatio) {
            ratio = widthRatio;
        } else {
            ratio = heightRatio;
        }

        return ratio;
    }

    public final Dimension scaledDimension(double targetWidth, double targetHeight)
    {
        Image image = getImage();

        double imageWidth = image.getWidth(null);
        double imageHeight = image.getHeight(null);

        double ratio = computeFitRatio(targetWidth, targetHeight);

        return new Dimension((int) (imageWidth * ratio), (int) (imageHeight * ratio));
    }

    public final ImageIcon renderScaled(Dimension dimension, ImageObserver observer)
    {
        // TYPE_INT_RGB has no alpha channel, so transparent parts of the source come out black.
        BufferedImage image = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_INT_RGB);

        image.getGraphics().drawImage(getImage(), 0, 0, dimension.width, dimension.height, observer);

        return new ImageIcon(image);
    }
}
