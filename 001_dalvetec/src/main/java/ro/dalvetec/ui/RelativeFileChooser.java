package ro.dalvetec.ui;

import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * A widget that shows the file selected by the user as being relative to the 
 * framework directories.
 *
 */
public class RelativeFileChooser extends FileChooserField2 {

  /**
   * @see ro.dalvetec.ui.FileChooserField2#FileChooserField2(boolean, boolean, boolean, int, SimpleFileFilter[], String,
   * boolean)
   */
  public RelativeFileChooser(boolean chooseDirectoriesOnly, boolean allowNoPath, boolean setAbsolute,
      int maximumLength, SimpleFileFilter[] fileFilter,
      String linkExtension) {
    // The last constructor flag is always true for this chooser.
    super(chooseDirectoriesOnly, allowNoPath, setAbsolute,
        maximumLength, fileFilter,
        linkExtension, true);
  }

  /**
   * @see ro.dalvetec.ui.FileChooserField2#relativizePath(java.lang.String).
   */
  protected String relativizePath(String path) {
    String result = path;
    // When relativeType is -1, the path is returned unchanged. A set relativizer takes precedence
    // over the framework-relative default.
    if (relativeType != -1) {
      if (relativizer != null) {
        result = relativizer.relativize(path);
      } else {
        result = EditorVariables.makeFileRelative2Frameworks(path);
      }
    }
    
    return result;
  }
}
