package ro.dalvetec.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelGrabber;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.ui.hidpi.RetinaIcon;
import ro.dalvetec.ui.hidpi.RetinaImage;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Image utilities: annotating, scaling and comparing images.
 *
 */
public class ImageUtil {

	/**
	 * Font size.
	 */
	private static final int FONT_SIZE = 12;
	
	/**
	 * Annotation base height.
	 */
	private static final int ANNOTATION_BASE_HEIGHT = 18;

	/**
	 * The scaling factor is rounded to a whole multiplier, e.g. 2.0 gives 2, which makes
	 * ANNOTATION_HEIGHT 36 and the font size 24 on retina.
	 */
	private static final int SCALE = Math.round(RetinaDetector.getInstance().getScalingFactor());
	private static final boolean RETINA = RetinaDetector.getInstance().isRetina();

	  /**
	   * The Translator object.
	   */
	  protected static final Translator MESSAGES =
	      I18nSupport.getTranslator();
	/**
	 * Logger for logging.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ImageUtil.class.getName());

	/**
	 * Media tracker for waiting the loading of an image.
	 */
	private static MediaTracker mediaTracker;
	
	/**
	 * If the image received through a label is annotated an extra space is needed on top of it.
	 */
	public static final int ANNOTATION_HEIGHT = (RETINA ? (SCALE * ANNOTATION_BASE_HEIGHT) : ANNOTATION_BASE_HEIGHT);

	/**
	 * Scale a RetinaIcon
	 * 
	 * @param retinaIcon {@link RetinaIcon}
	 * @return scaled image or null
	 */
	public static Image scaleRetinaIcon(RetinaIcon retinaIcon) {
		Image scaledImage = null;
		RetinaDetector detector = RetinaDetector.getInstance();
		// Scaling happens only in this retina mode. In every other mode the method returns null.
		if(detector.getRetinaType()==RetinaDetector.RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS){
			Image originalImage = retinaIcon.getImage();
			int width = retinaIcon.getIconWidth();
			// This holds the target height that keeps the aspect ratio. For
			// example, a 40x20 image with icon width 20 gives 20*20/40 = 10.
			float scaledHeight = (float)(originalImage.getHeight(null)*width)/originalImage.getWidth(null);
			scaledImage = scaleInstance(originalImage, width, (int)scaledHeight);
		}
		return scaledImage;
	}

	/**
	 * Scale the image to a new width keeping the height ratio
	 * 
	 * @param image
	 * @param newWidth
	 * @return The scales image or the original image if an error occur
	 */
	public static Image scaleToWidth(Image image, int newWidth) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// A negative width means the image is still loading, and a zero width would divide by
		// zero, so both return the image unscaled. So does an image that already has the target
		// width.
		if (width != newWidth && width > 0) {
			// For example, 200x100 scaled to width 50 gives a height of 25. If the height
			// truncates to 0, the original image is returned.
			int newHeight = (int)((height*newWidth)/(float)width);
			if (newHeight > 0) {
				image = scaleTo(image, newWidth, newHeight);
			}
		}
		return image;
	}

	/**
	 * Annotates the image with the provided text.
	 *
	 * @param newBuffer Buffer provider
	 * @param orig The original image
	 * @param text The text to annotate with.
	 * @param increaseHeightToAnnotate Specifies if the image height should be increases to contain
	 *			 the whole annotation.			
	 *
	 * @return The annotated image.
	 */
	public static Image annotateImage(BufferFactory newBuffer, Image orig, String text,
																		boolean increaseHeightToAnnotate) {
		BufferedImage im = null;
		if (orig != null) {
			int w = orig.getWidth(null);
			int h = orig.getHeight(null);
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format("original image size: %s x %s ", w, h));
				LOG.debug(String.format("annotation: %s", text));
				LOG.debug(String.format("increaseHeightToAnnotate: %s", increaseHeightToAnnotate));
			}
			// With extra height, the image is drawn shifted down by deHeight, which leaves a blank
			// strip at the top for the text.
			final int deHeight = increaseHeightToAnnotate ? ANNOTATION_HEIGHT : 0;
			im = newBuffer.createBuffer(w, h + deHeight);
			final Graphics2D g = im.createGraphics();
			if (orig instanceof RetinaImage) {
				((RetinaImage) orig).paint(g, 0, deHeight, w, h);				
			} else {
				g.drawImage(orig, 0, deHeight, null);
			}
			Color mc = Color.BLACK;
			if (!EditorSettings.ignoresThemeColors()) {
				final int[] color = ThemeManager.getInstance().getTextForegroundColor();
				if (color != null) {
					mc = new Color(color[0], color[1], color[2]);
				}
			}
			g.setColor(mc);
			// Without the extra strip the text overlaps the image, so it is painted in XOR mode
			// against white over the existing pixels.
			if (!increaseHeightToAnnotate) {
				g.setXORMode(Color.WHITE);
			}
			int useFontSize = RETINA ? SCALE * FONT_SIZE : FONT_SIZE;
			Font font = new Font("Serif", Font.PLAIN, useFontSize);
			g.setFont(font);
			final Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
			// The text is right-aligned with a 10 pixel margin, scaled on retina, and its baseline
			// sits at the text bounds height.
			ComponentUtil.drawAntialiasedString(g, text, (int) (im.getWidth() - bounds.getWidth() - (RETINA ? 10 * SCALE: 10)),
					(int) (bounds.getHeight()));
			g.dispose();
		}
		// A null orig is returned as null.
		final Image result = im != null ? im : orig;
		if (LOG.isDebugEnabled()) {
			if (result != null) {			
				LOG.debug(String.format("new image size: %s x %s ", result.getWidth(null),
						result.getHeight(null)));
			} else {
				LOG.debug("Image is null", new Exception());
			}
		}
		return result;
	}

	/**
	 * @param orig The original image.
	 * @param text The text to annotate with.
	 * @param increaseHeightToAnnotate If image height should be increased in order to contain the
	 *			annotation or not.
	 *
	 * @return The annotated image.
	 */
	public static Image createAnnotatedImage(Image orig, String text, boolean increaseHeightToAnnotate) {
		final BufferFactory factory = new BufferFactory() {
			@Override
			public BufferedImage createBuffer(int w, int h) {
				final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
				// A headless environment has no screen device, so a plain ARGB buffer is used
				// instead.
				return ge.isHeadlessInstance() ? new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB) :
						ge.getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(w,
															h, BufferedImage.TRANSLUCENT);
			}
		};
		return annotateImage(factory, orig, text, increaseHeightToAnnotate);
	}

	/**
	 * Create a preview annotation
	 *
	 * @param orig The original image
	 *
	 * @return The annotated image
	 */
	public static Image createPreview(Image orig) {
		return createAnnotatedImage(orig, MESSAGES.getString("Image_preview"), true);
	}

	/**
	 * @return <code>true</code> if the image has an alpha channel.
	 */
	private static boolean hasAlpha2(Image img) {
		if (img instanceof BufferedImage) {
			BufferedImage buf = (BufferedImage) img;
			return buf.getColorModel() != null && buf.getColorModel().hasAlpha();
		}
		// If buffered image is not available, unfortunately we have to resort to the
		// PixelGrabber here.
		PixelGrabber pg = new PixelGrabber(img, 0, 0, 1, 1, false);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {}
		ColorModel cm = pg.getColorModel();
		return cm != null && cm.hasAlpha();
	}

	/**
	 * Make an image compatible. If Toolkit.getImage is used to retrieve an image in a headless
	 * environment the image is not compatible and when used with any graphics or printing operation
	 *  will insure timeout, fail etc.  This method assures compatibility with the local graphics
	 *	environment.
	 * 
	 * @param image input image.
	 * @return an image compatible with the environment in which this is called.
	 */
	public static Image toCompatibleImage(Image image)
	{
		// obtain the current system graphical settings
		boolean hasAlpha = hasAlpha2(image);
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try {
			int transparency = Transparency.OPAQUE;
			if (hasAlpha) {
				transparency = Transparency.TRANSLUCENT;
			}

			//Wait for the image loading because the image width might not be computed yet
			if (image.getWidth(null) < 0) {
				try {
					waitForImage(image);
				} catch (IOException e) {
				}
			}

			BufferedImage bImage;
			int imageWidth = image.getWidth(null);
			// Headless buffers are always ARGB, whatever the source transparency.
			if (ge.isHeadlessInstance()) {
				bImage = new BufferedImage(imageWidth,
						image.getHeight(null),
						BufferedImage.TYPE_INT_ARGB);
			} else {
				// create a buffered image
				bImage = ge.getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(imageWidth, image.getHeight(null),transparency);
			}

			// draw the image on to the buffered image
			Graphics2D bGr = bImage.createGraphics();
			bGr.drawImage(image, 0, 0, null);
			bGr.dispose();

			// return the buffered image
			image = bImage;

		} catch (HeadlessException e) {
			// On HeadlessException the original, unconverted image is returned.
			LOG.error(e.getMessage(), e);
		}
		return image;
	}

	/**
	 * Wait for the image to be loaded
	 * 
	 * @param image The image
	 * @throws IOException when the image cannot be loaded
	 */
	public static void waitForImage(Image image) throws IOException {
		if (mediaTracker == null) {
			// MediaTracker needs a component, so an empty anonymous one is used.
			mediaTracker = new MediaTracker(
					new Component() {
					});
		}
		// Every caller uses id 0 on the shared tracker, so the lock keeps their waits from
		// overlapping.
		synchronized (mediaTracker) {
			//The image identifier
			int id = 0;
			mediaTracker.addImage(image, id);
			try {
				//Wait until the image is loaded
				mediaTracker.waitForID(id);
			} catch (InterruptedException ie) {
				LOG.error(ie.getMessage(), ie);
			}
			// The status is read even after an interrupted wait. The image is then removed so the
			// tracker keeps no reference to it.
			int state = mediaTracker.statusID(id, false);
			mediaTracker.removeImage(image, id);

			//If the image was not completely loaded throw an exception
			if (state != MediaTracker.COMPLETE) {
				throw new IOException("Error when waiting for image to be loaded");
			}
		}
	}

	/**
	 * Scale the image to be contained in the provided dimensions.
	 *
	 * @param image The image to be fitted.<br>
	 * @param maxWidth Max width to fit the image to.<br>
	 * @param maxHeight Max Height to fit the image to.<br>
	 * @return The image.
	 */
	public static Image fitImage(Image image, int maxWidth, int maxHeight) {
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		// Images are only ever shrunk to fit, never enlarged.
		boolean widthDiff = maxWidth < imageWidth;
		boolean heightDiff = maxHeight < imageHeight;
		if (widthDiff || heightDiff) {
			int newWidth = imageWidth;
			float heightRatio = heightDiff ? (float)maxHeight / (float)imageHeight : 1;
			float widthRatio = widthDiff ? (float)maxWidth / (float)imageWidth : 1;
			// The smaller ratio makes both dimensions fit. For example, 400x200 into 200x200 gives
			// ratios 0.5 and 1, so the result is 200x100.
			float ratio = Math.min(heightRatio, widthRatio);
			newWidth = (int)(imageWidth * ratio);
			image = scaleToWidth(image, newWidth);
		}
		return image;
	}
	
	/** 
	 * Scale the provided image to new dimensions.
	 *
	 * @param image Image to be scaled.
	 * @param newWidth New image width. If smaller then 0, then height is used to compute it.
	 * @param newHeight New height. If smaller then 0, then width is used to compute it.
	 * @return The image. <br>
	 */
	public static Image scaleImage(Image image, int newWidth, int newHeight) {
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
        // The image is returned unchanged when both targets are non-positive or when it already
        // has the target size.
        if((newWidth <=0 && newHeight <=0) ||
           (imageWidth == newWidth && imageHeight == newHeight)) {
          return image;
        }
        int scaleWidth = newWidth;
        int scaleHeight = newHeight;
        // A single non-positive target is derived from the other to keep the aspect ratio. For
        // example, 300x150 with width 100 gives a height of 50.
        if(scaleWidth <=0 || scaleHeight <=0) {
          if(scaleWidth>0) {
            scaleHeight = (int)((imageHeight * scaleWidth)/(float)imageWidth);
          } else {
            scaleWidth = (int)((imageWidth * scaleHeight)/(float)imageHeight);
          }
        }
        return scaleTo(image, scaleWidth, scaleHeight);
	}

	/**
	 * Scale the image to the new dimensions.
	 * 
	 * @param image	image
	 * @param newWidth Target new width. of scale factor if less than equal zero
	 * @param newHeight Target height. of scale factor if less than equal zero
	 * @return The scaled image
	 */
	private static Image scaleTo(Image image, int newWidth, int newHeight) {
		Image newImage = null;
		// Non-positive targets return the input unchanged.
		if (newWidth > 0 && newHeight > 0) {
			if( image instanceof RetinaImage) {
				// The target is multiplied by the image scale so the backing pixels stay dense,
				// then rewrapped with the same scale. For example, scale 2 and 16x16 gives a 32x32
				// backing image.
				final float scale = ((RetinaImage) image).getScale();
				final int useWidth = (int) (newWidth * scale);
				final int useHeight = (int) (newHeight * scale);
				Image si = scaleInstance(image, useWidth, useHeight);
				newImage = new RetinaImage(si, scale);
			} else {
				newImage = scaleInstance(image, newWidth, newHeight);
			}
		} else {
			newImage = image;
		}
		return newImage;
	}

	/** 
	 * The implementation for all the image scaling.
	 */
	private static Image scaleInstance(Image image, int width, int height) {
		// getScaledInstance produces its pixels lazily. toCompatibleImage waits for them and
		// renders them into a BufferedImage.
		return toCompatibleImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	/**
	 * Checks if two images are equal.
	 *
	 * @param image1 The first image to be compared.
	 * @param image2 The second image to be compared.
	 *
	 * @return <code>true</code> if the two images are equal.
	 */
	public static boolean imagesEqual(Image image1, Image image2) {
		boolean result = false;
		try {
			//If both images are not null
			if (image1 != null && image2 != null) {
				// The same reference counts as equal without loading either image.
				if (image1 == image2) {
					//The images are equal
					result = true;
				} else {
					//Wait for the images to be loaded
					waitForImage(image1);
					waitForImage(image2);
					
					//Get the image width and height
					int img1Width = image1.getWidth(null);
					int img1Height = image1.getHeight(null);
					int img2Width = image2.getWidth(null);
					int img2Height = image2.getHeight(null);
					//Calculate if the width and height are the same
					boolean sameSize =
							img1Width == img2Width && img1Height == img2Height;
					
					//If the images are the same size continue the validation
					if (sameSize) {
						//Create buffered images from the images
						BufferedImage bim1;
						BufferedImage bim2;
						//If the images are buffered images cast them
						if (image1 instanceof BufferedImage) {
							bim1 = (BufferedImage) image1;
						} else {
							// If conversion returns a non-buffered image, this cast throws and the
							// outer catch yields false.
							Image compImage1 = toCompatibleImage(image1);
							//Create a buffered image
							bim1 = (BufferedImage) compImage1;
						}
						if (image2 instanceof BufferedImage) {
							bim2 = (BufferedImage) image2;
						} else {
							Image compImage2 = toCompatibleImage(image2);
							//Create a buffered image
							bim2 = (BufferedImage) compImage2;
						}
						result = rasterEquals(bim1, bim2);
					}
				}
			} else {
				//Two null images are considered equal
				result = image1 == null && image2 == null;
			}
		} catch (Exception e) {
			//Log the error
			LOG.error(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Compare the color rasters of the two buffered images.
	 *
	 * @param bim1 Image one
	 * @param bim2 Image two
	 *
	 * @return True if the rasters are the same, false otherwise
	 */
	private static boolean rasterEquals(BufferedImage bim1, BufferedImage bim2) {
		boolean rasterEquals = false;
		//Get the raster data buffer from the first buffered image
		DataBuffer dataBuffer1 = bim1.getData().getDataBuffer();
		// Raw data buffer elements are compared. Images with equal pixels but different layouts or
		// color models can therefore compare unequal.
		int size1 = dataBuffer1.getSize();
		
		//Get the raster data buffer from the second buffered image
		DataBuffer dataBuffer2 = bim2.getData().getDataBuffer();
		int size2 = dataBuffer2.getSize();
		
		//If the data buffers have the same size try to compare them
		if (size1 == size2) {
			rasterEquals = true;
			for (int i = 0; i < size1; i++) {
				//The data elements
				int dataElement1 = dataBuffer1.getElem(i);
				int dataElement2 = dataBuffer2.getElem(i);
				if (dataElement1 != dataElement2) {
					rasterEquals = false;
					break;
				}
			}
		}
		return rasterEquals;
	}

	/**
	 * Buffer factory interface for creating a buffer for image.
	 *
	 */
	public interface BufferFactory {
		/**
		 * Create a new buffer
		 *
		 * @param w image width
		 * @param h image height
		 * @return A new buffered image
		 */
		BufferedImage createBuffer(int w, int h);
	}
}
