package ro.dalvetec.ecss.webapp.ditamap;

import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.NullWriter;
import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.controller.ComponentController;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.ContextKeyManagerProvider;
import ro.dalvetec.ecss.dita.TimedKeyManager;
import ro.dalvetec.ecss.dita.map.checker.condition.Condition2;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorListenerAdapter;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.DocumentContentDeletedEvent;
import ro.dalvetec.ecss.extensions.api.DocumentContentInsertedEvent;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorNodesRenderer;
import ro.dalvetec.ecss.extensions.api.webapp.WebappActionsManager;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionManager;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;
import ro.dalvetec.ecss.webapp.BaseAuthorDocumentModel;
import ro.dalvetec.ecss.webapp.IndexerMap;
import ro.dalvetec.ecss.webapp.WebappDocumentModelLoader;
import ro.dalvetec.ecss.webapp.WebappEditor;
import ro.dalvetec.ecss.webapp.WebappContext;
import ro.dalvetec.ecss.webapp.ConditionProcessorFactory;
import ro.dalvetec.ecss.webapp.ModelRegistry;
import ro.dalvetec.ecss.webapp.access.SessionAttributes;
import ro.dalvetec.ecss.webapp.dita.DitaMapTitleProvider;
import ro.dalvetec.ecss.webapp.dita.DITAMapEntryTitleInfo;
import ro.dalvetec.ecss.webapp.dita.DocumentKeysContext;
import ro.dalvetec.ecss.webapp.findreplace.WebappFindReplace;
import ro.dalvetec.ecss.webapp.formcontrols.FormControlContext;
import ro.dalvetec.ecss.webapp.license.SessionFactory;
import ro.dalvetec.ecss.webapp.validation.WebappValidationAssistant;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Implementation of the DITA Map model.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PRIVATE)
public class DITAMapDocumentModelImpl extends BaseAuthorDocumentModel
    implements DITAMapTitleProvider, ContextKeyManagerProvider, DITAMapDocumentModel {
  /**
   * Translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  
  /**
   * Titles provider for map entries.
   */
  private transient DitaMapTitleProvider topicrefRenderer;
  
  /**
   * Provider for condition processor.
   */
  private transient Supplier<DitavalFilter> conditionProcessorProvider;
  
  /**
   * The state listener. It gets a deactivate/activate pair of calls when the keys context is recomputed.
   */
  private final transient AuthorExtensionStateListener stateListener;
  
  /**
   * Basic constructor.
   * 
   * @param authorDocumentController Document controller.
   * @param docTypeProvider The document type provider.
   * @param layoutInfo The layout information.
   * @param cmanager The completion manager.
   * @param reviewController The review controller.
   * @param highlightIndexer The highlight indexer.
   * @param nodesIndexer The nodes indexer.
   * @param selectionAndCaretModel Caret and selection model.
   * @param formControlContext The form control context.
   * @param actionsManager The actions manager.
   * @param editor The editor object.
   * @param componentController The component controller.
   * @param authorAccess The author access.
   * @param messageProvider The session to show writer messages.
   * @param sessionFactory Session.
   * @param findReplace Find/replace manger
   * @param editorId The editor ID sent by the client. 
   * @param validationAssistant The validation assistant.
   * @param webappContext The webapp context.
   * @param contentType The exml editor content type
   * @param stateListener The state listener. It gets a deactivate/activate pair of calls when the keys context is recomputed.
   */
  public DITAMapDocumentModelImpl(AuthorDocumentControllerImpl authorDocumentController,
      DocumentTypeProvider docTypeProvider, EditorLayoutInfo layoutInfo, 
      ContentCompletionManager cmanager, ReviewController reviewController,
      IndexerMap<AuthorPersistentHighlight> highlightIndexer, IndexerMap<AuthorNode> nodesIndexer, 
      AuthorSelectionAndCaretModel selectionAndCaretModel, FormControlContext formControlContext,
      WebappActionsManager actionsManager, WebappEditor editor, ComponentController componentController, 
      AuthorAccess authorAccess, ModelRegistry messageProvider, SessionFactory sessionFactory,
      WebappFindReplace findReplace, String editorId, WebappValidationAssistant validationAssistant,
      WebappContext webappContext, String contentType, AuthorExtensionStateListener stateListener) {
    // Java requires the super call first; the base class sets the shared fields used below, such
    // as authorDocumentController and authorAccess.
    super(authorDocumentController, docTypeProvider, layoutInfo, cmanager, reviewController, 
        highlightIndexer, nodesIndexer, selectionAndCaretModel, 
        formControlContext, actionsManager, editor, componentController, authorAccess, messageProvider,
        sessionFactory, findReplace, editorId, validationAssistant, webappContext, contentType);
    
    // The field is final, so it must be assigned here; the listener registered next calls
    // recomputeKeysContext, which reads it.
    this.stateListener = stateListener;
    addLKeyChangedListener();
  }
  
  /**
   * Add listener to detect changes in attributes that influence the LKey computation.
   */
  private void addLKeyChangedListener() {
    // Recomputes the session key context only when an edit touches keys or keyscope on the changed
    // subtree. Other edits keep the current manager.
    authorDocumentController.addAuthorListener(new AuthorListenerAdapter() {
      @Override
      public void contentInserted(DocumentContentInsertedEvent ev) {
        // A single inserted node is checked with its descendants; otherwise the inserted fragment
        // is checked. If both are null, nothing is recomputed.
        boolean insertedNodeContainsKeyAttrs = false;
        AuthorNode insertedNode = ev.getInsertedNode();
        if (insertedNode != null) {
          insertedNodeContainsKeyAttrs = containsKeyAttrs(insertedNode);          
        } else {
          insertedNodeContainsKeyAttrs = fragmentContainsKeyRelatedAttributes( ev.getInsertedFragment() );
        }
        
        if (insertedNodeContainsKeyAttrs) {
          recomputeKeysContext();
        }
      }
      
      @Override
      public void contentDeleted(DocumentContentDeletedEvent ev) {
        // A null deleted fragment counts as having no key attributes.
        if (fragmentContainsKeyRelatedAttributes( ev.getDeletedFragment())) {
          recomputeKeysContext();
        }
      }
      
      @Override
      public void authorNodeStructureChanged(AuthorNode authorNode) {
        if (containsKeyAttrs(authorNode)) {
          recomputeKeysContext();
        }
      }
      
      @Override
      public void authorNodeNameChanged(AuthorNode authorNode) {
        if (containsKeyAttrs(authorNode)) {
          recomputeKeysContext();
        }
      }

      @Override
      public void attributeChanged(AttributeChangedEvent ev) {
        // Any change to keys or keyscope recomputes, including removal. After removal the
        // attribute is gone, so a presence check would miss it.
        if ("keys".equals(ev.getAttributeName())
            || "keyscope".equals(ev.getAttributeName())) {
          recomputeKeysContext();
        } else if ("href".equals(ev.getAttributeName()) 
                  || "keyref".equals(ev.getAttributeName())) {
          // An href or keyref change matters only if the owner element itself defines keys or
          // keyscope. Its descendants are not checked here.
          if (nodeContainsKeyRelatedAttributes( ev.getOwnerAuthorNode() )) {
            recomputeKeysContext();
          }
        } else if (Condition2.DEFAULT_FILTER_ATTRIBUTES.contains(ev.getAttributeName())
            && containsKeyAttrs(ev.getOwnerAuthorNode())) {
          recomputeKeysContext();
        }
      }

    });    
  }
  
  /**
   * Check if the fragment contain key attributes. 
   * 
   * @param fragment Fragment to check.
   * 
   * @return <code>true</code> if the fragment contain key attributes.
   */
  private static boolean fragmentContainsKeyRelatedAttributes(AuthorDocumentFragment fragment) {
    // Returns false for a null fragment or null content list. The scan stops at the first node
    // whose subtree has key attributes.
    boolean insertedNodeContainsKeyAttrs = false;
    if (fragment != null) {
      List<AuthorNode> contentNodes = fragment.getContentNodes();
      if (contentNodes != null) {
        for (AuthorNode authorNode : contentNodes) {
          insertedNodeContainsKeyAttrs = containsKeyAttrs(authorNode);
          if (insertedNodeContainsKeyAttrs) {
            break;
          }
        }
      }
    }
    return insertedNodeContainsKeyAttrs;
  }
  
  /**
   * Check if the node contains key attributes. 
   * 
   * @param node Node to check.
   * 
   * @return <code>true</code> if the node contains key attributes.
   */
  private static boolean containsKeyAttrs(AuthorNode node) {
    // Depth-first and recursive, so the recursion depth follows element nesting. Stops at the
    // first match.
    boolean containsKeyAttrs = nodeContainsKeyRelatedAttributes(node);
    if (!containsKeyAttrs && node instanceof AuthorParentNode) {
      List<AuthorNode> contentNodes = ((AuthorParentNode) node).getContentNodes();
      if (contentNodes != null) {
        for (AuthorNode authorNode : contentNodes) {
          containsKeyAttrs = containsKeyAttrs(authorNode);
          if (containsKeyAttrs) {
            break;
          }
        }
      }
    }
    return containsKeyAttrs;
  }

  /**
   * Check if the node is an element with a "keys" or "keyscope" attribute.
   * 
   * @param node Node to check.
   * 
   * @return <code>true</code> if the node has key related attributes.
   */
  private static boolean nodeContainsKeyRelatedAttributes(AuthorNode node) {
    boolean containsKeyAttrs = false;
    // Only elements carry attributes; text and other nodes give false. Presence is what counts, so
    // an empty keys value still matches.
    if (node instanceof AuthorElement) {
      AuthorElement element = (AuthorElement) node;
      containsKeyAttrs = element.getAttribute("keys") != null 
          || element.getAttribute("keyscope") != null;
    }
    return containsKeyAttrs;
  }
  
  /**
   * Recompute the context key manager in the session attribute.
   */
  private void recomputeKeysContext() {
    // The cast assumes the editing context is a SessionAttributes; any other implementation throws
    // ClassCastException.
    SessionAttributes sessionAttributes = (SessionAttributes) authorAccess.getEditorAccess().getEditingContext();
    String rootMapUrl = (String) sessionAttributes.getAttribute("dita.root.map.url");
    // Only the root map may replace the session key context. When no root map URL is set, this
    // document is treated as the root. For other documents the session is left unchanged.
    boolean modelEqualsWithTheMapUrl = rootMapUrl == null 
        || rootMapUrl.equals(authorAccess.getDocumentController().getAuthorDocumentNode().getSystemID());
    if (modelEqualsWithTheMapUrl) {
      // The provider builds its manager lazily on the first request and then reuses it. A burst of
      // edits replaces the provider each time but builds no manager until one is asked for.
      sessionAttributes.setContextKeyManagerProvider(new ContextKeyManagerProvider() {
        private ContextKeyManager contextKeyManager;
        @Override
        public ContextKeyManager getContextKeyManager() {
          if (contextKeyManager == null) {
            contextKeyManager = createContextKeyManager(sessionAttributes);
          }
          return contextKeyManager;
        }
      });
      // Notify the state listener so that it picks up the new ContextKeyManager from the session context.
      if (stateListener != null) {
        // Deactivate comes before activate so the listener drops the old manager before picking up
        // the new one from the session.
        stateListener.deactivated(authorAccess);
        stateListener.activated(authorAccess);
      }
    }
  }
  
  /**
   * Create JSON map renderer.
   * 
   * @param writer Output writer.
   * 
   * @return JSON map renderer.
   */
  private AuthorNodesRenderer createJSONRenderer(Writer writer) {
    // The session is marked active for this model's registry before each renderer is built.
    sessionListener.sessionActivated((ModelRegistry) getMessageProvider());
    return createJSONRendererInternal(writer);
  }
  
  @Override
  public WebappDocumentModelLoader createDocumentBuilder() {
    return new DITAMapDocumentBuilder();
  }
  
  /**
   * Create JSON map renderer internal.
   * 
   * @param writer Output writer.
   * 
   * @return internal JSON map renderer.
   */
  private AuthorNodesRenderer createJSONRendererInternal(Writer writer) {
    return new DITAMapJsonRenderer(
        nodeIndexer,
        markersIndexer, 
        authorDocumentController.getDocumentContent(), 
        writer,  
        authorAccess, 
        this, 
        this, 
        docTypeProvider, 
        documentId, 
        getConditionProcessorProvider().get());
  }
  
  @Override
  protected void forceFullRendering() throws IOException {
    try {
      // Rendering into a NullWriter throws the output away; only the rendering's side effects are
      // kept. A BadLocationException is logged and swallowed, while an IOException propagates.
      createJSONRendererInternal(new NullWriter()).render();
    } catch (BadLocationException ex) {
      logger.error("Error during document rendering:", ex);
    }
  }
  
  @Override
  public AuthorNodesRenderer createRenderer(Writer writer) {
    return createJSONRenderer(writer);
  }

  /**
   * The highlighter is ignored; the result is the same as the single-argument overload.
   */
  @Override
  public AuthorNodesRenderer createRenderer(Writer writer, AuthorHighlighter highlighter) {
    return createRenderer(writer);
  }
  
  /**
   * @return the topicrefRenderer
   */
  public DitaMapTitleProvider getTopicrefRenderer() {
    return topicrefRenderer;
  }

  @Override
  public DITAMapEntryTitleInfo getDitamapEntryTitle(AuthorElement element, boolean includeTargetTitle, boolean includeIcon) {
    // The key manager and condition processor are fetched on every call, so titles follow the
    // latest recomputed context.
    return getTopicrefTitleRendererHelper().getTitleInfo(getContextKeyManager(), getConditionProcessorProvider().get(), 
        element, includeTargetTitle, includeIcon, true);
  }
  

  /**
   * Gets the context key manager for the root map from the authorAccess.editingContext.
   * If missing a new empty (default) contextKeyManager is returned. 
   *
   * @return the context key manager for the root map.
   */
  @Override
  public ContextKeyManager getContextKeyManager() {
    // Any Throwable from the editing context is logged only at debug level and treated as no
    // manager.
    ContextKeyManager manager = null;
    EditingSessionContext editingContext = authorAccess.getEditorAccess().getEditingContext();
    try {
      manager = editingContext.getContextKeyManager();
    } catch (Throwable e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    // Falls back to ContextKeyManager.getDefault() when the session has no manager yet.
    if (manager == null) {
      // There is no ContextKeyManager yet for the root ditamap
      manager = ContextKeyManager.getDefault();
    }

    return manager;
  }
  
  /**
   * Returns the appropriate condition processor supplier.
   * @return Condition processor supplier.
   */
  private Supplier<DitavalFilter> getConditionProcessorProvider() {
    // Created once and cached for the model's lifetime. The field is transient, so after
    // deserialization it is null and is rebuilt here.
    if (conditionProcessorProvider == null) {
      conditionProcessorProvider 
        = ConditionProcessorFactory.createConditionProcessorSupplier(authorAccess.getEditorAccess().getEditingContext());
    }
    
    return conditionProcessorProvider;
  }

  
  /**
   * Get the topic ref renderer.
   * 
   * @return Topic ref renderer helper.
   */
  private DitaMapTitleProvider getTopicrefTitleRendererHelper() {
    // The manager given to the constructor is captured once. getDitamapEntryTitle still passes the
    // current manager on each call.
    if (topicrefRenderer == null) {
      // Reads the manager straight from the editing context, without the default fallback of
      // getContextKeyManager.
      ContextKeyManager contextKeyManager = getAuthorAccess().getEditorAccess().getEditingContext().getContextKeyManager();
      topicrefRenderer = new DitaMapTitleProvider(authorDocumentController, contextKeyManager);
    }
    return topicrefRenderer;
  }

  /**
   * Creates the context key manager.
   * 
   * @param sessionAttributes Session attributes.
   * 
   * @return context key manager.
   */
  private ContextKeyManager createContextKeyManager(SessionAttributes sessionAttributes) {
    // A malformed "dita.val.url" is logged and treated as absent, so keys are computed without a
    // ditaval file.
    String valFileURLAsString = (String) sessionAttributes.getAttribute("dita.val.url");
    URL valFileURL = null;
    try {
      if (valFileURLAsString != null) {
        valFileURL = new URL(valFileURLAsString);
      }
    } catch (MalformedURLException ex) {
      logger.error(ex.getMessage(), ex);
    }
    MapTreeModel ditaMapModel = new MapTreeModel(new AuthorComponent2() {
      @Override
      public AuthorDocumentControllerImpl getController() {
        // Resolved on every call, so the tree model always sees the current document controller of
        // authorAccess.
        return (AuthorDocumentControllerImpl) DITAMapDocumentModelImpl.this.authorAccess.getDocumentController();
      }
    }, null);
    DocumentKeysContext documentKeysContext = new DocumentKeysContext(valFileURL, ditaMapModel);
    TimedKeyManager contextKeyManager = new TimedKeyManager(documentKeysContext);
    
    return contextKeyManager;
  }

  @Override
  public void invalidateTitle(AuthorElement element) {
    // Goes through the lazily created title helper, creating it on first use.
    getTopicrefTitleRendererHelper().refreshHref(element);
  }
 }
