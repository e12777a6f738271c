/*
 * JAXB binding for the GetListCollectionResult element; it collects each List entry under the
 * Lists wrapper as an AdvancedListInfo. GetListCollectionResponse produces it by unmarshalling.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.listcollection;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.fsv.sharepoint.webservice.lists.AdvancedListInfo;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="GetListCollectionResult", namespace="http://schemas.microsoft.com/sharepoint/soap/")
@SkipObfuscate(
    fields = SkipLevel.PRIVATE, 
    methods = SkipLevel.PRIVATE, 
    classes = SkipLevel.PRIVATE)
public class ListCollectionInfo
{
  /**
   * Expects Lists to be a wrapper element that holds repeated List children, all in the SharePoint
   * SOAP namespace, and each child becomes one entry in document order.
   */
  @XmlElementWrapper(name="Lists", namespace="http://schemas.microsoft.com/sharepoint/soap/")
  @XmlElement(name="List", namespace="http://schemas.microsoft.com/sharepoint/soap/")
  private final List<AdvancedListInfo> lists = new ArrayList<AdvancedListInfo>();
  
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("ListCollectionInfo [lists=");
    builder.append(lists);
    builder.append("]");
    return builder.toString();
  }
  
  public List<AdvancedListInfo> getLists()
  {
    // Returns the field itself, so changes a caller makes to the list are seen by this object and
    // by its toString.
    return lists;
  }
}
