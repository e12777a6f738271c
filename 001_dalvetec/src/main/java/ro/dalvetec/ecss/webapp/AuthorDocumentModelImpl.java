package ro.dalvetec.ecss.webapp;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.NullWriter;
import ro.dalvetec.ecss.component.registry.ComponentRegistry;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorHTMLRenderer;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorNodesRenderer;
import ro.dalvetec.ecss.extensions.api.webapp.WebappActionsManager;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionManager;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRendererRegistry;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;
import ro.dalvetec.ecss.webapp.css.StylesheetData;
import ro.dalvetec.ecss.webapp.findreplace.WebappFindReplace;
import ro.dalvetec.ecss.webapp.formcontrols.FormControlContext;
import ro.dalvetec.ecss.webapp.license.SessionFactory;
import ro.dalvetec.ecss.webapp.validation.WebappValidationAssistant;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;

/**
 * An editor service implementation which obtains data from the Author editor (authorDocumentController).
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PRIVATE)
public class AuthorDocumentModelImpl extends BaseAuthorDocumentModel {
    
	/**
	 * Translator
	 */
	protected static final Translator messages = I18nSupport.getTranslator();

	/**
	 * Constructor.
	 * 
	 * @param authorDocumentController The authorDocumentController.
	 * @param docTypeProvider          The doc type provider.
	 * @param indentOptions            The layout information.
	 * @param ccManager                The editor's content completion manager.
	 * @param reviewController         The editor's review controller.
	 * @param markerIndexer            Index of the AuthorPersistentHighlight instances.
	 * @param nodeIndexer              Index of the AuthorNode instances.
	 * @param selectionModel           An AuthorSelectionAndCaretModel wrapping the selection and caret operations performed by the users. 
     * @param editingHelper            Support for form controls.
     * @param actionsManager           Manager which identifies and executes actions sent by the user to the document.
     * @param actionsSupport           API for code which accesses the model.
     * @param componentRegistry        API providing access to document components.
     * @param authorAccess             API for what is broadly considered Author information.
     * @param messageProvider          The messages provider.
     * @param sessionListener		   Triggers actions when the edit session starts and stops.
	 * @param findReplaceSupport       Support for find/replace functionality.
	 * @param licenseeId               Licensee identifier.
	 * @param validationAssistant	   Validation tool.
	 * @param lockManager 			   Manager locking of the content.
	 * @param contentType			   Content type of the document.
	 */
    public AuthorDocumentModelImpl(AuthorDocumentControllerImpl authorDocumentController, DocumentTypeProvider docTypeProvider,
            EditorLayoutInfo indentOptions, ContentCompletionManager ccManager, ReviewController reviewController,
            IndexerMap<AuthorPersistentHighlight> markerIndexer, IndexerMap<AuthorNode> nodeIndexer,
            AuthorSelectionAndCaretModel selectionModel, FormControlContext editingHelper,
            WebappActionsManager actionsManager, WebappEditor actionsSupport, ComponentRegistry componentRegistry,
            AuthorAccess authorAccess, ModelRegistry messageProvider, SessionFactory sessionListener,
            WebappFindReplace findReplaceSupport, String licenseeId, WebappValidationAssistant validationAssistant,
            WebappLockManagerImpl lockManager, String contentType) {
        // All collaborators are kept by the base class; this subclass only adds HTML rendering.
        super(authorDocumentController, docTypeProvider, indentOptions, ccManager, reviewController, markerIndexer,
                nodeIndexer, selectionModel, editingHelper, actionsManager, actionsSupport, componentRegistry,
                authorAccess, messageProvider, sessionListener, findReplaceSupport, licenseeId, validationAssistant,
                lockManager, contentType);
    }

    /**
     * Notifies the session listener that the session is active before building the renderer. Only
     * createRenderer(Writer) goes through here; the overload taking a highlighter skips the
     * notification.
     */
    private AuthorHTMLRenderer createHTMLRenderer(Writer out, AuthorHighlighter highlighter) {
    	sessionListener.sessionActivated((ModelRegistry) getMessageProvider());
		return createHTMLRendererInternal(out, highlighter);
	}

    /**
     * Builds a renderer without touching the session listener, so internal passes such as
     * forceFullRendering do not count as session activity.
     */
    private AuthorHTMLRenderer createHTMLRendererInternal(Writer out, AuthorHighlighter highlighter) {
        ExtensionsBundle bundle = null;
		XMLNodeRendererCustomizer customizer = null;
		// The editor context and its extensions bundle may each be null. The renderer then gets a
		// null bundle and a null node customizer instead of failing.
		XmlEditorContext context = docTypeProvider.getEditorContext();
		if (context != null) {
			bundle = context.getExtensionsBundle();
			if (bundle != null) {
				customizer = bundle.createXMLNodeCustomizer();
			}
		}
		// The stylesheet and its document ID both come from the same CSS settings object, so the
		// renderer always uses a matching pair.
		StylesheetData stylesheetData = getWebappViewport().getCssSettings();
		DocumentHtmlRenderer renderer = new DocumentHtmlRenderer(nodeIndexer, markersIndexer,
				authorDocumentController.getAuthorDocumentImpl(), bundle, out,
				stylesheetData.getStylesheet(), editingHelper, componentRegistry, authorAccess, highlighter,
				new WebappFormControlRendererRegistry(), customizer, documentId, stylesheetData.getDocumentId());
        // Null when the front end has never called setImposedCompactMode.
        renderer.setCompactMode(imposedCompactMode);
		return renderer;
	}

	@Override
	public WebappDocumentModelLoader createDocumentBuilder() {
	    // readObject uses this loader to rebuild the model from the serialized content.
	    return new AuthorDocumentModelFactory();
	}
	
	@Override
	protected void forceFullRendering() throws IOException {
        try {
        	// The HTML output is thrown away. The render pass is run only for its side effects on
        	// the model after a restore.
        	NullWriter nullWriter = new NullWriter();
			createHTMLRendererInternal(nullWriter, null).render();
        } catch (BadLocationException e) {
        	// A bad location is only logged, so a restore can still finish. IOException is still
        	// passed to the caller.
        	logger.error("Error during document rendering:", e);
        }
	}

	@Override
	public AuthorNodesRenderer createRenderer(Writer outWriter) {
	    // Renders with no highlighter and marks the session as active.
	    return createHTMLRenderer(outWriter, (AuthorHighlighter) null);
	}

	@Override
	public AuthorNodesRenderer createRenderer(Writer out, AuthorHighlighter highlighter) {
	    // Unlike the single-argument overload, this does not notify the session listener.
	    return createHTMLRendererInternal(out, highlighter);
	}
}
