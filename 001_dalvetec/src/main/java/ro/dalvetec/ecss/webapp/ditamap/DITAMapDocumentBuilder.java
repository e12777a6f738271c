/*
 * Builds the DITA map kind of webapp document model and supplies one extra stylesheet for it. The
 * loading code calls createDocumentModel with its collaborators. This class passes them to
 * DITAMapDocumentModelImpl, together with sessionFactory, editorId and contentType, which are
 * members inherited from WebappDocumentModelLoader rather than parameters. Those three are read at
 * call time, so the model keeps whatever values they hold at that moment. getCustomCssResources
 * supplies the map manager CSS as this loader's custom resource list.
 */
package ro.dalvetec.ecss.webapp.ditamap;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.component.controller.ComponentController;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionManager;
import ro.dalvetec.ecss.webapp.BaseAuthorDocumentModel;
import ro.dalvetec.ecss.webapp.IndexerMap;
import ro.dalvetec.ecss.webapp.ModelRegistry;
import ro.dalvetec.ecss.webapp.WebappDocumentModelLoader;
import ro.dalvetec.ecss.webapp.WebappContext;
import ro.dalvetec.ecss.webapp.WebappEditor;
import ro.dalvetec.ecss.webapp.access.WebappAuthorAccess;
import ro.dalvetec.ecss.webapp.actions.WebappActionsManagerImpl;
import ro.dalvetec.ecss.webapp.findreplace.WebappFindReplace;
import ro.dalvetec.ecss.webapp.formcontrols.FormControlContext;
import ro.dalvetec.ecss.webapp.review.WebappReviewController;
import ro.dalvetec.ecss.webapp.validation.WebappValidationAssistant;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.util.Resource;

/**
 * Creates the document model.
 */
public class DITAMapDocumentBuilder extends WebappDocumentModelLoader {
  
  /**
   * Returns a new DITAMapDocumentModelImpl on every call. The stateListener handed in here is the
   * one the model later tells to deactivate and then reactivate when key-related content changes.
   */
  @Override
  public BaseAuthorDocumentModel createDocumentModel(
      DocumentTypeProvider docTypeProvider, ModelRegistry messageProvider, AuthorSelectionAndCaretModel selectionAndCaretModel,
      AuthorDocumentControllerImpl authorDocumentController, WebappReviewController reviewController,
      EditorLayoutInfo layoutInfo, ComponentController componentController, WebappAuthorAccess authorAccess, WebappActionsManagerImpl actionsManager, WebappEditor editor,
      WebappFindReplace findReplace, WebappValidationAssistant validationAssistant,
      ContentCompletionManager contentCompletionManager, WebappContext webappContext, IndexerMap<AuthorPersistentHighlight> highlightIndexer, IndexerMap<AuthorNode> nodeIndexer,
      FormControlContext formControlContext, AuthorExtensionStateListener stateListener) {
    // The constructor takes its arguments in a different order from this method's parameters.
    // Several of them share a type, such as the two IndexerMap values and the two strings editorId
    // and contentType, so swapping neighbours would still compile but would wire the wrong
    // objects.
    return new DITAMapDocumentModelImpl(
        authorDocumentController, docTypeProvider, layoutInfo, contentCompletionManager,
          reviewController, highlightIndexer, nodeIndexer, selectionAndCaretModel, 
              formControlContext, actionsManager, editor, componentController, authorAccess, 
              messageProvider, sessionFactory, findReplace, 
              editorId, validationAssistant, webappContext, contentType, stateListener);
  }

  @Override
  protected List<CSSResource> getCustomCssResources() {
    // Sized for the single stylesheet added below.
    List<CSSResource> additionalResources = new ArrayList<>(1);
    // The stylesheet is looked up as a packaged resource, and its location is passed on to
    // CSSResource as a string.
    additionalResources.add(new CSSResource(
        Resource.getResource("/builtin/simpleDITAMapsManager.css").toString(), (byte) 0));
    return additionalResources;
  }

}
