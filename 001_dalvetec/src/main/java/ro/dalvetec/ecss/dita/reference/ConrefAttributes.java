package ro.dalvetec.ecss.dita.reference;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The attributes of an element with a conref attribute.
 */
public class ConrefAttributes {
	
	/**
	 * The class attribute value.
	 */
	private String classAttr;
	
	/**
	 * The xml:base context URL, if it exists.
	 */
	private URL xmlBaseUrl;

	/**
	 * The conref attribute value.
	 */
	private String conref;
	
	/**
	 * The conrefend attribute value.
	 */
	private String conrefEnd;
	

	/**
	 * The conaction attribute value.
	 */
	private String conAction;
	
	/**
	 * The conkeyref attribute value.
	 */
	private String conkeyref;
	
	/**
	 * The class attribute of the parent element
	 */
	private String parentClass;
	
	
	/**
	 * Constructor.
	 * 
	 * @param element The element to introspect.
	 */
	public ConrefAttributes(AuthorElement element) {
		// Each field stays null when its attribute is absent.
		AttrValue classAttribute = element.getAttribute("class");
		if (classAttribute != null) {
			this.classAttr = classAttribute.getValue();
		}
		
		// The parent class is read only when the parent is an AuthorElement. Otherwise it stays
		// null.
		AuthorElementBaseInterface parent = element.getParentElement();
		if (parent instanceof AuthorElement) {
			AttrValue parentClassAttribute = ((AuthorElement)parent).getAttribute("class");
			if (parentClassAttribute != null) {
				this.parentClass = parentClassAttribute.getValue();
			}
		}
		
		// Kept so that getConrefUrl resolves the conref relative to xml:base rather than the
		// document URL.
		this.xmlBaseUrl = element.getXMLBaseURL();
		
		AttrValue conrefAttribute = element.getAttribute("conref");
		if (conrefAttribute != null) {
			this.conref = conrefAttribute.getValue();
		}
		
		conrefAttribute = element.getAttribute("conkeyref");
		if (conrefAttribute != null) {
			this.conkeyref = conrefAttribute.getValue();
		}
		
		conrefAttribute = element.getAttribute("conrefend");
		if (conrefAttribute != null) {
			this.conrefEnd = conrefAttribute.getValue();
		}
		
		conrefAttribute = element.getAttribute("conaction");
		if (conrefAttribute != null) {
			this.conAction = conrefAttribute.getValue();
		}
	}


	public String getClassAttr() {
		return classAttr;
	}
	
	
	public String getParentClass() {
		return parentClass;
	}
	
	/**
	 * @return The URL from the conref attribute.
	 */
	public URL getConrefUrl() {
		URL result = null;
		if (conref != null) {
			// Only a conref containing '#' yields a URL; without one the result is null. Only the
			// part before the hash is resolved. For example, "a.dita#t/p" resolves "a.dita"
			// against xmlBaseUrl.
			int hashLocation = conref.indexOf('#');
			if (hashLocation != -1) {
				String conrefHref = conref.substring(0, hashLocation);
				result = URLUtil.resolveRelativeSystemIDs(xmlBaseUrl, conrefHref);
			}
		}
		return result;
	}

	public String getConref() {
		return conref;
	}

	/**
	 * @return The conkeyref attribute value.
	 */
	public String getConkeyref() {
		return conkeyref;
	}
	
	
	/**
	 * @return the conrefend attribute value.
	 */
	public String getConrefEnd() {
		return conrefEnd;
	}
	
	/**
	 * @return the conaction attribute value.
	 */
	public String getConAction() {
		return conAction;
	}
}
