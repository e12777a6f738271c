package ro.dalvetec.ecss.images;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.css.RelativeLength;
import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * Imposed dimensions on an image.
 */
public class ImposedDimensions {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ImposedDimensions.class.getName());

	/**
	 * -1 marks a value as unset. isSpecified treats any value of 0 or below as unset.
	 */
	private static final int NO_VALUE = -1;

	/** little wrapper used to store the default dimension */
	public static final ImposedDimensions DEFAULT = new ImposedDimensions(NO_VALUE, NO_VALUE, NO_VALUE, false, true,NO_VALUE, NO_VALUE);

	/** Width dimension */
	private final RelativeLength width;

	/** Height dimension */
	private final RelativeLength height;

	/** Scale of image. This is used when no width or height is specified */
	private final int scale;

	/** Maintain aspect ratio */
	private boolean maintainAspectRatio;
	
	/** Force upscale*/
  private boolean forceUpscale;

	/** minimum width*/
	private int minWidth;

	/** maximum width*/
	private int maxWidth;

	/**
	 * Build an image dimension.
	 * 
	 * @param width					The given width.
	 * @param height					The given height.
	 * @param scale					The given scale percent. 
	 * @param maintainAspectRatio	maintain the aspect ratio.
	 */
	public ImposedDimensions(int width, int height, int scale, boolean maintainAspectRatio, boolean forceUpscale, int minWidth, int maxWidth) {
		this.width = RelativeLength.createAbsolute(width);
		this.height = RelativeLength.createAbsolute(height);
		this.scale = scale;
		this.maintainAspectRatio = maintainAspectRatio;
		this.forceUpscale = forceUpscale;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
	}

	/**
	 * Build an image dimension.
	 * 
	 * @param width					The given width.
	 * @param height					The given height.
	 * @param scale					The given scale percent. 
	 * @param maintainAspectRatio	maintain the aspect ratio.
	 */ 	
    public ImposedDimensions(int width, int height, int scale, boolean maintainAspectRatio, boolean forceUpscale) {
    	this(width, height, scale, maintainAspectRatio, forceUpscale, -1, -1);
    }

  /**
   * Build an image dimension.
   * 
   * @param width          The given width.
   * @param height         The given height.
   * @param scale          The given scale percent. 
   * @param maintainAspectRatio maintain the aspect ratio.
   */
  public ImposedDimensions(int width, int height, int scale, boolean maintainAspectRatio) {
    this(width, height, scale, maintainAspectRatio, true);
  }
	
	/**
	 * Build an image dimension.
	 * 
	 * @param width		The given width.
	 * @param height		The given height.
	 * @param scale		The given scale percent.
	 */
	public ImposedDimensions(int width, int height, int scale) {
		this(width, height, scale, false);
	}

	/**
	 * Compute a dimension for input image dimensions.
	 * 
	 * @param originWidth
	 * @param originHeight
	 * 
	 * @return The new computed dimension.
	 */
	public Dimension computeDimension(int originWidth, int originHeight){
		if (logger.isDebugEnabled()){
			logger.debug("maintainAspectRatio: " + maintainAspectRatio);
		}
		
		// Zero sizes are forced to 1 so the integer ratio divisions below cannot divide by zero.
		if (originHeight == 0) {
			originHeight = 1;
			logger.warn("ZERO HEIGHT FOR IMAGE");
		}
		if (originWidth == 0) {
			originWidth = 1;
			logger.warn("ZERO WIDTH FOR IMAGE");
		}

		
		int w = width.get(originWidth);
		int h = height.get(originHeight);

		if (logger.isDebugEnabled()){
			logger.debug("computed weight: " + w);
			logger.debug("computed height: " + h);
		}

		boolean originalFitsWithinSpecifiedDimension = fitsWithin(originWidth, originHeight, w, h);
		// The original size is kept only when upscaling is not forced and the original fits both
		// imposed sides. An unset side of -1 never fits, because origins are at least 1.
		boolean cacheOriginalImage =  !forceUpscale && originalFitsWithinSpecifiedDimension;
		
		if (logger.isDebugEnabled()){
			logger.debug("Original size: " + originWidth + "x" + originHeight + "px.");
			logger.debug("Imposed size: " + w + "x" + w + "px.");
			logger.debug("cacheOriginalImage: " + cacheOriginalImage);
		}
		
		boolean hasSpecifiedWidth = isSpecified(w);
		boolean hasSpecifiedHeight = isSpecified(h);
		boolean hasSpecifiedScale = isSpecified(scale);
		boolean hasMaxWidth = isSpecified(maxWidth);
		boolean hasMinWidth = isSpecified(minWidth);
		
		if (logger.isDebugEnabled()){
			logger.debug("hasSpecifiedWidth: " + hasSpecifiedWidth);
			logger.debug("hasSpecifiedHeight: " + hasSpecifiedHeight);
			logger.debug("hasSpecifiedScale: " + hasSpecifiedScale);
			logger.debug("hasMaxWidth: " + hasMaxWidth);
			logger.debug("hasMinWidth: " + hasMinWidth);
		}
		if (cacheOriginalImage){
			//use full dimensions
			return new Dimension(originWidth, originHeight);
		} 
		else if(hasSpecifiedWidth || hasSpecifiedHeight){
			// Each branch below derives an unset side from the original ratio, except when both
			// sides are given without maintainAspectRatio, which keeps both as given.
			if (hasSpecifiedWidth && hasSpecifiedHeight){
				if (maintainAspectRatio){
					// With both sides given, the longer original side keeps its imposed value and
					// the other side follows the ratio: 800 x 400 with 200 x 300 gives 200 x 100.
					// For a square original with unequal sides, both become the smallest of the
					// original side, w and h: 500 x 500 with 200 x 300 gives 200 x 200.
					if (originWidth > originHeight){ 
						h = (int) (originHeight * ((float)w / originWidth)); 
					} else if(originWidth < originHeight){ 
						w = (int) (originWidth * ((float)h / originHeight));
					} else if (w != h) {
						//originWidth== originHeight and w != h
						w = h = Math.min(originWidth, Math.min(w, h));
					}
				}
				//don't modify the w and h
			} else if(hasSpecifiedWidth){
				//has specified only the width 
				h = (int) (originHeight * ((float)w / originWidth)); 
			} else {
				//has specified only the height then 
				w = (int) (originWidth * ((float)h / originHeight));
			}
		} else if (hasSpecifiedScale){
			//scale relative to original size
			w = scale * originWidth / 100;
			// Scale is a percentage and integer division truncates: 50 on 333 x 201 gives 166 x
			// 100.
			h = scale * originHeight / 100;
		} else if (hasMaxWidth || hasMinWidth){
			// With only min or max width set, the original size is the starting point for the
			// clamps below.
			w = originWidth;
			h = originHeight;
		}  else {
			// Nothing imposed yields 0 x 0 before the width clamps.
			w = 0;
			h = 0;
		}
		
		// A width of 0, meaning nothing was imposed, is also replaced by maxWidth. The height
		// follows the original ratio unless a height was given: 1000 x 500 with maxWidth 400 gives
		// 400 x 200.
		if (maxWidth != NO_VALUE &&  ( w == 0 || w > maxWidth)) {
			w = maxWidth;
			if (!hasSpecifiedHeight) {
				h = originHeight * w /originWidth;
			}
		}
		
		// The minimum is applied after the maximum, so it wins when minWidth exceeds maxWidth. The
		// height is derived again only when it is still 0 or below and no height was given.
		if (minWidth != NO_VALUE && (  w < minWidth) ) {
			w = minWidth;
			if (h <= 0 && !hasSpecifiedHeight) {
				h = originHeight * w /originWidth;
			}
		}
		
		return new Dimension(w, h);
	}


	private static boolean fitsWithin(int originWidth, int originHeight, int w, int h) {
		// Both comparisons are inclusive, so an original equal to the imposed size fits.
		return originWidth <= w && originHeight <= h;
	}

	/**
	 * Check the dimension to be specified.
	 * 
	 * @param dim The dimension to test.
	 * @return <code>true</code> if the dimension is greater than 0.
	 */
	private static boolean isSpecified(int dim) {
		return dim > 0;
	}

	@Override
	public String toString() {
		return "ImposedDimensions [width=" + width + ", height=" + height + ", scale=" + scale
				+ ", maintainAspectRatio=" + maintainAspectRatio + ", forceUpscale=" + forceUpscale + ", minWidth=" + minWidth
				+ ", maxWidth=" + maxWidth + "]";
	}


	/**
	 * Test a dimension information object to be the default dimension.
	 * 
	 * @param sz the dimension information to test.
	 * @return <code>true</code> if this is the default dimension,<code>false</code> otherwise.
	 */
	public static boolean isDefault(ImposedDimensions sz){
		// Compares by value, so any instance built with the same arguments as DEFAULT counts as
		// default.
		return Equaler.verifyEquals(sz, DEFAULT);
	}

	@Override
	public int hashCode() {
    return Objects.hash(forceUpscale, height, maintainAspectRatio, maxWidth, minWidth, scale, width);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ImposedDimensions other = (ImposedDimensions) obj;
		return forceUpscale == other.forceUpscale
				&& maintainAspectRatio == other.maintainAspectRatio 
				&& scale == other.scale
				&& maxWidth == other.maxWidth 
				&& minWidth == other.minWidth 
				&& Objects.equals(height, other.height)
				&& Objects.equals(width, other.width);
	}
}
