package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import javax.swing.JComponent;

import ro.dalvetec.exml.editor.XmlEditor;

import java.util.Map;

import java.net.URL;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.extensions.AuthorExtensionsBuilder;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The author editor page.
 */
public interface AuthorEditorPage {

  /**
   * Returns the all actions.
   */
  Map<String, javax.swing.Action> getAllActions();

  /**
   * Returns the author access.
   */
  AuthorAccess getAuthorAccess();

  /**
   * Returns the author extension actions.
   */
  Map<String, Object> getAuthorExtensionActions();

  /**
   * Returns the extension builder.
   */
  AuthorExtensionsBuilder getExtensionBuilder();

  /**
   * Returns the parent editor.
   */
  XmlEditor getParentEditor();

  /**
   * Returns the swing component.
   */
  JComponent getSwingComponent();

  /**
   * Returns the viewport.
   */
  AuthorComponent4 getViewport();

  /**
   * Tells whether used inside author component.
   */
  boolean isUsedInsideAuthorComponent();

  /**
   * Refreshes the modified content references.
   */
  void refreshModifiedContentReferences();

  /**
   * Updates the keystrokes.
   */
  void updateKeystrokes();

  /**
   * Updates the references.
   */
  void updateReferences(URL urlReferencedContent);
}
