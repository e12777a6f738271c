package ro.dalvetec.fsv.sharepoint.webservice.lists.updatelistitems;

/**
 * Changes to the items of a SharePoint list, sent with an UpdateListItems request.
 */
public interface ListItemUpdates {

  /**
   * @return The changes as the Batch element of the request, well-formed XML.
   */
  String toBatchXml();
}
