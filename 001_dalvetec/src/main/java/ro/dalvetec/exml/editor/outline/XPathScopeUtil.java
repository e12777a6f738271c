package ro.dalvetec.exml.editor.outline;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.xmleditor.XMLResourcesScopePO;
import ro.dalvetec.exml.editor.xmleditor.xpath.DefaultXPathScope;
import ro.dalvetec.exml.editor.xmleditor.xpath.XPathScope;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.resource.ResourceScope;

/**
 * Utility class for the XPath Scope.
 */
public class XPathScopeUtil {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XPathScopeUtil.class.getName());

  /**
   * Creates the scope for the given scope type and the given current file.
   * 
   * @param scopeType The type of the scope to be created.
   * 
   * @param crtFilePath The current file path.
   * 
   * @return The scope that can be used in XPath execution.
   */
  public static XPathScope createScope(ResourceScope scopeType, URL crtFilePath) {
    // This stays null for any scope type the switch does not handle, so callers can receive null.
    DefaultXPathScope desiredScope = null;
    // Retrieves the scope parameters
    XMLResourcesScopePO scopePO = ProjectEditingStateManager.getInstance()
        .getXPathResourcesScope2(crtFilePath);
    if (scopePO == null) {
      scopePO = XMLResourcesScopePO.CURRENT_FILE_SCOPE;
    }
    String filter = scopePO.getFilterPattern();
    // An empty filter is turned into null, so "no filter" has a single form.
    if (filter != null && filter.length() == 0) {
      filter = null;
    }
    boolean onlyXMLFiles = scopePO.isOnlyXMLFiles();
    boolean advancedOverArchives = scopePO.isIncludeArchiveFiles();
    
    // Every type except WORKING_SETS builds the same scope with no working sets. Only the scope
    // type differs.
    switch (scopeType) {
    case CURRENT_FILE:
      desiredScope = new DefaultXPathScope(scopeType, null, filter,
          onlyXMLFiles, advancedOverArchives);
      break;
    case CURRENT_DITA_MAP:
      desiredScope = new DefaultXPathScope(scopeType, null, filter,
          onlyXMLFiles, advancedOverArchives);
      break;
    case OPENED_FILES:
      desiredScope = new DefaultXPathScope(scopeType, null, filter,
          onlyXMLFiles, advancedOverArchives);
      break;
    case OPENED_ARCHIVE:
      // Executed on the current archive
      desiredScope = new DefaultXPathScope(scopeType, null, filter, onlyXMLFiles, advancedOverArchives);
      break;
    case PROJECT:
      desiredScope = new DefaultXPathScope(scopeType, null, filter,
          onlyXMLFiles, advancedOverArchives);
      break;
    case PROJECT_SELECTION:
      desiredScope = new DefaultXPathScope(scopeType, null, filter, onlyXMLFiles, advancedOverArchives);
      break;
    case WORKING_SETS: {
      List<WorkingSetPO> workingSets = getWorkingSets(crtFilePath);            
      desiredScope = new DefaultXPathScope(scopeType, workingSets, filter,
          onlyXMLFiles, advancedOverArchives);
      break;
    }
    default:
      break;
    }
    return desiredScope;
  }

  /**
   * Get the selected working sets for a project.
   *
   * @param crtFilePath Path to the current edited file. Used for obtaining the current project
   * path.
   * @return The project working sets.
   */
  public static List<WorkingSetPO> getWorkingSets(URL crtFilePath) {
    // Get all the working sets defined for the project.
    WorkingSetPO[] wList = ProjectEditingStateManager
        .getInstance().getWorkingSets2(crtFilePath);
    // The result is copied into an ArrayList because the list from Arrays.asList is fixed-size,
    // and iterator.remove below would throw on it. A null array gives an empty list.
    List<WorkingSetPO> workingSets = new ArrayList<WorkingSetPO>(
        Arrays.asList(wList != null ? wList : new WorkingSetPO[0]));
            
    // Removes the working sets that are not selected on 
    // this scope.
    XMLResourcesScopePO scopePO = ProjectEditingStateManager.getInstance()
        .getXPathResourcesScope2(crtFilePath);
    // Extract the selected working sets.
    String[] selectedSets = scopePO != null ? scopePO.getSelectedWorkingSets() : null;
    // If no working sets are selected, this list stays empty and every working set is removed, so
    // the result is empty.
    List<String> selectedWS = new ArrayList<String>();
    if (selectedSets != null) {
      selectedWS = Arrays.asList(selectedSets);                
    }
            
    // Removes the non-selected working sets from the list of WS.
    Iterator<WorkingSetPO> iterator = workingSets.iterator();
    while(iterator.hasNext()) { 
      WorkingSetPO element = iterator.next();
      // Working sets are matched by exact name.
      if (!selectedWS.contains(element.getName())) {
        // This working set is not selected. Remove it.
        iterator.remove();
      }
    }
    return workingSets;
  }
  
  /**
   * Gets the XPath resource scope for the current project.
   * 
   * @return The current XPath resource scope. The Current file scope if there are project problems.
   */
  public static XMLResourcesScopePO getCurrentScope() {
    // This is the fallback when the manager is not a DitaMapEditorManager, when there is no
    // project manager or project URL, and when the stored scope is null.
    XMLResourcesScopePO scope = XMLResourcesScopePO.CURRENT_FILE_SCOPE;
    EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
    if (editorManager instanceof DitaMapEditorManager) {
      ProjectManager pm = ((DitaMapEditorManager) editorManager).getProjectManager();
      if (pm != null) {
        URL projectURL = pm.getProjectURL();
        if (projectURL != null) {
          scope = ProjectEditingStateManager.getInstance().getXPathResourcesScope2(projectURL);
        } else {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Null project URL! The XPath scope cannot be computed.");
          }
        }
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("EditorManager is not set! The XPath scope cannot be computed.");
      }
    }
    // The stored scope lookup can return null. It is replaced by the current-file scope, so this
    // method never returns null.
    if (scope == null) {
      scope = XMLResourcesScopePO.CURRENT_FILE_SCOPE;
    }
    return scope;
  }
  
  /**
   * Saves the given scope.
   * 
   * @param scope The scope to be saved
   */
  public static void saveScope(XMLResourcesScopePO scope) {
    EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
    if (editorManager instanceof DitaMapEditorManager) {
      ProjectManager pm = ((DitaMapEditorManager) editorManager).getProjectManager();
      URL projectFile = pm != null ? pm.getProjectURL() : null;
      // The scope is stored under the project URL, the same key getCurrentScope reads it from.
      // Without a project URL nothing is saved.
      if (projectFile != null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Save the scope in project");
        }
        ProjectEditingStateManager.getInstance().setXPathResourcesScope(projectFile, scope);
      } else {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Null project URL! The XPath scope cannot be saved.");
        }
      }
    } else {
      if (LOG.isDebugEnabled()){
        LOG.debug("EditorManager is not set! The XPath scope cannot be saved.");
      }
    }
  }
}
