package ro.dalvetec.exml.editor.newfile;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.mapeditor.actions.HrefResolver;
import ro.dalvetec.exml.editor.pagetext.pairing.ContentTransformer;
import ro.dalvetec.template.TemplateManagerImpl;

/**
 * New file support: how the content of a template changes for the new file made from it.
 */
public class NewFileSupport {

  /**
   * Private constructor, static members only.
   */
  private NewFileSupport() {
  }

  /**
   * Creates the transformer of the content of a new file: a DITA topic gets the identifier made
   * from its file name on its root (when the options ask for it).
   *
   * @param dialog The new file dialog, which gives the file name when the location has none.
   * @param typeProperty The type of the template ("dita" for DITA), may be <code>null</code>.
   * @return The transformer, <code>null</code> when the content stays as the template has it.
   */
  public static ContentTransformer createTransformer(NewFileDialog dialog, String typeProperty) {
    if (!TemplateManagerImpl.DITA_TYPE.equals(typeProperty)) {
      return null;
    }
    return (content, url) -> {
      String name = url != null ? URLUtil.extractFileName(url) : dialog.getFileName();
      if (name != null && name.lastIndexOf('.') > 0) {
        name = name.substring(0, name.lastIndexOf('.'));
      }
      return HrefResolver.updateRootId("", name, content);
    };
  }
}
