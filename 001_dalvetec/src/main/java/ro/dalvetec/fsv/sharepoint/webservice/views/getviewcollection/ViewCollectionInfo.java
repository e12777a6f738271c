/*
 * JAXB binding for a GetViewCollectionResult element. Each View inside its Views wrapper becomes
 * one ViewInfo2 built from that element's attributes. The list starts empty, so a result without a
 * Views element gives an empty list rather than null.
 */
package ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Information about the views of the given list.
 *
 */
@XmlRootElement(name="GetViewCollectionResult", namespace="http://schemas.microsoft.com/sharepoint/soap/")
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class ViewCollectionInfo {
	/**
	 * The views belonging to a specific list.
	 */
	@XmlElementWrapper(name="Views", namespace="http://schemas.microsoft.com/sharepoint/soap/")
	@XmlElement(name="View", namespace="http://schemas.microsoft.com/sharepoint/soap/")
	private final List<ViewInfo2> views = new ArrayList<ViewInfo2>();
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ViewCollectionInfo [views=");
		// The list's toString prints each view through ViewInfo2.toString, giving for example
		// "ViewCollectionInfo [views=[ViewInfo [name=...]]]".
		builder.append(getViews());
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Get the list of views.
	 * 
	 * @return The views.
	 */
	public List<ViewInfo2> getViews() {
		// The list itself is returned, so changes made by callers alter this object.
		return views;
	}
}
