package ro.dalvetec.ui.hidpi;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * An icon which is the equivalent of a {@link RetinaImage}.
 */
@SkipObfuscate (classes = SkipLevel.PRIVATE, 
	fields = SkipLevel.PRIVATE, 
	methods = SkipLevel.PRIVATE)
public class RetinaIcon extends ImageIcon {
	  /**
     * It's actually the scaling factor on HiDPI displays.
     */
    private float displayScalingfactor = 2f;  

    /**
     * Constructor.
     * 
     * @param image The image.
     */
    public RetinaIcon(RetinaImage image) {
	   // The image's scale becomes the display factor, so a scale-2 image keeps reporting half its
	   // pixel size.
	   this(image.getImage(), image.getScale());
    }
    
    /**
     * Constructor.
     * 
     * @param image The image.
     * @param displayScalingfactor The display scaling factor.
     */
      public RetinaIcon(Image image, float displayScalingfactor) {
        super(image);
        this.displayScalingfactor = displayScalingfactor;
      }

   	/**
   	 * @see javax.swing.ImageIcon#getIconWidth()
   	 */
   	 @Override
     public int getIconWidth() {
	   // Logical size, truncated. A 33-pixel image with factor 2 reports 16.
	   return (int) (super.getIconWidth() / displayScalingfactor);
   	 }

	/**
	 * @see javax.swing.ImageIcon#getIconHeight()
	 */
	 @Override
    public int getIconHeight() {
	   return (int) (super.getIconHeight() / displayScalingfactor);
    }	

	/**
	 * @see javax.swing.ImageIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	synchronized public void paintIcon(Component c, Graphics g, int x, int y) {
		ImageObserver observer = getImageObserver();
		if (observer == null) {
		    // Falls back to the component as observer, so images that load later repaint it.
		    observer = c;
		}

		Image image = getImage();
		Graphics g2 = g.create(x, y, image.getWidth(observer), image.getHeight(observer));
		if(g2 instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g2;
	    	// Scaling by 1 / factor draws the pixel image at logical size: 32 pixels with factor 2
	    	// cover 16 units.
	    	g2d.scale(1 / displayScalingfactor, 1 / displayScalingfactor);
	    	g2d.drawImage(image, 0, 0, observer);
	    	g2d.dispose();
	
		}
    }

    /**
     * Return the display scaling factor.
     * 
     * @return The display scaling factor.
     */
    public float getDisplayScalingFactor() {
      return displayScalingfactor;
    }
}
