package ro.dalvetec.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import ro.dalvetec.ui.hidpi.RetinaIcon;

/**
 * This class allows creating a disabled icon. The icon is created based on a 
 * filter.
 */
public class DisabledIconFactory {

  /**
   * The filter used to adjust the brightness of the disabled icon.
   */
  private static DisabledIconFilter grayFilter = new DisabledIconFilter(0.3, 50);

  /**
   * Create the disabled icon.
   *
   * @param icon The icon where the disabled state will be applied.
   * @return The new disabled icon or <code>null</code> if the provided icon is <code>null</code>.
   */
  public static Icon createDisabledIcon(Icon icon) {
    Icon toReturn = null;
    if(icon != null) {
      if(icon instanceof ImageIcon) {
        ImageIcon imgIcon = (ImageIcon)icon;
        // Image icons are filtered straight from their image source.
        FilteredImageSource grayImage = new FilteredImageSource(imgIcon.getImage().getSource(), grayFilter);
        Image disabledIconImage = Toolkit.getDefaultToolkit().createImage(grayImage);
        // Retina icons keep their scaling factor. Only those that are also ImageIcons reach this
        // check.
        if(icon instanceof RetinaIcon) {
          /* Keep retina support. */
          toReturn = new RetinaIcon(disabledIconImage, ((RetinaIcon)icon).getDisplayScalingFactor());
        } else {
          /* Generate a normal icon. */
          toReturn = new ImageIcon(disabledIconImage);
        }
      } else {
        // Other icons are painted onto an ARGB buffer of their own size. A zero width or height
        // makes BufferedImage throw IllegalArgumentException.
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        icon.paintIcon(new JLabel(), g, 0, 0);
        FilteredImageSource grayImage = new FilteredImageSource(image.getSource(), grayFilter);
        Image disabledIconImage = Toolkit.getDefaultToolkit().createImage(grayImage);
        toReturn = new ImageIcon(disabledIconImage);
      }
    }
    return toReturn;
  }
}
