package ro.dalvetec.ecss.webapp;

import ro.dalvetec.i18n.I18nSupport;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.component.AuthorEditorVariablesResolver;
import ro.dalvetec.ecss.component.ReferencesRefreshResult;
import ro.dalvetec.ecss.component.SelectionAndCaretModelImpl;
import ro.dalvetec.ecss.conditions.MapCheckerRulesReader;
import ro.dalvetec.ecss.dita.map.checker.rules.MapCheckerContext;
import ro.dalvetec.ecss.dita.topic.ref.ExpandableTopicrefCounter;
import ro.dalvetec.ecss.dom.builder.impl.DocumentBuilder;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ClassPathResourcesAccess;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.WebappExtensionsProvider;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionManager;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionSortPriorityAssigner;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.URLStreamHandlerWithContextUtil;
import ro.dalvetec.ecss.UrlResolver;
import ro.dalvetec.ecss.webapp.access.DocumentContext;
import ro.dalvetec.ecss.webapp.css.CssManager;
import ro.dalvetec.ecss.webapp.css.CssResourcesFilter;
import ro.dalvetec.ecss.webapp.css.DefaultCssProcessor;
import ro.dalvetec.ecss.webapp.factory.DocumentFactory;
import ro.dalvetec.ecss.webapp.io.ContentReaderFactory;
import ro.dalvetec.ecss.webapp.edits.UndoSupport;
import ro.dalvetec.exml.editor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.DocumentTypeInfo;
import ro.dalvetec.exml.editor.persistance.PersistenceParser;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.info.DocumentInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * Creates an author document model
 * 
 *
 */
@SuppressWarnings("restriction")
public abstract class AbstractDocumentModelBuilder {

  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDocumentModelBuilder.class.getName());
  
  /**
   * Key used to access the markers indexer from the options.
   */
  private static final String MARKERS_INDEXER_KEY = "oxy_markers_indexer";

  /**
   * Key used to access the node indexer from the options.
   */
  private static final String NODE_INDEXER_KEY = "oxy_node_indexer";

  /**
   * The document factory
   */
  protected DocumentFactory documentFactory = DocumentFactory.getInstance();

  /**
   * The document name.
   */
  protected String documentName;

  /**
   * The editor location
   */
  private URL editorLocation;

  /**
   * The source options.
   */
  private SourceOptions options = SourceOptions.EMPTY;

  protected String contentType = "text/xml";

  /**
   * Sets the document factory used to create the document model.
   * 
   * @param documentFactory The document factory
   * 
   * @return this
   */
  public AbstractDocumentModelBuilder setDocumentFactory(DocumentFactory documentFactory) {
    this.documentFactory = documentFactory;
    return this;
  }

  /**
   * Sets the document name used to create the document model.
   * 
   * @param documentName The document name
   * 
   * @return this
   */
  public AbstractDocumentModelBuilder setDocumentName(String documentName) {
    this.documentName = documentName;
    return this;
  }

  /**
   * Sets the options used to create the document model
   * @param options The document options
   * @return this
   */
  public AbstractDocumentModelBuilder setOptions(Map<String, ?> options) {
    this.options = new SourceOptions(options);
    return this;
  }

  /**
   * Sets the editor location used to create the document model
   * @param editorLocation The editor location
   * @return this
   */
  public AbstractDocumentModelBuilder setEditorLocation(URL editorLocation) {
    URL docUrl = editorLocation;
    try {
      // Rebuilding the URL from its external form and removing the anchor means a fragment never
      // reaches the descriptor, resolver or read-only checks.
      docUrl = URLUtil.removeAnchor(new URL(editorLocation.toExternalForm()));
    } catch (MalformedURLException e) {
      // Keep the location as given.
    }
    // Must be set before buildModel, which dereferences this location.
    this.editorLocation = docUrl;
    return this;
  }

  /**
   * Sets the content type used to create the document model.
   * 
   * @param contentType The content tye
   * 
   * @return this
   */
  public AbstractDocumentModelBuilder setContentType(String contentType) {
    this.contentType = contentType;
    return this;
  }

  /**
   * @param bundle The extensions bundle
   * @return a supplier that holds a resource bundles that includes bundle extension in class path.
   */
  private static ro.dalvetec.ecss.component.ResourceBundleSupplier createResourceBundleSupplier(ExtensionsBundle bundle) {
    URL[] classPathResources = null;
    if (bundle instanceof ClassPathResourcesAccess) {
      classPathResources = ((ClassPathResourcesAccess) bundle).getClassPathResources();
    }
    Locale locale = ro.dalvetec.i18n.I18nSupport.getLocale();
    // With no current locale an empty locale string is passed; bundles without class path access
    // pass null resources.
    AuthorResourceBundle resourceBundle = ro.dalvetec.ecss.extensions.ResourceBundles.create(locale != null ? locale.toString() : "", classPathResources);
    return () -> resourceBundle;
  }
  
  /**
   * @param base The URL resolver.
   * @param xmlEditor The xml editor.
   * @return A variables resolver
   */
  public static EditorVariablesResolver createVariablesResolver(UrlResolver base, XmlEditor xmlEditor) {
    ro.dalvetec.ecss.component.ResourceBundleSupplier supplier = createResourceBundleSupplier(xmlEditor.getDocumentTypeInfo().getExtensionsBundle());
    return new AuthorEditorVariablesResolver(xmlEditor, supplier, base);
  }

  /**
   * Builds an author document model from the current state of the builder
   * 
   * @param source The source document from with the model is built.
   * @param resources The editor resources
   * @return The model
   * @throws IOException
   * @throws SAXException
   */
  public BaseAuthorDocumentModel buildModel(Reader source, List resources) throws IOException, SAXException {

    // The source is wrapped so it can be rewound and read again: the descriptor, the parser and
    // the formatted content each consume it from the start, and the non-closeable wrapper keeps
    // any consumer from closing it for the others.
    NonCloseableOverRewindableReader reader = new NonCloseableOverRewindableReader(new RewindableReader(source));

    NonCloseableReader nonClosableReader = new ContentReaderFactory().setContentType(contentType).createReader(reader);
    ro.dalvetec.ecss.webapp.dita.ReferenceResolutionFlags referenceResolutionFlags = new ro.dalvetec.ecss.webapp.dita.ReferenceResolutionFlags(options);
    
    Map<String, String> customQueryParameters = createParserOptions(referenceResolutionFlags);
    
    Descriptor descriptor = createDescriptor(editorLocation, nonClosableReader, customQueryParameters);

    XmlEditor xmlEditor = createDb(descriptor);

    DocumentTypeInfo documentTypeInfo = xmlEditor.getDocumentTypeInfo();

    UrlResolver base = createUrlResolver(editorLocation);

    DocumentProperties documentProperties = new DocumentProperties();

    base.addHandler(new PropertiesUrlHandler(documentProperties));

    Set<String> cssImports = CssManager.getCssImports(options, documentTypeInfo.getDocumentType());
    
    EditorVariablesResolver variablesResolver = createVariablesResolver(base, xmlEditor);
    CssManager cssManager = createCssManager(editorLocation, xmlEditor, documentProperties, cssImports, variablesResolver);
    DocumentBuilder documentBuilder = createDocumentBuilder(editorLocation, xmlEditor);
    ExtensionsBundle bundle = documentTypeInfo.getExtensionsBundle();
    SelectionAndCaretModelImpl componentProvider = new SelectionAndCaretModelImpl();

    ro.dalvetec.ecss.contentcompletion.DocumentContentCompletion componentCcManager = new ro.dalvetec.ecss.contentcompletion.DocumentContentCompletion(xmlEditor);
    
    XmlEditorAccess xmlEditorAccess = new XmlEditorAccess(componentCcManager, bundle, componentProvider, documentProperties, xmlEditor,
        documentBuilder, cssManager);
    
    // Rewind before parsing because creating the editor and its document type info may already
    // have read from the shared reader.
    nonClosableReader.rewind();
    
    StylesFilter stylesFilter = null;
    if(bundle != null) {
      stylesFilter = bundle.createAuthorStylesFilter();
    }
    stylesFilter = PluginUtil.addPluginStylesFilters(stylesFilter, null);

    DocumentContext documentContext = createDocumentContext(editorLocation, options);

    Supplier<MapCheckerContext> ditaContext = DitaContextFactory.create(documentContext);

    ConditionsHandler conditionsHandler  = createConditionsHandler(ditaContext);

    ro.dalvetec.ecss.webapp.options.CompactModeOption compactModeOption = 
        new ro.dalvetec.ecss.webapp.options.CompactModeOption(options);
    
    EditorVariablesResolver defaultVariablesResolver = xmlEditorAccess.createVariablesResolver(base);
    
    ro.dalvetec.ecss.dom.DocumentNodeImpl document = null;
    try {
      document = ro.dalvetec.ecss.dom.builder.DocumentParser.parse(
          nonClosableReader, 
          editorLocation.toExternalForm(), 
          cssManager.getStylesheetProvider(), 
          base, 
          new DefaultCssProcessor(),
          null, 
          stylesFilter,
          conditionsHandler, 
          defaultVariablesResolver, 
          XmlEditor.getParsingOptions(documentTypeInfo), 
          createXmlParser(), 
          documentBuilder, 
          true);

      // Quick up/down navigation is recorded as a document property only when the compact mode
      // option requests it.
      if(compactModeOption.isQuickUpDownNavigation()) {
        document.setProperty("quickUpDownNavigation", Boolean.TRUE);
      }
    } catch (ro.dalvetec.ecss.dom.builder.DocumentBuildException e) {
      // Build failures are rethrown as IOException, keeping buildModel's declared exceptions.
      throw new IOException(e.getMessage(), e);
    }

    applyDitaMapChecks(document, conditionsHandler, ditaContext.get());

    DocumentInfo docInfo = new DocumentInfo(descriptor, xmlEditorAccess, componentProvider);
    
    ro.dalvetec.ecss.contentcompletion.SessionContentCompletion sessionCcManager = new ro.dalvetec.ecss.contentcompletion.SessionContentCompletion(xmlEditor);

    // The controller takes suppliers, not values, so the content completion managers and bundle
    // are reached lazily through these lambdas.
    ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController = new ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl(base, Options.getInstance().getIntegerProperty("undo.history.limit.v10.3"), xmlEditorAccess, () ->componentCcManager, () -> bundle, docInfo, 
        true, null,
        () ->sessionCcManager
        );

    documentController.setEditingFilter(new DefaultEditingFilter());
    // The parsed document is given to the controller before read-only mode, undo reset and
    // reference resolution, which all act on it.
    documentController.setDocument(document);
    documentController.setSelectionUpdater(new SelectionUpdater(componentProvider));
    documentController.setPropertiesHandler(new PropertiesChangeHandler(documentProperties));
    xmlEditorAccess.setDocumentController(documentController);
    
    applyReadOnlyMode(editorLocation, documentController);

    // Undo history is cleared after setup so edits made while loading, such as the read-only flag,
    // cannot be undone by the user.
    documentController.getUndoManager().reset();

    UndoSupport undoSupport = new UndoSupport(documentController, documentProperties);
    xmlEditorAccess.setUndoSupport(undoSupport);

    ro.dalvetec.exml.editor.format.FormattedContent formattedReader = createFormattedReader(nonClosableReader);
    
    ro.dalvetec.ecss.component.editor.EditorAccessProvider editorAccess = createEditorAccess(xmlEditorAccess, documentController);
    ro.dalvetec.ecss.webapp.access.WebappAuthorAccess authorAccess = new ro.dalvetec.ecss.webapp.access.WebappAuthorAccess(
        documentController,
        xmlEditor,
        bundle, componentProvider, xmlEditorAccess, () ->formattedReader, documentContext, documentProperties, 
        editorAccess, 
        undoSupport, 
        resources, referenceResolutionFlags.isEditReferencesInPlace()); 

    // The author access is created after the controller, so the controller gets it through a
    // supplier to break the circular dependency.
    documentController.setAuthorAccessSupplier(() ->authorAccess);

    xmlEditorAccess.setAuthorAccess(authorAccess);

    ro.dalvetec.ecss.webapp.actions.ActionsProvider actions = createActions(documentTypeInfo, componentProvider, docInfo, documentController, authorAccess);
    
    ((ro.dalvetec.ecss.webapp.access.WebappEditorAccess)authorAccess.getEditorAccess()).setActionsProvider(actions);

    CheckerProvider checkerProvider = new CheckerProvider(   
        xmlEditorAccess,
        documentController,
        componentProvider, authorAccess,
        bundle, base,
        new ro.dalvetec.ecss.strictediting.StrictEditingSupport(xmlEditorAccess, new StrictEditingPropertiesProvider(documentProperties))
        , 
        documentProperties, documentFactory);

    xmlEditorAccess.setCheckerProvider(checkerProvider);
    ((ro.dalvetec.ecss.webapp.access.WebappEditorAccess)authorAccess.getEditorAccess()).setCheckerProvider(checkerProvider);

    AuthorExtensionStateListener extensionStateListener  = null;
    if(bundle != null) {
      extensionStateListener = bundle.createAuthorExtensionStateListener();
      if(extensionStateListener != null) {
        // The extension is activated only after the author access is fully wired with actions and
        // checkers; a null bundle or null listener skips activation and passes null to the model.
        extensionStateListener.activated(authorAccess);
      }
      
    }
    
    registerAuthorAccess(xmlEditorAccess, authorAccess);

    ReferencesRefreshResult result = configureReferenceResolution(referenceResolutionFlags,
        Optional.ofNullable(bundle).map(ExtensionsBundle::createAuthorReferenceResolver), documentController,
        authorAccess);

    // Marked loaded before the modified check, so changes made by reference resolution show as
    // user-visible modifications rather than being lost in loading.
    xmlEditorAccess.documentLoaded();

    if (result.isModified()) {
      xmlEditorAccess.markModified();
    }

    // The listener is added after loading so state changes during setup do not drive the undo
    // manager.
    documentController.addDocumentListener(new ro.dalvetec.ecss.dom.DocumentAdapter() {
      @Override
      public void stateChanged(boolean correctnessStateChanged) {
        documentController.getUndoManager().update();
      }
    });
    
    ro.dalvetec.ecss.webapp.undo.WebappUndoManager undoManager = new ro.dalvetec.ecss.webapp.undo.WebappUndoManager(xmlEditorAccess, documentProperties);

    ro.dalvetec.ecss.webapp.completion.OnTypeCcManager onTypeCcManager = createContentCompletionHandler(xmlEditor, descriptor, documentController, authorAccess.getGrammarPoolCache(), authorAccess.getEditorAccess().getEditingContext());

    ContentCompletionManager contentCompletionManager = createContentCompletionManager(
        documentProperties, componentCcManager, authorAccess, checkerProvider,
        actions);

    boolean pluginEnabled = new ro.dalvetec.ecss.webapp.plugin.PluginOptions(options).isEnabled();

    BaseAuthorDocumentModel model = createModel(xmlEditor,
        documentProperties,
        componentProvider,
        documentController,
        undoSupport, formattedReader, editorAccess, authorAccess, actions, checkerProvider, undoManager,
        onTypeCcManager, contentCompletionManager,
        new MartifController(this.editorLocation, pluginEnabled),
        createMarkersIndexer(), createNodeIndexer(),
        new ro.dalvetec.ecss.webapp.formcontrols.FormControlsManager(documentController, authorAccess, actions), 
        extensionStateListener);

    ((ro.dalvetec.ecss.webapp.access.WebappEditorAccess)authorAccess.getEditorAccess()).setEditorSupplier(model::getWSEditor);
    authorAccess.setDocumentModel(model);

    actions.setDocumentModel(model);
    model.setImposedCompactMode(compactModeOption.isImposedCompactMode());
    
    EditingSessionContext editingContext = model.getAuthorAccess().getEditorAccess().getEditingContext();
    // Stores the model in the editing session so code holding only the session context can reach
    // it.
    editingContext.setAttribute("ro.dalvetec.ecss.webapp.b", model);
    // Runs last because it styles the root element of the fully built document.
    hideFilteredContent(documentController, editingContext);
    
    return model;
  }

  /**
   * Creates the actual document model
   * 
   * @param xmlEditor The xml editor instance
   * @param properties The properties
   * @param selectionModel The selection and caret model
   * @param documentController The core document controller
   * @param undoSupport The undo manager support
   * @param reader The formatted document content
   * @param editorAccess The editor access object.
   * @param authorAccess The author access object.
   * @param actionsProvider The actions provider
   * @param checkerProvider The checker provider
   * @param undoManager The undo manager
   * @param onTypeCcManager
   * @param contentCompletionManager
   * @param mcontroller The martif controller
   * @param indexer The markers indexer
   * @param nodeIndexer The nodeId indexer
   * @return The document model
   */
  public abstract BaseAuthorDocumentModel createModel(   
      XmlEditor xmlEditor,
      DocumentProperties properties,
      AuthorSelectionAndCaretModel selectionModel,
      ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController,
      UndoSupport undoSupport, 
      ro.dalvetec.exml.editor.format.FormattedContent reader, 
      ro.dalvetec.ecss.component.editor.EditorAccessProvider editorAccess, 
      ro.dalvetec.ecss.webapp.access.WebappAuthorAccess authorAccess,
      ro.dalvetec.ecss.webapp.actions.ActionsProvider actionsProvider, 
      CheckerProvider checkerProvider, 
      ro.dalvetec.ecss.webapp.undo.WebappUndoManager undoManager,
      ro.dalvetec.ecss.webapp.completion.OnTypeCcManager onTypeCcManager, 
      ContentCompletionManager contentCompletionManager,
      MartifController mcontroller,
      IdIndexer<AuthorPersistentHighlight> indexer,
      IdIndexer<AuthorNode> nodeIndexer,
      ro.dalvetec.ecss.webapp.formcontrols.FormControlsManager formControlsManager, 
      AuthorExtensionStateListener extensionStateListener);

  /**
   * Apply custom styles that hide filtered dita content.
   * 
   * @param authorAccess The document controller.
   * @param editingContext The editing session context.
   */
  private void hideFilteredContent(AuthorDocumentController authorAccess, EditingSessionContext editingContext) {
    Object showFilteredContent = editingContext.getAttribute("show.excluded.content");
    // Only the exact strings "false" and "forced.false" hide filtered content; a missing attribute
    // or any other value leaves it shown.
    if ("false".equals(showFilteredContent) || 
        "forced.false".equals(showFilteredContent)) {
      authorAccess.setPseudoClass("-oxy-hide-filtered-content", 
          authorAccess.getAuthorDocumentNode().getRootElement());
    }
  }

  /**
   * Configure document reference's resolution.
   *
   * @param referenceResolutionFlags           Flags concerning resolution of references.
   * @param authorReferenceResolver            Reference resolver from fwk extension bundle.
   * @param documentController                 documentController.
   * @param authorAccess                       The author access.
   *
   * @return                        The result of refreshing the references
   */
  private ReferencesRefreshResult configureReferenceResolution(
      ro.dalvetec.ecss.webapp.dita.ReferenceResolutionFlags referenceResolutionFlags,
      Optional<AuthorReferenceResolver> authorReferenceResolver,
      ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController, 
      ro.dalvetec.ecss.webapp.access.WebappAuthorAccess authorAccess) {

    ConditionalComponent referenceResolver = new ConditionalComponent(
        documentController.getUrlResolver(),
        authorAccess,
        referenceResolutionFlags.isEditReferencesInPlace());

    // Resolving references and editing them in place are separate flags; the component may resolve
    // references while staying disabled for editing.
    referenceResolver.setResolveReferences(referenceResolutionFlags.isResolveReferences());

    if (authorReferenceResolver.isPresent()) {
      referenceResolver.setReferenceResolver(authorReferenceResolver.get());
    }

    documentController.setReferenceResolverComponent(referenceResolver);

    ReferencesRefreshResult result = documentController.refreshReferences(documentController.getDocumentNode(),
        false);

    // References are first resolved without topic ref expansion. Only if expansion is allowed are
    // the references reset and resolved a second time, and the second result replaces the first.
    if (isTopicRefExpansionAllowed(referenceResolutionFlags, authorAccess)) {
      referenceResolver.setExpandTopicRefs(true);
      setTopicContentMode(documentController);
      // Previously resolved references are reset so the refresh below rebuilds them with expansion
      // and topic content mode on, not reusing the first pass.
      documentController.resetReferences(documentController.getDocumentNode(), false);
      result = documentController.refreshReferences(documentController.getDocumentNode(), false);
    }

    return result;
  }

  /**
   * Create parser options for parsing the document.
   * 
   * @param referenceResolutionFlags Flags concerning resolution of references.
   * @return URL parameters that will be sent to the parser.
   */
  private static Map<String, String> createParserOptions(ro.dalvetec.ecss.webapp.dita.ReferenceResolutionFlags referenceResolutionFlags) {
    // Null, not an empty map, when topic refs are not expanded. editReferencesInPlace is only sent
    // together with expandTopicRefs.
    Map<String, String> customQueryParameters = null;
    if (referenceResolutionFlags.isExpandTopicRefs()) {
      customQueryParameters = new HashMap<String, String>();
      customQueryParameters.put("expandTopicRefs", "yes");
      if (referenceResolutionFlags.isEditReferencesInPlace()) {
        customQueryParameters.put("editReferencesInPlace", "yes");
      }
    }
    return customQueryParameters;
  }

  /**
   * Sets topic content mode as pseudo class.
   *
   * @param documentController The document controller for which the pseudo class will be set.
   */
  private static void setTopicContentMode(ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController) {
    // Mark the root node with the topic content mode pseudo class.
    documentController.setPseudoClass("-oxy-topic-content-mode",
        documentController.getAuthorDocumentNode().getRootElement());
  }

  /**
   * Test if topic ref expansion is allowed.
   *
   * @param referenceResolutionFlags Object with flags concerning reference resolution.
   * @param authorAccess             The author access created while loading the document.
   *
   * @return <code>true</code> If topic refs should be expanded and their number does not exceed the limit,
   *   or if counting them failed.
   */
  private static boolean isTopicRefExpansionAllowed(
      ro.dalvetec.ecss.webapp.dita.ReferenceResolutionFlags referenceResolutionFlags,
      ro.dalvetec.ecss.webapp.access.WebappAuthorAccess authorAccess) {

    // Stays false when the flags do not request expansion; the counter is then never created.
    boolean isTopicRefExpansionAllowed = false;
    if (referenceResolutionFlags.isExpandTopicRefs()) {
      try {
        ExpandableTopicrefCounter counter = new ExpandableTopicrefCounter(authorAccess);
        // Expansion is refused when the number of refs to expand is above the limit; a count equal
        // to the limit is still allowed.
        isTopicRefExpansionAllowed = counter.getNumberOfReferencesToExpand()
            <= ExpandableTopicrefCounter.getTopicRefsLimit();
      } catch (AuthorOperationException e) {
        LOGGER.error(e.getMessage(), e);
        // A failed count still allows expansion; the failure is only logged, so the limit is not
        // enforced in that case.
        isTopicRefExpansionAllowed = true;
      }
    }
    return isTopicRefExpansionAllowed;
  }

  /**
   * Returns a new {@link IdIndexer} that continues the ids of the one stored inside options. If none is
   * stored, a new indexer is created.
   */
  private IdIndexer<AuthorPersistentHighlight> createMarkersIndexer() {
    IdIndexer<AuthorPersistentHighlight> indexer = null;
    Object indexerObj = options.getOption(MARKERS_INDEXER_KEY);
    if (indexerObj instanceof IdIndexer<?>) {
      // The new indexer starts from the stored indexer's next-id counter, so ids keep counting
      // from where the previous model left off and do not restart.
      AtomicLong nextId = ((IdIndexer<AuthorPersistentHighlight>) indexerObj).getNextId();
      indexer = new IdIndexer<AuthorPersistentHighlight>(nextId);
    } else {
      // With no stored indexer, or with an option of another type, ids start from a fresh counter.
      indexer = new IdIndexer<AuthorPersistentHighlight>();
    }
    return indexer;
  }
  
  /**
   * Returns a new {@link IdIndexer} that continues the ids of the one stored inside options. If none is
   * stored, a new indexer is created.
   */
  private IdIndexer<AuthorNode> createNodeIndexer() {
    IdIndexer<AuthorNode> indexer = null;
    Object indexerObj = options.getOption(NODE_INDEXER_KEY);
    if (indexerObj instanceof IdIndexer<?>) {
      // Same continuation rule as for markers: node ids continue from the stored indexer's
      // counter.
      AtomicLong nextId = ((IdIndexer<AuthorNode>) indexerObj).getNextId();
      indexer = new IdIndexer<AuthorNode>(nextId);
    } else {
      indexer = new IdIndexer<AuthorNode> ();
    }
    return indexer;
  }

  /**
   * Create a content completion manager
   * 
   * @param documentProperties The document properties
   * @param componentCcManager The component content completion manager
   * @param authorAccess The author access.
   * @param checkerProvider The controller.
   * @param actionsProvider The actions provider.
   * 
   * @return The content completion manager
   */
  private static ContentCompletionManager createContentCompletionManager(DocumentProperties documentProperties,
      ro.dalvetec.ecss.contentcompletion.DocumentContentCompletion componentCcManager, 
      AuthorAccess authorAccess,
      CheckerProvider checkerProvider, 
      ro.dalvetec.ecss.webapp.actions.ActionsProvider actionsProvider) {
    ro.dalvetec.ecss.webapp.cc.ContentCompletionManagerImpl ccManagerImpl = new ro.dalvetec.ecss.webapp.cc.ContentCompletionManagerImpl(authorAccess, componentCcManager, 
        documentProperties, checkerProvider, actionsProvider);
    ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController = (ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl)authorAccess.getDocumentController();
    if (documentController != null && documentController.getExtensionsBundle() != null) {
      WebappExtensionsProvider extensionsProvider = documentController.getExtensionsBundle().getWebappExtensionsProvier();
      if (extensionsProvider != null) {
        ContentCompletionSortPriorityAssigner ccSortPriorityAssigner = 
            extensionsProvider.getSortPriorityAssigner();
        if (ccSortPriorityAssigner != null) {
          ccManagerImpl.setSortPriorityAssigner(ccSortPriorityAssigner);
        }
      }
    }
    return ccManagerImpl;
  }
  
  /**
   * Creates a new conditions handler.
   *
   * @param ditaContext Factory for DITA filtering and/or flagging handler.
   *
   * @return The new handler.
   */
  private static ConditionsHandler createConditionsHandler(Supplier<MapCheckerContext> ditaContext) {
    ro.dalvetec.ecss.conditions.settings.ConditionsSettings conditionsHandler = ro.dalvetec.ecss.conditions.settings.ConditionsSettings.getInstance();
    // Returns null when conditions are disabled; the parser and map checks then receive no
    // handler.
    return (conditionsHandler.isEnabled() ? new ConditionsHandler(ditaContext) : null);
  }
  
  /**
   * Returns the document context options from the given URL and options.
   * 
   * @param url The URL
   * @param options The options
   * @return The document context
   */
  private static DocumentContext createDocumentContext(URL url, SourceOptions options) {
    DocumentContext documentContext = options.getDocumentContext();
    // The KeyscopeStack value from the URL is used only when the options do not already carry one,
    // so an explicit option wins.
    if (((String) options.getOption("KeyscopeStack")) == null) {
      documentContext.setAttribute("KeyscopeStack", URLUtil.getURLParameterValue(url, "KeyscopeStack"));
    }
    return documentContext;
  }

  
  /**
   * Apply map checks.
   *
   * @param document       Document.
   * @param crg  Conditions handler.
   * @param context  DITA context.
   */
  private static void applyDitaMapChecks(ro.dalvetec.ecss.dom.DocumentNodeImpl document,  ConditionsHandler crg, final MapCheckerContext context) {
    // Map checks are applied only when the root element is a DITA map; other documents are left
    // unchanged.
    if (ro.dalvetec.ecss.dita.DitaDocuments.isMap(document.getRootElement())) {
      // Fall back to the default rules when the document defines none.
      Set<String> mapCheckerRules = new MapCheckerRulesReader(document).readRules();
      // A null rule set means the map defines none, so the default rules apply.
      if (mapCheckerRules == null) {
        mapCheckerRules = ImmutableSet.copyOf(ro.dalvetec.ecss.dita.map.checker.rules.MapCheckerRules.DEFAULT_RULES);
      }
      if (context != null) {
        context.setRules(mapCheckerRules);
      }
      if (crg != null) {
        // The conditions handler receives only the rules that are not default ones.
        List<String> nonDefaultRules = new ArrayList<>(mapCheckerRules);
        // Default rules are removed, so the handler gets an empty list when the map uses only
        // defaults.
        nonDefaultRules.removeAll(ro.dalvetec.ecss.dita.map.checker.rules.MapCheckerRules.DEFAULT_RULES);
        crg.applyMapChecks(nonDefaultRules);
      }
    }
  }
  
  /**
   * Creates the editor access and keeps it attached to the styles manager of the document.
   * @param xmlEditorAccess The XML editor access.
   * @param documentController The document controller.
   * @return The editor access.
   */
  
  private static ro.dalvetec.ecss.component.editor.EditorAccessProvider createEditorAccess(XmlEditorAccess xmlEditorAccess,
      ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController) {
    
    ro.dalvetec.ecss.webapp.access.WebappEditorAccessProvider editorAccess =new ro.dalvetec.ecss.webapp.access.WebappEditorAccessProvider(xmlEditorAccess);

    documentController.addDocumentListener(new ro.dalvetec.ecss.dom.DocumentAdapter() {
      @Override
      public void stylesChanged(ro.dalvetec.ecss.css.StylesManager oldSchemaManager,
          ro.dalvetec.ecss.css.StylesManager newSchemaManager) {
        attachCssListener(documentController, editorAccess);
      }
    });
    // Attached now for the current styles manager and again on every styles change, since a new
    // styles manager would not have this listener.
    attachCssListener(documentController, editorAccess);

    return editorAccess;
  }

  /**
   * Attaches a CSS listener to {@link ro.dalvetec.ecss.css.StylesManager styles manager}.
   * 
   * @param documentController The document controller.
   * @param editorAccess The editor access
   */
  private static void attachCssListener(ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController, ro.dalvetec.ecss.webapp.access.WebappEditorAccessProvider editorAccess) {
    ro.dalvetec.ecss.css.StylesManager styles = documentController.getDocumentNode().getStylesManager();
    if(styles !=null) {
      styles.addListener(editorAccess);
      // Styles are reloaded when the editor access asks for it, so styles computed before the
      // listener was attached are recomputed.
      if(editorAccess.isStylesReloadRequired()) {
        styles.reloadStyles(documentController.getDocumentNode());
      }
    }
   
  }

  private CssManager createCssManager(
      final URL editorLocation2, XmlEditor xmlEditor,
      DocumentProperties documentProperties,
      Set<String> cssImports, EditorVariablesResolver defaultVariablesResolver) {
    @SuppressWarnings({"restriction"})
    CssManager manager2 = new CssManager(xmlEditor, documentProperties, defaultVariablesResolver,
        editorLocation2) {
      @Override
      protected List<CSSResource> getCssResources(
          Set<String> ditaSpecificationIDs, DocumentTypeProvider documentTypeProvider) {
        // A non-null custom list replaces the resources from the document type entirely; null
        // falls back to the default lookup.
        List<CSSResource> resources = getCustomCssResources();
        if (resources == null) {
          resources = super.getCssResources(ditaSpecificationIDs, documentTypeProvider);
        }
        return resources;
      }
    };
    manager2.setResourcesFilter(new CssResourcesFilter(options));
    manager2.setCssImports(cssImports);

    return manager2;
  }

  /**
   * Returns custom CSS resources list.
   * 
   * @return The list or <code>null</code> if no custom CSS was installed.
   */
  protected List<CSSResource> getCustomCssResources() {
    return null;
  }

  private static void registerAuthorAccess(
      XmlEditorAccess xmlEditorAccess,
      AuthorAccess authorAccess) {

    xmlEditorAccess.installAuthorAccess(authorAccess);
  }

  private static ro.dalvetec.ecss.webapp.actions.ActionsProvider createActions(
      DocumentTypeInfo documentTypeInfo,  AuthorSelectionAndCaretModel selectionProvider, ro.dalvetec.xml.xpath.XPathContextProvider messagingProvider,
      ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController,
      AuthorAccess authorAccess) {

    PersistenceParser parser = documentTypeInfo.getPersistenceParser();
    if (parser == null) {
      // A persistence parser with no arguments is used when the document type defines none, so the
      // actions provider always receives one.
      parser = new PersistenceParser(null, null);
    }

    return new ro.dalvetec.ecss.webapp.actions.ActionsProvider(
        authorAccess, 
        documentTypeInfo.getActionsDescriptor(),
        documentTypeInfo.getActionsSettings(),
        parser, 
        messagingProvider, 
        selectionProvider, 
        documentController);
  }

  private static ro.dalvetec.xml.parser.XmlParser createXmlParser() {
    // Passing null lets the document parser choose its default XML parser.
    return null;
  }

  /**
   * Apply read only mode.
   * 
   * @param editorLocation The editor location.
   * @param documentController The document controller.
   */
  private static void applyReadOnlyMode(URL editorLocation, ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController) {
    if (ro.dalvetec.util.ReadOnlyUrlChecker.isReadOnly(editorLocation)) {
      documentController.setReadOnly(true);
    }
  }  

  /**
   * Create existing content content completion handler.
   * 
   * @param documentController
   * 
   * @return handler
   */
  private static ro.dalvetec.ecss.webapp.completion.OnTypeCcManager createContentCompletionHandler(XmlEditor xmlEditor,
      Descriptor descriptor, ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl documentController,
      ro.dalvetec.exml.editor.xmleditor.pageauthor.cache.GrammarPoolCache grammarPoolCache, EditingSessionContext editingContext) {
    ro.dalvetec.ecss.webapp.completion.OnTypeCcManager onTypeCcManager = 
        new ro.dalvetec.ecss.webapp.completion.OnTypeCcManager(
            new ro.dalvetec.ecss.webapp.completion.OnTypeCcProvider(
                xmlEditor, 
                descriptor, 
                documentController, 
                grammarPoolCache, 
                editingContext),
                editingContext
            );
    onTypeCcManager.setListener(event -> documentController.getEditorSupport().getCCManager().handleChange(event.getSource()));
    return onTypeCcManager;
  }

  public XmlEditor createDb(Descriptor descriptor) {
    XmlEditor xmlEditor = new XmlEditor(descriptor);
    // Embedded mode is set before the editor is used to read document type info.
    xmlEditor.setEmbedded(true);
    return xmlEditor;
  }

  /**
   * Create URL resolver.
   * 
   * @param editorLocation The editor location.
   * 
   * @return The URL resolver.
   */
  private static UrlResolver createUrlResolver(final URL editorLocation) {
    return new UrlResolver(() -> {
        // The location is converted each time the resolver asks for its base, with context data
        // stripped from the external form.
        return URLStreamHandlerWithContextUtil.getInstance().toStrippedExternalForm(editorLocation);
      });
  }

  private static DocumentBuilder createDocumentBuilder(URL inLocation, XmlEditor xmlEditor) {
    return ro.dalvetec.ecss.dom.builder.DocumentBuilders
        .create(ro.dalvetec.exml.serialize.state.SerializationStates.getInstance().getState(inLocation, xmlEditor.getEditorId(),
            xmlEditor.getDocumentTypeInfo()));
  }
  
  private Descriptor createDescriptor(final URL location, final NonCloseableReader reader, Map<String, String> customQueryParameters) {
    return new WebappDescriptor(reader, location, customQueryParameters, contentType);
  }
  
  private static ro.dalvetec.exml.editor.format.FormattedContent createFormattedReader(final NonCloseableReader reader) {
    // Rewind again because parsing consumed the reader; the formatted content must start from the
    // beginning of the source.
    reader.rewind();
    // Formatting is deferred until the content is first requested, so documents whose formatted
    // text is never needed are not formatted. It reads the same shared reader, so nothing else may
    // consume it before then.
    return ro.dalvetec.exml.editor.format.ContentFormatter.lazy(() -> {
      ro.dalvetec.exml.editor.format.ContentFormatter formattingStream = new ro.dalvetec.exml.editor.format.ContentFormatter();
      try {
        IOUtil.read(  
            formattingStream.format(reader, 
            Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"),
            Options.getInstance().getIntegerProperty("editor.line.width")
            )
        );
        
        return formattingStream;
      } catch (IOException e) {
        // An IOException here is turned into an AssertionError, so a read failure during lazy
        // formatting surfaces as an error, not as a checked exception.
        throw new AssertionError();
      }
        
     });
  }

  /**
   * A component that can be turned on or off dynamically.
   */
  private static final class ConditionalComponent extends ro.dalvetec.ecss.component.ReferenceResolverComponent {

    /**
     * Fixed at construction; getFlags always reports this value and never reports the component as
     * forced.
     */
    private final boolean enabled;

    /**
     * Constructor.
     * 
     * @param crossReferenceHandler The URL resolver.
     * @param authorAccess The author access for the document.
     * @param enabled {@code true} if the component should be enabled by default.
     */
    public ConditionalComponent(
        UrlResolver crossReferenceHandler,
        AuthorAccess authorAccess,
        boolean enabled) {
      super(crossReferenceHandler, authorAccess);
      this.enabled = enabled;
    }

    @Override
    public ro.dalvetec.ecss.component.ComponentFlags getFlags() {
      return new ro.dalvetec.ecss.component.ComponentFlags() {

        @Override
        public boolean isForced() {
          return false;
        }

        @Override
        public boolean isEnabled() {
          return enabled;
        }

      };
    }
  }
  
  private static final class WebappDescriptor implements Descriptor{
    private final NonCloseableReader reader;
    private final URL editorLocation;
    private final Map<String, String> customQueryParameters;
    
    /**
     * 包内可见
     * Constructor.
     * 
     * @param reader The reader.
     * @param editorLocation The editor location.
     * @param customQueryParameters Custom query parameters.
     */
    WebappDescriptor(NonCloseableReader reader, URL editorLocation, Map<String, String> customQueryParameters, String contentType) {
      this.reader = reader;
      this.editorLocation = editorLocation;
      this.customQueryParameters = customQueryParameters;
      this.contentType = contentType;
    }

    @Override
    public URL getEditorLocation() {
      return this.editorLocation;
    }

    private String contentType;

    @Override
    public String getContentType() {
      return this.contentType;
    }

    @Override
    public NonCloseableReader createReader() {
      return reader;
    }

    @Override
    public Map<String, String> getCustomQueryParameters() {
      return this.customQueryParameters;
    }
  }
}
