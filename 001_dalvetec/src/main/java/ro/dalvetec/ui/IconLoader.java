package ro.dalvetec.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.workspace.api.util.ImageInverter;
import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.ui.hidpi.RetinaIcon;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.util.Resource;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Loads UI icons and images: picks a DPI-suffixed variant, adjusts for dark and high-contrast
 * themes, and builds painted swatch icons. Scale and theme state are static and read once when the
 * class loads; refreshScaling re-reads them.
 */
public class IconLoader {
  
  /**
   * <code>true</code> if any kind of Retina display is detected.
   */
  private static boolean retina;

  /**
   * <code>true</code> if only the scaled graphics and HiDPI icons Retina type detected.
   */
  private static boolean retinaScaledIcons;

  /**
   * The factor to be used to scale the icons.
   */
  private static float iconScale;

  /**
   * The dpi scaling factor.
   */
  private static float scaleFactor;
  
  /**
   * An iconScale suffix like "@2x" to indicate the scaling factor.
   */
  public static String scaleSuffix = "@" + ImageNameUtil.formatScale(iconScale) + "x";
  
  /**
   * <code>true</code> to use a Dark Theme UI.
   */
  private static boolean darkTheme;
  
  /**
   * Logger for this class
   */
  private static final Logger log = LoggerFactory.getLogger(IconLoader.class.getName());

  /**
   * Initialize the scaling information.
   */
  static {
    // Static fields are initialized in textual order, so scaleSuffix is first built while
    // iconScale is still 0; this call replaces it with the detected values.
    initScaling();
  }
  
  /**
   * Load an icon.
   * 
   * @param path the icon relative path.
   * @return the icon instance.
   */
  public static Icon loadIcon(String path) {
    return loadIconWithPlaceholder(path, true);
  }

  /**
   * Initialize scaling factor.
   */
  private static void initScaling() {
    // Initialize global scaling information
    retina = RetinaDetector.getInstance().isRetina();
    
    // Scaled graphics and HiDPI icons
    retinaScaledIcons = RetinaDetector.getInstance().getRetinaType() == RetinaDetector.RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS;
    
    // Icon scale factor
    iconScale = RetinaDetector.getInstance().getIconScalingFactor(); 
    
    // Scale up for retina display
    scaleFactor = RetinaDetector.getInstance().getScalingFactor();

    // Must follow the iconScale assignment. createIcon checks paths for this suffix to tell
    // whether the chosen file is already at the target scale.
    scaleSuffix = "@" + ImageNameUtil.formatScale(iconScale) + "x";
    
    // With theme detection disabled, darkTheme keeps its current value, which is false on first
    // load, so no brightness filter is applied.
    if (! EditorSettings.isThemeDetectionDisabled()) {
      darkTheme = ThemeManager.getInstance().isDarkTheme();
    }
  }

  /**
   * Refresh the scaling factors. 
   */
  public static void refreshScaling() {
    // Initialize global scaling information
    initScaling();
    
    // Runs after the static scale fields have been updated.
    ImageNameUtil.refresh();
  }
  
  /**
   * Load icon or return a place holder one, if not loaded.
   * 
   * @param path the icon relative path.
   * @param placeholder <code>true</code> to place a place holder.
   * @return the icon instance
   */
  public static Icon loadIconWithPlaceholder(String path, boolean placeholder) {
    Icon toReturn = null;
    // The placeholder comes back only for a null or empty path or a Windows CON name. A path that
    // simply fails to load still gives null.
    if (placeholder) {
      // Place a blank icon for cases of loading errors.
      toReturn = Icons.getIcon("/images/Empty16.png");
    }

    toReturn = resolveIcon(path, toReturn);

    return toReturn;
  }
  
  /**
   * Load icon or return <code>null</code> if icon cannot be loaded.
   * 
   * @param path the icon relative path.
   */
  public static Icon loadIconOrNull(String path) {
    return resolveIcon(path, null);
  }

  /**
   * Resolves the given path to an icon.
   * 
   * @param path The icon path.
   * @param errorIcon The icon returned if the path is empty or refers to the Windows CON device.
   * @return The resolved icon.
   */
  private static Icon resolveIcon(String path, Icon errorIcon) {
    Icon toReturn = errorIcon;
    
    // A null or empty path skips loading and returns errorIcon unchanged.
    if (path != null && path.length() > 0) {
      // Look for an editor variable and expand it
      String newPath = EditorVariables.expandEditorVariables(path, null);
      
      if(PlatformDetector.isWin()) {
        // Skip the reserved device name CON on Windows.
        File f = new File(newPath);
        // The comparison ignores case but matches only the bare name, so "con.png" is not
        // rejected.
        if(f.getName().equalsIgnoreCase("con")) {
          return toReturn;
        }
      }
      
      toReturn = IconLoader.createIcon(newPath, true, true, true);
      // Fallback chain when nothing loads: a ".gif" path is retried as ".png", and a "20.png" path
      // is retried as "24.png".
      if (toReturn == null && newPath.endsWith(".gif")) {
        newPath = newPath.substring(0, newPath.length() - ".gif".length()) + ".png";
        // The recursive call applies its own fallbacks. "tool20.gif" tries "tool20.png", which in
        // turn tries "tool24.png". The recursion ends because the new path no longer ends in
        // ".gif".
        toReturn = resolveIcon(newPath, errorIcon);
        if (toReturn != null) {
          log.warn("Found fallback icon: '" + newPath + "'");
        }
      }
      if (toReturn == null && newPath.endsWith("20.gif")) { // gif -> png & 20 -> 24
        newPath = newPath.substring(0, newPath.length() - "20.gif".length()) + "24.png";
        toReturn = resolveIcon(newPath, errorIcon);
        if (toReturn != null) {
          log.warn("Found fallback icon: '" + newPath + "'");
        }
      }
      if (toReturn == null && newPath.endsWith("20.png")) { // 20 -> 24
        // For example "tool20.png" becomes "tool24.png".
        String sPngFile = newPath.substring(0, newPath.length() - "20.png".length()) + "24.png";
        toReturn = resolveIcon(sPngFile, errorIcon);
        if (toReturn != null) {
          log.warn("Found fallback icon: '" + sPngFile + "'");
        }
      }
    }
    
    return toReturn;
  } 
  
  /**
   * Load an icon relative to the provided file.
   * 
   * @param file the file.
   * @param path the icon path.
   * @return the icon instance.
   */
  public static ImageIcon loadIconRelative(File file, String path) {
    ImageIcon toReturn = null;

    // The path is first tried as given. Only when it doesn't exist is it resolved against the
    // parent directory of file. A null file means no relative lookup.
    File iconFile = new File(path);
    if (!iconFile.exists()) {
      if (file != null) {
        iconFile = new File(file.getParent(), path);
      }
    }
    
    // Directories and missing files give null.
    if (iconFile.isFile()) {
      toReturn = IconLoader.createIcon(iconFile.toURI().toString(), true, true, true);
    }
    
    return toReturn;
  }
  
  /**
   * Loads an icon, also considering the versions with a DPI suffix.
   * 
   * @param path the icon path.
   * @param alternateIcon0 <code>true</code> to also consider "alternate0" versions.
   * @return the icon for this dpi.
   */
  public static ImageIcon loadScaledIcon(String path, boolean alternateIcon0) {
    return createIcon(path, alternateIcon0, true, true);
  }
  
  /**
   * Load an icon.
   * 
   * @param path The icon path.
   * @param alternateIcon0 <code>true</code> to also consider "alternate0" versions.
   * @param dpiSuffix <code>true</code> to also consider version with @Nx suffix.
   * @param changeBrightness Apply brightness change depending on the theme. 
   *                         It needs to be returned / avoided when the icon is 
   *                         used for something else (e.g. used to paint something)
   * @return The icon.
   */
  public static ImageIcon createIcon(String path, boolean alternateIcon0, boolean dpiSuffix, boolean changeBrightness) {
    // The path is replaced by the variant actually chosen, so the scaleSuffix checks below see the
    // real file name.
    path = ImageNameUtil.resolveImagePath(path, alternateIcon0, dpiSuffix);
    
    Image image = loadImage2(path, changeBrightness);
    
    ImageIcon icon = null;
    
    if (image != null) { 
      if (retina) { 
        if (retinaScaledIcons) {
          // Return an icon that will be scaled by the UI
          if (path.contains(scaleSuffix) || iconScale == 1F) { 
            icon = new RetinaIcon(image, scaleFactor);
          } else {
            icon = new ImageIcon(image, path); 
          }
        } else {
          icon = new ImageIcon(image, path);
          // With no suffixed variant, the base image is enlarged here. For example, a 16x16 icon
          // at iconScale 1.5 becomes 24x24, because the cast truncates. When dpiSuffix is false,
          // the image is only rewrapped.
          if (!path.contains(scaleSuffix)) {
            // Scale the image by the icon scale factor
            Image finalImage = icon.getImage(); 
            if (dpiSuffix) {
              float multFactor = iconScale;
              finalImage = scaleImage(finalImage, (int) (icon.getIconWidth() * multFactor), (int) (icon.getIconHeight() * multFactor));
            }
            icon = new ImageIcon(finalImage, path);
          }
        }
      } else {
        icon = new ImageIcon(image, path);
      }
    }
    
    return icon;
  }

  /**
   * Load icon image.
   * 
   * @param path - path to load the image from.
   * @param changeBrightness Apply brightness change depending on the theme. 
   *                         It needs to be returned / avoided when the icon is 
   *                         used for something else (e.g. used to paint something)
   * @return the loaded image or <code>null</code>
   */
  public static Image loadImage2(String path, boolean changeBrightness) {
    Image toReturn = null;
    
    // Lookup order: classpath resource, then the path as a URL, then, for a GIF only, a classpath
    // PNG with the same base name.
    InputStream in = Resource.getResourceAsStream(path);
    if (in == null) {
      try {
        in = URLUtil.convertToURL(path).openStream();
      } catch (IOException e1) {
        log.warn("Cannot find icon specified by '" + path + "'", e1);
      }
    } if (
        in == null && 
        // But GIF requested
        path.endsWith(".gif")) {
      // Try to find a PNG instead of the GIF
      String sPngPath = path.substring(0, path.length() - 3)  + "png";
      in = Resource.getResourceAsStream(sPngPath);
      if (in != null) {
        // Updated so that the decoder choice below uses ImageIO for the PNG.
        path = sPngPath;
      }
    }
    
    if (in != null) {
      try {
        if (path.endsWith(".gif")) {
          toReturn = GifDecoder.decode(in);
        } else {
          toReturn = ImageIO.read(in);
        }
        
        // In high-contrast themes other than the white one, mostly dark icons are inverted in
        // place so they stay visible. Any exception here, including a failed cast, is caught below
        // and makes the result null.
        if (ThemeManager.getInstance().isHighContrastTheme()) {
          if (!ThemeManager.getInstance().isHighContrastWhiteTheme() && isMostlyDark((BufferedImage)toReturn)) {
            invertImage2((BufferedImage)toReturn);
          }
        }
        
        // Ensure picture is loaded
        ImageUtil.waitForImage(toReturn);
        
        if (darkTheme && changeBrightness) {
          // The brightness and saturation factors are read from Options on every pixel callback.
          // The filter is skipped when changeBrightness is false.
          ImageFilter colorFilter = new RGBImageFilter() {

            @Override
            public int filterRGB(int x, int y, int rgb) {
              return Color.changeBrightnessAndSaturation(
                  rgb, 
                  (float)Options.getInstance().getDoubleProperty("icons.brightness.factor"),
                  (float)Options.getInstance().getDoubleProperty("icons.saturation.factor"));
            }
          };
          ImageProducer prodImg = new
              FilteredImageSource(toReturn.getSource(), colorFilter);
          toReturn = ImageUtil.toCompatibleImage(Toolkit.getDefaultToolkit().createImage(prodImg));
        }
        
      } catch (Exception e) {
        // Any decode or filter failure yields null instead of an exception. The finally block
        // closes the stream either way.
        toReturn = null;
        log.warn("Problem while decoding image " + path, e);
      } finally {
        try {
          in.close();
        } catch (IOException e) {
          log.debug("Unable to close stream to: " + path);
        } catch (Exception e) {
          log.error("Cannot close: " + path, e);
        }
      }
    }

    return toReturn;
  }
  
  /**
   * Scale an image to the destination width/height.
   * 
   * @param image the image to scale.
   * @param width resulting width.
   * @param height resulting height.
   * 
   * @return the scaled image.
   */
  private static Image scaleImage(Image image, int width, int height) {
    // ARGB keeps transparency. The Src composite copies source alpha instead of blending onto the
    // empty target.
    BufferedImage  scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = scaled.createGraphics();
    g2.setComposite(AlphaComposite.Src);
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.drawImage(image, 0, 0, width, height, null);
    g2.dispose();
    return scaled;
  }
  
  /**
   * Loads an array of images.
   * 
   * @param imageNames the image names
   * @return a list with loaded images.
   */
  public static List<Image> loadImages(String[] imageNames) {
    List<Image> toReturn = new ArrayList<Image>();
    if(imageNames != null) {
      for(int i=0; i<imageNames.length; i++) {
        // Brightness is left unchanged here. Names that fail to load are skipped, so the list can
        // be shorter than the array. A null array gives an empty list.
        ImageIcon icon = createIcon(imageNames[i], true, true, false);
        if(icon != null) {
          toReturn.add(icon.getImage());
        }
      }
    }
    
    return toReturn;
  }
  
  /**
   * Create an icon inverter, to be used for high-contrast themes.
   * 
   * @return the inverter.
   */
  public static ImageInverter createImageInverter() {
    // Only BufferedImage instances are checked or inverted. Any other object is reported as not
    // dark and returned untouched.
    return new ImageInverter() {
      
      @Override
      public boolean shouldInvertImage(Object image) throws IOException {
        boolean toReturn = false;
        if (image instanceof BufferedImage) {
          toReturn = IconLoader.isMostlyDark((BufferedImage)image);
        }
        return toReturn;
      }
      
      @Override
      public Object loadImage(URL imageUrl) throws IOException {
        return ImageIO.read(imageUrl);
      }
      
      @Override
      public Object invertImage(Object image) throws IOException {
        if (image instanceof BufferedImage) {
          IconLoader.invertImage2((BufferedImage)image);
        }
        return image;
      }
    };
  }
  
  /**
   * Checks if an image is mostly dark, to apply high-contrast inversion.
   * 
   * @param image the image.
   * @return <code>true</code> if image should be inverted.
   */
  public static boolean isMostlyDark(BufferedImage image) {
    // Pixels with alpha of 100 or less are ignored. Alpha above 220 counts as strong, and 101 to
    // 220 counts as semi. A pixel is dark when its HSL lightness is below 0.35, whichever group it
    // belongs to.
    int darkPixels = 0, strongPixels = 0, semiPixels = 0;
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        int rgb = image.getRGB(x, y);
        java.awt.Color c = new java.awt.Color(rgb, true /*hasAlpha*/);
        if (c.getAlpha() > 100) {
          // Alpha over 100
          if (c.getAlpha() > 220) {
            // Alpha over 220
            strongPixels++;
          } else {
            // Alpha between 100 and 220
            semiPixels++;
          }
          float[] hsl = ro.dalvetec.exml.view.graphics.Color.rgbTohsl(c.getRed(), c.getGreen(), c.getBlue());
          if (hsl[2] < 0.35F) {
            // Dark color
            darkPixels++;
          }
        }
      }
    }
    if (strongPixels > 0) {
      // The divisor is semiPixels when semiPixels times 1.25 exceeds strongPixels, otherwise
      // strongPixels. It is never 0 here. The division is on integers: 170 dark out of 200 strong
      // with 10 semi gives 17000 / 200 = 85, which is over 80, so the image counts as dark.
      if (100 * darkPixels/(((double)semiPixels * 1.25 > strongPixels) ? semiPixels : strongPixels) > 80) {
        // If over 80% of pixels
        return true;
      }
    }
    return false;
  }
  
  /**
   * Invert the image colors.
   * 
   * @param image the image.
   */
  public static void invertImage2(BufferedImage image) {
    // Inverts in place and keeps alpha. For example, (30, 60, 90) becomes (225, 195, 165).
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        int rgb = image.getRGB(x, y);
        java.awt.Color c = new java.awt.Color(rgb, true /*hasAlpha*/);
        image.setRGB(x, y, new java.awt.Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue(), c.getAlpha()).getRGB());
      }
    }
  }
  
  /**
   * Create a colored icon with a square border.
   * The icon is used always at 16x16 pixels.
   * 
   * @param color The fill color.
   * 
   * @return The icon.
   */
  public static ImageIcon createColorSwatch(final Color color) {
    // Sizes are logical. createPaintedIcon multiplies them by iconScale.
    return createPaintedIcon(16, 16, new PaintCallback() {
      
      @Override
      public void paint(Graphics2D g, int width, int height) {
        if (color != null) {
          g.setColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
          g.fillRect(0, 0, width, height);
        }
        
        java.awt.Color borderColor = java.awt.Color.gray;
        // This local shadows the color parameter, so the fill above must stay before this
        // declaration. Gray is used when the theme gives no color.
        int[] color = ThemeManager.getInstance().getInactiveTextColor();
        if (color != null) {
          borderColor = ColorUtil.toColor(color);
        }
        
        g.setColor(borderColor);
        // drawRect covers width + 1 by height + 1 pixels. At 1x, width - 1 keeps the whole outline
        // inside the image. With retina, the full size is drawn and anything past the edge is
        // clipped.
        if (retina) {
          g.drawRect(0, 0, width, height);
        } else {
          g.drawRect(0, 0, width - 1, height - 1);
        }
      }
    });
  }
  
  /**
   * Creates a square icon with two triangles (diagonal one color, the other the other
   * color).
   * 
   * @param size The size.
   * @param upperLeft The upper left color (can be <code>null</code>).
   * @param lowerRight The lower right color (can be <code>null</code>).
   * 
   * @return The icon.
   */
  public static ImageIcon createDiagonalSwatch(final int size, final Color upperLeft, final Color lowerRight) {
    return createPaintedIcon(size, size, new PaintCallback() {
      
      @Override
      public void paint(Graphics2D g, int width, int height) {
        if (upperLeft != null) {
          g.setColor(new java.awt.Color(upperLeft.getRed(), upperLeft.getGreen(), upperLeft.getBlue(), upperLeft.getAlpha()));
          // The two triangles share the diagonal from the top-right corner to the bottom-left
          // corner. Either color may be null, which leaves that half transparent.
          g.fillPolygon(new int[] {0, width, 0}, new int[]{0, 0, height}, 3);
        }
        
        if (lowerRight != null) {
          g.setColor(new java.awt.Color(lowerRight.getRed(), lowerRight.getGreen(), lowerRight.getBlue(), lowerRight.getAlpha()));
          g.fillPolygon(new int[] {0, width, width}, new int[]{height, height, 0}, 3);
        }
        
        java.awt.Color borderColor = java.awt.Color.gray;
        int[] color = ThemeManager.getInstance().getInactiveTextColor();
        if (color != null) {
          borderColor = ColorUtil.toColor(color);
        }
        
        g.setColor(borderColor);
        if (retina) {
          g.drawRect(0, 0, width, height);
        } else {
          g.drawRect(0, 0, width - 1, height - 1);
        }
      }
    });
  }
  
  /**
   * Create an icon and paint it using the provided callback.
   * 
   * @param width Icon width.
   * @param height Icon height.
   * @param paintCallback The callback used for painting.
   * 
   * @return The icon.
   */
  public static ImageIcon createPaintedIcon(final int width, final int height, final PaintCallback paintCallback) {
    // The scaling is used even when the render type requires scaled icons.
    final float multFactor = iconScale;

    // The backing image is sized in device pixels and truncated, so 16 at 1.5 gives 24. The scaled
    // Graphics lets the callback paint in logical coordinates, using the width and height it
    // receives.
    BufferedImage colorImg = new BufferedImage((int) (width * multFactor), (int) (height * multFactor), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = colorImg.createGraphics();
    if (multFactor != 1) {
      // Scale the graphics for scaled icons
      g.scale(multFactor, multFactor);
    }

    paintCallback.paint(g, width, height);

    g.dispose();

    ImageIcon colorIcon = null;
    // Only this Retina mode wraps the image in RetinaIcon. Otherwise the enlarged image is
    // returned directly and reports its pixel size.
    if (RetinaDetector.getInstance().getRetinaType() == RetinaDetector.RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS) {
      colorIcon = new RetinaIcon(colorImg, scaleFactor);
    } else {
      colorIcon = new ImageIcon();
      colorIcon.setImage(colorImg);
    }
    return colorIcon;
  }
  
  /**
   * Transform the provided icon to an image icon (e.g. for serialization purposes).
   * 
   * @param toConvert The icon to convert.
   * 
   * @return The converted icon (can be <code>null</code> if the input is <code>null</code>).
   */
  public static Icon toImageIcon(final Icon toConvert) {
    ImageIcon icon = null;
    if (toConvert != null) {
      icon = createPaintedIcon(toConvert.getIconWidth(), toConvert.getIconHeight(), new PaintCallback() {
        
        @Override
        public void paint(Graphics2D g, int width, int height) {
          // The component argument is null, so the source icon must paint without relying on it.
          toConvert.paintIcon(null, g, 0, 0);
        }
      });
    }
    return icon;
  }

  /**
   * The painting callback.
   */
  public interface PaintCallback {
    /**
     * Paint the icon.
     * 
     * @param g The graphics.
     * @param width The icon width.
     * @param height The icon height.
     */
    void paint(Graphics2D g, int width, int height);
  }
}// IconLoader
