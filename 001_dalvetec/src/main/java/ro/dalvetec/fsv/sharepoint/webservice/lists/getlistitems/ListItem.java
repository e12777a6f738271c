/*
 * Models one row of a list-items reply: JAXB collects every attribute of the row element into a
 * map keyed by QName, and each accessor reads one ows_-prefixed attribute through getProperty.
 * Equality and hash code rest only on the folder flag and the ID, so rows with equal ID and kind
 * are equal even when other attributes differ.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.namespace.QName;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.SharePointOnlineDetector;
import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;

/**
 * The item definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class ListItem implements ExtendedResourceItem {

  /**
   * Properties.
   */
  @XmlAnyAttribute
  private final Map<QName, String> properties = new HashMap<>();

  /**
   * {@inheritDoc}
   */
  @Override
  public String getProperty(final String name) {
    // The key is a QName with no namespace; for example, name ID looks up attribute ows_ID, and a
    // missing attribute yields null from the map, which is passed on to normalizeValue.
    return SharePointOnlineDetector.normalizeValue(
        properties.get(new QName("ows_" + name)));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ListItem [properties=");
    builder.append(properties);
    builder.append("]");
    return builder.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPath() {
    return getProperty("ServerUrl");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isFolder() {
    // Only a normalized FSObjType of exactly 1 marks a folder; any other value, null included,
    // counts as a file.
    return "1".equals(getProperty("FSObjType"));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getId() {
    return getProperty("ID");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getCheckOutUser() {
    return getProperty("CheckoutUser");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getUrl() {
    return getProperty("EncodedAbsUrl");
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (isFolder() ? 1231 : 1237);
    result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof ListItem))
      return false;
    // The instanceof check above guarantees this cast; the other row is then compared through its
    // getters on the same two fields that hashCode uses.
    ExtendedResourceItem other = (ExtendedResourceItem) obj;
    
    if (isFolder() != other.isFolder())
      return false;
    if (getId() == null) {
      if (other.getId() != null)
        return false;
    } else if (!getId().equals(other.getId()))
      return false;
    return true;
  }

  @Override
  public String getName() {
    return URLUtil.extractFileName(getPath());
  }
}
