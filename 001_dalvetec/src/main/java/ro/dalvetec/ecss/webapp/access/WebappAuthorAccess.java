package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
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
import ro.dalvetec.ecss.webapp.BaseAuthorDocumentModel;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.selection.SelectionFinder;

/**
 * The webapp author access.
 */
public class WebappAuthorAccess implements AuthorAccess {
  /**
   * Gets the editor access.
   */
  public AuthorEditorAccess getEditorAccess() {
    return null;
  }

  /**
   * Gets the grammar pool cache.
   */
  public Object getGrammarPoolCache() {
    return null;
  }

  /**
   * Gets the selection finder.
   */
  public SelectionFinder getSelectionFinder() {
    return null;
  }

  /** The document model. */
  private BaseAuthorDocumentModel documentModel;

  /**
   * Sets the document model.
   */
  public void setDocumentModel(BaseAuthorDocumentModel baseAuthorDocumentModel) {
    this.documentModel = baseAuthorDocumentModel;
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
