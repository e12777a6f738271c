package ro.dalvetec.ecss.extensions;

import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.AuthorReviewController;
import ro.dalvetec.ecss.extensions.api.ClassPathResourcesAccess;
import ro.dalvetec.ecss.extensions.api.OptionsStorage;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorOutlineAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorUtilAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The author extension context: the access handed to extension code that runs outside an
 * editor (for instance while key scopes are resolved). It holds none of the accesses of an
 * editor: each answers <code>null</code> here, and a subclass gives the ones it has.
 */
public class AuthorExtensionContext implements AuthorAccess {
  /** @return <code>null</code>, no editor in this context. */
  @Override
  public AuthorEditorAccess getEditorAccess() {
    return null;
  }

  /** @return <code>null</code>, no document in this context. */
  @Override
  public AuthorDocumentController getDocumentController() {
    return null;
  }

  /** @return <code>null</code>, no workspace in this context. */
  @Override
  public AuthorWorkspaceAccess getWorkspaceAccess() {
    return null;
  }

  /** @return <code>null</code>, no utility access in this context. */
  @Override
  public AuthorUtilAccess getUtilAccess() {
    return null;
  }

  /** @return <code>null</code>, no XML utility access in this context. */
  @Override
  public AuthorXMLUtilAccess getXMLUtilAccess() {
    return null;
  }

  /** @return <code>null</code>, no tables in this context. */
  @Override
  public AuthorTableAccess getTableAccess() {
    return null;
  }

  /** @return <code>null</code>, no review in this context. */
  @Override
  public AuthorReviewController getReviewController() {
    return null;
  }

  /** @return <code>null</code>, no options in this context. */
  @Override
  public OptionsStorage getOptionsStorage() {
    return null;
  }

  /** @return <code>null</code>, no outline in this context. */
  @Override
  public AuthorOutlineAccess getOutlineAccess() {
    return null;
  }

  /** @return <code>null</code>, no framework class path in this context. */
  @Override
  public ClassPathResourcesAccess getClassPathResourcesAccess() {
    return null;
  }

  /** @return <code>null</code>, no framework messages in this context. */
  @Override
  public AuthorResourceBundle getAuthorResourceBundle() {
    return null;
  }

  /** @return <code>null</code>, no document holds the anchor in this context. */
  @Override
  public AuthorElement getElementByAnchor(String anchor) {
    return null;
  }

  /** @return -1, no document holds the anchor in this context. */
  @Override
  public int getCaretOffsetByAnchor(String anchor) {
    return -1;
  }

  /** @return <code>null</code>, no clipboard access in this context. */
  @Override
  public AuthorClipboardObject getAuthorObjectFromClipboard() {
    return null;
  }

  /** @return <code>null</code>, no clipboard access in this context. */
  @Override
  public String getTextFromClipboard() {
    return null;
  }
}
