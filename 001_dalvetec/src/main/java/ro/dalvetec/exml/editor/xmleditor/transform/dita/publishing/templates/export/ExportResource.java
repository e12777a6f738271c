package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>Base class</code> for resources exported with templates.
 * 
 * Two resource types are implemented:
 * - file templates export resources:  {@link FileResource} 
 * - zip entries template export resources:  {@link ZipEntryResource}
 */
public abstract class ExportResource {

  /**
   * The relative path.
   */
  private final String path;
  
  /**
   * The export owner.
   */
  private ContextPersistable owner;

/**
   * Create an export resource.
   * @param path The resource relative path.
   * @param owner The resource export owner.
   */
  public ExportResource(String path, ContextPersistable owner) {
    // Separators are normalized, so "css\\main.css" becomes "css/main.css". This matches zip entry
    // naming and makes equality independent of the separator used. A null path stays null.
    if (path != null) {
      path = path.replace('\\', '/');
    }
    this.owner = owner;
    this.path = path;
  }

  /**
   * Get the 'external' path as displayed to the user.
   *  
   * @return The path displayed to the user.
   */
  public abstract String getDisplayPath();
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // The hash uses only the path, consistent with equals. The owner is ignored, so two resources
    // with the same path but different owners count as one in a HashSet.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((path == null) ? 0 : path.hashCode());
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // This uses instanceof rather than a class comparison, so a FileResource and a
    // ZipEntryResource with the same path are equal.
    if (!(obj instanceof ExportResource)) {
      return false;
    }
    ExportResource other = (ExportResource) obj;
    if (path == null) {
      if (other.path != null) {
        return false;
      }
    } else if (!path.equals(other.path)) {
      return false;
    }
    return true;
  }

  /**
   * Get the relative path.
   * @return The relative path.
   */
  public String getPath() {
    return path;
  }

  /**
   * Determine if a resource exists.
   * 
   * @return <code>true</code> if exists, and <code>false</code> otherwise.
   */
  public abstract boolean isAvailable();
  
  /**
   * Open an InputStream to the entry contents.
   * 
   * @return The entry InputStream
   * 
   * @throws IOException Problem obtaining file stream.
   */
  public abstract InputStream openStream() throws IOException;

  /**
   * Get the location for the resource.
   * 
   * @return The location for the resource.
   */
  public abstract String getLocation();
  
  /**
   * Get the template export owner.
   * 
   * @return The template export owner.
   */
  public ContextPersistable getOwner() {
    return owner;
  }
}
