package ro.dalvetec.template;

import java.io.File;
import java.net.MalformedURLException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.url.UrlDescriptions;

/**
 * A description based on a file and a display name, computed lazily.
 */
final class FileUrlTemplate implements Describable {
  
  private final String displayName;
  
  private final File file; 
  
  private String url = null;
  
  /**
   * Constructor.
   * 
   * @param displayName Display name.
   * @param file File.
   */
  FileUrlTemplate(String displayName, File file) {
    this.displayName = displayName;
    this.file = file;
  } 
  
  @Override
  public String getDescription() {
    // Computed once and cached; if describing fails, null is returned and the next call tries
    // again.
    if(url == null) {
      try {
        url = UrlDescriptions.describe(URLUtil.correct(file), displayName, false);
      } catch (MalformedURLException e1) {
        TemplateSupport.LOGGER.error(e1.getMessage(), e1);
      }
    }

    return url;
  }
}
