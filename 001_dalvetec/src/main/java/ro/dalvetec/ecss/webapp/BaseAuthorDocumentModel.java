package ro.dalvetec.ecss.webapp;

import com.google.common.annotations.VisibleForTesting;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.registry.ComponentRegistry;
import ro.dalvetec.ecss.conditions.KeyReferenceCollector;
import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.css.StylesContext;
import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.dom.builder.AuthorSerializerUtil;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;
import ro.dalvetec.ecss.extensions.api.webapp.DPILocation;
import ro.dalvetec.ecss.extensions.api.webapp.SnapshotableAuthorDocumentModel;
import ro.dalvetec.ecss.extensions.api.webapp.WebappActionsManager;
import ro.dalvetec.ecss.extensions.api.webapp.WebappDocumentValidator;
import ro.dalvetec.ecss.extensions.api.webapp.WebappLockManager;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessagesProvider;
import ro.dalvetec.ecss.extensions.api.webapp.WebappSpellchecker;
import ro.dalvetec.ecss.extensions.api.webapp.attributes.AttributesManager;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionManager;
import ro.dalvetec.ecss.extensions.api.webapp.findreplace.FindReplaceSupport;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.FormControlEditingHelper;
import ro.dalvetec.ecss.extensions.api.webapp.profiling.ProfilingConditionAttributesManager;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.webapp.access.DisposableEditor;
import ro.dalvetec.ecss.webapp.access.WebappWSEditor;
import ro.dalvetec.ecss.webapp.attributes2.ElementAttributesManager;
import ro.dalvetec.ecss.webapp.findreplace.WebappFindReplace;
import ro.dalvetec.ecss.webapp.formcontrols.FormControlContext;
import ro.dalvetec.ecss.webapp.json.ReaderFactory;
import ro.dalvetec.ecss.webapp.license.SessionFactory;
import ro.dalvetec.ecss.webapp.persistence.AuthorNodeSerializer;
import ro.dalvetec.ecss.webapp.persistence.PersistentHighlightReader;
import ro.dalvetec.ecss.webapp.persistence.PersistentHighlightWriter;
import ro.dalvetec.ecss.webapp.persistence.PseudoClassSerializer;
import ro.dalvetec.ecss.webapp.persistence.StreamWriter;
import ro.dalvetec.ecss.webapp.validation.WebappDocumentValidatorImpl;
import ro.dalvetec.ecss.webapp.validation.WebappQuickFixExecutor;
import ro.dalvetec.ecss.webapp.validation.WebappValidationAssistant;
import ro.dalvetec.exml.editor.layout.ContextPersistable;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.lock.LockException;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.io.ReaderCreator;
import ro.dalvetec.quickfix.QuickFixExecutor;

/**
 * An author document model implementation which obtains data from the Author
 * editor (authorDocumentController).
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PRIVATE)
public abstract class BaseAuthorDocumentModel
    implements SnapshotableAuthorDocumentModel, DisposableEditor, ContextPersistable, ReaderCreator, 
        ProfilingConditionAttributesManager {
  /**
   * Logger for logging.
   */
  protected static final Logger logger = LoggerFactory.getLogger(BaseAuthorDocumentModel.class.getName());

  /**
   * Translator
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The authorDocumentController
   */
  protected AuthorDocumentControllerImpl authorDocumentController;

  /**
   * The document type provider.
   */
  protected DocumentTypeProvider docTypeProvider;

  /**
   * Layout information used when serializing.
   */
  private EditorLayoutInfo indentOptions;

  /**
   * A map from id string to a specific AuthorNode instance.
   */
  protected IndexerMap<AuthorNode> nodeIndexer;

  /**
   * A map from id string to a specific AuthorPersistentHighlight instance.
   */
  protected IndexerMap<AuthorPersistentHighlight> markersIndexer;

  /**
   * The editor's review controller.
   */
  private ReviewController reviewController;

  /**
   * The editor's content completion manager.
   */
  private ContentCompletionManager contentCompletionManager;

  /**
   * An AuthorSelectionAndCaretModel wrapping the selection and caret operations
   * performed by the users.
   */
  private AuthorSelectionAndCaretModel selectionModel;

  /**
   * Lazily created spellchecker.
   */
  private WebappSpellcheckerImpl spellchecker;

  /**
   * Support for form controls.
   */
  protected FormControlContext editingHelper;

  /**
   * Middleware which identifies and executes actions sent by the user.
   */
  private WebappActionsManager actionsManager;

  /**
   * API to perform actions on the document and its selection.
   */
  private WebappEditor actionsSupport;

  /**
   * API for what is broadly considered Author information/internality.
   */
  protected AuthorAccess authorAccess;

  /**
   * The messages provider.
   */
  private ModelRegistry messageProvider;

  /**
   * Triggers actions when the edit session starts/stops.
   */
  protected SessionFactory sessionListener;

  /**
   * Support for find/replace functionality.
   */
  private WebappFindReplace findReplaceSupport;

  /**
   * API providing access to document components.
   */
  protected ComponentRegistry componentRegistry;

  /**
   * Licensee identifier.
   */
  private String licenseeId;

  /**
   * Issuer of changes
   */
  private String userId;

  /**
   * Validation tool.
   */
  private WebappValidationAssistant validationAssistant;

  /**
   * Manager locking of the content.
   */
  private WebappLockManagerImpl lockManager;

  /**
   * Remember the ID of the document.
   */
  protected String documentId = UUID.randomUUID().toString();

  /**
   * Imposed compact mode by front-end.
   */
  protected Boolean imposedCompactMode;

  /**
   * The content type of the document.
   */
  private String contentType;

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
   * @param sessionListener          Triggers actions when the edit session starts and stops.
   * @param findReplaceSupport       Support for find/replace functionality.
   * @param licenseeId               Licensee identifier.
   * @param validationAssistant      Validation tool.
   * @param lockManager              Manager locking of the content.
   * @param contentType              Content type of the document.
	 */
  public BaseAuthorDocumentModel(
      AuthorDocumentControllerImpl authorDocumentController,
      DocumentTypeProvider docTypeProvider,
      EditorLayoutInfo indentOptions,
      ContentCompletionManager ccManager,
      ReviewController reviewController,
      IndexerMap<AuthorPersistentHighlight> markerIndexer,
      IndexerMap<AuthorNode> nodeIndexer,
      AuthorSelectionAndCaretModel selectionModel,
      FormControlContext editingHelper,
      WebappActionsManager actionsManager,
      WebappEditor actionsSupport,
      ComponentRegistry componentRegistry,
      AuthorAccess authorAccess,
      ModelRegistry messageProvider,
      SessionFactory sessionListener,
      WebappFindReplace findReplaceSupport,
      String licenseeId,
      WebappValidationAssistant validationAssistant,
      WebappLockManagerImpl lockManager,
      String contentType) {
    // The collaborators are stored as given, with no null checks. copyFrom later replaces every
    // one of them.
    this.authorDocumentController = authorDocumentController;
    this.indentOptions = indentOptions;
    this.componentRegistry = componentRegistry;
    this.messageProvider = messageProvider;
    this.sessionListener = sessionListener;
    this.findReplaceSupport = findReplaceSupport;
    this.lockManager = lockManager;
    this.contentCompletionManager = ccManager;
    this.docTypeProvider = docTypeProvider;
    this.markersIndexer = markerIndexer;
    this.nodeIndexer = nodeIndexer;
    this.reviewController = reviewController;
    this.selectionModel = selectionModel;
    this.editingHelper = editingHelper;
    this.actionsManager = actionsManager;
    this.actionsSupport = actionsSupport;
    this.authorAccess = authorAccess;
    this.validationAssistant = validationAssistant;
    this.licenseeId = licenseeId;
    // An empty user ID makes getUserId fall back to the licensee ID.
    this.userId = "";
    this.contentType = contentType;
  }

  @Override
  public AuthorDocumentController getAuthorDocumentController() {
    return authorDocumentController;
  }

  /**
   * Retrieve the default validation scenarios associated with the document doc type.
   */
  @Override
  public List<BaseScenario> getValidationScenarios() {
    DocumentTypePO documentType = docTypeProvider.getEditorContext().getDocumentType();
    return documentType == null ? null : documentType.getDefaultValidationScenarios();
  }

  @SuppressWarnings("javadoc")
  @VisibleForTesting
  public String getDocumentId() {
    return this.documentId;
  }

  /**
   * Creates a reader over the serialized document content.
   * 
   * @return The reader.
   */
  @Override
  public Reader createReader() {
    // The last flag differs from DocumentDescriptor.createReader, so the two readers can produce
    // different text.
    NonCloseableReader contentReader =  AuthorSerializerUtil.createEditorReader(authorDocumentController.getAuthorDocumentImpl(), indentOptions, true, true);
    return new ReaderFactory().getFormatter(contentType).formatStream(contentReader);
  }

  /**
   * Returns the internal Descriptor used to open itself on validation.
   * 
   * @return the internal descriptor used to open itself on validation.
   */
  public Descriptor createInteralDescriptor() {
    return new DocumentDescriptor(this);
  }

  @Override
  public AuthorIdIndex<AuthorNode> getNodeIndexer() {
    return nodeIndexer;
  }

  @Override
  public AuthorIdIndex<AuthorPersistentHighlight> getMarkersIndexer() {
    return markersIndexer;
  }

  @Override
  public String getCssContent() {
    return getWebappViewport().getCssSettings().getCssContent();
  }

  @Override
  public String getFloatingToolbarsJsonContent() {
    return getWebappViewport().getCssSettings().getFullCss();
  }

  /**
   * @return The WebApp viewport.
   */
  protected DocumentContext getWebappViewport() {
    return (DocumentContext) authorDocumentController.getViewport();
  }

  @Override
  public ReviewController getReviewController() {
    return reviewController;
  }

  @Override
  public ContentCompletionManager getContentCompletionManager() {
    return contentCompletionManager;
  }

  @Override
  public AuthorSelectionAndCaretModel getSelectionModel() {
    return selectionModel;
  }

  @Override
  public Callable<List<DocumentPositionedInfo>> getValidationTask() {
    return getDocumentValidator().getValidationTask();
  }

  @Override
  public String getEncoding() {
    return getAuthorAccess().getEditorAccess().getEncodingForSerialization();
  }

  @SuppressWarnings("javadoc")
  @Override
  @VisibleForTesting
  public DocumentTypeProvider getDocTypeProvider() {
    return docTypeProvider;
  }

  /**
   * Sets a docTypeProvider object. For test only, not to be used by other classes.
   */
  @VisibleForTesting
  public void setDocTypeProviderForTests(DocumentTypeProvider docTypeProvider) {
    this.docTypeProvider = docTypeProvider;
  }

  @Override
  public WebappActionsManager getActionsManager() {
    return actionsManager;
  }

  @Override
  public FormControlEditingHelper getEditingHelper() {
    return editingHelper;
  }

  @Override
  public WebappEditor getActionsSupport() {
    return actionsSupport;
  }

  @Override
  public AuthorAccess getAuthorAccess() {
    return authorAccess;
  }

  @Override
  public WebappMessagesProvider getMessageProvider() {
    return messageProvider;
  }

  @Override
  public String getDocumentTypeId() {
    DocumentTypePO documentType = docTypeProvider.getEditorContext().getDocumentType();
    return documentType == null ? null : documentType.getId();
  }

  // Serialization stuff
  
  private void writeObject(ObjectOutputStream out) throws IOException {
    // A disposed document has no document node, so there is nothing left to serialize.
    if (getAuthorDocumentController().getAuthorDocumentNode() == null) {
      throw new IllegalStateException("Document already disposed");
    }
    // Written with writeObject rather than writeUTF, so the content is not bound by the 65535-byte
    // writeUTF limit.
    String content = IOUtil.read(createReader()).toString();
    out.writeObject(content);
    ETagDataRecord etagDataRecord = authorDocumentController.getAuthorEtagManager()
        .getEtagDataRecord(authorDocumentController.getAuthorDocumentNode()).orElse(ETagDataRecord.ETAG_DATA_NOT_CAPTURED);
    out.writeObject(etagDataRecord);
    // writeUTF needs non-null values of at most 65535 encoded bytes. licenseeId uses writeObject,
    // so it may be null. userId is never null, because setUserId maps null to "".
    out.writeUTF(contentType);
    out.writeUTF(authorDocumentController.getAuthorDocumentImpl().getSystemID());
    out.writeUTF(reviewController.getReviewerAuthorName());
    out.writeObject(licenseeId);
    out.writeUTF(userId);
    writeEditingContext(authorAccess.getEditorAccess().getEditingContext(), out);
    out.writeBoolean(reviewController.isTrackingChanges());
    DocumentContext documentContext = getWebappViewport();
    out.writeUTF(documentContext.getCssSettings().getDocumentId());
    
    // Everything written here must be read back by readObject in exactly the same order and with
    // the same read/write method for each value.
    serializeTransientState(out);
  }

  /**
   * Serialize the transient state of the document model.
   * 
   * @param out Serialization output stream.
   */
  private void serializeTransientState(ObjectOutputStream out) throws IOException {
    // Serialize markers indexer
    writeIndexer(markersIndexer, out, new PersistentHighlightWriter());
    // Serialize author nodes
    writeIndexer(nodeIndexer, out, new AuthorNodeSerializer(authorDocumentController.getAuthorDocumentImpl()));
    // Pseudo-classes go last because they are written against nodeIndexer. The readers rebuild
    // markers, then nodes, then pseudo-classes.
    PseudoClassSerializer pseudoClassSerializer = new PseudoClassSerializer();
    pseudoClassSerializer.writeTree(authorDocumentController.getAuthorDocumentImpl(), nodeIndexer, out);
  }

  /**
   * Writes the indexer in the specified output stream.
   */
  private static <T> void writeIndexer(AuthorIdIndex<T> indexer, ObjectOutputStream out, StreamWriter<T> writer) throws IOException {
    ((IndexerMap<T>) indexer).write(out, writer);
  }

  /**
   * Reads the fields in the order writeObject wrote them. The transient state is read only after
   * the model is rebuilt, because it needs the new controller's layout context and document.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    String content = (String) in.readObject();
    ETagDataRecord etagDataRecord = (ETagDataRecord) in.readObject();
    String contentType = in.readUTF();
    String systemID = in.readUTF();
    String reviewerAuthorName = in.readUTF();
    String licenseeId = (String) in.readObject();
    String userId = in.readUTF();
    Map<String, Object> editorAccessProperties = readEditingContext(in);
    
    // A system ID that is not a valid URL fails here with MalformedURLException, before anything
    // is loaded.
    URL url = new URL(systemID);
    try {
      BaseAuthorDocumentModel model = createDocumentBuilder()
          .setEditorId(licenseeId)
          .setDocumentUrl(url)
          .setParameters(editorAccessProperties)
          .setContentType(contentType)
          .loadDocumentModelWithRecord(new StringReader(content), etagDataRecord, null);
      // userId is set on the loaded model so that copyFrom carries it over with all the other
      // fields.
      model.userId = userId;
      copyFrom(model);
    } catch (SAXException e) {
      throw new IOException(e);
    }
    // Track-changes is a toggle, so it is flipped only when the current state differs from the
    // saved one.
    boolean trackChanges = in.readBoolean();
    if (reviewController.isTrackingChanges() != trackChanges) {
      reviewController.toggleTrackChanges();
    }
    reviewController.setReviewerAuthorName(reviewerAuthorName);
    // copyFrom gave this model the loaded model's fresh documentId. Only the CSS settings get the
    // serialized one back.
    String documentIdNew = in.readUTF();
    // Restore the old doc ID on the CSS settings.
    DocumentContext documentContext = (DocumentContext) getWebappViewport();
    documentContext.getCssSettings().setDocumentId(documentIdNew);
    
    LayoutContext layoutContext = authorDocumentController.getLayoutContext();
    // Set before the markers are read, because their reader is built from this layout context.
    layoutContext.setAuthorOverride(reviewerAuthorName);
    // Unlike restoreTransientStateFromSnapshot, this replaces the indexers with new instances
    // instead of filling the existing ones.
    markersIndexer = IndexerMap.<AuthorPersistentHighlight> read(in, new PersistentHighlightReader(layoutContext));
    AuthorDocumentImpl domDocument = authorDocumentController.getAuthorDocumentImpl();
    nodeIndexer = IndexerMap.<AuthorNode> read(in, new AuthorNodeSerializer(domDocument));
    PseudoClassSerializer pseudoClassSerializer = new PseudoClassSerializer();
    pseudoClassSerializer.restorePseudoClasses(authorDocumentController.getAuthorDocumentImpl(), nodeIndexer, in);
    
    // Must run after the indexers and pseudo-classes are restored, as required by
    // forceFullRendering.
    forceFullRendering();
    
    // Registers the rebuilt model as a new session under the deserialized licensee ID.
    sessionListener.sessionCreated(this, licenseeId);
  }
  
  /**
   * Creates a document model loader for the correct document model type, using among other data the editor id and the user id.
   * @return A document model loader for the implementation type.
   */
  abstract public WebappDocumentModelLoader createDocumentBuilder();

  /**
   * Forces full rendering. When you restore the state of the document model from a snapshot, this must be triggered immediately.
   * 
   * @throws IOException If something wrong happens.
   */
  abstract protected void forceFullRendering() throws IOException;
  
  /**
   * Called when the stream holds no data for this class. A model cannot exist without its content,
   * so this is refused.
   */
  private void readObjectNoData() throws ObjectStreamException {
    throw new InvalidObjectException("The document model may not be empty.");
  }

  /**
   * The document model contains non-serializable elements, such that it cannot
   * serialize itself. However, it contains all the required deserialization
   * information, therefore simply copy it.
   * 
   * @param copy The model to copy from.
   */
  @VisibleForTesting
  void copyFrom(BaseAuthorDocumentModel copy) {
    // Every field is taken from the loaded model except spellchecker and imposedCompactMode, which
    // keep this instance's values.
    actionsManager = copy.actionsManager;
    actionsSupport = copy.actionsSupport;
    authorAccess = copy.authorAccess;
    authorDocumentController = copy.authorDocumentController;
    contentCompletionManager = copy.contentCompletionManager;
    editingHelper = copy.editingHelper;
    docTypeProvider = copy.docTypeProvider;
    indentOptions = copy.indentOptions;
    nodeIndexer = copy.nodeIndexer;
    markersIndexer = copy.markersIndexer;
    reviewController = copy.reviewController;
    selectionModel = copy.selectionModel;
    messageProvider = copy.messageProvider;
    sessionListener = copy.sessionListener;
    findReplaceSupport = copy.findReplaceSupport;
    componentRegistry = copy.componentRegistry;
    licenseeId = copy.licenseeId;
    userId = copy.userId;
    validationAssistant = copy.validationAssistant;
    lockManager = copy.lockManager;
    documentId = copy.documentId;
    contentType = copy.contentType;
  }

  /**
   * Retrieves editing context attributes.
   *
   * @param in Reader stream.
   *
   * @return EditorAccess editing context attributes.
   */
  private static Map<String, Object> readEditingContext(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // The count comes first, followed by key/value pairs, as writeEditingContext writes them. A
    // count of zero gives an empty map.
    Map<String, Object> properties = new HashMap<>();
    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      properties.put(in.readUTF(), in.readObject());
    }
    return properties;
  }

  /**
   * Writes only the Serializable editing context attributes.
   *
   * @param editingContext EditingSessionContext to analyze.
   * @param out Serialization output stream.
   */
  private static void writeEditingContext(EditingSessionContext editingContext, ObjectOutputStream out) throws IOException {
    // Attributes whose values are not Serializable are left out without notice, so they are
    // missing after deserialization.
    Map<String, Object> properties = new HashMap<>();
    for (String key : editingContext.getAttributes()) {
      Object value = editingContext.getAttribute(key);
      if (value instanceof Serializable) {
        properties.put(key, value);
      }
    }
    // The count is taken after filtering, so it matches the number of pairs written.
    out.writeInt(properties.size());
    for (Map.Entry<String, Object> entry : properties.entrySet()) {
      out.writeUTF(entry.getKey());
      out.writeObject(entry.getValue());
    }
  }

  /**
   * @return The CSS rules list for the test case trace writer.
   */
  @VisibleForTesting
  public StylesContext getComplexCssRulesListForTC() {
    return getWebappViewport().getCssSettings().getStylesheet();
  }

  @Override
  @Deprecated
  public DPILocation getDPILocation(DocumentPositionedInfo docPosInfo) {
    // Wraps the one position in a list and returns the single result.
    return getDocumentValidator().getDPILocations(Collections.singletonList(docPosInfo)).get(0);
  }

  @Override
  public void dispose() {
    // The session is ended and the lock released before the content is disposed.
    sessionListener.sessionDestroyed(this, licenseeId);
    lockManager.unlock();
    AuthorDocumentImpl content = authorDocumentController.getAuthorDocumentImpl();
    // Null content means dispose already ran. Only a warning is logged, but the controller is
    // released again.
    if (content != null) {
      content.dispose();
    } else {
      logger.warn("Document model already disposed.");
    }
    authorDocumentController.release(null, false);
  }
  
  @Override
  public WebappLockManager getLockManager() {
    return lockManager;
  }

  @Override
  public AttributesManager getAttributesManager() {
    return new ElementAttributesManager(authorDocumentController.getEditorSupport().getCCManager(),
        authorDocumentController.getAuthorDocumentImpl().getDocumentSettings(), componentRegistry);
  }

  @Override
  public FindReplaceSupport getFindReplaceSupport() {
    return findReplaceSupport;
  }

  public WebappValidationAssistant getValidationAssistant() {
    return validationAssistant;
  }

  @Override
  public WSEditor getWSEditor () {
    return new WebappWSEditor(validationAssistant, authorAccess, contentType);
  }

  @Override
  public String getUserId() {
    // Example: with userId "" and licenseeId "L", this returns "L".
    return this.userId.length() > 0? this.userId: this.licenseeId;
  }

  @Override
  public void setUserId(String newUserId) {
    // Null is stored as "", which restores the fallback to the licensee ID.
    this.userId = newUserId != null ? newUserId : "";
  }

  @Override
  public String getLicenseeId() {
    return licenseeId;
  }

  /**
   * @return The CSS complex dependencies for the test case trace writer.
   */
  @VisibleForTesting
  public SelectorDependencies getComplexDependenciesForTc() {
    ro.dalvetec.ecss.webapp.css.StylesheetLoader loader = (ro.dalvetec.ecss.webapp.css.StylesheetLoader) getWebappViewport().getCssSettings();
    return loader.buildRuleIndex();
  }

  @Override
  public WebappSpellchecker getSpellchecker() {
    // Created on the first call and reused afterwards.
    if (spellchecker == null) {
      spellchecker = new WebappSpellcheckerImpl(
          authorDocumentController.getViewport(), (SpellCheckOptions)Options.getInstance().getObjectProperty("spell.check.options"),
          authorAccess.getEditorAccess().getEditingContext());
    }

    return spellchecker;
  }
  
  @Override
  public QuickFixExecutor getQuickFixExecutor() {
    return new WebappQuickFixExecutor(
        authorAccess, docTypeProvider, this, this);
  }

  @Override
  public EditorLayoutInfo getIndentOptions() {
    return indentOptions;
  }

  @Override
  public WebappDocumentValidator getDocumentValidator() {
    // A new validator is built on every call. The descriptor is supplied lazily through
    // createInteralDescriptor.
    return new WebappDocumentValidatorImpl(validationAssistant, authorDocumentController,
        indentOptions, nodeIndexer, docTypeProvider, this ::createInteralDescriptor);
  }

  /**
   * Set the imposed compact mode by front-end.
   * @param imposedCompactMode If true, we impose compact mode on the renderer.
   */
  public void setImposedCompactMode(Boolean imposedCompactMode) {
    this.imposedCompactMode = imposedCompactMode;
  }
  
  @Override
  public byte[] snapshotTransientState() {
    // Holds only the marker index, node index and pseudo-classes, not the document content. It has
    // to be restored into a model that already has matching content.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try (ObjectOutputStream oos = new ObjectOutputStream(os)) {
      serializeTransientState(oos);
    } catch (IOException e) {
      // I/O failure is rethrown unchecked, because the interface method declares no checked
      // exceptions.
      throw new IllegalStateException(e);
    }
    return os.toByteArray();
  }

  @Override
  public void restoreTransientStateFromSnapshot(byte[] snapshot) {
    LayoutContext layoutContext = authorDocumentController.getLayoutContext();
    AuthorDocumentImpl domDocument = authorDocumentController.getAuthorDocumentImpl();
    try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(snapshot))) {
      // Reads in the same order serializeTransientState writes: markers, nodes, then
      // pseudo-classes.
      markersIndexer.restore(ois, new PersistentHighlightReader(layoutContext));
      nodeIndexer.restore(ois, new AuthorNodeSerializer(domDocument));
      PseudoClassSerializer pseudoClassSerializer = new PseudoClassSerializer();
      pseudoClassSerializer.restorePseudoClasses(authorDocumentController.getAuthorDocumentImpl(), nodeIndexer, ois);
    } catch (IOException | ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Locks the document when opened, or makes it read-only if someone else holds the lock.
   */
  public void lockOnOpen() {
    // When locking is disabled, the document opens editable and no lock is taken.
    if (lockManager.isEnabled()) {
      try {
        lockManager.lock();
      } catch (LockException ex) {
        String userName = ex.getOwnerName();
        String lockedByMessage;
        // The owner name can be missing, so a generic message is used instead.
        if (userName == null) {
          lockedByMessage = messages.getString("Someone_is_currently_editing");
        } else {
          lockedByMessage =
              MessageFormat.format(messages.getString("User_is_currently_editing"), userName);
        }
        // A lock conflict does not fail the open. The editor becomes read-only with this reason.
        authorAccess.getEditorAccess().setReadOnly(new ReadOnlyReason(lockedByMessage, "locked_by_someone_else"));
      }
    }
  }
  @Override
  public ProfilingConditionAttributesManager getProfilingConditionAttributesManager() {
    // This class also implements the profiling attributes interface, so it returns itself.
    return this;
  }

  @Override
  public List<ProfileConditionInfoPO> getProfilingConditionAttributes(AuthorElement element) {
    return ProfileConditions.resolveConflicts(
        authorAccess.getEditorAccess().getEditingContext().getContextKeyManager(),
        getAuthorDocumentController().getAuthorDocumentNode(),
        new KeyReferenceCollector(element), getDocTypeProvider(), null, false, false);
  }

  /**
   * Proxy to wrap the logic on when the descriptor is fetched.
   */
  private static final class DocumentDescriptor implements Descriptor {
    /**
     * The wrapped model.
     */
    private final BaseAuthorDocumentModel model;

    /**
     * Constructor.
     * @param model The model to get the descriptor from.
     */
    DocumentDescriptor(BaseAuthorDocumentModel model) {
      this.model = model;
    }

    @Override
    public URL getEditorLocation() {
      try {
        // The system ID is read on every call, so the result follows the controller currently held
        // by the model, including one replaced by copyFrom.
        return new URL(model.getAuthorDocumentController().getAuthorDocumentNode().getSystemID());
      } catch (MalformedURLException e) {
        // The system ID is expected to always be a well-formed URL.
        throw new AssertionError();
      }
    }
    
    @Override
    public String getContentType() {
      return model.contentType;
    }

    @Override
    public NonCloseableReader createReader() {
        // Built with the same formatter for the content type as the model's own createReader, but
        // with a different last flag.
        final NonCloseableReader reader = AuthorSerializerUtil.createEditorReader(model.authorDocumentController.getAuthorDocumentImpl(), model.indentOptions, true, false);
        return new ReaderFactory().getFormatter(model.contentType).formatStream(reader);
    }
  }

}
