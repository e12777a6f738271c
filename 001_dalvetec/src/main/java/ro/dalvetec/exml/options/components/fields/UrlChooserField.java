package ro.dalvetec.exml.options.components.fields;

import ro.dalvetec.exml.editor.registry.EditorRegistry;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * A field to type or choose the location of a document of a setting (a scenario's pipeline or
 * style sheet, for example), among the editors open too.
 */
public class UrlChooserField extends FileChooserField {

  /**
   * Constructor.
   *
   * @param filters The file filters of the file chooser, or <code>null</code>.
   * @param extensions The extensions offered, or <code>null</code>.
   * @param fileType The kind of files chosen.
   * @param editable <code>true</code> to let the location be typed.
   * @param dragAndDrop <code>true</code> to accept dropped files.
   * @param editorRegistry The registry of the editors open, may be <code>null</code>.
   * @param name The accessible name of the field, also the key of its history.
   * @param keepHistory <code>true</code> to offer the locations chosen before.
   */
  public UrlChooserField(SimpleFileFilter[] filters, String[] extensions, int fileType, boolean editable,
      boolean dragAndDrop, EditorRegistry editorRegistry, String name, boolean keepHistory) {
    super(filters, extensions, dragAndDrop, keepHistory ? name : null);
    getComboBox().setEditable(editable);
    setFileType(fileType);
    setEditorRegistry(editorRegistry);
    ClipboardUtil.setAccessibleInfo(getComboBox(), name, null);
  }
}
