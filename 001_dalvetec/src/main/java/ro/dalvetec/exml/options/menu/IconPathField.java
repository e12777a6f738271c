package ro.dalvetec.exml.options.menu;

import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * The field where the user types or chooses the path of an icon: an image file, browsed with an
 * image filter. The path may hold editor variables.
 */
public class IconPathField extends FileChooserField {

  /** The extensions of the images offered. */
  private static final String[] IMAGE_EXTENSIONS = {"png", "gif", "jpg", "jpeg", "svg"};

  /**
   * @param title The name of the images the field is for (the description of the filter).
   * @param historyKey The key of the history of the paths chosen.
   */
  public IconPathField(String title, String historyKey) {
    super(new SimpleFileFilter(IMAGE_EXTENSIONS, title), IMAGE_EXTENSIONS, true, historyKey);
  }

  /**
   * @param path The path shown.
   */
  public void setPath(String path) {
    setText(path);
  }

  /**
   * @return The path typed or chosen.
   */
  public String getPath() {
    return getText();
  }

  /**
   * @param expander Expands the editor variables of the path, may be null.
   */
  public void setExpander(EditorVariableExpander2 expander) {
    setEditorVariables(expander);
  }
}
