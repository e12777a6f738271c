package ro.dalvetec.ecss.extensions.api.component;

import java.awt.Component;
import java.io.Reader;
import java.net.URL;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * A component that an outside application embeds: an editor of the program over one document.
 */
public interface ComponentProvider {
  /**
   * Loads a document in the component.
   *
   * @param url The location of the document, <code>null</code> for an untitled one.
   * @param reader The content, <code>null</code> to read it from the location.
   * @throws AuthorComponentException When the document cannot be loaded.
   */
  void load(URL url, Reader reader) throws AuthorComponentException;

  /**
   * @return The Swing component that shows the editor.
   */
  Component getEditorComponent();

  /**
   * @return The workspace API access of the edited document.
   */
  WSEditor getWSEditorAccess();
}
