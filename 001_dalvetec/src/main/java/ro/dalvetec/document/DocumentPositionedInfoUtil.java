package ro.dalvetec.document;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.view.graphics.ColorUtils3;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * This class contains utility methods for the document positioned info objects. 
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
public class DocumentPositionedInfoUtil {

  private static final int DEFAULT_CAPACITY = 11;
  
  /**
   * CSS style used in message formatting.
   */
  private static String messageCssStyle = null;
  
  /**
   *  No instance needed.
   */
  private DocumentPositionedInfoUtil() {
    // Nothing
  }
  
  /**
   * Returns only the document positioned infos of the specified severity.
   * If no info of that severity exists it will return <code>null</code>.
   * 
   * @param infos All the DPIs.
   * @param severity 0 - info level
   *                 1 - warning level
   *                 2 - error level
   *                 3 - fatal error level
   * @return A list with the DPIs of the specified severity.
   */
  public static List<DocumentPositionedInfo> getDpisOfSeverity(List<DocumentPositionedInfo> infos, int severity) {
    // The list is created lazily, so the result is null, not an empty list, when infos is null or
    // nothing matches.
    List<DocumentPositionedInfo> dpis = null;
    if (infos != null) {
      for (DocumentPositionedInfo info : infos) {
        if (info.getSeverity() == severity) {
          if (dpis == null) {
            dpis = new ArrayList<DocumentPositionedInfo>();
          }
          
          dpis.add(info);
        }
      }
    }
    
    return dpis;
  }
  
  /**
   * Returns only the document positioned infos of the minimum specified severity.
   * If no info of that severity exists it will return <code>null</code>.
   * 
   * @param infos All the DPIs.
   * @param severity 0 - info level
   *                 1 - warning level
   *                 2 - error level
   *                 3 - fatal error level
   * @return A list with the DPIs of the minimum specified severity.
   */
  public static List<DocumentPositionedInfo> getDpisOfMinimumSeverity(List<DocumentPositionedInfo> infos, int severity) {
    List<DocumentPositionedInfo> dpis = null;
    if (infos != null) {
      for (DocumentPositionedInfo info : infos) {
        // A threshold of 2 keeps errors (2) and fatal errors (3).
        if (info.getSeverity() >= severity) {
          if (dpis == null) {
            dpis = new ArrayList<DocumentPositionedInfo>();
          }
          
          dpis.add(info);
        }
      }
    }
    
    return dpis;
  }

  /**
   * Check if there are any fatal errors. 
   * 
   * @param positionedInfos A list of document positioned infos.
   * 
   * @return <code>true</code> if there are fatal errors.
   */
  public static boolean hasFatalErrors(List<DocumentPositionedInfo> positionedInfos) {
    // Only severity 3 counts as fatal.
    return hasSeverityAtLeast(positionedInfos, 3); 
  }
  
  /**
   * Check if there are any validation errors or higher. 
   * 
   * @param positionedInfos A list of document positioned infos.
   * 
   * @return <code>true</code> if there is at least one error.
   */
  public static boolean hasErrorsOrHigher(List<DocumentPositionedInfo> positionedInfos) {
    return hasSeverityAtLeast(positionedInfos, 2); 
  }
  
  /**
   * Check if there are warnings or higher. 
   * 
   * @param positionedInfos A list of document positioned infos.
   * 
   * @return <code>true</code> if there is at least one warning or higher.
   */
  public static boolean hasWarningsOrHigher(List<DocumentPositionedInfo> positionedInfos) {
    return hasSeverityAtLeast(positionedInfos, 1);
  }
  
  /**
   * Check if there are any infos. 
   * 
   * @param positionedInfos A list of document positioned infos.
   * 
   * @return <code>true</code> if there is at least info or higher.
   */
  public static boolean hasInfosOrHigher(List<DocumentPositionedInfo> positionedInfos) {
    // Any DPI with a severity of 0 or more counts, so any non-empty list of standard severities
    // gives true.
    return hasSeverityAtLeast(positionedInfos, 0);
  }
  
  /**
   * Check if there are any infos, warnings or other errors. 
   * 
   * @param positionedInfos A list of document positioned infos.
   * @param severity The severity to check.
   * 
   * @return <code>true</code> if there is an info or higher in the list.
   */
  private static boolean hasSeverityAtLeast(List<DocumentPositionedInfo> positionedInfos, int severity) {
    // A null list gives false.
    boolean found = false;
    if (positionedInfos != null) {
      for (DocumentPositionedInfo dpi : positionedInfos) {
        if (dpi.getSeverity() >= severity) {
          found = true;
          break;
        }
      }
    }
    
    return found;
  }
  
  /**
   * Map the DPI severity value to ValidationRange severity level.
   * 
   * @return The mapped value.
   */
  public static int mapDPISeverityToValidationRangeSeverityLevel(int severityLevel) {
    // Values 1 to 3 pass through unchanged; any other value, such as -1 or 5, maps to 0.
    int severity = 0;
    if (severityLevel == 3) {
      severity = 3;
    } else if (severityLevel == 2) {
      severity = 2;
    } else if (severityLevel == 1) {
      severity = 1;
    }
    
    return severity;
  }
  
  /**
   * Returns the masked and corrected URL.
   * 
   * @param url URL to be corrected.
   * 
   * @return The masked and corrected URL.
   */
  public static String getMaskedAndCorrectedURL(String url) {
  // User info such as user:password@ is masked before correction, so it never appears in the
  // returned string.
  String urlToReturn = null; 
    
    // Mask user info in URLs.
    URL convertedURL = URLUtil.maskUserInfo(URLUtil.convertToURL(url));
    if(convertedURL != null) {
      // Correct URL
      urlToReturn = URLUtil.correct(convertedURL.toString(), false);
    }
    
    // By default use the given URL string.
    if(urlToReturn == null) {
      // When conversion or correction produces nothing, the input string is returned unchanged.
      urlToReturn = url;
    }
    
    return urlToReturn;
  }
  
  /**
   * Returns the CSS style to be used in message formatting.
   * 
   * @return The CSS style.
   */
  public static String getMessageCSSStyle() {
    // Built once on first call. The link colour is read from the theme at that moment and is not
    // refreshed later. Without synchronization, concurrent first calls can at worst build the
    // string twice.
    if (messageCssStyle == null) {
      messageCssStyle = 
          "<style>\n" +
          "table {\n" +
          "width: 100%;\n" +
          "padding: 2px 2px 2px 2px;\n" +
          "}\n" +
          "th, td {\n" +
          "border-width: 1px;\n" +
          "border-style: solid;\n" +
          "border-color: #e8e8e8;\n" +
          "text-align: left;\n" +
          "font-size: 11pt;\n" +
          "}\n" +
          "th {\n" +
          "white-space: nowrap;\n" +
          "vertical-align: text-top;\n" +
          "}\n" +
          "td {\n" + 
          "width: 100%;\n" + 
          "}\n" +
          "pre {\n" +
          "font-family: inherit;\n" +  
          "font-size: 11pt;\n" +
          "text-align: left;\n" + 
          "margin: 0px 0px 0px 0px;\n" +
          "}\n" +
          "a {\n" +
          "color:" + ColorUtils3.toHexString(ThemeManager.getInstance().getLinkForegroundColor(false)) + ";\n" +
          "}\n" +
          "div {\n" +
          "margin-bottom: .75em;\n" +
          "}\n" +
          "</style>\n";
    }   
    return messageCssStyle;
  }
}
