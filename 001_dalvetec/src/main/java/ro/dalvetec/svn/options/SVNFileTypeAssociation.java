package ro.dalvetec.svn.options;

import ro.dalvetec.options.PersistentObject;

/**
 * How the SVN client opens the files of a type: the file name pattern and the application, or
 * the editor when the application is empty.
 */
public class SVNFileTypeAssociation implements PersistentObject {

  /** The file name pattern, such as "*.xml". */
  private String pattern;
  /** The application, empty to use the editor. */
  private String application;

  /**
   * Constructor for the options storage.
   */
  public SVNFileTypeAssociation() {
  }

  /**
   * Constructor.
   *
   * @param pattern The file name pattern.
   * @param application The application, empty to use the editor.
   */
  public SVNFileTypeAssociation(String pattern, String application) {
    this.pattern = pattern;
    this.application = application;
  }

  /**
   * @return The associations saved first in the options: the XML and text files of the editor.
   */
  public static SVNFileTypeAssociation[] getDefault() {
    return new SVNFileTypeAssociation[] {
        new SVNFileTypeAssociation("*.xml", ""),
        new SVNFileTypeAssociation("*.xsl", ""),
        new SVNFileTypeAssociation("*.xsd", ""),
        new SVNFileTypeAssociation("*.dita", ""),
        new SVNFileTypeAssociation("*.txt", "")};
  }

  /** @return The file name pattern. */
  public String getPattern() {
    return pattern;
  }

  /** @return The application, empty to use the editor. */
  public String getApplication() {
    return application;
  }

  @Override
  public void checkValid() {
    if (application == null) {
      application = "";
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
