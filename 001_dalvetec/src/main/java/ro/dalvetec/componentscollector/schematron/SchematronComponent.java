package ro.dalvetec.componentscollector.schematron;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.AbstractComponent;

/**
 * Represents a Schematron component.
 */
public class SchematronComponent extends AbstractComponent implements Cloneable {

	/**
	 * Pattern kind component.
	 */
	public static final short PATTERN_KIND = 0;
	/**
	 * String kind component.
	 */
	public static final short STRING_KIND = 1;
	/**
	 * Rule kind component.
	 */
	public static final short RULE_KIND = 2;
	/**
	 * Diagnostic kind component.
	 */
	public static final short DIAGNOSTIC_KIND = 3;
	/**
	 * Property kind component.
	 */
	public static final short PROPERTY_KIND = 4;
	/**
	 * Pattern name.
	 */
	public static final String PATTERN_NAME = "pattern";
	/**
	 * String name.
	 */
	public static final String STRING_NAME = "string";
	/**
	 * Rule name.
	 */
	public static final String RULE_NAME = "rule";
	/**
	 * Diagnostic name.
	 */
	public static final String DIAGNOSTIC_NAME = "diagnostic";
	/**
	 * Property name.
	 */
	public static final String PROPERTY_NAME = "property";
	/**
	 * Abstract property.
	 */
	public static final String ABSTRACT_PROPERTY = "abstract";
	/**
	 * Parent pattern property.
	 */
	public static final String PARENT_PATTERN_PROPERTY = "parent_pattern";
  
	/**
	 * A buffer that holds the content appended to the current component.
	 */
	private final StringBuffer contentBuffer = new StringBuffer();
	/**
	 * The URL of resource where this component has been found.
	 */
	private URL baseUrl;
	/**
	 * The URL of resource where this component has been found. This one must be
	 * relative
	 */
	private String systemId;
	/**
	 * The information about the "abstract" attribute.
	 */
	private boolean abstractFlag = false;
	
	/**
	 * The parent pattern information, available for rules.
	 */
	private String parentPattern;

	/**
	 * The constructor.
	 *
	 * @param name The name of the component.
	 * @param Url  The location of the component.
	 * @param type The type of the component.
	 * @param Line The line where the component declaration begins.
	 * @param Col  The column where the component declaration begins.
	 */
	public SchematronComponent(String name, URL Url, short type, int Line, int Col) {
		// Url must not be null, since toString() is called on it before anything else; that string
		// also becomes the location handed to the superclass.
		super(null, name, type, Url.toString(), Line, Col);
		baseUrl = Url;
	}

	/**
	 * Sets the system ID.
	 *
	 * @param systemID The systemID as URL.
	 */
	public void setSystemId(URL systemID) {
		try {
			// The system ID is kept relative to baseUrl. The URL is corrected first, and if
			// correction throws MalformedURLException the uncorrected URL is made relative
			// instead.
			systemId = URLUtil.makeRelative(URLUtil.correct(systemID), baseUrl);
		} catch (MalformedURLException e) {
			systemId = URLUtil.makeRelative(systemID, baseUrl);
		}
	}

	/**
	 * Return the base URL to which the component is bound to.
	 *
	 * @return the base URL to which the component is bound to.
	 */
	public URL getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Returns the documentation for the component.
	 *
	 * @param containSystemId <code>true</code> if the system ID should be
	 *                        contained in the description.
	 *
	 * @return the documentation for the component.
	 */
	public String describe(boolean containSystemId) {
		StringBuilder ttText = new StringBuilder();
      	//Append the systemID.
		if (containSystemId) {
			// With no system ID set, baseUrl is copied into systemId. Later calls then reuse that
			// value rather than recomputing it.
			if (systemId == null) {
				if (baseUrl != null) {
					systemId = baseUrl.toString();
				}
			}
			if (systemId != null) {
				// The stored value goes through URLUtil.uncorrect before it is shown.
				ttText.append("systemID: ").append(URLUtil.uncorrect(systemId)).append('\n');
			}
		}
      	//Append the documentation from the inside of the component.
		String info = contentBuffer.toString().trim();
		// Content is trimmed, so whitespace-only content adds nothing. With neither part present
		// the result is "".
		if (info.length() > 0) {
			// A blank line separates the system ID from the content only when both are present.
			if (ttText.length() > 0) {
				ttText.append('\n');
			}
			ttText.append(info);
		}
		return ttText.toString();
	}

	/**
	 * Returns the attribute's value.
	 *
	 * @param attrName Attribute's name.
	 */
	@Override
	public Object getAttributeValue(String attrName) {
		if (ABSTRACT_PROPERTY.equals(attrName)) {
			// Always a boxed Boolean and never null; it defaults to false.
			return abstractFlag;
		}
		if ("com.valtevik.component.annotation".equals(attrName)) {
			// The annotation key returns the description without the system ID line.
			return describe(false);
		}
		if (PARENT_PATTERN_PROPERTY.equals(attrName)) {
			return parentPattern;
		}
		return super.getAttributeValue(attrName);
    }

	/**
	 * Appends the contents.
	 *
	 * @param content The content to append.
	 */
	public void appendContent(String content) {
		// Appended pieces are joined with no separator, so callers must supply any spacing
		// themselves.
		contentBuffer.append(content);
	}

	/**
	 * The component as string.
	 */
	@Override
	public String toString() {
		return "<SchemaComponent id=\"" +
				getAttributeValue("name")
				+ "\" type=\"" + getAttributeValue("com.valtevik.component.type") +
				"\"/> location=\"" +
				getAttributeValue("com.valtevik.component.systemID") + "\"/>";
	}

    /**
     * Creates and returns a copy of the component.
     *
     * @return a copy of the component.
     */
	@Override
	protected Object clone() {
		// The copy is rebuilt from the constructor fields plus end position, content and anchor.
		// systemId, the abstract flag and the parent pattern are copied as well.
		SchematronComponent info =
				new SchematronComponent(getName(), baseUrl, this.getComponentType(), getLine(), getColumn());
		info.setEndLine(getEndLine());
		info.setEndColumn(getEndColumn());
		info.appendContent(contentBuffer.toString());
		info.setAnchor(getAnchor());
		info.systemId = systemId;
		info.abstractFlag = abstractFlag;
		info.parentPattern = parentPattern;
		return info;
	}

	/**
	 * Sets custom properties (the "abstract" and "parent_pattern" properties).
	 * 
	 * @param key The key of the property
	 * @param value The value of the property.
	 */
	public void setCustomProperty(String key, Object value) {
		if (ABSTRACT_PROPERTY.equals(key)) {
			// The value must be a non-null Boolean for the abstract key and a String for the
			// parent pattern key. Other types throw ClassCastException, and unknown keys are
			// ignored.
			abstractFlag = ((Boolean) value).booleanValue();
		} else if (PARENT_PATTERN_PROPERTY.equals(key)) {
			parentPattern = (String) value;
		}
	}

	/**
	 * Returns the type as string
	 *
	 * @return the type name
	 */
	public String getTypeName() {
		return typeNameOf(this.getComponentType());
	}

	/**
	 * Returns the name of the component type.
	 *
	 * @param componentType the short
	 *
	 * @return the name of the component type.
	 */
	public static String typeNameOf(short componentType) {
		String typeName;
		// Any kind outside 0 to 4 maps to "unknown" and does not throw.
		switch (componentType) {
		case PATTERN_KIND:
			typeName = PATTERN_NAME;
			break;
		case STRING_KIND:
			typeName = STRING_NAME;
			break;
		case RULE_KIND:
			typeName = RULE_NAME;
			break;
		case DIAGNOSTIC_KIND:
			typeName = DIAGNOSTIC_NAME;
			break;
		case PROPERTY_KIND:
			typeName = PROPERTY_NAME;
			break;
		default:
			typeName = "unknown";
		}
		return typeName;
	}
}
