package ro.dalvetec.exml.editor.xmleditor.hyperlink;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.controllers.HistoryMarker;
import ro.dalvetec.exml.editor.FinderFactory;
import ro.dalvetec.exml.editor.component.FinderContext;
import ro.dalvetec.exml.editor.component.ReferenceSearchProvider;
import ro.dalvetec.exml.editor.component.SearchableComponent;
import ro.dalvetec.exml.editor.finders.AntNameUtil;
import ro.dalvetec.exml.editor.finders.FinderException;
import ro.dalvetec.exml.editor.finders.FinderOptions;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.ScenarioException;
import ro.dalvetec.exml.editor.finders.SearchFinder;
import ro.dalvetec.exml.editor.finders.search.ComponentSearcher;
import ro.dalvetec.exml.editor.hyperlink.AbstractHyperlink;
import ro.dalvetec.exml.editor.xmleditor.components.XmlComponentContext;
import ro.dalvetec.exml.editor.xmleditor.page.HyperlinkOpener;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.editor.xslt.XslDeclaration;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.TextCursors;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.ValidationTask;

/**
 * Hyperlink holding a link to component declaration.
 *
 */
public class DeclarationSearchHyperlink extends AbstractHyperlink implements ValidationTask{

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DeclarationSearchHyperlink.class.getName());

  /**
   * The component to search definition of.
   */
  private final SearchableComponent searchTarget;

  /**
   * The XML editor holding the document with the respective identifier and where we search into.
   */
  private final XmlEditorBase xmlEditor;

  /**
   * The modules.
   */
  private final ModuleType[] resolvers;

  /**
   * Declaration finder.
   */
  private final ComponentSearcher declarationFinder;

  /**
   * Holds the found declarations.
   */
  private final List<DocumentPositionedInfo> declarations = new ArrayList<DocumentPositionedInfo>();

  /**
   * Contextual finder options.
   */
  private FinderContext finderContext;

  /**
   * Constructor.
   * 
   * @param locationInEditor Location.
   * @param xmlEditor The XML editor to search into. Not <code>null</code>.
   * @param searchTarget The component to search definition of.
   * @param resolvers The set of modules.
   */
  public DeclarationSearchHyperlink(int[] locationInEditor, XmlEditorBase xmlEditor, SearchableComponent searchTarget,
      ModuleType[] resolvers) {
    // Label and tooltip start as null and are filled in at the end of the constructor, once the
    // element text is known.
    super(locationInEditor, null, null);
    this.xmlEditor = xmlEditor;
    this.searchTarget = searchTarget;
    this.resolvers = resolvers;
    
    // The searcher only collects matches into declarations; execute() opens them after the search
    // returns.
    declarationFinder = new ComponentSearcher(messages.getString("Search_declarations")) {
      /**
        * @see ComponentSearcher#addMatch(DocumentPositionedInfo, DocumentResource, FinderOptions, boolean)
        */
      @Override
      protected void addMatch(final DocumentPositionedInfo componentDeclaration, final DocumentResource docResource,
          FinderOptions options, boolean markAsMatch) {
        // Add the declaration to the list.
        declarations.add(componentDeclaration);
      }

      /**
       * @see ComponentSearcher#noMatchFound()
       */
      @Override
      protected void noMatchFound() {
        ApplicationContext.getInstance().showInfoMessage(DeclarationSearchHyperlink.messages.getString("No_declaration_found"));
      }

      /**
        * @see ComponentSearcher#filterMatches(SearchableComponent)
        */
      @Override
      protected int filterMatches(SearchableComponent componentToSearch) {
        
        // For XSL declarations, keep only the declarations with the same priority.
        if (componentToSearch instanceof XslDeclaration) {
          // For XSL declarations, only ScenarioException matches with the same priority as the
          // searched component are kept.
          List<DocumentPositionedInfo> keepDeclarations = new ArrayList<DocumentPositionedInfo>();
          for (Iterator<DocumentPositionedInfo> it = declarations.iterator(); it.hasNext();) {
            DocumentPositionedInfo decl = it.next();
            if (decl instanceof ScenarioException) {
              ScenarioException se = (ScenarioException) decl;
              if (se.getPriority() == ((XslDeclaration)componentToSearch).getPriority()){
                // Keep only the declarations with the same priority.
                keepDeclarations.add(se);
              }
            }
          }
          // When no match has the same priority, the list is kept whole rather than emptied.
          if (!keepDeclarations.isEmpty()) {
            declarations.retainAll(keepDeclarations);
          }
        }
        // The count after filtering is returned.
        return declarations.size();
      }
      
    };
    
    // Format the element name as text to search
    String elName;
    try {
      // The tooltip uses the document text under the link; if that range is invalid, it falls back
      // to the component name.
      elName = xmlEditor.getHighlightDocument().getText(locationInEditor[0], locationInEditor[1]);
    } catch (BadLocationException e) {
      elName = searchTarget.getName();
    }
    toolTip = MessageFormat.format(messages.getString("Search_declarations_of"), elName);
    label = messages.getString("Search_declarations");
  }

  /**
   * Go to the location.
   */
  @Override
  public void open() {
    // Run in a separate thread.
    final SearchWorkerThread worker = new SearchWorkerThread(this, "Open hyperlink");
    // The search may scan many files, so it runs in execute() on a worker thread.
    worker.start();
  }

  /**
   * @see ValidationTask#execute()
   */
  @Override
  public void execute() {
    // Get the project file.
    URL projectFile = xmlEditor.getParentEditor()
    .getEditorManager().getProjectManager().getProjectURL(null);
    boolean runFinder = true;
    
    // Cleared before each run so matches from an earlier open do not pile up.
    this.declarations.clear();
    
    // Start with the previous scope.
    FinderSettings.ScopeType scopeToUse = FinderSettings.ScopeType.SCOPE_PREVIOUS;
    
    // We have to iterate:
    // - on first run we use the previous scope
    // - if the finder fails, we run again with an undefined scope.
    while (runFinder) {
      // A FinderException sets runFinder again and switches to the undefined scope for the next
      // pass.
      runFinder = false;
      ReferenceSearch finderToUse = createFinder(projectFile, scopeToUse);
      // A null finder ends the loop without searching.
      if (finderToUse != null) {
        try {
          // The wait cursor is set for the search and restored in the finally block, even when the
          // search throws.
          xmlEditor.getPage().getActiveComponent().setCursor(
              Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          
          SearchFinder finder = new SearchFinder(finderToUse, resolvers);
          finder.setFinderContext(finderContext);
          // The finder and the searcher get the same context, so both resolve components the same
          // way.
          declarationFinder.setFinderContext(finderContext);
          declarationFinder.search(
              searchTarget, 
              finder, 
              FinderSettings.SearchMode.MODE_FIND_DECLARATIONS,
              "Search_declarations",
              FinderSettings.ScanMode.USED_FROM_HYPERLINK_DETECTOR);
          
          // Open declaration.
          if (!declarations.isEmpty()) {
            // Navigation touches Swing components, so it runs on the Swing thread; history is
            // marked only when the first declaration is in another document.
            SwingTasks.runInSwingThread(
                    () -> { HistoryMarker hm = xmlEditor.getParentEditor().getEditorManager().getHistoryMarker();
                    if (hm != null && !xmlEditor.getParentEditor().getSystemId().equals(declarations.get(0).getSystemID())) {
                      hm.markCurrentPosition();
                    }
                    JTextComponent jTextComponent = xmlEditor.getPage().getActiveComponent();
                    try {
                      // The opener is anchored at the on-screen rectangle of the link start.
                      Rectangle r = jTextComponent.modelToView(location[0]);
                      HyperlinkOpener.open(r, jTextComponent, declarations, xmlEditor.getParentEditor().getEditorManager());
                    } catch (BadLocationException e1) {
                      logger.warn(e1.getMessage(), e1);
                    } });
          }
        } catch (FinderException fe) {
          runFinder = scopeToUse != FinderSettings.ScopeType.SCOPE_UNDEFINED;
          scopeToUse = FinderSettings.ScopeType.SCOPE_UNDEFINED;
        } finally {
          xmlEditor.getPage().getActiveComponent().setCursor(
              TextCursors.getTextCursor());
        }
      }
    }
  }

  /**
   * Create the finder to apply the search.
   * 
   * @param projectFile The project file URL.
   * @param scope The scope to use for search.
   * 
   * @return A finder on a certain scope.
   */
  private ReferenceSearch createFinder(URL projectFile, FinderSettings.ScopeType scope) {
    ReferenceSearch finder = null;
    // A finder context that is a ReferenceSearchProvider supplies its own search, but only for
    // XmlComponentContext targets; such a search ignores the scope argument.
    if (finderContext instanceof ReferenceSearchProvider 
        && searchTarget instanceof XmlComponentContext) {
      // Ask the component for the search finder to use.
      ReferenceSearchProvider fsp = (ReferenceSearchProvider)finderContext;
      finder = fsp.createSearch(searchTarget, ApplicationContext.getInstance().getDocumentResourceFactory(), 
          xmlEditor.getSystemId());
    }
    // Otherwise, or if the provider returns null, the factory builds a finder for the requested
    // scope.
    if (finder == null) {
      finder = FinderFactory.getInstance().createFinder(
              scope, 
              xmlEditor.getParentEditor().getSystemId(),
              projectFile,
              AntNameUtil.getFinderOptions(),
              FinderSettings.ScanMode.USED_FROM_DECLARATIONS);
    }
    return finder;
  }

  public void setFinderContext(FinderContext finderContext) {
    this.finderContext = finderContext;
  }

}
