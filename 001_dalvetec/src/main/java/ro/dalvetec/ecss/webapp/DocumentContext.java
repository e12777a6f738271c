/*
 * Connects the web editor's Author document to the editor-component machinery it extends. It holds
 * the document controller, caret model, stylesheet loader and message registry, and turns errors,
 * warnings and failed completions into WebappMessage entries queued on that registry.
 * reloadDocument rebuilds the whole document from a reader, carrying over key space, author
 * override, root pseudo-classes, filters, read-only state and track-changes state, then fires
 * events and runs preload processors. reloadStyles rebuilds only the style holder, and
 * refreshReferences clears cached styles while keeping the selection through positions that follow
 * edits. setAuthorDocument and setAuthorAccess must run before these paths, because they read the
 * controller, the cached style holder and the author access.
 */
package ro.dalvetec.ecss.webapp;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.AbstractEditorComponent;
import ro.dalvetec.ecss.component.InvisibleRange;
import ro.dalvetec.ecss.component.PreloadStyleHolder;
import ro.dalvetec.ecss.component.ResourceBundleProvider;
import ro.dalvetec.ecss.component.WebappVariablesResolver;
import ro.dalvetec.ecss.component.ui.context.ContextItemsProcessor;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItemActions;
import ro.dalvetec.ecss.contentcompletion.ccitems.LineBreakCompletionItem;
import ro.dalvetec.ecss.css.CssErrorHandler;
import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.css.StyleHolderFactory;
import ro.dalvetec.ecss.css.StylesCache;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.space.KeySpace;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManagerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.builder.BuildException;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorPreloadProcessor;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.ClassPathResourcesAccess;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.extensions.api.webapp.access.InternalWebappPluginWorkspace;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPreloadProcessor;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.AuthorEdit;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.ContextProviderPO;
import ro.dalvetec.ecss.strictediting.ActionsSupport;
import ro.dalvetec.ecss.webapp.css.StylesheetData;
import ro.dalvetec.ecss.webapp.css.StylesheetLoader;
import ro.dalvetec.ecss.webapp.css.CssFilterFactory;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.LocaleProvider;

/**
 * Provides access for Author to the current document
 * and to the UI space for this document.
 */
public class DocumentContext extends AbstractEditorComponent {
    /**
     * The logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(DocumentContext.class.getName());

    /**
     * The change tracking controller.
     */
    private AuthorChangeTrackingController changeTrackingController;

    /**
     * Support for execution of actions.
     */
    private ActionsSupport actionsSupport;

    /**
     * Queue of user-facing messages. Errors, warnings, completion failures and reload failures are
     * added here instead of being shown directly.
     */
    private final ModelRegistry messages;

    /**
     * Current display mode. By default is 3.
     */
    private int displayMode = 3;

    /** Content completion handler. */
    private final ContentCompletionHandler xmlEditor;
    /**
     * Handed unchanged to the document builder on every reload.
     */
    private final SpacePolicy schemaCache;
    /**
     * Its sources feed both the document build in reloadDocument and the style holder rebuild in
     * reloadStyles. getCssSettings also exposes it as StylesheetData.
     */
    private final StylesheetLoader cssSettings;

    /**
     * Constructor
     *
     * @param authorContextProvider The content completion handler of the Author component.
     * @param ExtensionsBundle The Extensions bundle.
     * @param authorRWAccess The selection and caret model.
     * @param messages The messages registry.
     * @param xmlEditor Content completion handler.
     * @param schemaCache Passed to the document builder.
     * @param cssSettings The stylesheets loader.
     */
    public DocumentContext(
            XmlContentCompletionHandler authorContextProvider,
            ExtensionsBundle ExtensionsBundle,
            AuthorSelectionAndCaretModel authorRWAccess,
            ModelRegistry messages,
            ContentCompletionHandler xmlEditor,
            SpacePolicy schemaCache,
            StylesheetLoader cssSettings) {
        // completionHandler and caretModel are inherited fields. The caret model supplies every
        // caret offset and selection interval that this class reads.
        this.completionHandler = authorContextProvider;
        this.caretModel = authorRWAccess;
        this.messages = messages;
        this.xmlEditor = xmlEditor;
        this.schemaCache = schemaCache;
        this.cssSettings = cssSettings;

        // Stored in inherited state. createVariablesResolver later reads it to locate the
        // classpath resources for the resource bundle.
        setExtensionsBundle(ExtensionsBundle);
    }

    /**
     * Setter for &quot;controller&quot; property.
     * @param controller Controller.
     */
    public void setChangeTrackingController(AuthorChangeTrackingController controller) {
        changeTrackingController = controller;
    }

    /**
     * Caches the controller together with its document's current style holder. reloadDocument
     * calls this again after replacing the document, so the cached style holder follows the new
     * document.
     */
    public void setAuthorDocument(AuthorDocumentControllerImpl authorDocument) {

        this.documentController = authorDocument;
        styleHolder = authorDocument.getDocumentImpl().getStyleHolder();
    }

    /**
     * Set the object from which the actions can be executed.
     * @param support The actions support.
     */
    public void setActionsSupport(ActionsSupport support) {
        this.actionsSupport = support;
    }

    /** @return The controller */
    @Override
    public AuthorChangeTrackingController getChangeTrackingController() {
      return changeTrackingController;
    }

    /** @return Support for execution of actions. */
    @Override
    public ActionsSupport getActionsSupport() {
        return actionsSupport;
    }

    /**
     * @return The current display mode.
     */
    @Override
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Set the display mode.
     * @param displayMode The display mode.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Queues the message without a title; nothing is displayed at this point.
     */
    @Override
    public void reportError(String message) {
        messages.addMessage(new WebappMessage(2, null, message, true));
    }

    @Override
    public void showWarningMessage(String title, String message, String firstLabel, String secondLabel,
            boolean modal) {
        // Only the title and message are carried into the queued entry.
        messages.addMessage(new WebappMessage(1, title, message, true));
    }

    @Override
    public int getCaretOffset() {
        return caretModel.getCaretOffset();
    }

    /**
     * Multiple selection mode cannot be switched here, and isMultipleSelectionMode below always
     * reports false.
     */
    @Override
    protected void setMultipleSelectionMode(boolean allowMultipleSelection) {
        // NOP
    }

    @Override
    protected boolean isMultipleSelectionMode() {
        return false;
    }

    /**
     * Required before performCompletion, notifyWebappPreloadProcessors, refreshReferences and the
     * selection helpers, which all read authorAccess.
     */
    public void setAuthorAccess(AuthorAccess access) {
        this.authorAccess = access;
    }

    /**
     * Acts only when rangeToMove is 0; otherwise it returns false at once. Going forward it picks
     * a line-break item. Going backward it takes the first node item for the neighbours after
     * context filtering. If neither gives an item, it falls back to the first of the full
     * completion list built at the caret. The chosen item is applied silently, and true is
     * returned only when that application succeeds.
     */
    @Override
    protected boolean performCompletion(ElementNode[] neighbor,
                                        int rangeToMove,
                                        boolean forward) {
        boolean completed = false;
        if (rangeToMove == 0) {
            // May be null when there is no editor context or Author extension; it is passed on as
            // is.
            ContextProviderPO contextItemsProvider = getContextItemsProvider();
            try {
                int offset = caretModel.getCaretOffset();
                // The node at the caret is used both to build the fallback list and to apply the
                // chosen item.
                ContainerNode positionMaker = documentController.getNodeAtOffset(offset);
                CompletionItem completionItem = null;
                if (forward) {
                    completionItem = new LineBreakCompletionItem();
                }  else {
                    List<CompletionItem> items = new ArrayList<>();
                    CompletionItemActions.addNodeItems(documentController, offset, neighbor, null, items);
                    ContextItemsProcessor.process(contextItemsProvider, items, 0);
                    // An empty list leaves completionItem null, which sends control to the
                    // fallback below.
                    if (!items.isEmpty()) {
                        completionItem = items.get(0);
                    }
                }
                if (completionItem == null) {
                    List<CompletionItem> items = CompletionItemActions.buildItems(
                            completionHandler, null, documentController, offset, null, positionMaker, false, false, false, false, false, 0, null);
                    CompletionItemActions.filterItems(items, offset, documentController.getSchemaManager(), null, false);

                    // Removes only the first item of type 5; any later items of that type stay in
                    // the list.
                    removeFirstMatching(items, item ->
                            item.getType() == 5
                    );
                    ContextItemsProcessor.process(contextItemsProvider, items, 0);

                    // When every item was filtered out, nothing is applied and the method returns
                    // false.
                    completionItem = items.stream().findFirst().orElse(null);
                }
                if (completionItem != null) {
                    try {
                        CompletionItemActions.applyItemSilently(
                              completionItem, caretModel, documentController, completionHandler, actionsSupport, positionMaker);
                        completed = true;
                    } catch (InvalidEditException e) {
                        // An invalid edit is queued with the exception's own present-to-user flag,
                        // and completed stays false.
                        messages.addMessage(new WebappMessage(1, "", e.getMessage(), e.isPresentToUser()));
                    }  catch (AuthorOperationException e) {
                        messages.addMessage(new WebappMessage(2, "", e.getMessage(), true));
                    }
                }
            } catch (BadLocationException e) {
                // A caret offset the document rejects is only logged, and the method returns
                // false.
                logger.error(e.toString(), e);
            }
        }
        return completed;
    }

    /**
     * Removes at most one element, the first one the predicate accepts, through the iterator. The
     * list must therefore support removal through its iterator.
     */
    private static <C> void removeFirstMatching(List<C> items, Predicate<C> check) {
        Iterator<C> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (check.test(iterator.next())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Casts authorAccess to AuthorAccessImpl, so another implementation would fail with
     * ClassCastException. It returns null when the editor context or its Author extension is
     * missing.
     */
    private ContextProviderPO getContextItemsProvider() {
        AuthorAccessImpl accessImpl = (AuthorAccessImpl) authorAccess;
        AuthorExtensionPO ExtensionsPO = null;
        ContextProviderPO contextItemsProvider = null;
        XmlEditorContext editorContext = accessImpl.getXmlEditor().getEditorContext();
        if (editorContext != null) {
            ExtensionsPO = editorContext.getAuthorExtension();
            if (ExtensionsPO != null) {
                contextItemsProvider = ExtensionsPO.getContextItemsProvider();
            }
        }
        return contextItemsProvider;
    }

    @Override
    protected void performCCWithSplit(ElementNode[] neighbor,
                                      int rangeToMove,
                                      boolean forward) {
        // Splitting completion is not performed; the call only leaves a warning in the log.
        logger.warn("The performCCWithSplit method was called.");
    }

    /**
     * Loads a new resource bundle on every call. reloadStyles and reloadDocument each call it once
     * per reload.
     */
    public EditorVariablesResolver createVariablesResolver(UrlProvider baseUrl) {
        ResourceBundleProvider authorBundle = createResourceBundle(extensionsBundle);
        return new WebappVariablesResolver(this.xmlEditor , authorBundle, baseUrl);
    }

    /**
     * Classpath resource URLs are used only when the bundle implements ClassPathResourcesAccess;
     * otherwise the paths stay null. The locale is passed as Locale.toString, for example "en_US",
     * or as "" when there is no locale.
     */
    private static ResourceBundleProvider createResourceBundle(ExtensionsBundle ExtensionsBundle) {
        URL[] pathsToResources = null;
        if (ExtensionsBundle instanceof ClassPathResourcesAccess) {
            pathsToResources = ((ClassPathResourcesAccess) ExtensionsBundle).getClassPathResources();
        }

        Locale locale = I18nSupport.getLocale();
        final AuthorResourceBundle authorBundle =
                AuthorAccessImpl.loadResourceBundle(locale != null ? locale.toString() : "",
                                                       pathsToResources);
        // The provider always returns the single bundle loaded above; it does not reload the
        // bundle on later calls.
        return new  ResourceBundleProvider () {
            @Override
            public AuthorResourceBundle getResourceBundle() {
                return authorBundle;
            }
          };
    }

    /**
     * Loads the stylesheets first, so an IOException there leaves the current style holder
     * untouched. The new holder keeps the old holder's CSS options, styles filter and medium, but
     * starts with an empty StylesCache. The layout is invalidated before the new holder is
     * installed. The caret is then moved out of any range the new styles hide, and listeners
     * receive both the old and the new holder.
     */
    public void reloadStyles(Set<String> pluginStyles) throws IOException {
        cssSettings.loadStylesheets(pluginStyles);
        // Kept only so that the styles-changed event can report what was replaced.
        StyleHolder oldStyleHolder = this.styleHolder;
        this.styleHolder = StyleHolderFactory
                .createStyleHolder(cssSettings.getSources(),
                        documentController.getUrlProvider(),
                        new CssFilterFactory(),
                        this.styleHolder.getCssOptions(),
                        this.styleHolder.getStylesFilter(),
                        this.styleHolder.getMedium(),
                        new StylesCache(),
                        new CssErrorHandler(),
                        createVariablesResolver(documentController.getUrlProvider())
                );

        invalidateLayout();
        this.getController().getDocumentImpl().setStyleHolder(this.styleHolder);
        // Moving forward here places the caret after the hidden range rather than before it.
        restoreCaret(true);
        this.getController().fireStylesChanged(oldStyleHolder, this.styleHolder);
    }

    /**
     * Leaves the caret alone unless it lies inside an invisible range. In that case it moves to
     * the nearest valid offset in the given direction. A bad offset is logged and ignored.
     */
    private void restoreCaret(boolean forward) {
        try {
            int currentOffset = caretModel.getCaretOffset();
            InvisibleRange caretBounds = inInvisibleBounds(null, currentOffset);
            if (caretBounds != null) {
                currentOffset = caretBounds.getValidOffset(currentOffset, forward);
                caretModel.moveTo(currentOffset);
            }
        } catch (BadLocationException e) {
            logger.warn(e.toString(), e);
        }
    }

    /**
     * Rebuilds the document from xmlContentReader with the same system ID and the current
     * stylesheet sources. If parsing or building throws, setDocument is never reached, so the old
     * document stays in place and a message is queued. Read-only and track-changes state are
     * captured first and restored in the finally block, whether or not the reload succeeds.
     */
    public void reloadDocument(NonCloseableReader xmlContentReader, boolean resetUndo) {
        String systemID = documentController.getAuthorDocumentNode().getSystemID();

        boolean isReadOnly = documentController.isReadOnly();
        ReadOnlyReason readOnlyReason = documentController.getReadOnlyReason();
        // Read-only is lifted for the whole reload and restored below.
        documentController.setReadOnly(false);

        LayoutContext layoutContext = documentController.getLayoutContext();
        boolean trackChangesEnabled = layoutContext.getOptions().isTrackingChanges();

        try {
            UrlProvider baseUrl = documentController.getUrlProvider();

            // Everything that must survive the reload is read from the old document before it is
            // replaced: attribute filter, styles filter, author override and root pseudo-classes.
            AuthorDocumentImpl retainedDoc = documentController.getDocumentImpl();
            StyleHolder oldStyleHolder = retainedDoc.getStyleHolder();
            AuthorAttributesDisplayFilter attributeFilter = oldStyleHolder.getAttributesDisplayFilter();
            StylesFilter stylesFilter = oldStyleHolder.getStylesFilter();

            String retainedOverrideUri = layoutContext.getAuthorOverride();

            try {
                ExternalDTDInfo externalDTDInfo = DocumentTypeProvider.getExternalDTDInfo(xmlEditor.getEditorContext());
                CssFilterFactory filterFactory = new CssFilterFactory();
                // Pseudo-classes set on the old root element are reapplied to the new root after
                // setDocument.
                List<String> pseudoClasses = ((ElementNode) retainedDoc.getRootElement()).getPseudoClasses();
                // Source URIs are resolved before getSources is read, so the build uses the
                // current stylesheet locations.
                cssSettings.resolveSourceUris();
                ((AuthorEtagManagerImpl) this.documentController.getAuthorEtagManager()).clearEtagRecords();
                AuthorDocumentImpl newDoc = EcssDomLoader.buildDocument(xmlContentReader, systemID, cssSettings.getSources(), baseUrl, filterFactory,
                                                            null, stylesFilter, null, createVariablesResolver(documentController.getUrlProvider()),
                                                            externalDTDInfo, schemaCache, true);

                // Must run before setDocument, because applyKeyrefs reads the key space from the
                // document the controller still holds.
                applyKeyrefs(newDoc);

                documentController.setDocument(newDoc, true);
                // Set on the layout context the controller holds once the new document is in
                // place.
                documentController.getLayoutContext().setAuthorOverride(retainedOverrideUri);

                AuthorElement rootElement = documentController.getDocumentImpl().getRootElement();
                for (String pseudoClass: pseudoClasses) {
                    documentController.setPseudoClass(pseudoClass, rootElement);
                }

                StyleHolder newStyleHolder = newDoc.getStyleHolder();
                // The attribute display filter is copied only when the new document has a style
                // holder.
                if (newStyleHolder != null) {
                    newStyleHolder.setAttributesDisplayFilter(attributeFilter);
                }

                // Re-caches the style holder from the new document.
                this.setAuthorDocument(documentController);
                // Event order is styles changed, layout invalidated, document loaded, preload
                // processors, then view refresh.
                documentController.fireStylesChanged(oldStyleHolder, newDoc.getStyleHolder());
                invalidateLayout();
                documentController.fireDocumentLoaded(newDoc, false);
                runPreloadProcessors();
                refreshView();
                // Without resetUndo, the undo history is kept across the reload.
                if (resetUndo) {
                    this.getController().getUndoManager().discardAllEdits();
                }
            } finally {
                // A document that was writable before is left writable; the saved reason is
                // restored only together with read-only.
                if (isReadOnly) {
                    documentController.setReadOnly(isReadOnly);
                    documentController.setReadOnlyReason(readOnlyReason);
                }
                // Track-changes is restored in every case, even when the build failed.
                documentController.getLayoutContext().getOptions().setTrackingChanges(trackChangesEnabled);
            }
        } catch (SAXException | IOException | BuildException e) {
            logger.debug(e.toString(), e);
            PluginWorkspace workspace = PluginWorkspaceProvider.getPluginWorkspace();
            PluginResourceBundle authorResourceBundle = ((WebappPluginWorkspace) workspace).getResourceBundle();
            messages.addMessage(new WebappMessage(2,
                authorResourceBundle.getMessage("Error_reloading_document"),
                e.getMessage(), true));
        }
    }

    /**
     * Does nothing when the document has no style holder. Otherwise the bundle's own preload
     * processor runs first, if it exists, and then every webapp preload processor. All of them
     * share one PreloadStyleHolder wrapper around the current holder.
     */
    public void runPreloadProcessors() {
        AuthorDocumentImpl document = documentController.getDocumentImpl();
        ExtensionsBundle authorBundle = documentController.getExtensionsBundle();
        StyleHolder currentStyleHolder = document.getStyleHolder();
        if (currentStyleHolder != null) {
              // Create the style holder object for preprocessing.
              PreloadStyleHolder passedHolder = new PreloadStyleHolder(currentStyleHolder);
            if (authorBundle != null) {
                AuthorPreloadProcessor authorPreloadProcessor = authorBundle.createAuthorPreloadProcessor();
                if (authorPreloadProcessor != null) {
                authorPreloadProcessor.documentAboutToBeLoaded(document, passedHolder);
              }
            }

            notifyWebappPreloadProcessors(document, passedHolder);
        }
    }

    /**
     * Runs only when the workspace is an InternalWebappPluginWorkspace. Each processor receives
     * the editing context of the current author access, in the order of the returned collection.
     */
    private void notifyWebappPreloadProcessors(AuthorDocumentImpl document, PreloadStyleHolder authorStyleHolder) {
        final PluginWorkspace wsf = PluginWorkspaceProvider.getPluginWorkspace();
        if (wsf instanceof InternalWebappPluginWorkspace) {
            Collection<WebappPreloadProcessor> webappPreloadProcessors =
                    ((InternalWebappPluginWorkspace) wsf).getWebappPreloadProcessors();
            AuthorAccess authorAccess = this.authorAccess;
            AuthorEditorAccess editorAccess = authorAccess.getEditorAccess();
            EditingSessionContext editingContext = editorAccess.getEditingContext();
            for (WebappPreloadProcessor preloadProcessor : webappPreloadProcessors) {
                preloadProcessor.documentAboutToBeLoaded(document, editingContext, authorStyleHolder);
            }
        }
    }

    /**
     * Copies the key space of the current document to the new one. When there is none, the new
     * document is left as the builder produced it.
     */
    private void applyKeyrefs(AuthorDocumentImpl newDoc) {
        KeySpace keySpaceMap = KeyInfoResolver.getKeySpace(documentController.getDocumentImpl());
        if (keySpaceMap != null) {
            KeyInfoResolver.setKeySpace(newDoc, keySpaceMap);
        }
    }

    public StylesheetData getCssSettings() {
       return cssSettings;
    }

    /**
     * Saves the selection as content positions, clears cached styles from the root down and
     * refreshes references. It then fires a node change on the root with UNKNOWN style info and
     * restores the selection from those positions.
     */
    @Override
    public void refreshReferences() {

        List<Position[]> oldSelectionPositions = collectSelectionPositions();

        AuthorDocumentControllerImpl docController = documentController;
        ContainerNode root = (ContainerNode) docController
                .getAuthorDocumentNode().getRootElement();
        docController.clearStyleCache(root);
        super.refreshReferences();

        docController.fireNodeChanged(new NodeStyleHolder(root, AuthorEdit.StyleInfo.UNKNOWN));
        restoreSelection(oldSelectionPositions);

    }

    /**
     * Turns each selection interval into a start and end position pair; an interval whose offsets
     * are rejected is skipped with a warning. The caret is appended as a collapsed pair unless the
     * last interval already ends at it. For example, a selection 10–20 with the caret at 20 gives
     * one pair, while the caret at 5 adds a second pair [5,5].
     */
    private List<Position[]> collectSelectionPositions() {
        List<Position[]> result = new ArrayList<>();
        AuthorEditorAccess editorAccess = getAuthorAccess().getEditorAccess();
        for (ContentInterval interval : editorAccess.getAuthorSelectionModel().getSelectionIntervals()) {
            try {
                result.add(new Position[]{
                        documentController.createPositionInContent(interval.getStartOffset()),
                        documentController.createPositionInContent(interval.getEndOffset())
                });
            } catch (BadLocationException e) {
                logger.warn(e.toString(),e);
            }
        }
        // The caret is added unless the last interval already ends at it
        boolean hasCaretRangeSelection = !result.isEmpty() && result.get(result.size() - 1)[1].getOffset() == editorAccess.getCaretOffset();
        if (!hasCaretRangeSelection) {
            try {
                Position caretPosition = documentController.createPositionInContent(editorAccess.getCaretOffset());
                result.add(new Position[] {caretPosition, caretPosition});
            } catch (BadLocationException e) {
                logger.warn(e.toString(),e);
            }
        }
        return result;
    }

    /**
     * Rebuilds intervals from the saved positions at their current offsets. The last entry, which
     * holds the caret, is always kept, even when collapsed. Other collapsed entries are dropped.
     * For example, pairs [10,20], [15,15], [5,5] become intervals 10–20 and 5–5.
     */
    private void restoreSelection(List<Position[]> oldSelectionPositions) {
        List<ContentInterval> selectionIntervals = new ArrayList<>();
        AuthorSelectionModel sm = getAuthorAccess().getEditorAccess().getAuthorSelectionModel();

        int rangeCount = oldSelectionPositions.size();
        for (int i = 0; i < rangeCount; i++) {
            Position[] range = oldSelectionPositions.get(i);
            boolean newCaret = i == rangeCount - 1;
            boolean collapsedRange = range[0].getOffset() == range[1].getOffset();
            boolean insertNotCollapsed = newCaret || !collapsedRange;
            if (insertNotCollapsed) {
                selectionIntervals.add(new ContentInterval(range[0].getOffset(), range[1].getOffset()));
            }
        }
        sm.setSelectionIntervals(selectionIntervals, true);
    }

    /**
     * Move the caret at the offset specified as parameter.
     *
     * @param offset The offset where the caret will be placed.
     */
    @Override
    public void moveTo(int offset) {
        // Goes through the API selection model rather than caretModel.
        getAPISelectionModel().moveTo(offset);
    }

    /**
     * Uses the caret model's current interval bounds together with whether a selection exists.
     */
    @Override
    public ContainerNode getFullySelectedNode() {
        ContentInterval selectionInterval = caretModel.getSelectionInterval();
        return documentController.getFullySelectedNode(selectionInterval.getStartOffset(), selectionInterval.getEndOffset(), caretModel.hasSelection());
    }

}
