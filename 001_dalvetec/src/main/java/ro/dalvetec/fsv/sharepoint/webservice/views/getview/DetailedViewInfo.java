package ro.dalvetec.fsv.sharepoint.webservice.views.getview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection.ViewInfo2;

/**
 * View information received form the get view web service.
 *
 */
@XmlRootElement(name="View", namespace="http://schemas.microsoft.com/sharepoint/soap/")
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class DetailedViewInfo extends ViewInfo2 {
	
	/**
	 * The XML view query. 
	 */
	private String query = null;

	/**
	 * The fields within the view.
	 */
	@XmlElementWrapper(name="ViewFields", namespace="http://schemas.microsoft.com/sharepoint/soap/")
	@XmlElement(name="FieldRef", namespace="http://schemas.microsoft.com/sharepoint/soap/")
	private final List<FieldRef> fieldRefs = new ArrayList<FieldRef>();

	/**
	 * Utility class for within the View node. 
	 */
	@SuppressWarnings("unused")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class FieldRef {
		/**
		 * The name of the referenced field. 
		 */
		@XmlAttribute(name="Name", namespace="")
		private final String name = null;
		
		/**
		 * Filled from the unqualified Name attribute; null when the FieldRef element has no such
		 * attribute.
		 */
		public String getName() {
			return name;
		}
		
		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder();
			builder.append("FieldRef [name=");
			builder.append(name);
			builder.append("]");
			return builder.toString();
		}
	}

	/**
	 * The query is printed as its full XML text, so this string can be long.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("DetailedViewInfo [fieldRefs=");
		builder.append(fieldRefs);
		builder.append(", getID()=");
		builder.append(getID());
		builder.append(", isDefaultView()=");
		builder.append(isDefaultView());
		builder.append(", isHidden()=");
		builder.append(isHidden());
		builder.append(", getDisplayName()=");
		builder.append(getDisplayName());
		builder.append(", XmlQuery=");
		builder.append(query);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Get the fields referenced in the view.
	 * 
	 * @return The fields, never {@code null}.
	 */
	public List<FieldRef> getFieldRefs() {
		// The field itself is returned, not a copy. It starts empty and is filled from the
		// FieldRef children of the ViewFields wrapper when the view is unmarshalled, so it is
		// never null.
		return fieldRefs;
	}
	
	/**
	 * Set the view query.
	 * 
	 * @param query The query.
	 */
	public void setQuery(String query) {
		// GetViewResponse calls this after unmarshalling, passing the first Query element of the
		// view serialized as XML text.
		this.query = query;
	}
	
	/**
	 * Get the XML view query.
	 * 
	 * @return The query, can be {@code null} is the actual query WS has not been invoked yet.
	 */
	public String getQuery() {
		return query;
	}
}
