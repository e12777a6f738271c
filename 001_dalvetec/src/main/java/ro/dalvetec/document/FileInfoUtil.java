package ro.dalvetec.document;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.util.BrowserUtil;

/**
 * Document file information provider.
 */ 
public class FileInfoUtil {

  private FileInfoUtil() {
    // Nothing
  }
  
  /**
   * Check if all the positioned infos are tagged infos with "file:" system IDs.
   * @param fileInfo
   * @return
   */
  public static boolean areAllFileUrls(DocumentPositionedInfo []fileInfo) {
	  boolean areAllFileUrls = true;
	  // A null or empty array returns false.
	  if(fileInfo != null && fileInfo.length > 0) {
		  for(int i = 0; i < fileInfo.length; ++i) {
			  DocumentPositionedInfo docInfo = fileInfo[i];
			  if(!(docInfo instanceof TaggedPositionedInfo)) {
				  areAllFileUrls = false;
				  break;
			  }
			  String systemID = docInfo.getSystemID();
			  // Every entry must be a TaggedPositionedInfo whose system ID starts with "file:".
			  // The first failing entry ends the check.
			  if(systemID == null || systemID.isEmpty() || !systemID.startsWith("file:")) {
				  areAllFileUrls = false;
				  break;
			  }
		  }
	  } else {
		  areAllFileUrls = false;
	  }
	  return areAllFileUrls;
  }
  
  /**
   * Opens the file given by the <code>systemID</code>
   * @param info
   */
  public static void openFile(DocumentPositionedInfo info) {
  	// User info is cleared from the URL before opening. A MalformedURLException from opening is
  	// ignored.
  	URL cleared = URLUtil.clearUserInfo( URLUtil.convertToURL( info.getSystemID()).toString());
  	try {
			BrowserUtil.openURL(cleared);
		} catch (MalformedURLException e) {
			// Nothing
		}
  }
}
