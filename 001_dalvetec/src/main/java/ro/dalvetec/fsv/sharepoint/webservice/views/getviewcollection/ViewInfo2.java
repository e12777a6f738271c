package ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Information about a view from a list.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewInfo2 {
	/**
	 * The view  information present in under the '@Name' attribute.
	 */
	@XmlAttribute(name="Name", namespace="")
	private final String name = null;

	/**
	 * The view  information present in under the '@DefaultView' attribute.
	 */
	@XmlAttribute(name="DefaultView", namespace="")
	private final String defaultView = null;

	/**
	 * The view  information present in under the '@Hidden' attribute.
	 */
	@XmlAttribute(name="Hidden", namespace="")
	private final String hidden = null;

	/**
	 * The view  information present in under the '@DisplayName' attribute.
	 */
	@XmlAttribute(name="DisplayName", namespace="")
	private final String displayName = null;

	/**
	 * Get the view GUID.
	 * 
	 * @return The view GUID.
	 */
	public String getID() {
		// The Name attribute holds the view GUID, so the ID is the name field.
		return name;
	}

	/**
	 * Verify if this is the default view.
	 * 
	 * @return {@code true} if this is the default view of the list.
	 */
	public boolean isDefaultView() {
		// Compared without case, so "TRUE" and "true" both count. A missing attribute or any other
		// value gives false.
		return "TRUE".equalsIgnoreCase(defaultView);
	}

	/**
	 * Verify if this is a hidden view.
	 * 
	 * @return {@code true} if this is a hidden view of the list.
	 */
	public boolean isHidden() {
		// Same rule as isDefaultView: a missing attribute means not hidden.
		return "TRUE".equalsIgnoreCase(hidden);
	}

	/**
	 * Get the view display name.
	 * 
	 * @return The view display name.
	 */
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ViewInfo [name=");
		builder.append(name);
		builder.append(", defaultView=");
		builder.append(defaultView);
		builder.append(", hidden=");
		builder.append(hidden);
		builder.append(", displayName=");
		builder.append(displayName);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Uses the same four fields as equals, so equal views hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((defaultView == null) ? 0 : defaultView.hashCode());
		result = prime * result
				+ ((displayName == null) ? 0 : displayName.hashCode());
		result = prime * result + ((hidden == null) ? 0 : hidden.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Subclasses pass this check. Field refs and query are not compared, so a DetailedViewInfo
		// equals a plain ViewInfo2 with the same attributes.
		if (!(obj instanceof ViewInfo2)) {
			return false;
		}
		final ViewInfo2 other = (ViewInfo2) obj;
		// Attributes are compared as raw strings, so "TRUE" and "true" differ here even though
		// isDefaultView treats them alike.
		if (defaultView == null) {
			if (other.defaultView != null) {
				return false;
			}
		} else if (!defaultView.equals(other.defaultView)) {
			return false;
		}
		if (displayName == null) {
			if (other.displayName != null) {
				return false;
			}
		} else if (!displayName.equals(other.displayName)) {
			return false;
		}
		if (hidden == null) {
			if (other.hidden != null) {
				return false;
			}
		} else if (!hidden.equals(other.hidden)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}
}
