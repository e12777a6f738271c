/*
 * Provides the editor page for JSON text: it builds the JSON completion editor, a schema-backed
 * completion manager, the outline, folding and a set of toolbar and menu actions, and maps JSON
 * pointers and anchors to document offsets. The constructor creates most actions and picks either
 * a schema action or two structure actions by the parent editor's content type. createActions then
 * creates indentSelectionAction and registers all of them, and createMenuBuilder,
 * createContextMenu and getPluggableMenuActions read those same fields. Every document edit
 * restarts validationTask, whose tick reads the schema through SchemaSupport when the schema
 * listener has no ready schema. Caret moves to anchors first resolve an offset from the document
 * and the parsed JSON content, then apply it later on the Swing event thread.
 */
package ro.dalvetec.exml.editor.json.completion;

import java.io.Reader;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.ContentCompletionAdapter;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.contentcompletion.json.SchemaCCManager;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.fold.FoldModel;
import ro.dalvetec.document.fold.LiveTreeFoldModel;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.format.FormattingPreferences;
import ro.dalvetec.exml.editor.json.ContentCompletionSupplier;
import ro.dalvetec.exml.editor.json.JsonPointers;
import ro.dalvetec.exml.editor.json.XMLAnchorFactory;
import ro.dalvetec.exml.editor.json.completion.actions.IndentSelectionAction;
import ro.dalvetec.exml.editor.gb.schemaactions.AssociateSchemaAction;
import ro.dalvetec.exml.editor.gb.schemaactions.CopyJsonPointerAction;
import ro.dalvetec.exml.editor.gb.schemaactions.CopyXPathAction;
import ro.dalvetec.exml.editor.gb.schemaactions.FlattenSchemaAction;
import ro.dalvetec.exml.editor.gb.schemaactions.GoToDefinitionAction;
import ro.dalvetec.exml.editor.gb.schemaactions.LearnStructureAction;
import ro.dalvetec.exml.editor.gb.schemaactions.SaveStructureAction;
import ro.dalvetec.exml.editor.gb.schemaactions.SchemaLoadException;
import ro.dalvetec.exml.editor.gb.schemaactions.SchemaSupport;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.outline.OutlineTree;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.outline.TimedRefreshBase;
import ro.dalvetec.exml.editor.jsontree.JsonTree;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.pagetext.PageTextMenuBuilder;
import ro.dalvetec.exml.editor.validate.XmlValidator;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.pointer.PointerPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.pointer.XmlEditorExtension;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.XmlFormatting;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.scanners.json.JSONPointerAnchor;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.application.menu.ActionMenu;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

    /**
     * Editor page for JSON files.
     */
public class JsonEditorPage extends BaseEditorPage implements XmlEditorExtension{

    /**
    Logger for logging.
    */
    private static final Logger LOG = LoggerFactory.getLogger(JsonEditorPage.class.getName());

    /**
     * Modify all matches action.
     */
    private ToolbarAction modifyAllMatchesAction;

    /**
     * Holds the AssociateSchemaAction created in the constructor; createActions and
     * getPluggableMenuActions both register it.
     */
    private ToolbarAction navigateAction;

    /**
     * Copy action.
     */
    private ToolbarAction copyAction;

    /**
     * Copy action.
     */
    private ToolbarAction copyFromSourceAction;

    /**
     * Indent selection action.
     */
    private ToolbarAction indentSelectionAction;

    /** 
     * Go to definition action
     * */
    private ToolbarAction goToDefinitionAction;
    
    
    /**
     * Set to a LearnStructureAction only when the content type is not text/json-schema, otherwise
     * left null; createActions and getPluggableMenuActions skip it when null.
     */
    private ToolbarAction contentAction;
    /**
     * Follows the same rule as contentAction, holding a SaveStructureAction for non-schema content
     * and null otherwise.
     */
    private ToolbarAction sourceAction;
    
    /**
     * Reads the schema again after document changes.
     */
    private transient TimedRefreshBase validationTask = 
            new TimedRefreshBase(new DelayedActionTimer(2000, false)) {
                /**
                 * @see ro.dalvetec.exml.editor.outline.TimedRefreshBase#onTimerTick()
                 */
                @Override
                protected void onTimerTick() {
                    // The parent editor is cast to ContentCompletionSupplier, so this page needs a
                    // parent that implements it.
                    JsonSchemaListener jsonSchemaListener = ((ContentCompletionSupplier)getParentEditor()).getContentCompletionSupplier();
                    // True only when a listener exists, the document is shorter than 1000000
                    // characters, and either no schema is set or the schema manager is still
                    // loading. Example: no schema and length 500 gives true; a set schema that is
                    // not loading gives false whatever the length; length 1000000 gives false even
                    // with no schema.
                    boolean shouldReadSchema = jsonSchemaListener != null &&
                            !(jsonSchemaListener.getSchemaManager().getSchema() != null
                            && !jsonSchemaListener.getSchemaManager().isLoading()
                            || getSyntaxDocument().getLength() >= 1000000);
                    if(shouldReadSchema) {
                        try {
                            // Hands a reader from createReader(false) and the parent editor's
                            // schema listener to SchemaSupport.readSchema.
                            SchemaSupport.readSchema(createReader(false), ((ContentCompletionSupplier)getParentEditor()).getContentCompletionSupplier());
                        } catch (SchemaLoadException e) {             
                        }
                    }
                }
            };

    /**
     * Constructor
     * @param parentEditor Parent editor
     * @param breakpoinCreator Breakpoint creator
     * @param editorPanelHost Editor panel host
     */
    public JsonEditorPage(XmlEditor parentEditor,
            BreakPointCreator breakpoinCreator,
            EditorPanelHost editorPanelHost) {
        super(parentEditor, breakpoinCreator, editorPanelHost);

        //Initialize actions.
        this.modifyAllMatchesAction = new GoToDefinitionAction(parentEditor);
        // copyAction holds a CopyJsonPointerAction and copyFromSourceAction a CopyXPathAction; the
        // menus and action lists refer to these fields by name.
        this.copyAction = new CopyJsonPointerAction(parentEditor);
        this.copyFromSourceAction = new CopyXPathAction(parentEditor);
        this.navigateAction = new AssociateSchemaAction(parentEditor);
        // JSON Schema documents get a FlattenSchemaAction in goToDefinitionAction, any other
        // content type gets the two structure actions, so one of the two branches always leaves
        // its fields null.
        if("text/json-schema".equals(getParentEditor().getContentType())){
            goToDefinitionAction = new FlattenSchemaAction(parentEditor);
        } else {
            contentAction = new LearnStructureAction(this);
            sourceAction = new SaveStructureAction(this);
        }

        // Any insert, remove or attribute change restarts validationTask, whose tick then decides
        // whether the schema is read again.
        addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                validationTask.restart();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                validationTask.restart();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validationTask.restart();
            }
        });
    }

    /**
     * @see BaseEditorPage#getHelpPageID()
     */
    @Override
    public String getHelpPageID() {
        return "editing-JSON";
    }

    /**
     * @see BaseEditorPage#createCompletionEditor()
     */
    @Override
    protected CCEditor createCompletionEditor() {
        // The adapter's completion handler is replaced by a JsonCompletionHandler that takes its
        // indent settings from the adapter's indent options provider.
        ContentCompletionAdapter completionAdapter = new ContentCompletionAdapter(breakPointCreator, editorPanelHost, false, 
                true, new XmlValidator()) {
            @Override
            protected CompletionHandler createCompletionHandler(CCTextComponent textComponent) {
                return new JsonCompletionHandler(textComponent, false, getIndentOptionsProvider());
            }
        };
        // Accepted proposals are applied through a JsonPasteHandler.
        completionAdapter.setProposalHandler(new JsonPasteHandler());
        return completionAdapter;
    }

    /**
     * @see BaseEditorPage#createCCManager()
     */
    @Override
    protected synchronized CCManager createCCManager() {
        // The completion manager draws its schema from the parent editor's schema listener, the
        // same listener that validationTask checks.
        return new SchemaCCManager(((ContentCompletionSupplier) parentEditor).getContentCompletionSupplier());
    }

    /**
     * Creates the pop-up menu for the page text component.
     * 
     * @return the menu bulder for the page component.
     * 
     * @see BaseEditorPage#createMenuBuilder()
     */
    @Override
    protected PageTextMenuBuilder createMenuBuilder() {
        PageTextMenuBuilder menuBuilder = super.createMenuBuilder();
        // In simple mode the menu keeps only the base entries built by super.createMenuBuilder().
        if(!EditorSettings.isSimpleMode()){
            menuBuilder.addMenuAction(modifyAllMatchesAction, "Modify_all_matches",
                    "Highlights");
            menuBuilder.addMenuSeparator("Modify_all_matches", "Highlights");

            // Both copy actions go into the Edit_Copy slot of the Edit group, copyFromSourceAction
            // first.
            menuBuilder.addMenuAction(copyFromSourceAction, "Edit_Copy", "Edit");
            menuBuilder.addMenuAction(copyAction, "Edit_Copy", "Edit");

            // This uses the same content-type test as the constructor, so goToDefinitionAction has
            // been assigned whenever this branch runs.
            if("text/json-schema".equals(getParentEditor().getContentType())){
                menuBuilder.addMenuAction(goToDefinitionAction, "Go_to_definition", "Schema");
                menuBuilder.addMenuSeparator("Go_to_definition", "Schema");
            }
        }
        return menuBuilder;
    }

    /**
     * Create the pop-up menu for the page.
     * 
     * @return pop-up menu
     * 
     * @see BaseEditorPage#createContextMenu()
     */
    @Override
    protected ActionMenu createContextMenu() {
        ActionMenu contextMenu = super.createContextMenu();
        // indentSelectionAction is only assigned in createActions, so building the context menu
        // needs createActions to have run first.
        indentSelectionAction.addToMenu(contextMenu);
        return contextMenu;
    }

    /**
     * @see BaseEditorPage#initPageComponents(ro.dalvetec.exml.editor.PageComponents)
     */
    @Override
    protected void initPageComponents(PageComponents pageComponents) {
        super.initPageComponents(pageComponents);
        // The completion handler shows the proposals of the page's completion manager.
        if (textArea.getCompletionHandler() instanceof JsonCompletionHandler) {
            ((JsonCompletionHandler) textArea.getCompletionHandler()).setCompletionManager(textArea.getCCManager());
        }
        // Adds a UrlCompletionProvider as hyperlink detector, given the same schema listener as
        // the completion manager.
        getEditorComponent().addHyperlinkDetector(new UrlCompletionProvider(this, ((ContentCompletionSupplier)parentEditor).getContentCompletionSupplier()));
    }

    @Override
    public String formatContent(Reader reader) throws PrettyPrintException2 {
        // Formats the JSON text with the parent editor's pretty-print preferences.
        return XmlFormatting.formatJson(reader, parentEditor.getPrettyPrintAnalyser());
    }

    @Override
    public LanguageDelimiters[] getLanguageDelimiters() {
        return null;
    }

    @Override
    protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
        OutlineViewer jsonOutlineViewer = new OutlineViewer(this);
        //Configure the filter hint
        FilterField filterField = jsonOutlineViewer.getFilterField();
        // The outline may have no filter field; the hint is set only when one exists.
        if (filterField != null) {
            filterField.getTextField().setHint(messages.getString("Filter_hint"));
        }
        return new AdditionalDockableViewer[]{
            jsonOutlineViewer
        };
    }

    @Override
    protected boolean isOutlineSupported() {
        return true;
    }

    @Override
    protected boolean isValidationSupported() {
        return false;
    }

    /**
     * Move caret to position and display certain error message in the status bar.
     * 
     * @param currentError Description of an XML document error.
     * @param showMessageDialog <code>true</code> if a message dialog should be shown.
     */
    @Override
    protected void showLocation(DocumentPositionedInfo currentError,
            boolean showMessageDialog) {
        // A line of -1 marks a pointer error whose position is not yet known; its range is
        // resolved from the JSON pointer and written back into the error before the base class
        // moves the caret.
        if(currentError instanceof PointerPositionedInfo && currentError.getLine() == -1) {
            // resolveRange gives four values, used below in order as start line, start column, end
            // line and end column.
            int [] coords = XMLAnchorFactory.resolveRange(((PointerPositionedInfo)currentError).getPointer(), getSyntaxDocument());
            currentError.setLine(coords[0]);
            currentError.setColumn(coords[1]);
            currentError.setEndLine(coords[2]);
            currentError.setEndColumn(coords[3]);
        }
        super.showLocation(currentError, showMessageDialog);
    }

    /**
     * Obtains the underlying json content of the current document. The returned object 
     * can either be a JSONObject or a JSONArray.
     * 
     * @return The root object of the document.
     */
    public Object getJsonContent() {
        Object contentJson = null;
        // The first attempt parses the whole document as a JSON object.
        JSONTokener tokener = new JSONTokener(parentEditor.createReader());
        try {
            contentJson = new JSONObject(tokener);
        } catch (JSONException e) {
            try {
                // The first tokener has already consumed input, so the array attempt reads through
                // a new reader. Example: the text [1,2] fails as an object and comes back as a
                // JSONArray; text that is neither yields null.
                contentJson = new JSONArray(new JSONTokener(parentEditor.createReader()));
            } catch (JSONException e1) {
                if(LOG.isDebugEnabled()) {
                    LOG.debug(e.getMessage(), e);
                }
            }
        }
        return contentJson;
    }

    /**
     * Creates page showed actions.
     * @see BaseEditorPage#createActions()
     */
    @Override
    protected void createActions() {
        super.createActions();
        addAction(modifyAllMatchesAction);

        addAction(copyAction);
        addAction(copyFromSourceAction);
        // Unlike the other actions it is created here, with this page as its editor;
        // createContextMenu and getPluggableMenuActions read this field afterwards.
        this.indentSelectionAction = new IndentSelectionAction(this);
        addAction(indentSelectionAction);

        addAction(navigateAction);
        // Either goToDefinitionAction or the two structure actions are non-null, as chosen by
        // content type in the constructor, so these null checks register only the ones that exist.
        if(goToDefinitionAction != null) {
            addAction(goToDefinitionAction);
        }
        
        if(contentAction != null) {
            addAction(contentAction);
        }
        
        if(sourceAction != null) {
            addAction(sourceAction);
        }
    }
    
    /**
     * @see BaseEditorPage#getPluggableMenuActions()
     */
    @Override
    public List getPluggableMenuActions() {
        // The list from the base class is extended in place and returned; the schema action is
        // gated by content type and the structure actions by null checks.
        List pluggableActions = super.getPluggableMenuActions();
        pluggableActions.add(modifyAllMatchesAction);
        pluggableActions.add(copyAction);
        pluggableActions.add(copyFromSourceAction);
        pluggableActions.add(indentSelectionAction);
        pluggableActions.add(navigateAction);
        if("text/json-schema".equals(getParentEditor().getContentType())){
            pluggableActions.add(goToDefinitionAction);
        }
        if(contentAction != null) {
            pluggableActions.add(contentAction);
        }
        if(sourceAction != null) {
            pluggableActions.add(sourceAction);
        }
        return pluggableActions;
    }

    /**
     * @see BaseEditorPage#createFoldModel(ro.dalvetec.document.HighlightDocument)
     */
    @Override
    protected FoldModel createFoldModel(
            HighlightDocument document) {
        // Fold regions are taken from the document's live tree model.
        return new LiveTreeFoldModel(document, 
                document.getLiveTreeModel(), 
                1);
    }
    
    /**
     * @see BaseEditorPage#isFoldingEnabled()
     */
    @Override
    protected boolean isFoldingEnabled() {
        return true;
    }
    
    @Override
    public OutlineTree createOutlineTree(OutlineViewer outlineViewer) {
        // The outline view for this page is a JsonTree.
        return new JsonTree(this, outlineViewer, true);
    }
    
    /**
     * @see BaseEditorPage#getXpathExpresion(boolean, int, int, boolean, boolean)
     */
    @Override
    public String getXpathExpresion(boolean fullXpath, int position,
            int maxLen, boolean positionInfo, boolean elementNameOnly)
            throws BadLocationException {
        String pointer = null;
        String xpath = null;
        // Builds the JSON pointer at the editor's caret position and converts it to an XPath; when
        // no pointer is found there, null is returned.
        pointer = JsonPointers.getJsonPointer(getSyntaxDocument(), getEditorComponent().getCaretPosition());
        if(pointer != null) {
            xpath = XMLAnchorFactory.buildXPath(pointer, getSyntaxDocument());
        }
        return xpath;
    }

    /**
     * @see BaseEditorPage#findAnchor(int)
     */
    @Override
    protected Anchor findAnchor(int i) throws BadLocationException {
        // The anchor is built for the caret offset of the parent editor's text page.
        return XMLAnchorFactory.getAnchorAt(this.getSyntaxDocument(), parentEditor.getTextPage().getCaretOffset());
    }

    @Override
    public void setCaretPosition(Anchor anchor, boolean selectText) {
        // -1 means unresolved; XMLAnchor and JSONPointerAnchor are mapped against the document and
        // a freshly parsed getJsonContent() result, and any other anchor or failed lookup falls
        // through to the base class.
        int offset = -1;
        if(anchor instanceof XMLAnchor){
            offset = XMLAnchorFactory.findOffsetOfAnchor(
                    (XMLAnchor) anchor, this.getSyntaxDocument(), getJsonContent());
        } else if(anchor instanceof JSONPointerAnchor){
            offset = XMLAnchorFactory.findOffsetOfPointer(
                    (JSONPointerAnchor) anchor, this.getSyntaxDocument(), getJsonContent());
        }
        if (offset != -1) {
            final int finalOffset = offset;
            // The caret change is deferred to the Swing event thread; afterwards the caret line is
            // scrolled to the middle of the view.
            SwingTasks.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if(selectText){
                        // With selectText the selection runs from wherever the caret is when this
                        // runs to the target offset.
                        textArea.select(textArea.getCaretPosition(), finalOffset);
                    } else {
                        textArea.setCaretPosition(finalOffset);
                    }
                    scrollCursorLineToMiddle();                    
                }
            });
        } else {
            super.setCaretPosition(anchor, selectText);
        }
    }
    
    /**
     * @see BaseEditorPage#applyIndentSettings(boolean)
     */
    @Override
    public void applyIndentSettings(boolean fromPrettyPrint) {
        super.applyIndentSettings(fromPrettyPrint);
        // Settings are only pushed to textArea once the page is initialized.
        if(pageInitialized) {
            FormattingPreferences p = parentEditor.getPrettyPrintAnalyser();
            // Pretty-print preferences decide only for a pretty-print call with enabled
            // preferences; otherwise the global editor options decide both spaces and tab size.
            if(fromPrettyPrint && p != null && p.isEnabled()) {
                // 0 - default indent, 1 - tabs, 2 - spaces.
                switch (p.getIndentMode()) {
                // Mode 0 falls back to the editor.use.tabs option. A mode other than 0, 1 or 2
                // leaves the tab/space choice as it was, while the tab size below is still
                // applied. Example: mode 2 with tab size 4 gives spaces and a tab size of 4.
                case 0: 
                    textArea.setUseSpacesInsteadTab(!Options.getInstance().getBooleanProperty("editor.use.tabs"));
                    break;
                case 1:
                    textArea.setUseSpacesInsteadTab(false);
                    break;
                case 2:
                    textArea.setUseSpacesInsteadTab(true);
                    break;
                }
                textArea.setTabSize(p.getTabSize());
            } else {
                // Spaces are used exactly when editor.use.tabs is false.
                textArea.setUseSpacesInsteadTab(!Options.getInstance().getBooleanProperty("editor.use.tabs"));
                textArea.setTabSize(Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"));
            }
        }
    }
    
    /**
     * @see BaseEditorPage#applyWordWrap(boolean)
     */
    @Override
    public void applyWordWrap(boolean init) {
        super.applyWordWrap(init);
        if(pageInitialized) {
            FormattingPreferences p = parentEditor.getPrettyPrintAnalyser();
            // The hard-wrap width comes from the pretty-print preferences only when word wrap is
            // on and the preferences are enabled; otherwise editor.line.width is used.
            if(wordWrap && p != null && p.isEnabled()) {
                textArea.setHardWrapLineWidth(p.getLineWidth());
            } else {
                textArea.setHardWrapLineWidth(Options.getInstance().getIntegerProperty("editor.line.width"));
            }
        }

    }
}
