/*
 * Produces the Batch markup for a single Update command that sets the BaseName field of the list
 * item with the given ID.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.updatelistitems;

import ro.dalvetec.basic.xml.BasicXmlUtil;

public class ListItemUpdatesBatch implements ListItemUpdates
{
  private final String baseName;
  
  private final String itemId;
  
  public ListItemUpdatesBatch(
      String baseName,
      String itemId)
  {
    this.baseName = baseName;
    this.itemId = itemId;
  }
  
  @Override
  public String toBatchXml()
  {
    StringBuilder sb = new StringBuilder();
    // The empty xmlns takes Batch and its children out of any inherited default namespace, so they
    // stay unqualified inside the SOAP body.
    sb.append("<Batch xmlns=\"\" OnError=\"Continue\" PreCalc=\"TRUE\">\n");
    sb.append("     <Method ID=\"1\" Cmd=\"Update\">\n");
    sb.append("        <Field Name=\"ID\">")
        .append(BasicXmlUtil.escape(itemId)).append("</Field>\n");
    sb.append("        <Field Name=\"BaseName\">")
        .append(BasicXmlUtil.escape(baseName)).append("</Field>\n");
    sb.append("     </Method>\n");
    sb.append("</Batch>");
    return sb.toString();
  }
}
