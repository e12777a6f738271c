package ro.dalvetec.fsv.sharepoint.webservice.lists;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Basic information for a Sharepoint list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(classes=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE)
public class BasicListInfo {
  
  /**
   * Filled by JAXB from unqualified attributes through field access; each stays null when its
   * attribute is absent.
   */
  @XmlAttribute(name = "Title", namespace = "")
  private final String title = null;
  @XmlAttribute(name = "ID", namespace = "")
  private final String id = null;
  @XmlAttribute(name = "Description", namespace = "")
  private final String description = null;
  @XmlAttribute(name = "RootFolder", namespace = "")
  private final String rootFolder = null;
  
  /**
   * Collects every attribute not mapped above, keyed by qualified name; getProperty and isHidden
   * read from here.
   */
  @XmlAnyAttribute
  private final Map<QName, String> properties = new HashMap<QName, String>();
  
  @Override
  public String toString() {        
    StringBuilder result = new StringBuilder();
    
    result.append("ListInfo [title=").append(title)
        .append(", id=").append(id)
        .append(", description=").append(description)
        .append(",\nproperties=[\n");
    
    // HashMap iteration order is unspecified, so property lines may appear in any order.
    for(QName qname : properties.keySet()) {
      result.append("      - " + qname.getLocalPart() + " = " + properties.get(qname));
      result.append("\n");
    }
    
    result.append("]");
    
    return result.toString();
  }
  
  /**
   * Method to retrieve the value associated with a specific property.
   * 
   * @param property Property to check.
   */
  public String getProperty(ListProperty property) {
    // Returns null when the attribute was absent. The property argument must not be null.
    return properties.get(property.qname);
  }
  
  /**
   * Indicates if the list is a hidden one.
   * 
   * @return True if the list is hidden.
   */
  public boolean isHidden() {
    // True only when the value is "true" ignoring case; an absent attribute gives false.
    return Boolean.valueOf(getProperty(ListProperty.HIDDEN));
  }
  
  /**
   * Gets the title.
   *
   * @return the title
   */
  public String getTitle() {
    return title;
  }

  /**
   * Gets the id.
   *
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * Gets the description.
   *
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Gets the root folder.
   *
   * @return the root folder
   */
  public String getRootFolder() {
    return rootFolder;
  }

  /**
   * Gets the properties.
   *
   * @return the properties
   */
  public Map<QName, String> getProperties() {
    return properties;
  }

  /**
   * Based on id and root folder only, matching equals; two lists with equal ids and root folders
   * but different titles are equal.
   */
  @Override
  public int hashCode() {
    int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    result = prime * result + (rootFolder == null ? 0 : rootFolder.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match keeps subclasses from equalling this type and keeps equals symmetric.
    if (getClass() != obj.getClass()) {
      return false;
    }
    BasicListInfo other = (BasicListInfo) obj;
    if (id == null) {
      if (other.id != null) {
        return false;
      }
    } else if (!id.equals(other.id)) {
      return false;
    }
    if (rootFolder == null) {
      if (other.rootFolder != null) {
        return false;
      }
    } else if (!rootFolder.equals(other.rootFolder)) {
      return false;
    }
    return true;
  }
}
