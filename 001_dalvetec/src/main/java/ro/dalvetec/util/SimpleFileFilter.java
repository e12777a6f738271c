package ro.dalvetec.util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and the files with some extensions.
 */
public class SimpleFileFilter extends FileFilter {

  /**
   * The extensions, without dot.
   */
  private final String[] extensions;

  /**
   * The description, <code>null</code> for one built from the extensions.
   */
  private final String description;

  /**
   * <code>true</code> if the file chooser selects this filter first.
   */
  private final boolean defaultFileFilter;

  /**
   * Constructor.
   *
   * @param extension The extension, without dot.
   * @param description The description, <code>null</code> for one built from the extension.
   */
  public SimpleFileFilter(String extension, String description) {
    this(new String[] {extension}, description, false);
  }

  /**
   * Constructor.
   *
   * @param extensions The extensions, without dot.
   * @param description The description, <code>null</code> for one built from the extensions.
   */
  public SimpleFileFilter(String[] extensions, String description) {
    this(extensions, description, false);
  }

  /**
   * Constructor.
   *
   * @param extensions The extensions, without dot.
   * @param description The description, <code>null</code> for one built from the extensions.
   * @param defaultFileFilter <code>true</code> if the file chooser selects this filter first.
   */
  public SimpleFileFilter(String[] extensions, String description, boolean defaultFileFilter) {
    this.extensions = extensions == null ? new String[0] : extensions;
    this.description = description;
    this.defaultFileFilter = defaultFileFilter;
  }

  /**
   * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
   */
  @Override
  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }
    String name = f.getName().toLowerCase(Locale.ENGLISH);
    for (String extension : extensions) {
      if (extension != null && name.endsWith("." + extension.toLowerCase(Locale.ENGLISH))) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return The description, followed by the extensions.
   */
  @Override
  public String getDescription() {
    StringBuilder sb = new StringBuilder(description == null ? "" : description + " ");
    sb.append('(');
    for (int i = 0; i < extensions.length; i++) {
      sb.append(i == 0 ? "*." : ", *.").append(extensions[i]);
    }
    return sb.append(')').toString();
  }

  /**
   * @return The extensions, without dot.
   */
  public String[] getExtensions() {
    return extensions;
  }

  /**
   * @return <code>true</code> if the file chooser selects this filter first.
   */
  public boolean isDefaultFileFilter() {
    return defaultFileFilter;
  }
}
