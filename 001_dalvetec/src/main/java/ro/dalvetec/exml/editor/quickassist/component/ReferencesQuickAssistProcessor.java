/*
 * Offers refactoring and search proposals for the component reference under the caret. A
 * ComponentFinder chosen from ComponentRegistry for the given modules locates the component, and
 * the caret must fall inside that component's highlight range. Actions are looked up on the
 * EditorPage when the processor is built, and any action that is null produces no proposal. The
 * proposals go into two labelled groups: one shows the scope of the configured reference search
 * and holds the local rename, search and dependency proposals, and the other shows the
 * current-file scope and holds the global rename and the occurrences search.
 */
package ro.dalvetec.exml.editor.quickassist.component;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentTextUtil;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.ecss.extensions.api.link.IDTypeIdentifier;
import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.ReferenceSearchFactory;
import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.component.ComponentReference;
import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.component.ComponentSearchContext;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.SearchReferencesScopePO;
import ro.dalvetec.exml.editor.finders.actions.RenameComponentAction;
import ro.dalvetec.exml.editor.finders.actions.RenameInComponentAction;
import ro.dalvetec.exml.editor.finders.actions.SearchAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.sa.SAInvocationContext;
import ro.dalvetec.exml.editor.quickassist.sa.SAQuickAssistProposal;
import ro.dalvetec.exml.editor.services.EditorServices;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.references.XmlComponentContext;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;

public class ReferencesQuickAssistProcessor implements IQuickAssistProcessor {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ReferencesQuickAssistProcessor.class.getName());

  /**
  * Bundle messages.
  */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * The modules supported by this handler.
   */
  private final ModuleType[] modules;

  /**
   * Filled by loadActions; computeQuickAssistProposals checks each of these actions for null
   * before it builds a proposal for it.
   */
  private RenameInComponentAction renameInComponentAction;
  private RenameComponentAction renameComponentAction;
  private SearchAction occurrencesInFileAction;
  private SearchAction declarationsAction;
  private SearchAction referencesAction;
  private Action dependenciesAction;
  private ComponentFinder resolver;
  /**
   * Passed to findBestComponent on every lookup and stays null until setContextHandler is called.
   */
  private ComponentSearchContext contextHandler;
  private final EditorPage actions;
  private EditorServices services;

  /**
   * Looks up each action by category and name on the page. The casts throw ClassCastException if a
   * lookup returns an object of another type.
   */
  public void loadActions() {
    renameInComponentAction = (RenameInComponentAction) actions.getAction("Refactoring", "Rename_component_in");
    renameComponentAction = (RenameComponentAction) actions.getAction("Refactoring", "Rename_component");
    dependenciesAction = (Action) actions.getAction("References", "Component_dependencies");
    occurrencesInFileAction = (SearchAction) actions.getAction("References", "Search_occurrences_in_file");
    declarationsAction = (SearchAction) actions.getAction("References", "Search_declarations");
    referencesAction = (SearchAction) actions.getAction("References", "Search_references");
  }

  /**
   * Constructor.
   *
   * @param modules The modules supported by this handler.
   * @param actions The action set context.
   * @param services The installed services.
   */
  public ReferencesQuickAssistProcessor(ModuleType[] modules, EditorPage actions, EditorServices services) {
    this.modules = modules;
    this.actions = actions;
    this.services = services;
    // The finder is chosen once from the module list; loadActions must run after actions is
    // assigned because it reads that field.
    this.resolver = ComponentRegistry.forModules(modules);
    loadActions();
  }

  /**
   * Finds an reference under the caret.
   * 
   * @param context The context with current caret position.
   */
  private ComponentReference findReferenceAt(final SAInvocationContext context) {
    try {
      DocumentTypeProvider documentTypeProvider = context.getEditorPage().getParentEditor().getDocumentTypeProvider();
      // A missing document type provider gives a null schema manager instead of aborting. The page
      // is cast to PageTextEditor, so the context must come from a text page.
      ComponentMatcher componentMatcher = resolver.findBestComponent(
          ((PageTextEditor) context.getEditorPage()).getSyntaxDocument(),
          documentTypeProvider != null ? documentTypeProvider.getSchemaManager() : null,
              context.getOffset(),
              context.getEditorPage().getParentEditor().getSystemId(),
              FinderSettings.ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE, contextHandler);
      if(componentMatcher != null  && componentMatcher.getLocation() != null){
        try {
          // The range is inclusive at both ends: for a range {10, 15}, offsets 10 through 15 match
          // and offset 16 returns null.
          int[] range =  DocumentTextUtil.computeHighlightRange(
              ((PageTextEditor) context.getEditorPage()).getSyntaxDocument(), componentMatcher.getLocation(), true);
          if(range[0] <= context.getOffset() &&
              context.getOffset() <= range[1]) {
            return componentMatcher;
          }
        } catch (BadLocationException e) {
          // A bad location is logged only at debug level, and the method then falls through to
          // return null.
          if(logger.isDebugEnabled()){
            logger.debug(e.getMessage(), e);
          }
        }
        
      }
    } catch (CannotRecognizeIDException e) {
      // No component can be recognized at the caret.
    }
    return null;
  }

  @Override
  public boolean canAssist(IQuickAssistInvocationContext context) {
    // Needs a non-empty modules array. When the first module is XSD_MODULE, only references whose
    // getScope() returns 2 qualify; for other modules any found reference qualifies.
    // computeQuickAssistProposals repeats the same test.
    ComponentReference ref = findReferenceAt((SAInvocationContext) context);
    return ref != null && 
        (modules[0] != ModuleType.XSD_MODULE ||
            ref.getScope() == 2);
  }

  /**
   * Build the context label.
   * 
   * @param opt2 The component.
   * @return The context label.
   */
  private String buildLabel(ComponentReference opt2, SearchReferencesScopePO scope) {
    // Example: type "element" and name "book" give "<html>element: <b>'book'</b> &nbsp;Scope:
    // <b>...</b></html>". For XML references, a non-null ID type replaces the component type. A
    // null type drops the "type:" prefix.
    StringBuilder buf = new StringBuilder();
    buf.append("<html>");
    // Append the component type label.
    String type = opt2.getType();
    if(opt2 instanceof XmlComponentContext){
      XmlComponentContext xmlRef = (XmlComponentContext) opt2;
      IDTypeIdentifier idType = xmlRef.getIdTypeIdentifier();
      if(idType != null){
        type = idType.getIdentifierType();
      }
    }
    if(type != null){
      buf.append(type).append(':');
    }
    // And the component name caption.
    buf.append(" <b>'");
    buf.append(opt2.getName());
    buf.append("'</b>");
    buf.append(scopeDescription(scope, true));
    
    buf.append("</html>");

    return buf.toString();
  }

  /**
   * The scope description label.
   * 
   * @param scope The scope. 
   * 
   * @return The scope description. 
   */
  private String scopeDescription(SearchReferencesScopePO scope, boolean intented) {
    // Returns "" for a null scope. The intented flag adds a leading " &nbsp;" and bold tags around
    // the scope value.
    StringBuilder buf = new StringBuilder();
    if(scope != null) {
      if(intented) {
        buf.append(" &nbsp;");
      }
      buf.append(messages.getString("Scope") + ": ");
      // Each case appends the localized scope name and adds bold tags only when intented is set.
      // An unknown scope leaves the text ending in "Scope: ".
      switch(scope.getScope()){
        case SCOPE_WORKSPACE: 
          if(intented) {
            buf.append("<b>");
          }
          buf.append(messages.getString("Workspace"));
          if(intented) {
            buf.append("</b>");
          }
          break;
        case SCOPE_CURRENT_FILE: 
          if(intented) {
            buf.append("<b>");
          }
          buf.append(messages.getString("Current_file"));
          if(intented) {
            buf.append("</b>");
          }
          break;
        case SCOPE_PROJECT:
          if(intented) {
            buf.append("<b>");
          }
          // The literal "Main Files" is shown only when the scope asks for master files and the
          // enable.project.master.files.support option is on; otherwise the localized project
          // label is used.
          if(scope.isUseOnlyMasterFiles() && Options.getInstance().getBooleanProperty("enable.project.master.files.support")){
            buf.append("Main Files");
          } else {
            buf.append(messages.getString("Project"));
          }
          if(intented) {
            buf.append("</b>");
          }
          break;
        case SCOPE_WORKING_SET:
          String[] selectedWorkingSets = scope.getSelectedWorkingSetNames();
          // A null name array appends nothing after "Scope: ".
          if(selectedWorkingSets != null){
            if(intented) {
              buf.append("<b>");
            }
            // Names are joined as " 'A', 'B'". After any name except the last, if the whole buffer
            // (prefix included) is longer than 50 characters, "..." is appended and the loop stops
            // before the comma, giving for example " 'A', 'B'...".
            for (int j = 0; j < selectedWorkingSets.length; j++) {
              buf.append(" '").append(selectedWorkingSets[j]).append("'");
              if( (j != selectedWorkingSets.length - 1) && buf.length() > 50 ){
                buf.append("...");
                break;
              }
              if(j < selectedWorkingSets.length - 1) {
                buf.append(",");
              }
            }
            if(intented) {
              buf.append("</b>");
            }
          }
          break;
        default: 
          break;
      }
    }
    
    return buf.toString();
  }

  @SuppressWarnings("rawtypes")
  @Override
  public SAQuickAssistProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext context) {
    List<SAQuickAssistProposal> proposals = new ArrayList<SAQuickAssistProposal>();
    // With no finder there are no proposals, and the method returns null.
    if (resolver != null) {
      ComponentReference ref = findReferenceAt((SAInvocationContext) context);
      if (ref != null && 
          (modules[0] != ModuleType.XSD_MODULE ||
          ref.getScope() == 2)) {
        // Stays null if there is no map manager or project manager; it is otherwise the project
        // URL, which is passed both to the search and to the scope proposal.
        URL scopeURL = null;
        DitaMapEditorManager mapManager =
            ((SAInvocationContext) context).getEditorPage().getParentEditor().getEditorManager();
        if(mapManager != null){
          ProjectManager projectManager = mapManager.getProjectManager();
          if(projectManager != null){
            scopeURL = projectManager.getProjectURL(null);
          }
        }

        // The search is created with the previous scope for the reference's system ID; its scope
        // options label the first group. If no search is created, no proposals are built.
        ReferenceSearch searchProcessor =
            ReferenceSearchFactory.getInstance().createSearch(FinderSettings.ScopeType.SCOPE_PREVIOUS, 
              ref.getSystemId(),
              scopeURL,
              null, 
              FinderSettings.ScanMode.USED_FROM_REFERENCES);
        // The options used in the actions invoked.
        Options options = null;

        if (searchProcessor != null) {
          //Search processor created
          SearchReferencesScopePO scope = searchProcessor.getScopeOptions();

          // Append the component label first.
          QuickAssistProposalGroup labelAction =
              new QuickAssistProposalGroup(buildLabel(ref, scope), null, false);

          // Append the local rename component action.
          String actionText;
          // Extended references get no rename proposals, both here and for the global rename
          // below.
          if (renameInComponentAction != null && !ref.isExtended()) {
            proposals.add(new RenameComponentInProposal(ref, renameInComponentAction, labelAction, scopeDescription(scope, false)));
          }

          // Search declaration.
          if (declarationsAction != null) {
            actionText = messages.getString("Quick_assist_search_declaration_description");
            proposals.add(new TaggedActionProposal(declarationsAction, ref,
                Icons.getIcon("/images/SearchDeclarations16.png"), actionText, labelAction));
          }

          // Search references.
          if (referencesAction != null) {
            actionText = messages.getString("Quick_assist_search_references_description");
            proposals.add(new TaggedActionProposal(referencesAction, ref,
                Icons.getIcon("/images/SearchReferences16.png"), actionText, labelAction));
          }

          // Add the dependencies action.
          if (dependenciesAction != null) {
            // The dependencies proposal also receives the module list.
            proposals.add(new ComponentDependenciesProposal(ref, modules, labelAction, dependenciesAction));
          }

          // Scope setup.
          proposals.add(new SearchScopeProposal(labelAction, ref.getSystemId(), scopeURL));

          // Current file scope.
          SearchReferencesScopePO configuration = new SearchReferencesScopePO(FinderSettings.ScopeType.SCOPE_CURRENT_FILE.getValue()) {
            /**
             * @see ro.dalvetec.exml.editor.finders.SearchReferencesScopePO#isBackupEnabled()
             */
            @Override
            public boolean isBackupEnabled() {
              return false;
            }

            /**
             * @see ro.dalvetec.exml.editor.finders.SearchReferencesScopePO#getBackupExtension()
             */
            @Override
            public String getBackupExtension() {
              return null;
            }

            /**
             * @see ro.dalvetec.exml.editor.finders.SearchReferencesScopePO#getSelectedWorkingSetNames()
             */
            @Override
            public String[] getSelectedWorkingSetNames() {
              return null;
            }

            /**
             * @see ro.dalvetec.exml.editor.finders.SearchReferencesScopePO#isUseOnlyMasterFiles()
             */
            @Override
            public boolean isUseOnlyMasterFiles() {
              return false;
            }
          };

          // The second group, holding the global rename and the occurrences-in-file search.
          QuickAssistProposalGroup renameInAllAction =
              new QuickAssistProposalGroup(buildLabel(ref, configuration), null, false);

          // Append the rename component action.
          if (renameComponentAction != null && !ref.isExtended()) {
            proposals.add(new RenameComponentProposal(ref, renameComponentAction, renameInAllAction));
          }

          // Append the search occurrences action.
          String tags = messages.getString("Quick_assist_search_occurrences_in_file_description");
          if (occurrencesInFileAction != null) {
            // The anonymous subclass replaces the render text with the localized
            // "Search_occurrences" and reports that name as its command.
            proposals.add(new TaggedActionProposal(occurrencesInFileAction, ref,
                Icons.getIcon("/images/OccurrencesInFile16.png"),
                tags, renameInAllAction) {
                  @Override
                  public String getRenderString() {
                    return messages.getString("Search_occurrences");
                  }

                  @Override
                  protected String getCommandName(){
                    return "Search_occurrences";
                  }
            });
          }
        }
      }
    }
    // Returns null rather than an empty array when no proposal was built.
    return proposals.isEmpty() ? null : proposals.toArray(new SAQuickAssistProposal[0]);
  }

  /**
   * Sets the context handler passed to the component finder.
   * 
   * @param contextHandler Context handler.
   */
  public void setContextHandler(ComponentSearchContext contextHandler) {
    this.contextHandler = contextHandler;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor#getPriority()
   */
  @Override
  public short getPriority() {
    // Returns a fixed priority of 1.
    return 1;
  }
}
