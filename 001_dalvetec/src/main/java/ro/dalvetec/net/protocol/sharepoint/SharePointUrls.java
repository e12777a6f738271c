package ro.dalvetec.net.protocol.sharepoint;

import java.net.URL;
import java.text.MessageFormat;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;

/**
 * SharePoint URL conversion helpers. 
 */
public class SharePointUrls {
  /**
   * SharePoint URL
   */
  public static final String SPO_URL_FORMAT = "spo://tenant.example{0}";
  
  /**
   * Path
   */
  public static final String PATH_FORMAT = "{0}/{1}";
  
  /**
   * Folder path
   */
  public static final String FOLDER_PATH_FORMAT = "{0}/{1}/";
  
  /**
   * Drive root url.
   */
  public static final String DRIVE_ROOT_FORMAT = "/drives/{0}/root:/";
  
  /**
   * Graph content.
   */
  public static final String GRAPH_CONTENT_FORMAT = "https://graph.microsoft.com/v1.0{0}:/content";

  /**
   * Convert an item to a spo url representation.
   * 
   * @param driveItem The drive item
   * 
   * @return The URL in the spo format
   */
  public static URL toSpoUrl(SpDriveItem driveItem) {
    String path;
    if (driveItem.isRoot()) {
      path = MessageFormat.format(DRIVE_ROOT_FORMAT, driveItem.getDriveId());  
    } else {
      if(driveItem.isFolder()) {
        path = MessageFormat.format(FOLDER_PATH_FORMAT, driveItem.getParentPath(), driveItem.getName());
      } else {
        path = MessageFormat.format(PATH_FORMAT, driveItem.getParentPath(), driveItem.getName());
      }
    }
    String spoUrl = MessageFormat.format(SPO_URL_FORMAT, path);
    return URLUtil.convertToURL(spoUrl);
  }
  
  /**
   * Convert an SPO url to a content url usable by the graph.
   * 
   * @param spoUrl The URL in the spo format.
   * 
   * @return A graph URL, on the Graph server of the settings when one is set.
   */
  public static URL toGraphContentUrl(URL spoUrl) {
    URL graphUrl = URLUtil.convertToURL(
        MessageFormat.format(GRAPH_CONTENT_FORMAT, spoUrl.getPath()));
    try {
      return ro.dalvetec.fsv.sharepoint.api.core.HttpClient.toServer(graphUrl);
    } catch (java.io.IOException e) {
      return graphUrl;
    }
  }
}
