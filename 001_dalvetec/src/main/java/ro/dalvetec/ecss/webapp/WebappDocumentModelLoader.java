/*
 * Builds a fully wired editing model for one XML document from a character stream, using settings
 * given through the chained setters. Callers set the session factory, parameters, content type and
 * document URL, then call loadDocumentModel or loadDocumentModelWithRecord. The URL must be set
 * before loading, because nearly every step reads it. Loading wraps the input in a rewindable
 * reader, creates the descriptor and editor model, loads stylesheets, and builds the document
 * tree. It then connects the editor, access object, actions controller, content completion and
 * topic-reference expansion around one shared ModelRegistry, ModelState and DocumentContext. The
 * abstract createDocumentModel produces the final object in subclasses, and getCustomCssResources
 * lets them replace the stylesheets.
 */
package ro.dalvetec.ecss.webapp;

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
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.DisplayOptions;
import ro.dalvetec.ecss.component.ExpansionResult;
import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.ResourceBundleSupplier;
import ro.dalvetec.ecss.component.WebappVariablesResolver;
import ro.dalvetec.ecss.component.styles.StylesListener;
import ro.dalvetec.ecss.conditions.KeyReferenceCollector;
import ro.dalvetec.ecss.conditions.profiling.ProfilingOptions;
import ro.dalvetec.ecss.contentcompletion.ContentCompletionContext;
import ro.dalvetec.ecss.contentcompletion.ContentCompletionSchemaSupport;
import ro.dalvetec.ecss.css.CssEditorKit;
import ro.dalvetec.ecss.dita.DitaUtil;
import ro.dalvetec.ecss.dita.map.checker.keys.DefaultKeyScopes;
import ro.dalvetec.ecss.dita.map.checker.keys.KeyScopesHolder;
import ro.dalvetec.ecss.dita.topic.ref.ExpandableTopicrefCounter;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.dom.EditorListenerAdapter;
import ro.dalvetec.ecss.dom.builder.AuthorDocumentBuilder;
import ro.dalvetec.ecss.dom.builder.BuildException;
import ro.dalvetec.ecss.dom.builder.BuildResult;
import ro.dalvetec.ecss.dom.builder.WhitespaceNormalizer;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.editor.AuthorEditor;
import ro.dalvetec.ecss.extensions.ResourceBundleLoader;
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
import ro.dalvetec.ecss.strictediting.StrictEditingHandler;
import ro.dalvetec.ecss.webapp.access.SessionAttributes;
import ro.dalvetec.ecss.webapp.access.WebappAuthorAccess;
import ro.dalvetec.ecss.webapp.access.WebappAuthorEditorAccess;
import ro.dalvetec.ecss.webapp.access.WebappStylesFilter;
import ro.dalvetec.ecss.webapp.actions.DocumentActionsController;
import ro.dalvetec.ecss.webapp.completion.WebappContentCompletionManager;
import ro.dalvetec.ecss.webapp.controller.DocumentControllerSupport;
import ro.dalvetec.ecss.webapp.css.CssFilterFactory;
import ro.dalvetec.ecss.webapp.css.CssVariablesFactory;
import ro.dalvetec.ecss.webapp.css.StylesheetLoader;
import ro.dalvetec.ecss.webapp.dita.TopicRefExpansionOptions;
import ro.dalvetec.ecss.webapp.formcontrols.FormControlContext;
import ro.dalvetec.ecss.webapp.layout.LayoutOptions;
import ro.dalvetec.ecss.webapp.plugin.PluginParameters;
import ro.dalvetec.ecss.webapp.proposals.ProposalsContext;
import ro.dalvetec.ecss.webapp.proposals.ProposalsManager;
import ro.dalvetec.ecss.webapp.reader.ReaderFactory;
import ro.dalvetec.ecss.webapp.license.SessionFactory;
import ro.dalvetec.ecss.webapp.topicref.TopicRefComponent;
import ro.dalvetec.exml.editor.StyleSheetNode;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.persistance.PersistentState;
import ro.dalvetec.exml.editor.source.EditorSource;
import ro.dalvetec.exml.editor.source.TextEditorSource;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorModel;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.selection.SelectionFinder;
import ro.dalvetec.exml.editor.xmleditor.state.XmlEditorState;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.serialize.state.DocumentStateManager;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.util.ReadOnlyUrlChecker;
import ro.dalvetec.xml.parser.ParserErrorHandler;
import ro.dalvetec.xml.xpath.XPathContext;

/**
 * Base class for loading a document model.
 */
public abstract class WebappDocumentModelLoader {

  /**
   * Only shouldExpandTopicRefs uses this logger, to report a failure while counting expandable
   * references.
   */
  private static final Logger logger = LoggerFactory.getLogger(WebappDocumentModelLoader.class.getName());
  /**
   * Parameter key whose value, when it is an IndexerMap, seeds the markers indexer with that map's
   * id counter; see createMarkersIndexer.
   */
  private static final String markersIndexerKey = "oxy_markers_indexer";
  /**
   * Parameter key whose value, when it is an IndexerMap, seeds the node indexer with that map's id
   * counter; see createNodeIndexer.
   */
  private static final String nodeIndexerKey = "oxy_node_indexer";

  protected String editorId;
  /**
   * Starts as ParameterMap.EMPTY so loading works even if setParameters is never called; each
   * setParameters call replaces it completely.
   */
  private ParameterMap parameters = ParameterMap.EMPTY;
  /**
   * Defaults to the shared SessionFactory instance; the loader only hands it to the WebappEditor
   * it creates.
   */
  protected SessionFactory sessionFactory = SessionFactory.getInstance();
  /**
   * Holds the anchor-free document URL. It is dereferenced during loading, so it must be set
   * before loadDocumentModel is called.
   */
  private URL documentUrl;

  /**
   * Defaults to "text/xml". It is passed both to the ReaderFactory that chooses the input reader
   * and to the ReaderDescriptor.
   */
  protected String contentType = "text/xml";

  /**
   * Each setter returns this so calls chain, for example
   * loader.setDocumentUrl(u).setParameters(p).loadDocumentModel(r, schemas).
   */
  public WebappDocumentModelLoader setSessionFactory(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
    return this;
  }

  public WebappDocumentModelLoader setEditorId(String editorId) {
    this.editorId = editorId;
    return this;
  }

  /**
   * Wraps the given map in a new ParameterMap, so parameters from an earlier call are dropped
   * rather than merged.
   */
  public WebappDocumentModelLoader setParameters(Map<String, ?> parameters) {
    this.parameters = new ParameterMap(parameters);
    return this;
  }

  /**
   * Sets the document URL associated to the editor.
   * <p>
   * If the given URL contains an anchor it is removed.
   * </p>
   *
   * @param documentUrl The document URL.
   *
   * @return this.
   */
  public WebappDocumentModelLoader setDocumentUrl(URL documentUrl) {
    // The URL is rebuilt from its external form before the anchor is stripped. If rebuilding
    // fails, the given URL is kept unchanged, anchor included. A null argument fails on
    // toExternalForm, and that failure is not caught here.
    try {
      // Remove any anchor that may exist in the URL.
      this.documentUrl = URLUtil.removeAnchor(new URL(documentUrl.toExternalForm()));
    } catch (MalformedURLException e) {
      // Use the original URL.
      this.documentUrl = documentUrl;
    }
    return this;
  }

  public WebappDocumentModelLoader setContentType(String contentType) {
    this.contentType = contentType;
    return this;
  }

  /**
   * Creates a supplier for a resource bundle based on an extension bundle and a locale
   * 
   * @param bundle
   *          the extension bundle
   * @return the supplier
   */
  private static ResourceBundleSupplier createBundleSupplier(ExtensionsBundle bundle) {
    // urls stays null unless the bundle exposes class-path resources; a null bundle fails the
    // instanceof test, so loadBundle then receives null.
    URL urls[] = null;
    if (bundle instanceof ClassPathResourcesAccess) {
      urls = ((ClassPathResourcesAccess) bundle).getClassPathResources();
    }

    // The locale is read once, at supplier creation; with no locale, loadBundle gets an empty name
    // instead of the locale's string form.
    Locale locale = I18nSupport.getLocale();

    AuthorResourceBundle resourceBundle = ResourceBundleLoader.loadBundle(
        locale != null ? locale.toString() : "", urls);

    // The bundle is loaded eagerly, and the supplier returns that one instance on every call, so
    // it does not follow later locale changes.
    return () -> resourceBundle;
  }

  /**
   * Creates a document variables resolver
   * 
   * @param urlProvider
   *          the URL provider
   * @param editorDb
   *          the editor model
   * @return the resolver
   */
  public static EditorVariablesResolver createVariablesResolver(UrlProvider urlProvider, XmlEditorModel editorDb) {
    // The bundle supplier is built from the model's own extensions bundle, so resolved variables
    // can draw on that bundle's messages together with the URL provider.
    ResourceBundleSupplier bundleSupplier = createBundleSupplier(editorDb.getEditorContext().getExtensionsBundle());
    return new WebappVariablesResolver(editorDb, bundleSupplier, urlProvider);
  }

  /**
   * Loads without an ETag reconstruction record by passing ETAG_DATA_NOT_CAPTURED; otherwise it is
   * identical to loadDocumentModelWithRecord.
   */
  public BaseAuthorDocumentModel loadDocumentModel(Reader initialContentReader, List forcedSchemas) throws IOException, SAXException {
    return loadDocumentModelWithRecord(initialContentReader, ETagDataRecord.ETAG_DATA_NOT_CAPTURED, forcedSchemas);
  }

  /**
   * The order of steps matters. Stylesheets load before the build, the editor receives its
   * document before listeners and access are attached, and the document model is created last and
   * then wired back into the access, actions controller and session context.
   */
  public BaseAuthorDocumentModel loadDocumentModelWithRecord(Reader initialContentReader, ETagDataRecord record, List forcedSchemas) throws IOException, SAXException {
    // The rewindable, non-closeable wrapper lets one input be read several times: by the
    // descriptor and editor model, by the builder after a rewind, and by the parent editor source
    // after another rewind.
    NonCloseableOverRewindableReader rewindableInitialReader = new NonCloseableOverRewindableReader(new RewindableReader(initialContentReader));
    // Despite its name, this variable is the reader itself, chosen from the content type and read
    // through the rewindable wrapper.
    NonCloseableReader readerFactory = new ReaderFactory().setContentType(contentType).createReader(rewindableInitialReader);

    // These options come from the parameters. Their flags decide the descriptor's query
    // parameters, whether topic references expand, and whether references are edited in place.
    TopicRefExpansionOptions ditaTopicRefToDocumentExpanderType = new TopicRefExpansionOptions(parameters);
    // Null when topic-reference expansion is off; see createExpansionOptions.
    Map<String, String> expansionOptions = createExpansionOptions(ditaTopicRefToDocumentExpanderType);

    Descriptor descriptor = createDescriptor(documentUrl, readerFactory, expansionOptions);

    XmlEditorModel editorDb = createEditorDatabase(descriptor);
    XmlEditorContext xmlEditorContext = editorDb.getEditorContext();

    // The listener registered next forwards URL changes from this provider to the shared model
    // registry.
    UrlProvider urlProvider = createUrlProvider(documentUrl);

    ModelRegistry modelRegistry = new ModelRegistry();

    urlProvider.addListener(new UrlChangeListener(modelRegistry));

    // Stylesheet titles selected by the parameters for this document type; the stylesheet loader
    // receives them as the set of stylesheets to load.
    Set sessionTokens = StylesheetLoader.getStylesheetTitles(parameters, xmlEditorContext.getDocumentType());

    EditorVariablesResolver editorVariablesResolver = createVariablesResolver(urlProvider, editorDb);

    // The loader loads its stylesheets inside createStylesheetLoader, so their sources are ready
    // when the builder asks for them below.
    StylesheetLoader stylesheetLoader = createStylesheetLoader(documentUrl, editorDb, modelRegistry, sessionTokens,
        editorVariablesResolver);

    // The whitespace policy comes from the stored state of this document URL and is used both by
    // the builder and by the document context.
    SpacePolicy spacePolicy = createDomBuilder(documentUrl, editorDb);

    ExtensionsBundle extensionsBundle = xmlEditorContext.getExtensionsBundle();
    ModelState modelState = new ModelState();
    ContentCompletionContext contentCompletionContext = new ContentCompletionContext(editorDb);
    // DocumentContext is the shared hub. Later steps give it the editor, controller support,
    // access object and WebappEditor through its setters.
    DocumentContext documentContext = new DocumentContext(contentCompletionContext, extensionsBundle, modelState, modelRegistry,
        editorDb, spacePolicy, stylesheetLoader);

    // Rewind before building so the builder starts at the first character whatever earlier steps
    // have read.
    readerFactory.rewind();

    Object urlStreamHandlerWithContext = null;
    Object implicitResourceProvider = null;

    // Without an extensions bundle the filter starts as null, and plugin styles filters are then
    // combined with whatever is there.
    StylesFilter stylesFilter = (extensionsBundle != null ? extensionsBundle.createAuthorStylesFilter() : null);
    stylesFilter = PluginUtil.addPluginStylesFilters(stylesFilter, null);

    // Session attributes carrying the key-scope stack; see createKeyscopeContext.
    SessionAttributes keyspaceAttributes = createKeyscopeContext(documentUrl, parameters);

    Supplier mapCheckerSupplier = KeyScopeSupplierFactory.create(keyspaceAttributes);
    // The checker is null when profiling is disabled, so the builder can receive a null message
    // dispatcher.
    KeyDefinitionsChecker ditaDefinitionsMapChecker = createDitaChecker(mapCheckerSupplier);

    LayoutOptions layoutOptions = new LayoutOptions(parameters);

    BuildResult buildResult;
    KeyDefinitionsChecker messageDispatcher = ditaDefinitionsMapChecker;
    EditorVariablesResolver resolver = documentContext.getVariablesResolver(urlProvider);
    AuthorDocumentImpl document;
    ETagDataRecord computedEtag;
    // Build failures are rethrown as IOException with the same message and cause, so callers deal
    // only with IOException and SAXException.
    try {
      // Besides the tree, the build returns an ETag data record computed from the given record; it
      // is handed to the editor's ETag manager further down.
      buildResult = AuthorDocumentBuilder.build(readerFactory, // reader.
          record, // Record for dom reconstruction
          documentUrl.toExternalForm(), // Document system ID.
          stylesheetLoader.getSources(),
          urlProvider,
          new CssFilterFactory(),
          null,
          stylesFilter, // StylesFilter
          messageDispatcher,
          resolver, // VariablesResolver
          XmlEditorModel.isNamespaceAware(xmlEditorContext), // Namespaces aware
          getParserErrorHandler(),
          spacePolicy,
          true
      );
      document = buildResult.getDocument();
      computedEtag = buildResult.getEtagDataRecord();
      // The property is added only when the layout option is on; otherwise the document carries no
      // such property at all.
      if (layoutOptions.isQuickUpDownNavigation()) {
        document.putProperty("quickUpDownNavigation", Boolean.TRUE);
      }

    } catch (BuildException e) {
      throw new IOException(e.getMessage(), e);
    }

    // Runs after the build because key scopes are collected from the built tree; the supplier's
    // result is cast to KeyScopesHolder and may be null.
    configureMapChecker(document, ditaDefinitionsMapChecker, (KeyScopesHolder) mapCheckerSupplier.get());

    XmlEditorState xmlEditorState = new XmlEditorState(descriptor, documentContext, modelState);

    ContentCompletionSchemaSupport source = new ContentCompletionSchemaSupport(
        editorDb);

    // The undo history limit is read from the global options once, when the editor is constructed.
    AuthorEditor wsEditor = new AuthorEditor(
        urlProvider,
        Options.getInstance().getIntegerProperty("undo.history.limit.v10.3"),
        documentContext,
        () -> contentCompletionContext, () -> extensionsBundle, xmlEditorState,
        true, null, () -> source);
    wsEditor.setCustomizer(new WebappEditorCustomizer());
    // The document is set before the ETag record, listeners and access are attached, since those
    // calls refer to the editor's document.
    wsEditor.setDocument(document);
    // Whether an ETag is sent on save comes from the "sendEtagOnSave" parameter; the record is
    // tied to this document.
    wsEditor.getAuthorEtagManager().setSendingEtagOnSave(parameters.getBoolean("sendEtagOnSave"));
    wsEditor.getAuthorEtagManager().setEtagDataRecord(document, computedEtag);
    // The caret listener keeps the shared ModelState in step with the caret, and the model
    // listener feeds changes into the registry.
    wsEditor.addCaretListener(new CaretModelListener(modelState));
    wsEditor.addModelListener(new ModelRegistryListener(modelRegistry));
    documentContext.setAuthorDocument(wsEditor);
    // The read-only flag is only ever turned on here, depending on the document URL.
    applyUrlFlags(documentUrl, wsEditor);
    // Discarding all edits after setup leaves the user with an empty undo history when the
    // document opens.
    wsEditor.getUndoManager().discardAllEdits();

    DocumentControllerSupport documentController = new DocumentControllerSupport(wsEditor, modelRegistry);
    documentContext.setDocumentControllerSupport(documentController);

    // createEditorSource rewinds the shared reader again; the text itself is read lazily, on first
    // use.
    EditorSource parentEditorSource = createEditorSource(readerFactory);

    // Installs the styles filter on the current editor kit now and again on every later editor kit
    // change.
    StylesListener stylesListener = createStylesListener(documentContext, wsEditor);

    // The access object gathers the editor, model, bundle, state, context, registry, styles
    // listener and controller support; the forced schemas and edit-in-place flag are also passed
    // to it.
    WebappAuthorAccess authorAccess = new WebappAuthorAccess(
        wsEditor,
        editorDb,
        extensionsBundle,
        modelState,
        documentContext,
        () -> parentEditorSource,
        keyspaceAttributes, modelRegistry, stylesListener, documentController, forcedSchemas,
        ditaTopicRefToDocumentExpanderType.isEditReferencesInPlace());
    // The editor obtains its access through a supplier that always returns this single instance.
    wsEditor.setAuthorAccessSupplier(() -> authorAccess);
    documentContext.setAuthorAccess(authorAccess);

    // xmlEditorState serves as the XPath context of the actions controller; the controller is
    // attached to the editor access right after creation.
    DocumentActionsController actionsController = createActionsController(xmlEditorContext, modelState, xmlEditorState,
        wsEditor, authorAccess);

    ((WebappAuthorEditorAccess) authorAccess.getEditorAccess()).initActionsProvider(actionsController);

    // Editing goes through a StrictEditingHandler whose filter consults the model registry.
    WebappEditor webappEditor = new WebappEditor(
        documentContext,
        wsEditor,
        modelState,
        authorAccess,
        extensionsBundle,
        urlProvider,
        new StrictEditingHandler(
            documentContext,
            new RegistryEditingFilter(modelRegistry)),
        modelRegistry,
        sessionFactory);

    // Both the context and the editor access point at the same WebappEditor, which the access also
    // uses as its editing handler.
    documentContext.setWebappEditor(webappEditor);
    ((WebappAuthorEditorAccess) authorAccess.getEditorAccess()).setEditingHandler(webappEditor);

    // The listener is activated only when a bundle exists and creates one; otherwise it stays null
    // and is still passed, as null, to createDocumentModel.
    AuthorExtensionStateListener extensionStateListener = null;
    if (extensionsBundle != null) {
      extensionStateListener = extensionsBundle.createAuthorExtensionStateListener();
      if (extensionStateListener != null) {
        extensionStateListener.activated(authorAccess);
      }
    }

    // Tells the context that the access is ready before components are initialised and references
    // are expanded.
    notifyAccessReady(documentContext, authorAccess);

    // Init some essential components with the author access.
    ExpansionResult ecRequestResult = createTopicRefComponent(
        ditaTopicRefToDocumentExpanderType,
        Optional.ofNullable(extensionsBundle).map(ExtensionsBundle::createAuthorReferenceResolver),
        wsEditor,
        authorAccess);

    // Components are initialised after reference expansion, and a reload happens only if that
    // expansion reported it is needed.
    documentContext.initComponents();
    if (ecRequestResult.isReloadNeeded()) {
      // Reloads the document
      documentContext.reloadDocument();
    }

    // Whenever the whole editor content is invalidated, the undo history is invalidated too.
    wsEditor.addEditorListener(new EditorListenerAdapter() {
      @Override
      public void allInvalidated(boolean allCleared) {
        wsEditor.getUndoManager().invalidate();
      }
    });

    TopicRefComponent topicRefComponent = new TopicRefComponent(documentContext,
        modelRegistry);

    // Content completion.
    ProposalsManager contentCompletionSupport = createContentCompletionSupport(
        editorDb,
        descriptor,
        wsEditor,
        authorAccess.getSelectionFinder(),
        authorAccess.getEditorAccess().getEditingContext());

    // The completion manager takes its sort priority assigner from the webapp extensions, if any;
    // see createContentCompletionManager.
    ContentCompletionManager contentCompletionManager = createContentCompletionManager(
        modelRegistry,
        contentCompletionContext,
        authorAccess,
        webappEditor,
        actionsController);

    // The plugins flag is read from the parameters and travels inside DocumentOptions together
    // with the document URL.
    boolean pluginsEnabled = new PluginParameters(parameters).isEnabled();

    // The subclass builds the final model from all assembled parts; the indexers may continue id
    // counters found in the parameters.
    BaseAuthorDocumentModel documentModel = createDocumentModel(
        editorDb,
        modelRegistry,
        modelState,
        wsEditor,
        documentController,
        parentEditorSource,
        stylesListener,
        authorAccess,
        actionsController,
        webappEditor,
        topicRefComponent,
        contentCompletionSupport,
        contentCompletionManager,
        new DocumentOptions(documentUrl, pluginsEnabled),
        createMarkersIndexer(),
        createNodeIndexer(),
        new FormControlContext(wsEditor, authorAccess, actionsController),
        extensionStateListener);

    ((WebappAuthorEditorAccess) authorAccess.getEditorAccess())
    .setParentEditorSource(documentModel::getWSEditor);

    // The new model is wired back into the access and the actions controller, which were created
    // before it existed.
    authorAccess.setDocumentModel(documentModel);

    actionsController.setDocumentModel(documentModel);
    documentModel.setImposedCompactMode(layoutOptions.isImposedCompactMode());

    // Stores the model in the editing session context under a fixed key, so code that only has
    // that context can reach the model.
    EditingSessionContext mapLinkCheckContext = documentModel.getAuthorAccess().getEditorAccess().getEditingContext();
    mapLinkCheckContext.setAttribute("ro.dalvetec.ecss.webapp.c", documentModel);

    // Apply a filter to hide excluded content
    hideExcludedContent(wsEditor, mapLinkCheckContext);
    // Excluded content is hidden before the model is returned, so the first render already
    // reflects the filter.
    return documentModel;
  }

  /**
   * Creates the document model from the loaded components.
   *
   * @param editorDb
   * @param modelRegistry
   * @param modelState
   * @param wsEditor
   * @param documentController
   * @param parentEditorSource
   * @param stylesListener
   * @param authorAccess
   * @param documentActionsController
   * @param webappEditor
   * @param topicRefComponent
   * @param contentCompletionSupport
   * @param contentCompletionManager
   * @param layoutOptions
   * @param markersIndexer
   * @param nodeIndexer
   * @param formControlContext
   * @param extensionStateListener
   * @return the document model
   */
  public abstract BaseAuthorDocumentModel createDocumentModel(
      XmlEditorModel editorDb,
      ModelRegistry modelRegistry,
      AuthorSelectionAndCaretModel modelState,
      AuthorEditor wsEditor,
      DocumentControllerSupport documentController,
      EditorSource parentEditorSource,
      StylesListener stylesListener,
      WebappAuthorAccess authorAccess,
      DocumentActionsController documentActionsController,
      WebappEditor webappEditor,
      TopicRefComponent topicRefComponent,
      ProposalsManager contentCompletionSupport,
      ContentCompletionManager contentCompletionManager,
      DocumentOptions layoutOptions,
      IndexerMap<AuthorPersistentHighlight> markersIndexer,
      IndexerMap<AuthorNode> nodeIndexer,
      FormControlContext formControlContext,
      AuthorExtensionStateListener extensionStateListener);

  /**
   * Apply a filter to hide excluded content
   * 
   * @param authorController
   *          the author controller
   * @param mapLinkCheckContext
   *          the context
   */
  private void hideExcludedContent(AuthorDocumentController authorController, EditingSessionContext mapLinkCheckContext) {
    // The attribute is compared as exact strings. Only "false" and "forced.false" add the hiding
    // pseudo class on the root element; null or any other value leaves content visible.
    Object showExcludeContentFlag = mapLinkCheckContext.getAttribute("show.excluded.content");
    if ("false".equals(showExcludeContentFlag)
        || "forced.false".equals(showExcludeContentFlag)) {
      authorController.setPseudoClass("-oxy-hide-filtered-content", authorController.getAuthorDocumentNode().getRootElement());
    }
  }

  /**
   *
   * @param ditaTopicRefToDocumentExpanderType
   * @param optAuthorReferenceResolver
   * @param wsEditor
   * @param authorAccess
   */
  private ExpansionResult createTopicRefComponent(
      TopicRefExpansionOptions ditaTopicRefToDocumentExpanderType,
      Optional<AuthorReferenceResolver> optAuthorReferenceResolver, AuthorEditor wsEditor, WebappAuthorAccess authorAccess) {
    // Register the expansion component of topic refs to document.
    ReferenceExpander referenceExpander = new ReadOnlyComponent(wsEditor.getUrlProvider(), authorAccess,
        ditaTopicRefToDocumentExpanderType.isEditReferencesInPlace());
    // Whether map references expand follows the same expansion options that decide topic-reference
    // expansion.
    referenceExpander.setExpandMapReferences(ditaTopicRefToDocumentExpanderType.isExpandMapReferences());
    // A reference resolver is added only when the extensions bundle exists and provides one.
    if (optAuthorReferenceResolver.isPresent()) {
      referenceExpander.addResolver(optAuthorReferenceResolver.get());
    }
    // The expander must be set on the editor before expandReferences, which uses it.
    wsEditor.setReferenceExpander(referenceExpander);

    // First expansion pass over the whole document; its result is returned unless the second pass
    // below replaces it.
    ExpansionResult ecRequestResult = wsEditor.expandReferences((ContainerNode) wsEditor.getDocument(), false);

    // Show expandable document immediately.
    if (shouldExpandTopicRefs(ditaTopicRefToDocumentExpanderType, authorAccess)) {
      // When expansion is chosen, the root gets the topic-content pseudo class, all topic
      // references become resolvable, old references are reset, and expansion runs again; that
      // second result is the one returned.
      setTopicContentMode(wsEditor);
      referenceExpander.setResolveAllTopicReferences(true);
      wsEditor.resetReferences(wsEditor.getDocument(), false);
      ecRequestResult = wsEditor.expandReferences((ContainerNode) wsEditor.getDocument(), false);
    }
    return ecRequestResult;
  }

  /**
   * Creates the custom query parameters for topic reference expansion.
   *
   * @param ditaTopicRefToDocumentExpanderType
   * @return the map of options
   */
  private static Map<String, String> createExpansionOptions(TopicRefExpansionOptions ditaTopicRefToDocumentExpanderType) {
    // Returns null when topic-reference expansion is off. "editReferencesInPlace" is added only
    // together with "expandTopicRefs"; for example, expansion on and in-place editing off gives
    // the map {expandTopicRefs=yes}.
    Map<String, String> expansionOptions = null;
    if (ditaTopicRefToDocumentExpanderType.isExpandTopicRefs()) {
      expansionOptions = new HashMap<>();
      expansionOptions.put("expandTopicRefs", "yes");
      if (ditaTopicRefToDocumentExpanderType.isEditReferencesInPlace()) {
        expansionOptions.put("editReferencesInPlace", "yes");
      }
    }
    return expansionOptions;
  }

  /**
   * @param wsEditor
   */
  private static void setTopicContentMode(AuthorEditor wsEditor) {
    // Set the pseudo class for showing references
    wsEditor.setPseudoClass(
        "-oxy-topic-content-mode", wsEditor.getAuthorDocumentNode().getRootElement());
  }

  /**
   * Returns false unless expansion is configured. Otherwise it expands when the count is within
   * the limit; with a limit of 50, 40 references expand while 60 do not, and equal values also
   * expand.
   */
  private static boolean shouldExpandTopicRefs(TopicRefExpansionOptions ditaTopicRefToDocumentExpanderType, WebappAuthorAccess authorAccess) {
    boolean shouldExpand = false;
    // Read the expand configuration.
    if (ditaTopicRefToDocumentExpanderType.isExpandTopicRefs()) {
      try {
        ExpandableTopicrefCounter referenceCounter = new ExpandableTopicrefCounter(authorAccess);
        // The number of available topic references to expand.
        int numberOfReferencesToExpand = referenceCounter.getNumberOfReferencesToExpand();
        // The maximum number of topic references into document that can be expanded.
        int expandableReferencesLimit = ExpandableTopicrefCounter.getTopicRefsLimit();
        if (numberOfReferencesToExpand <= expandableReferencesLimit) {
          // Expand the references.
          shouldExpand = true;
        }
      } catch (AuthorOperationException e) {
        // If counting fails, the error is logged and expansion still goes ahead.
        logger.error(e.getMessage(), e);
        shouldExpand = true;
      }
    }
    return shouldExpand;
  }

  /**
   * If the parameters hold an IndexerMap under the markers key, the new map is built from that
   * map's current id counter; any other value, or none, gives a fresh map.
   */
  private IndexerMap<AuthorPersistentHighlight> createMarkersIndexer() {
    IndexerMap<AuthorPersistentHighlight> markersIndexer = null;

    Object object = parameters.get(markersIndexerKey);
    if (object instanceof IndexerMap) {
      @SuppressWarnings("unchecked")
      AtomicLong currentId = ((IndexerMap<AuthorPersistentHighlight>) object).getCurrentId();

      IndexerMap<AuthorPersistentHighlight> indexField = new IndexerMap<AuthorPersistentHighlight>(currentId);
      markersIndexer = indexField;
    } else {
      IndexerMap<AuthorPersistentHighlight> indexerField = new IndexerMap<AuthorPersistentHighlight>();
      markersIndexer = indexerField;
    }
    return markersIndexer;
  }

  /**
   * Same as createMarkersIndexer, but for node ids under the node indexer key.
   */
  private IndexerMap<AuthorNode> createNodeIndexer() {
    IndexerMap<AuthorNode> nodeIndexer = null;

    Object object = parameters.get(nodeIndexerKey);
    if (object instanceof IndexerMap) {
      @SuppressWarnings("unchecked")
      AtomicLong currentId = ((IndexerMap<AuthorNode>) object).getCurrentId();

      IndexerMap<AuthorNode> indexField = new IndexerMap<AuthorNode>(currentId);
      nodeIndexer = indexField;
    } else {
      IndexerMap<AuthorNode> indexerField = new IndexerMap<AuthorNode>();
      nodeIndexer = indexerField;
    }
    return nodeIndexer;
  }

  /**
   * @return the content completion manager
   */
  private static ContentCompletionManager createContentCompletionManager(
      ModelRegistry modelRegistry,
      ContentCompletionContext contentCompletionContext,
      AuthorAccess authorAccess,
      WebappEditor webappEditor,
      DocumentActionsController actionsController) {
    WebappContentCompletionManager contentCompletionSupport = new WebappContentCompletionManager(
        authorAccess,
        contentCompletionContext, modelRegistry,
        webappEditor, actionsController);

    // Obtain the custom sort priority assigner.
    AuthorEditor contentDocumentController = (AuthorEditor) authorAccess.getDocumentController();
    // A sort priority assigner is set only when the editor, its extensions, the webapp extensions
    // provider and the assigner are all non-null; otherwise none is set.
    if (contentDocumentController != null && contentDocumentController.getExtensions() != null) {
      WebappExtensionsProvider webappExtensionsProvider = contentDocumentController.getExtensions().getWebappExtensionsProvier();
      if (webappExtensionsProvider != null) {
        ContentCompletionSortPriorityAssigner sortPriorityAssigner = webappExtensionsProvider.getSortPriorityAssigner();
        if (sortPriorityAssigner != null) {
          contentCompletionSupport.setSortPriorityAssigner(sortPriorityAssigner);
        }
      }
    }
    return contentCompletionSupport;
  }

  /**
   * Returns null when profiling is disabled, so every user of the checker must accept null.
   */
  private static KeyDefinitionsChecker createDitaChecker(Supplier<KeyScopesHolder> mapCheckerSupplier) {
    return ProfilingOptions.getInstance().isEnabled()
        ? new KeyDefinitionsChecker(mapCheckerSupplier)
            : null;
  }

  /**
   * @param fileURL
   * @param parameters
   * @return the session attributes holding the key scope stack
   */
  private static SessionAttributes createKeyscopeContext(URL fileURL, ParameterMap parameters) {
    // The "KeyscopeStack" parameter takes precedence and must be a String. Only when it is absent
    // is the value read from the document URL's query and stored in the session attributes.
    SessionAttributes keyspaceAttributes = parameters.getSessionAttributes();
    String keyscopePath = (String) parameters.get("KeyscopeStack");
    if (keyscopePath == null) {
      // Obtain stack from the url.
      keyscopePath = URLUtil.getURLParameterValue(fileURL, "KeyscopeStack");
      keyspaceAttributes.setAttribute("KeyscopeStack", keyscopePath);
    }
    return keyspaceAttributes;
  }

  /**
   * @param document
   * @param ditaDefinitionsMapChecker
   * @param mapCheckerDefinitionsSupplier
   */
  private static void configureMapChecker(AuthorDocumentImpl document, KeyDefinitionsChecker ditaDefinitionsMapChecker, KeyScopesHolder mapCheckerDefinitionsSupplier) {
    // Only documents whose root is a DITA element are configured; for others neither the holder
    // nor the checker is touched.
    if (DitaUtil.isDitaElement(document.getRootElement())) {
      Set<String> keysFromDocument = new KeyReferenceCollector(document).collectKeyScopes();
      // A null result means no scope was collected, so the default scopes are used.
      if (keysFromDocument == null) {
        // No scope was found. Use the initial default scope.
        keysFromDocument = ImmutableSet.copyOf(DefaultKeyScopes.DEFAULT_SCOPES);
      }
      if (mapCheckerDefinitionsSupplier != null) {
        mapCheckerDefinitionsSupplier.setKeyScopes(keysFromDocument);
      }

      if (ditaDefinitionsMapChecker != null) {
        // The checker gets the collected scopes minus the default ones; for example, collected
        // scopes made only of defaults leave it an empty list.
        List<String> keyrefStack = new ArrayList<>(keysFromDocument);
        keyrefStack.removeAll(DefaultKeyScopes.DEFAULT_SCOPES);
        ditaDefinitionsMapChecker.setKeyScopes(keyrefStack);
      }
    }
  }

  /**
   * Create the styles listener set on editor and on styles filter.
   * 
   * @param documentContext
   * @param wsEditor
   * 
   * @return The styles listener component.
   */
  private static StylesListener createStylesListener(DocumentContext documentContext,
      AuthorEditor wsEditor) {
    // One filter instance serves the whole editor lifetime; the listener reapplies it whenever the
    // editor kit is replaced.
    final WebappStylesFilter stylesFilter = new WebappStylesFilter(documentContext);
    wsEditor.addEditorListener(new EditorListenerAdapter() {
      @Override
      public void editorKitChanged(CssEditorKit oldEditorKit,
          CssEditorKit newEditorKit) {
        applyStylesFilter(wsEditor, stylesFilter);
      }
    });

    // Add it on editor creation
    applyStylesFilter(wsEditor, stylesFilter);

    return stylesFilter;
  }

  /**
   * @param wsEditor
   * @param stylesFilter
   */
  private static void applyStylesFilter(AuthorEditor wsEditor,
      WebappStylesFilter stylesFilter) {
    // Does nothing while the document has no editor kit; styles are refreshed only when the filter
    // reports itself active.
    CssEditorKit oxygenCSSEditorKit = wsEditor.getDocument().getEditorKit();
    if (oxygenCSSEditorKit != null) {
      oxygenCSSEditorKit.setStylesFilter(stylesFilter);
      if (stylesFilter.isActive()) {
        oxygenCSSEditorKit.refreshStyles(wsEditor.getDocument());
      }
    }
  }

  /**
   * @param editorURL
   * @param editorDb
   * @param modelRegistry
   * @param sessionTokens
   * @param editorVariablesResolver
   * @return the stylesheet loader
   */
  private StylesheetLoader createStylesheetLoader(URL editorURL, XmlEditorModel editorDb, ModelRegistry modelRegistry,
      Set<String> sessionTokens, EditorVariablesResolver editorVariablesResolver) {
    // The anonymous subclass lets getCustomCssResources override normal stylesheet loading.
    StylesheetLoader stylesheetLoader = new StylesheetLoader(editorDb, modelRegistry, editorVariablesResolver, editorURL) {
      @Override
      protected List<CSSResource> loadResources(Set<String> schemaAndCharset,
          StyleSheetNode styleSheetRoot) {
        // A null result falls back to normal loading; any non-null list, even an empty one,
        // replaces it completely.
        List<CSSResource> styleSheets = getCustomCssResources();
        if (styleSheets == null) {
          styleSheets = super.loadResources(schemaAndCharset, styleSheetRoot);
        }
        return styleSheets;
      }
    };

    // The variables factory is set before loadStylesheets so stylesheets are loaded with the CSS
    // variables drawn from the parameters.
    CssVariablesFactory cssVariablesFactory = new CssVariablesFactory(parameters);
    stylesheetLoader.setCssVariablesFactory(cssVariablesFactory);
    stylesheetLoader.loadStylesheets(sessionTokens);
    return stylesheetLoader;
  }

  /**
   * Extension point to provide custom styles for this document.
   * 
   * @return The custom styles.
   */
  protected List<CSSResource> getCustomCssResources() {
    // Returning null keeps the stylesheets found by normal loading; subclasses return a list to
    // replace them.
    return null;
  }

  /**
   * Notify the context that the access is available.
   * 
   * @param authorAccess
   */
  private static void notifyAccessReady(DocumentContext documentContext, AuthorAccess authorAccess) {
    // Forwards to authorAccessReady on the context.
    documentContext.authorAccessReady(authorAccess);
  }

  /**
   * Creates an actions controller.
   * 
   * @param xmlEditorContext
   * @param modelState
   * @param xpathContext
   * @param wsEditor
   *          The WSEditor.
   * @param authorAccess
   *          The author access.
   * @return the actions controller
   */
  private static DocumentActionsController createActionsController(XmlEditorContext xmlEditorContext,
      AuthorSelectionAndCaretModel modelState, XPathContext xpathContext, AuthorEditor wsEditor,
      AuthorAccess authorAccess) {
    PersistentState persistentState = xmlEditorContext.getPersistentState();
    // Without a stored persistent state, an empty PersistentState built from two nulls is used.
    if (persistentState == null) {
      persistentState = new PersistentState(null, null);
    }
    DocumentActionsController documentActionsController = new DocumentActionsController(
        authorAccess,
        xmlEditorContext.getActionsConfiguration(),
        xmlEditorContext.getMenuConfiguration(),
        persistentState,
        xpathContext,
        modelState,
        wsEditor);
    return documentActionsController;
  }

  /**
   * @return The parser error handler used when building the document, none by default.
   */
  private static ParserErrorHandler getParserErrorHandler() {
    // Returning null means no parser error handler is passed to the builder.
    return null;
  }

  /**
   * Marks the editor as read-only when its URL requires it.
   * 
   * @param editorURL
   * @param wsEditor
   */
  private static void applyUrlFlags(URL editorURL, AuthorEditor wsEditor) {
    // The editor becomes read-only only when the URL checker says so; it is never set back to
    // writable here.
    if (ReadOnlyUrlChecker.isReadOnly(editorURL)) {
      wsEditor.setReadOnly(true);
    }
  }

  /**
   * @param editorDb
   * @param descriptor
   * @param documentController
   * @param selectionFinder
   * @param editingContext
   * @return the proposals manager
   */
  private static ProposalsManager createContentCompletionSupport(XmlEditorModel editorDb,
      Descriptor descriptor, AuthorEditor documentController,
      SelectionFinder selectionFinder, EditingSessionContext editingContext) {
    // The manager and its context share the same editing session context.
    ProposalsManager contentCompletionSupport = new ProposalsManager(
        new ProposalsContext(
            editorDb,
            descriptor,
            documentController, selectionFinder, editingContext),
        editingContext);

    // Proposals are computed at request time by the editor component's completion manager, using
    // the request's context.
    contentCompletionSupport.setProposalsProvider(request -> {
      // Build list proposals
      return documentController.getEditorComponent().getCCManager().getProposals(request.getContext());
    });
    return contentCompletionSupport;
  }

  public XmlEditorModel createEditorDatabase(Descriptor descriptor) {

    // Marks the model as running in webapp mode; this method is public so it can be called or
    // overridden from outside.
    XmlEditorModel editorDb = new XmlEditorModel(descriptor);
    editorDb.setWebappMode(true);
    return editorDb;
  }

  /**
   * @param url
   * @return the URL provider
   */
  private static UrlProvider createUrlProvider(URL url) {
    // The lambda computes the stripped external form of the captured URL each time the provider
    // asks for it.
    return new UrlProvider(() -> {
      // Pass the stripped URL (without anchors)
      return URLStreamHandlerWithContextUtil.getInstance().toStrippedExternalForm(url);
    });
  }

  /**
   * @param documentURL
   * @param editorDb
   * @return the space policy
   */
  private static SpacePolicy createDomBuilder(URL documentURL, XmlEditorModel editorDb) {
    // The space policy is derived from the stored document state looked up by URL, parser
    // configuration and editor context.
    return WhitespaceNormalizer.createSpacePolicy(DocumentStateManager.getInstance().getState(documentURL,
        editorDb.getParserConfiguration(), editorDb.getEditorContext()));
  }

  /**
   * @param documentUrl
   * @param readerFactory
   * @param attributes
   */
  private Descriptor createDescriptor(URL documentUrl, NonCloseableReader readerFactory,
      Map<String, String> attributes) {
    // The attributes become the descriptor's custom query parameters and may be null.
    return new ReaderDescriptor(readerFactory, documentUrl, attributes, contentType);
  }

  /**
   * @param readerFactory
   * @return the parent editor source
   */
  private static EditorSource createEditorSource(NonCloseableReader readerFactory) {
    // Rewind to the start of the stream.
    readerFactory.rewind();
    // The parent editor source.
    EditorSource parentEditorSource = TextEditorSource.createLazy(() -> {
      // Runs only when the lazy source is first needed; it reads the shared reader using the
      // global indent size and line width options.
      TextEditorSource result = new TextEditorSource();
      try {
        IOUtil.read(result.read(readerFactory,
            Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"),
            Options.getInstance().getIntegerProperty("editor.line.width")));
      } catch (IOException e1) {
        // Should not happen.
        throw new AssertionError();
      }
      return result;
    });
    return parentEditorSource;
  }

  /**
   * Read-only Reference Expander Component.
   */
  private static final class ReadOnlyComponent extends ReferenceExpander {

    /** Read-only flag. */
    private final boolean readOnly;

    /**
     * Construct the component based on the url provider and an author access.
     * 
     * @param urlProvider
     *          The URL provider.
     * @param authorAccess
     *          The required access.
     * @param readOnly
     *          Read-only flag.
     */
    public ReadOnlyComponent(UrlProvider urlProvider, AuthorAccess authorAccess,
        boolean readOnly) {
      // Passes the URL provider and access to the base expander; only the read-only flag is kept
      // here.
      super(urlProvider, authorAccess);
      this.readOnly = readOnly;
    }

    @Override
    public DisplayOptions getDisplayOptions() {
      // A new DisplayOptions is created on each call; it never allows expansion and reports the
      // read-only flag given at construction.
      final DisplayOptions opt = new DisplayOptions() {
        @Override
        public boolean isExpansionAllowed() {
          return false;
        }

        @Override
        public boolean isReadOnly() {
          return readOnly;
        }
      };
      return opt;
    }
  }

  /**
   * Plain holder of the values it was constructed with; createReader returns the same shared
   * reader on every call.
   */
  private static final class ReaderDescriptor implements Descriptor {
    private final NonCloseableReader reader;
    private final URL editorLocation;
    private final Map<String, String> customQueryParameters;
    /**
     * Holds the loader's content type as it was when the descriptor was created.
     */
    private String descriptorContentType;

    ReaderDescriptor(NonCloseableReader reader, URL editorLocation, Map<String, String> customQueryParameters,
        String contentType) {
      this.reader = reader;
      this.editorLocation = editorLocation;
      this.customQueryParameters = customQueryParameters;
      this.descriptorContentType = contentType;
    }

    @Override
    public URL getEditorLocation() {
      return editorLocation;
    }

    @Override
    public String getContentType() {
      return descriptorContentType;
    }

    @Override
    public NonCloseableReader createReader() {
      return reader;
    }

    @Override
    public Map<String, String> getCustomQueryParameters() {
      return customQueryParameters;
    }

  }
}
