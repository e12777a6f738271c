package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import java.nio.file.Paths;

/**
 * Holds the location of a template and the locations of its files.
 */
public class TemplateLocation {
  /**
   * Template name.
   */
  private String name;
  /**
   * The absolute location of the folder this item is in e.g. "/home/user/dita-ot/plugins/com.valtevik.pdf.css/templates"
   */
  private String rootDir;
  /**
   * The relative path to the folder containing the template, if it's in a subdirectory e.g. "Blue Modern"
   */
  private String subPath;
  /**
   * A path to the CSS stylesheet.
   */
  private String cssPath;
  /**
   * A path to the XSL stylesheet.
   */
  private String xslPath;
  /**
   * A path to the help, if any, or null.
   */
  private String helpPath;
  /**
   * A path to the configuration, if any, or null.
   */
  private String configPath;

  /**
   * Constructor.
   * @param name The template name.
   * @param rootDir The root directory.
   * @param subPath The sub path from the root directory.
   * @param cssPath The path to the CSS file.
   * @param xslPath The path to the XSL file.
   * @param helpPath The help path.
   * @param configPath The config path.
   */
  public TemplateLocation(String name, String rootDir, String subPath,
      String cssPath, String xslPath, String helpPath, String configPath) {
    super();
    // Values are stored as given with no checks; help and config paths may be null, and only the
    // four path fields can be changed later through setters.
    this.rootDir = rootDir;
    this.subPath = subPath;
    this.name = name;
    this.cssPath = cssPath;
    this.xslPath = xslPath;
    this.helpPath = helpPath;
    this.configPath = configPath;
  }
  
  /**
   * @return The template name.
   */
  public String getName() {
    return name;
  }
  
  /**
   *  
   * @return The full path to the template.
   */
  public String getFullPath() {
    // Without a sub path the root folder is itself the template folder. Otherwise the two are
    // joined with the platform separator, e.g. ".../templates" and "Blue Modern" give
    // ".../templates/Blue Modern".
    return subPath != null ? Paths.get(rootDir, subPath).toString() : rootDir;
  }
  
  /**
   * @return The root directory location.
   */
  public String getRootDir() {
    return rootDir;
  }

  /**
   * @return The CSS path.
   */
  public String getCssPath() {
    return cssPath;
  }

  /**
   * @param cssPath the CSS path to set
   */
  public void setCssPath(String cssPath) {
    this.cssPath = cssPath;
  }

  /**
   * @return the xslPath
   */
  public String getXslPath() {
    return xslPath;
  }

  /**
   * @param xslPath the xslPath to set
   */
  public void setXslPath(String xslPath) {
    this.xslPath = xslPath;
  }

  /**
   * @return the helpPath
   */
  public String getHelpPath() {
    return helpPath;
  }

  /**
   * @param helpPath the helpPath to set
   */
  public void setHelpPath(String helpPath) {
    this.helpPath = helpPath;
  }

  /**
   * @return the configPath
   */
  public String getConfigPath() {
    return configPath;
  }

  /**
   * @param configPath the configPath to set
   */
  public void setConfigPath(String configPath) {
    this.configPath = configPath;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashes the same seven fields that equals compares, so equal locations hash alike. The
    // setters change hashed fields, so an instance changed after being put in a hash-based
    // collection will no longer be found there.
    result = prime * result + ((xslPath == null) ? 0 : xslPath.hashCode());
    result = prime * result + ((cssPath == null) ? 0 : cssPath.hashCode());
    result = prime * result + ((helpPath == null) ? 0 : helpPath.hashCode());
    result = prime * result + ((configPath == null) ? 0 : configPath.hashCode());
    result = prime * result + ((subPath == null) ? 0 : subPath.hashCode());
    result = prime * result + ((rootDir == null) ? 0 : rootDir.hashCode());
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // All seven fields must match, and two nulls count as equal. The getClass test means a
    // subclass instance never equals a plain TemplateLocation.
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TemplateLocation other = (TemplateLocation) obj;
    if (xslPath == null) {
      if (other.xslPath != null)
        return false;
    } else if (!xslPath.equals(other.xslPath))
      return false;
    if (cssPath == null) {
      if (other.cssPath != null)
        return false;
    } else if (!cssPath.equals(other.cssPath))
      return false;
    if (helpPath == null) {
      if (other.helpPath != null)
        return false;
    } else if (!helpPath.equals(other.helpPath))
      return false;
    if (configPath == null) {
      if (other.configPath != null)
        return false;
    } else if (!configPath.equals(other.configPath))
      return false;
    if (subPath == null) {
      if (other.subPath != null)
        return false;
    } else if (!subPath.equals(other.subPath))
      return false;
    if (rootDir == null) {
      if (other.rootDir != null)
        return false;
    } else if (!rootDir.equals(other.rootDir))
      return false;
    if (name == null) {
      if (other.name != null)
        return false;
    } else if (!name.equals(other.name))
      return false;
    return true;
  }

}
