/*
 * Supplies an author extension context for resolving references while a map's key scope is being
 * built. It holds the given document controller and creates its own key manager. An editor access
 * chain reaches the same manager: the editor access returns an editing context, and that context
 * returns the key manager. Code that sets the manager's active source therefore changes what
 * resolvers find through this chain.
 */
package ro.dalvetec.ecss.dita.cache;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DefaultingKeyManager;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.AuthorExtensionContext;
import ro.dalvetec.ecss.extensions.AuthorXMLUtilAccessImpl;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.exml.workspace.authorpreview.EditingAccess;
import ro.dalvetec.exml.workspace.authorpreview.KeyManagerAccess;

/**
 * Specific access to be used when evaluating key scope of a DITA entry location.
 *
 */
public class KeyScopeAuthorAccess extends AuthorExtensionContext{
  /**
   * Created once per instance and never replaced, so getKeyManager and the editor access chain
   * always return this same object.
   */
  private final DefaultingKeyManager keyManager;
  private final AuthorEditorAccess editorAccess;
  private final AuthorDocumentControllerImpl controller;

  /**
   * Constructor.
   * @param controller Document controller.
   */
  public KeyScopeAuthorAccess(AuthorDocumentControllerImpl controller) {
    this.controller = controller;
    this.keyManager = new DefaultingKeyManager();
    // Assigning this to getEditingContext's EditingSessionContext result compiles only because
    // KeyManagerAccess is a subtype of it, so consumers can reach the key manager from the editing
    // context.
    KeyManagerAccess managerAccess = new KeyManagerAccess() {
      @Override
      public ContextKeyManager getContextKeyManager() {
        return keyManager;
      }
    };
    editorAccess = new EditingAccess() {
      @Override
      public EditingSessionContext getEditingContext() {
        return managerAccess;
      }
    };
  }
  
  public DefaultingKeyManager getKeyManager() {
    return keyManager;
  }

  @Override
  public AuthorXMLUtilAccess getXMLUtilAccess() {
    // Builds a new instance on each call; no XML util state is kept between calls.
    return new AuthorXMLUtilAccessImpl();
  }

  @Override
  public AuthorEditorAccess getEditorAccess() {
    return editorAccess;
  }

  @Override
  public AuthorDocumentController getDocumentController() {
    return controller;
  }
}
