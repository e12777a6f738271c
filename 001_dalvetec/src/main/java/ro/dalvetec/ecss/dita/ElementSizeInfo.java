package ro.dalvetec.ecss.dita;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Element size info is used in order to get the element size properties.
 *
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public abstract class ElementSizeInfo {

	/**
	 * The default unit.
	 */
	public static final String DEFAULT_SIZE_UNIT = "[px]";
	
	/**
	 * The units used to define the size.
	 */
	public static final String[] SIZE_UNITS = {
		DEFAULT_SIZE_UNIT,
		"pc",
		"pt",
		"px",
		"in",
		"cm",
		"mm",
		"em"
	};
	
	/**
	 * The description of the units.
	 */
	public static final Map<String, String> UNITS_DESCRIPTION = new HashMap<String, String>();
	static {
		// Each description is bound to its unit by position in SIZE_UNITS, so reordering that
		// array moves descriptions onto other units. "[px]" and "px" are separate keys.
		UNITS_DESCRIPTION.put(SIZE_UNITS[0], "Default (pixels)");
		UNITS_DESCRIPTION.put(SIZE_UNITS[1], "picas");
		UNITS_DESCRIPTION.put(SIZE_UNITS[2], "points");
		UNITS_DESCRIPTION.put(SIZE_UNITS[3], "pixels");
		UNITS_DESCRIPTION.put(SIZE_UNITS[4], "inches");
		UNITS_DESCRIPTION.put(SIZE_UNITS[5], "centimeters");
		UNITS_DESCRIPTION.put(SIZE_UNITS[6], "millimeters");
		UNITS_DESCRIPTION.put(SIZE_UNITS[7], "ems");
	}
	/**
	 * The width size
	 */
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	
	/**
	 * Container for the element properties.
	 */
	protected final Map<String, String> properties = new LinkedHashMap<String, String>();
	
	/**
	 * Constructor
	 * 
	 * @param name the name
	 * @param value the value
	 */
	public ElementSizeInfo(
			String name,
			String value) {
		properties.put(name, value);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param width The width.
	 * @param widthUnit The width unit.
	 * @param height The height.
	 * @param heightUnit The height unit.
	 */
	public ElementSizeInfo(
			String width,
			String widthUnit,
			String height,
			String heightUnit) {
		// An empty or null width is left out, and a null unit counts as empty. The unit is
		// appended unchanged: "100" with "px" gives "100px".
		if (width != null && width.length() > 0) {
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
		// Returns the live map, through which subclasses add their own entries after width and
		// height.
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
		for (String name : properties.keySet()) {
			// Entries are joined with no separator, e.g. "width: 10pxheight: 5px".
			toString.append(name).append(": ").append(properties.get(name));
		}
		return toString.toString();
	}
}
