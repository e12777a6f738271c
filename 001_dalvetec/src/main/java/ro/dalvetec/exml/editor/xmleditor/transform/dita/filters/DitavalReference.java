package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * A DITAVAL file that filters a DITA check, given by its location as the user wrote it: relative
 * to the checked document, with editor variables, or a file path.
 */
public class DitavalReference extends FilterInfo {

  /**
   * Creates the ditaval reference.
   *
   * @param location The location of the DITAVAL file.
   * @param systemId The document it is relative to, may be <code>null</code>.
   * @param description A description shown to the user (a condition set or scenario name), may be
   * <code>null</code>.
   */
  public DitavalReference(String location, String systemId, Object description) {
    super(location, resolve(location, systemId), description != null ? description.toString() : null);
  }

  /**
   * @param location A location, may hold editor variables, be relative or be a file path.
   * @param systemId The document it is relative to, may be <code>null</code>.
   * @return Its URL, <code>null</code> if it cannot be made one.
   */
  private static URL resolve(String location, String systemId) {
    String expanded = EditorVariables.expandEditorVariables(location, systemId);
    try {
      return systemId == null ? new URL(expanded) : new URL(new URL(systemId), expanded);
    } catch (MalformedURLException e) {
      try {
        return new File(expanded).toURI().toURL();
      } catch (MalformedURLException e1) {
        return null;
      }
    }
  }
}
