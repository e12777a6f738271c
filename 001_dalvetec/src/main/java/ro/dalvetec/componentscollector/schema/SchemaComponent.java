package ro.dalvetec.componentscollector.schema;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.AbstractComponent;

/**
 * XML schema component.
 *
 */
public class SchemaComponent extends AbstractComponent implements Cloneable {

  /**
   * Component documentation.
   */
  private final StringBuffer documentation = new StringBuffer();
  
  /**
   * Set only by markReferenced and never cleared.
   */
  private boolean referenced;

  private boolean imported;

  /**
   * The URL to the document where this component is defined.
   */
  private URL baseUrl;

  /**
   * A relative URL to the document where this component is defined. It is set to the URL path relative to the current document.
   */
  private String relativeSystemId;
  
  /**
   * <code>true</code> if component is processed from an external schema.
   */
  private boolean external;
  
  /**
   * Constructor. 
   * @param namespace The component namespace.
   * @param name The component name.
   * @param baseUrl The URL of the document containing the component.
   * @param type The component type.
   */
  public SchemaComponent(String namespace, String name, URL baseUrl, short type) {
    // A null baseUrl is accepted here, and then the system ID is not set.
    super(namespace, name, type);
    this.baseUrl = baseUrl;
    if (baseUrl != null) {
      setSystemID(baseUrl.toString());
    }
  }

  /**
   * Constructor. 
   * @param namespace The component namespace.
   * @param name The component name.
   * @param baseUrl The URL of the document containing the component.
   * @param componentType The component type.
   * @param line The start line.
   * @param column The start column.
   */
  public SchemaComponent(final String namespace, final String name, final URL baseUrl, final short componentType,
      final int line, final int column) {
    // This constructor dereferences baseUrl, so it must not be null.
    super(namespace, name, componentType, baseUrl.toString(), line, column);

    this.baseUrl = baseUrl;
  }

  /**
   * Update the systemID to be relative URL to the current document.
   * @param url
   */
  public void setRelativeSystemId(URL url) {
    // The stored value is relative to baseUrl. The URL is corrected first, and if that fails the
    // uncorrected URL is used.
    try {
      // The current systemId is already corrected, e.g. the spaces are replaced with %20
      // We need to correct the relative URL as well.
      relativeSystemId = URLUtil.makeRelative(URLUtil.correct(url), baseUrl);
    } catch (MalformedURLException e) {
      // If some problem, use the uncorrected URL.
      relativeSystemId = URLUtil.makeRelative(url, baseUrl);
    }
  }

  /**
   * Get the URL of the document containing this component.
   * 
   * @return The URL of the base document.
   */
  public URL getBaseUrl() {
    return baseUrl;
  }
  
  /**
   * In tooltip mode the namespace and system ID lines come first and the documentation follows
   * after a blank line, as in "namespace: a\nsystemID: b\n\ndoc". The result is an empty string
   * when there is nothing to show.
   */
  public String getAnnotation(boolean createTextForTooltip) {
    StringBuilder textBuff = new StringBuilder();
    if (createTextForTooltip) {
      // Add the namespace and the system ID in the text
      if (getNamespace() != null) {
        textBuff.append("namespace: ").append(getNamespace()).append('\n');
      }

      // When setRelativeSystemId was never called, the full base URL is used and cached in the
      // field.
      if (relativeSystemId == null && baseUrl != null) {
        relativeSystemId = baseUrl.toString();
      }
      if (relativeSystemId != null) {
        textBuff.append("systemID: ").append(URLUtil.uncorrect(relativeSystemId)).append('\n');
      }
    }
    
    // Add the documentation if available.
    String doc = documentation.toString().trim();
    if (doc.length() > 0) {
      // The separator is added only after a header, so a plain annotation never starts with a
      // newline.
      if (textBuff.length() > 0) {
        textBuff.append('\n');
      }
      textBuff.append(doc);
    }
    return textBuff.toString();
  }
  
  /**
   * Returns the documentation for the annotation attribute, otherwise the inherited value.
   */
  @Override
  public Object getAttributeValue(String attributeName) {
    Object toReturn = null;
    if ("com.valtevik.component.annotation".equals(attributeName)) {
      // Show the documentation in the icon area.
      toReturn = getAnnotation(false);
    } else {
      // Obtain the other attribute.
      toReturn = super.getAttributeValue(attributeName);
    }
    return toReturn;
  }
  
  /**
   * Append component documentation.
   * @param documentation The documentation.
   */
  public void appendDocumentation(final String documentation){
    // Calls are concatenated with no separator between them.
    this.documentation.append(documentation);
  }

  /**
   * @return <code>true</code> if this component was referenced from other schema components.
   */
  public boolean isReferenced() {
	return referenced;
  }

  /**
   * Mark this component as being referenced from other components.
   */
  public void markReferenced() {
	  this.referenced = true;
  }

  /**
   * @return <code>true</code> if this component was imported from an external document.
   */
  public boolean isImported() {
	return imported;
  }

  /**
   * Mark this component as being imported from an external document.
   */
  public void markImported() {
	  this.imported = true;
  }
  
	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return
			"<XSComponent name=\"" + getAttributeValue("name") + "\" "
			+ "type=\"" + getAttributeValue("com.valtevik.component.type") + "\"/> "
			+ "namespace=\"" + getAttributeValue("com.valtevik.namespace") + " "
			+ "location=\"" + getAttributeValue("com.valtevik.component.systemID") + "\"/>";
	}
	
	/**
	 * Set if the component is external - defined in schemas references by the current document.
	 * @param external <code>true</code> if the component is external, <code>false</code> otherwise.
	 */
	public void setExternal(boolean external) {
		this.external = external;
	}
	
	/**
	 * @return <code>true</code> if the component is external - defined in schemas references by the current document.
	 */
	public boolean isExternal() {
		return external;
	}
	
	/**
	 * Goes through the line/column constructor, so baseUrl must be non-null. Documentation, flags,
	 * positions and anchor are copied, but relativeSystemId is not.
	 */
	@Override
	protected Object clone() {
	  SchemaComponent c = new SchemaComponent(getNamespace(), getName(), baseUrl, getComponentType(), getLine(), getColumn());
	  c.setEndLine(getEndLine());
	  c.setEndColumn(getEndColumn());
	  c.appendDocumentation(documentation.toString());
    c.setExternal(external);
	  if (imported) {
	    c.markImported();
	  }
	  if (referenced) {
	    c.markReferenced();
	  }
	  c.setAnchor(getAnchor());
	  c.setExternal(external);
	  return c;
	}
}
