package ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems;

import java.net.URL;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListServiceBase;

/**
 * SOAP request for Sharepoint for get list items web site request.
 */
public class GetListItemsRequest extends ListServiceBase<GetListItemsResponse> {

  /**
   * The name of the list from which to retrieve items. 
   * This list name must match the name of the list on the server.
   */
  private final String listName;

  /**
   * The view name.
   */
  private String viewName;

  /**
   * The folder.
   */
  private final String folder;

  /**
   * The query.
   */
  private final String query;

  /**
   * The position in the list for the first item to return from a the first list items call.
   */
  private final String listItemPosition;

  /**
   * The names of the columns to include in the query results.
   */
  private final List<String> viewFields;

  /**
   * Default get list items query.
   */
  private static final String DEFAULT_QUERY = "<Query><Where/></Query>\n";

  /**
   * Constructor.
   */
  public GetListItemsRequest(URL sharePointOnlineUrl, String listName, String viewName, String folder,
      String listItemPosition, String query, List<String> viewFields) {
    // The operation name matches the sp:GetListItems element written in getBody.
    super(sharePointOnlineUrl, "GetListItems");
    this.listName = listName;
    this.viewName = viewName;
    this.folder = folder;
    this.listItemPosition = listItemPosition;
    this.query = query;
    this.viewFields = viewFields;
  }

  @Override
  public String getBody() {
    StringBuilder xml = new StringBuilder();
    // SOAP 1.2 envelope with the sp prefix bound to the SharePoint SOAP namespace. The inner
    // Query, ViewFields and QueryOptions elements have no namespace prefix.
    xml.append("<soap:Envelope\n");
    xml.append("    xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"\n");
    xml.append("    xmlns:sp=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\n");
    xml.append("<soap:Header/>\n");
    xml.append("<soap:Body>\n");
    xml.append("<sp:GetListItems>\n");
    xml.append("<sp:listName>").append(BasicXmlUtil.escapeXMLText(listName)).append("</sp:listName>\n");
    if (viewName != null) {
      // viewName is optional and left out when null.
      xml.append("<sp:viewName>").append(viewName).append("</sp:viewName>");
    }
    xml.append("<sp:query>\n");
    // A null or blank query falls back to DEFAULT_QUERY, whose empty Where sets no condition. A
    // non-blank query is inserted as raw markup, so it must be well-formed XML.
    if (query == null || query.trim().isEmpty()) {
      xml.append(DEFAULT_QUERY);
    } else {
      xml.append(query);
    }
    xml.append("</sp:query>\n");
    xml.append("<sp:viewFields>\n");
    xml.append("<ViewFields>\n");
    
    // With null or empty viewFields, an empty ViewFields element is still sent.
    if (viewFields != null && viewFields.size() > 0) {
      for (String viewField : viewFields) {
        xml.append("<FieldRef ");
        // Field names are placed inside a quoted attribute without escaping, so they must not
        // contain quotes or markup characters.
        xml.append("Name=\"").append(viewField).append("\"");
        xml.append("/>\n");
      }
    }
    
    xml.append("</ViewFields>\n");
    xml.append("</sp:viewFields>\n");
    xml.append("<sp:queryOptions>\n");
    xml.append("<QueryOptions>\n");
    if (folder != null) {
      xml.append("<Folder>");
      // folder is appended as given. A null folder leaves the Folder element out.
      xml.append(folder);
      xml.append("</Folder>\n");
    }
    // The paging position is sent only when given. It is escaped because it goes into an attribute
    // value; for example, an & in the token becomes &amp;.
    if (listItemPosition != null) {
      xml.append(
        "<Paging ListItemCollectionPositionNext=\"" + BasicXmlUtil.escape(listItemPosition) + "\"/>");
    }
    xml.append("</QueryOptions>\n");
    xml.append("</sp:queryOptions>\n");
    xml.append("</sp:GetListItems>\n");
    xml.append("</soap:Body>\n");
    xml.append("</soap:Envelope>");
    return xml.toString();
  }

  @Override
  public GetListItemsResponse createResponse() {
    return new GetListItemsResponse();
  }

}
