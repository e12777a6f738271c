package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.io.File;

/**
 * A DITAVAL file a transformation filters with. Its text form is the path of the file, so it can be
 * given as the value of the <code>args.filter</code> parameters.
 */
public class DitavalFile {

  /**
   * The file.
   */
  private final File file;

  /**
   * <code>true</code> if the file was written for the transformation and can be deleted after it.
   */
  private final boolean temporary;

  /**
   * @param file The file.
   * @param temporary <code>true</code> if the file was written for the transformation.
   */
  public DitavalFile(File file, boolean temporary) {
    this.file = file;
    this.temporary = temporary;
  }

  /**
   * @return The file.
   */
  public File getFile() {
    return file;
  }

  /**
   * @return <code>true</code> if the file was written for the transformation.
   */
  public boolean isTemporary() {
    return temporary;
  }

  /**
   * Deletes the file if it was written for the transformation.
   */
  public void dispose() {
    if (temporary && file != null) {
      file.delete();
    }
  }

  @Override
  public String toString() {
    return file == null ? "" : file.getAbsolutePath();
  }
}
