/*
 * Builds the web editor's Author document model by handing the collaborators it receives to a new
 * AuthorDocumentModelImpl. It adds the session factory, editor id and content type that this
 * loader holds through its WebappDocumentModelLoader superclass.
 */
package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.component.context.ComponentContext;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionManager;
import ro.dalvetec.ecss.webapp.access.AccessContext;
import ro.dalvetec.ecss.webapp.actions.ActionsProvider;
import ro.dalvetec.ecss.webapp.findreplace.WebappFindReplace;
import ro.dalvetec.ecss.webapp.formcontrols.FormControlContext;
import ro.dalvetec.ecss.webapp.review.WebappReviewController;
import ro.dalvetec.ecss.webapp.validation.WebappValidationAssistant;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * Loader whose only step is constructing the model. Each call creates a fresh model object and
 * caches nothing, so every document that is loaded gets its own instance.
 */
public class AuthorDocumentModelFactory extends WebappDocumentModelLoader {

    // CHECKSTYLE:OFF
    @Override
    public BaseAuthorDocumentModel createDocumentModel(DocumentTypeProvider documentTypeProvider,
                                                          ModelRegistry registry,
                                                          AuthorSelectionAndCaretModel selectionModel,
                                                          AuthorDocumentControllerImpl documentController,
                                                          WebappReviewController reviewController,
                                                          EditorLayoutInfo layoutInfo,
                                                          ComponentContext documentContext,
                                                          AccessContext pageContext,
                                                          ActionsProvider actionsProvider,
                                                          WebappEditor editor,
                                                          WebappFindReplace findReplace,
                                                          WebappValidationAssistant validationAssistant,
                                                          ContentCompletionManager contentCompletionManager,
                                                          WebappContextProvider contextProvider,
                                                          IndexerMap<AuthorPersistentHighlight> authorHighlights,
                                                          IndexerMap<AuthorNode> topLevelNodes,
                                                          FormControlContext formControlContext,
                                                          AuthorExtensionStateListener extensionStateListener) {
        // The arguments follow the AuthorDocumentModelImpl constructor's positional order, not
        // this method's parameter order. Adding or moving a parameter therefore means matching
        // that constructor's positions. sessionFactory, editorId and contentType are not declared
        // here, so they come from the superclass and are read at the moment of the call.
        return new AuthorDocumentModelImpl(
            documentController,
            documentTypeProvider,
            layoutInfo,
            contentCompletionManager,
            reviewController,
            authorHighlights,
            topLevelNodes,
            selectionModel,
            formControlContext,
            actionsProvider,
            editor,
            documentContext,
            pageContext,
            registry,
            this.sessionFactory,
            findReplace,
            editorId,
            validationAssistant,
            contextProvider,
            contentType
        );
    }


}
