package ro.dalvetec.componentscollector;

import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.URLTimestampUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.validate.ValidationEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Components collector utilities. 
 */
public class ComponentsCollectorUtil {
  /**
   * Compute and return the time stamp for a given <code>URL</code>. 
   * 
   * @param validationState The validation state used to find an opened editor. Can be null.
   * @param systemURL The indicated <code>URL</code>.
   * @return the time stamp for the <code>URL</code>. 
   */
  public static long getTimestamp(ValidationState validationState, URL systemURL) {
    ValidationEditor vc = null;
    // When an editor is open for the URL its modification timestamp is used. Otherwise the
    // timestamp of the URL itself is used.
    if (validationState != null) {
      vc = validationState.findValidationEditor(systemURL);
    }
    long timestamp = 0;
    if (vc != null) {
      timestamp = vc.getModificationTimeStamp();
    } else {
      timestamp = URLTimestampUtil.getTimeStamp(systemURL);
    }
    return timestamp;
  }
  
  /**
   * Resolves the component URL.
   * 
   * @param systemId systemId
   * @param publicId public Id
   * @param resolver InputSourceResolver
   * @param documentUrl document URL
   * 
   * @return component systemURL.
   */
  public static URL resolveComponentURL(String systemId, String publicId, InputSourceResolver resolver, URL documentUrl){
    URL componentURL =  null;

    InputSource resolveInputSource = resolver.resolve(systemId, publicId, documentUrl);
    // Without a resolved input source, systemId is resolved relative to the document URL. A
    // resolved system ID that is not a valid URL yields null, with no fallback.
    if (resolveInputSource != null) {
      try {
        componentURL = new URL(resolveInputSource.getSystemId());
      } catch (MalformedURLException e) {
      }
    } else {
      componentURL = URLUtil.resolveRelativeSystemIDs(documentUrl, systemId);
    }
    return componentURL;
  }
}
