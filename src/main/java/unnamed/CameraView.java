package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * The picture of one camera: in its own size, scaled to fit keeping its proportions (scaled) or
 * stretched over the view (stretched); text is the camera's status written over it.
 */
public final class CameraView extends JPanel
{
    public boolean scaled;
    public boolean stretched;
    public String text = "";
    private Image image;

    public CameraView()
    {
        setBackground(Color.BLACK);
    }

    public void setImage(Image image)
    {
        this.image = image;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (image != null)
        {
            // While the image is still loading, both sizes are -1. The view, as observer, repaints
            // once they are known.
            int width = image.getWidth(this);
            int height = image.getHeight(this);
            // stretched takes precedence over scaled.
            if (stretched)
                g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
            else if (scaled && width > 0 && height > 0)
            {
                // The smaller ratio makes the image fit both ways. For example, 640 x 480 in an
                // 800 x 800 view gives ratio 1.25: 800 x 600 drawn at y 100.
                double ratio = Math.min((double) getWidth() / width, (double) getHeight() / height);
                int w = (int) (width * ratio);
                int h = (int) (height * ratio);
                g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
            }
            else
                g.drawImage(image, 0, 0, this);
        }
        // The text is drawn last, so it lies over the image.
        if (text != null && text.length() > 0)
        {
            g.setColor(Color.RED);
            g.drawString(text, 10, getHeight() / 2);
        }
    }
}
