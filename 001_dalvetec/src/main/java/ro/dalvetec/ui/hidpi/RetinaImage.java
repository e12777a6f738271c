package ro.dalvetec.ui.hidpi;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * Scale a {@link Image}. 
 * 
 * The scale is the ratio between the size of the wrapped image and the displayed size.
 * The image data methods delegate to the wrapped image.
 */
public class RetinaImage extends Image {

    /**
     * The image.
     */
    private Image image;
    
    /** 
     * The scaling factor
     */
    private float scale;
    
    /**
     * Constructor. 
     * 
     * @param image The image.
     * @param scale The scaling factor.
     */
    public RetinaImage(Image image, float scale) {
    	// scale is the pixel-to-logical ratio. A 64-pixel image with scale 2 reports width 32.
    	this.image = image;
    	this.scale = scale;
    }

    /**
     * Scale an image to have the size of the displayed icon.
     * 
     * @param g The graphics.
     * @param x The x position.
     * @param y The y position.
     */
    public void drawScaled(Graphics g, int x, int y) {
   	  // The clip is the logical size at x, y. After scaling by 1 / scale, the full pixel image
   	  // fits exactly inside it.
   	  Graphics g2 = g.create(x, y, getWidth(null), getHeight(null));
   	  if(g2 instanceof Graphics2D) {
      	  Graphics2D g2d = (Graphics2D) g2;
      	  g2d.scale(1/scale, 1/scale);
      	  g2d.drawImage(image, 0, 0, null);
      	  g2d.dispose();
   	  }
    }

    /**
     * Scale an image which is a subimage inside the real image to have the size of the displayed icon.
     * 
     * @param g The graphics.
     * @param x The x position.
     * @param y The y position.
     * @param w Width.
     * @param h Height.
     */
    public void drawScaledRegion(Graphics g, int x, int y, int w, int h) {
      Graphics g2 = g.create(x, y, w, h);
      if(g2 instanceof Graphics2D) {
        Graphics2D g2d = (Graphics2D) g2;
        g2d.scale(1/scale, 1/scale);
        // w and h are logical sizes. The image is stretched to w * scale by h * scale pixels, and
        // the transform brings that back to w by h. For example, w = 16 at scale 2 draws 32 pixels
        // shown as 16.
        g2d.drawImage(image, 0, 0, (int)(w * scale), (int)(h * scale), null);
        g2d.dispose();
      }
    }

    /**
     * Paints the image scaled to a logical region.
     *
     * @param g The graphics.
     * @param x The x of the region.
     * @param y The y of the region.
     * @param w The logical width of the region.
     * @param h The logical height of the region.
     */
    public void paint(Graphics2D g, int x, int y, int w, int h) {
      drawScaledRegion(g, x, y, w, h);
    }

    /**
     * Return the scale.
     * 
     * @return The scale.
     */
    public float getScale() {
      return scale;
    }

    /**
     * Return the image width for the current image scale.
     * 
     * @param observer The used observer.
     * 
     * @see java.awt.Image#getWidth(java.awt.image.ImageObserver)
     */
	@Override
	public int getWidth(ImageObserver observer) {
		// Logical width, truncated. 33 pixels at scale 2 gives 16.
		return (int)(image.getWidth(observer) / scale);
	}

    /**
     * Return the image height for the current image scale.
     *  
     * @param observer The used observer.
     * 
     * @see java.awt.Image#getHeight(java.awt.image.ImageObserver)
     */
	@Override
	public int getHeight(ImageObserver observer) {
		return (int)(image.getHeight(observer) / scale);
	}

    /**
     * @see java.awt.Image#getSource()
     */
	@Override
	public ImageProducer getSource() {
		// The pixel data comes from the full-resolution image, not the logical size.
		return image.getSource();
	}

	/**
     * @see java.awt.Image#getGraphics()
     */
	@Override
	public Graphics getGraphics() {
		return image.getGraphics();
	}

   	/**
     * @see java.awt.Image#getProperty(java.lang.String, java.awt.image.ImageObserver)
     */
	@Override
	public Object getProperty(String name, ImageObserver observer) {
		return image.getProperty(name, observer);
	}
    
    /**
	 * Draws a portion of the image using the given graphics.
	 * 
	 * @param g 	The graphics
	 * @param dx1 	X from which resize starts.
	 * @param dy1 	Y from which resize starts.
	 * @param dx2 	X on which resize ends.
	 * @param dy2 	Y on which resize ends.
	 * @param sx1 	Initial x to be scaled to dx1.
	 * @param sy1 	Initial y to be scaled to dy1.
	 * @param sx2 	Final x to be scaled to dx2.
	 * @param sy2 	Final y to be scaled to dy2.
	 */
	public void drawSubImage(Graphics2D g, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2) {
		// Destination corners are put in order so width and height are non-negative. Source
		// corners are not reordered, so a reversed source range still mirrors the image.
		if (dx2 < dx1) {
			int aux = dx2;
			dx2 = dx1;
			dx1 = aux;
		}
		if (dy2 < dy1) {
			int aux = dy2;
			dy2 = dy1;
			dy1 = aux;
		}
		int dw = dx2 - dx1;
		int dh = dy2 - dy1;
		Graphics g2 = g.create(dx1, dy1, dw, dh);
		if(g2 instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g2;
			// Source coordinates are logical and are multiplied by scale into pixels. For example,
			// sx1 = 8 at scale 2 reads from pixel 16.
			g2d.drawImage(image, 0, 0, dw, dh, (int)(sx1 * scale), (int)(sy1 * scale), (int)(sx2 * scale), (int)(sy2 * scale), null);
		}
		g2.dispose();
	}
	
	/**
	 * Returns the original image from which this scaled image was created.
	 * 
	 * @return The original image.
	 */
	public Image getImage() {
		return image;
	}
}
