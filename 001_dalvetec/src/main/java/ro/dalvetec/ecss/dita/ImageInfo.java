package ro.dalvetec.ecss.dita;

import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Image info is used in order to get the image properties.
 *
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class ImageInfo {

	/**
	 * The default value of the placement.
	 */
	public static final String PLACEMENT_DEFAULT = "[inline]";
	/**
	 * The placement value for the new line (break). 
	 */
	public static final String PLACEMENT_NEW_LINE = "new line (break)";

	/**
	 * The default value of the align property.
	 */
	public static final String ALIGNMENT_DEFAULT = "[left]";
	
	/**
	 * The name of the attribute: href
	 */
	public static final String HREF = "href";
	/**
	 * The name of the attribute: keyref.
	 */
	public static final String KEYREF = "keyref";
	/**
	 * The name of the attribute: title.
	 */
	public final static String TITLE = "title";
	/**
	 * Alt text.
	 */
	public final static String ALT = "alt";
	/**
	 * The image width.
	 */
	public final static String WIDTH = "width";
	/**
	 * The image height.
	 */
	public final static String HEIGHT = "height";
	/**
	 * The image scale.
	 */
	public final static String SCALE = "scale";
	/**
	 * The image placement.
	 */
	public final static String PLACEMENT = "placement";
	/**
	 * The image align.
	 */
	public final static String ALIGN = "align";
	
	/**
	 * Container for image information 
	 */
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	
	/**
	 * Constructor
	 * 
	 * @param name the name
	 * @param value the value
	 */
	public ImageInfo(
			String name,
			String value) {
		// The pair is stored even when the name or value is null or empty.
		properties.put(name, value);
	}
	
	/**
	 * Constructor
	 * 
	 * @param href attribute href
	 * @param keyref attribute keyref
	 * @param title text
	 * @param altText
	 * @param placement
	 * @param align
	 * @param width
	 * @param widthUnit
	 * @param height
	 * @param heightUnit
	 * @param scale
	 */
	public ImageInfo(
			String href,
			String keyref,
			String title,
			String altText,
			String placement,
			String align,
			String width,
			String widthUnit,
			String height,
			String heightUnit,
			String scale) {
		// Each property is only stored when non-null and non-empty, so getValue returns null for
		// anything left out. Insertion order is href, keyref, title, alt, width, height, scale,
		// placement, align, which is not the parameter order.
		if (href != null && href.length() > 0) {
			properties.put(HREF, href);
		}
		if (keyref != null && keyref.length() > 0) {
			properties.put(KEYREF, keyref);
		}
		if (title != null && title.length() > 0) {
			properties.put(TITLE, title);
		}
		if (altText != null && altText.length() > 0) {
			properties.put(ALT, altText);
		}
		if (width != null && width.length() > 0) {
			// A null unit counts as empty: "50" with "cm" gives "50cm", and "50" with null gives
			// "50".
			if(widthUnit == null) {
				widthUnit = "";
			}
			properties.put(WIDTH, width + widthUnit);
		}
		if (height != null && height.length() > 0) {
			if(heightUnit == null) {
				heightUnit = "";
			}
			properties.put(HEIGHT, height + heightUnit);
		}
		if (scale != null && scale.length() > 0) {
			properties.put(SCALE, scale);
		}
		if (placement != null && placement.length() > 0) {
			properties.put(PLACEMENT, placement);
		}
		if (align != null && align.length() > 0) {
			properties.put(ALIGN, align);
		}
	}
	
	/**
	 * Get the value for given name. 
	 * 
	 * @param name the name.
	 * 
	 * @return the given name value.
	 */
	public String getValue(String name) {
		return properties.get(name);
	}
	
	/**
	 * Get all the properties as map.
	 * 
	 * @return The map with all properties.
	 */
	public Map<String, String> getProperties() {
		// Returns the live map; changes through it affect this object.
		return properties;
	}

	/**
	 * Human readable representation for this object.
	 * 
	 * @return human readable representation for this object.
	 */
	@Override
  public String toString() {
		StringBuilder toString = new StringBuilder();
		// Always lists all nine names in a fixed order, printing "null" for absent ones, whatever
		// the map holds.
		toString.append(HREF).append(": ").append(properties.get(HREF))
			.append(" ").append(KEYREF).append(": ").append(properties.get(KEYREF))
			.append(" ").append(TITLE).append(": ").append(properties.get(TITLE))
			.append(" ").append(ALT).append(": ").append(properties.get(ALT))
			.append(" ").append(PLACEMENT).append(": ").append(properties.get(PLACEMENT))
			.append(" ").append(ALIGN).append(": ").append(properties.get(ALIGN))
			.append(" ").append(WIDTH).append(": ").append(properties.get(WIDTH))
			.append(" ").append(HEIGHT).append(": ").append(properties.get(HEIGHT))
			.append(" ").append(SCALE).append(": ").append(properties.get(SCALE));
		return toString.toString();
	}
}
