/*
 * JAXB binding for the ListAndView element of a GetListAndView reply, holding the list details and
 * the view details as two nested bound objects. GetListAndViewResponse creates it by
 * unmarshalling, and callers read it through the getters.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.listandview;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.fsv.sharepoint.webservice.lists.AdvancedListInfo;
import ro.dalvetec.fsv.sharepoint.webservice.views.getview.DetailedViewInfo;

/**
 * Field access lets JAXB fill the private fields directly, so the class needs no setters, and the
 * null initializers only hold until unmarshalling assigns values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ListAndView", namespace="http://schemas.microsoft.com/sharepoint/soap/")
@SkipObfuscate(
    fields = SkipLevel.PRIVATE, 
    methods = SkipLevel.PRIVATE, 
    classes = SkipLevel.PRIVATE)
public class ListAndViewInfo
{
  /**
   * Stays null when the reply has no List element in the SharePoint SOAP namespace; View below
   * behaves the same way.
   */
  @XmlElement(name="List", namespace="http://schemas.microsoft.com/sharepoint/soap/")
  private final AdvancedListInfo listInfo = null;
  
  @XmlElement(name="View", namespace="http://schemas.microsoft.com/sharepoint/soap/")
  private final DetailedViewInfo viewInfo = null;
  
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("ListAndViewInfo [listInfo=");
    builder.append(getListInfo());
    builder.append(", viewInfo=");
    builder.append(getViewInfo());
    builder.append("]");
    return builder.toString();
  }
  
  public AdvancedListInfo getListInfo()
  {
    return listInfo;
  }
  
  public DetailedViewInfo getViewInfo()
  {
    return viewInfo;
  }
}
