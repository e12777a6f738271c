package ro.dalvetec.ecss.extensions;

import java.net.URL;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorAccessDeprecated;
import ro.dalvetec.ecss.extensions.api.AuthorClipboardAccess;
import ro.dalvetec.ecss.extensions.api.AuthorConstants;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.AuthorReviewController;
import ro.dalvetec.ecss.extensions.api.ClassPathResourcesAccess;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.OptionsStorage;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorOutlineAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorUtilAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.workspace.references.CustomHrefResolver;

/**
 * The author access impl.
 */
public class AuthorAccessImpl implements AuthorAccess {
  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /** The value3. */
  private Object value3;

  /** The editor location access. */
  private CustomHrefResolver.EditorLocationAccess editorLocationAccess;

  /** The value4. */
  private Object value4;

  /** The value5. */
  private Object value5;

  /** The value6. */
  private Object value6;

  /** The value7. */
  private Object value7;

  /** The value8. */
  private Object value8;

  /**
   * Constructor.
   */
  public AuthorAccessImpl(Object value, Object value2, Object value3, CustomHrefResolver.EditorLocationAccess editorLocationAccess, Object value4, Object value5, Object value6, Object value7, Object value8) {
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.editorLocationAccess = editorLocationAccess;
    this.value4 = value4;
    this.value5 = value5;
    this.value6 = value6;
    this.value7 = value7;
    this.value8 = value8;
  }

  /**
   * Gets the author component.
   */
  public AuthorComponent getAuthorComponent() {
    return null;
  }

  /**
   * Gets the content completion handler.
   */
  public ContentCompletionHandler getContentCompletionHandler() {
    return null;
  }

  /**
   * Gets the editing context.
   */
  public Object getEditingContext() {
    return null;
  }

  /**
   * Gets the editor component.
   */
  public EditorComponent getEditorComponent() {
    return null;
  }

  /**
   * @return The editor of the document, which gives its editor context: the content completion
   * handler.
   */
  public ContentCompletionHandler getXmlEditor() {
    return getContentCompletionHandler();
  }

  /**
   * Load resource bundle.
   */
  public static AuthorResourceBundle loadResourceBundle(Object value, URL[] uRLs) {
    return null;
  }

  /**
   * Gets the editor access.
   */
  public AuthorEditorAccess getEditorAccess() {
    return null;
  }

  /**
   * Gets the document controller.
   */
  public AuthorDocumentController getDocumentController() {
    return null;
  }

  /**
   * Gets the workspace access.
   */
  public AuthorWorkspaceAccess getWorkspaceAccess() {
    return null;
  }

  /**
   * Gets the util access.
   */
  public AuthorUtilAccess getUtilAccess() {
    return null;
  }

  /**
   * Gets the xml util access.
   */
  public AuthorXMLUtilAccess getXMLUtilAccess() {
    return null;
  }

  /**
   * Gets the table access.
   */
  public AuthorTableAccess getTableAccess() {
    return null;
  }

  /**
   * Gets the review controller.
   */
  public AuthorReviewController getReviewController() {
    return null;
  }

  /**
   * Gets the options storage.
   */
  public OptionsStorage getOptionsStorage() {
    return null;
  }

  /**
   * Gets the outline access.
   */
  public AuthorOutlineAccess getOutlineAccess() {
    return null;
  }

  /**
   * Gets the class path resources access.
   */
  public ClassPathResourcesAccess getClassPathResourcesAccess() {
    return null;
  }

  /**
   * Gets the author resource bundle.
   */
  public AuthorResourceBundle getAuthorResourceBundle() {
    return null;
  }

  /**
   * Gets the element by anchor.
   */
  public AuthorElement getElementByAnchor(String anchor) {
    return null;
  }

  /**
   * Gets the caret offset by anchor.
   */
  public int getCaretOffsetByAnchor(String anchor) {
    return 0;
  }

  /**
   * Gets the author object from clipboard.
   */
  public AuthorClipboardObject getAuthorObjectFromClipboard() {
    return null;
  }

  /**
   * Gets the text from clipboard.
   */
  public String getTextFromClipboard() {
    return null;
  }
}
