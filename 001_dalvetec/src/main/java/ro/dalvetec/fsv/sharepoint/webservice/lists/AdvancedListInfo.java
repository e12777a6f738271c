/*
 * Adds the list's field definitions to the basic list description, read by JAXB from a Fields
 * wrapper of Field elements in the SharePoint soap namespace. Equality and hashing depend only on
 * ID and RootFolder, so lists that differ in fields or properties still compare equal.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists;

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
 * Advanced list info.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "List", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
@SkipObfuscate(classes = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE)
public class AdvancedListInfo extends BasicListInfo {

  /**
   * JAXB binds this private field directly; it starts as an empty list, so before any binding
   * getFields returns an empty list rather than null.
   */
  @XmlElementWrapper(name = "Fields", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
  @XmlElement(name = "Field", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
  private List<ListField> fields = new ArrayList<ListField>();

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ListInfo [");
    builder.append("getTitle()=").append(getTitle()).append(", ");
    builder.append("getId()=").append(getId()).append(", ");
    builder.append("getDescription()=").append(getDescription()).append(", ");
    builder.append("getRootFolder()=").append(getRootFolder()).append(", ");
    builder.append("fields=").append(fields).append(", ");
    builder.append("isHidden()=").append(isHidden()).append(", ");
    builder.append("getProperties()=").append(getProperties());
    builder.append("]");
    return builder.toString();
  }

  /**
   * Gets the fields.
   *
   * @return the fields
   */
  public List<ListField> getFields() {
    // Returns the stored list itself, so a caller's changes alter this object.
    return fields;
  }
  
  @Override
  public boolean isHidden() {
    // Boolean.valueOf is true only for "true" in any letter case; a missing property or a value
    // such as "1" gives false.
    return Boolean.valueOf(getProperty(ListProperty.HIDDEN));
  }

  @Override
  public int hashCode() {
    int prime = 31;
    int result = 1;
    // Null parts add 0; with both ID and root folder null the hash is 31 * (31 * 1 + 0) + 0 = 961,
    // and equal objects share a hash because equals checks the same two values.
    result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
    result = prime * result + ((getRootFolder() == null) ? 0 : getRootFolder().hashCode());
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
    // Comparing classes means a BasicListInfo and an AdvancedListInfo with the same ID and root
    // folder are never equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    AdvancedListInfo other = (AdvancedListInfo) obj;
    if (getId() == null) {
      if (other.getId() != null) {
        return false;
      }
    } else if (!getId().equals(other.getId())) {
      return false;
    }
    if (getRootFolder() == null) {
      if (other.getRootFolder() != null) {
        return false;
      }
    } else if (!getRootFolder().equals(other.getRootFolder())) {
      return false;
    }
    return true;
  }


}
