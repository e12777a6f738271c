package ro.dalvetec.ecss.webapp.access;

import java.io.File;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;

/**
 * The webapp resource bundle.
 */
public class WebappResourceBundle implements PluginResourceBundle {
  /** The resource file. */
  private File resourceFile;

  /**
   * Sets the resource file.
   */
  public void setResourceFile(File file) {
    this.resourceFile = file;
  }

  /**
   * Gets the message.
   */
  public String getMessage(String key) {
    return null;
  }

  /**
   * Has message.
   */
  public boolean hasMessage(String id) {
    return false;
  }
}
