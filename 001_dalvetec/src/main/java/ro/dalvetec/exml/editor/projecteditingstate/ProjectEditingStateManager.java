package ro.dalvetec.exml.editor.projecteditingstate;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.debugger.breakpoints.Breakpoint;
import ro.dalvetec.debugger.breakpoints.BreakpointMarker;
import ro.dalvetec.debugger.breakpoints.BreakpointUpdater;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.finders.SASearchReferencesScopePO;
import ro.dalvetec.exml.editor.finders.SearchReferencesScopePO;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.XMLResourcesScopePO;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.ui.marks.BookmarkManager;
import ro.dalvetec.ui.marks.text.debugger.BreakpointAnchor;

/**
 * Project editing states manager.
 */
public class ProjectEditingStateManager implements ProjectStateConstants{
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ProjectEditingStateManager.class.getName());
  /**
   * Singleton instance
   */
  private static ProjectEditingStateManager instance;
  
  /**
   * At most this many project states are kept; moveStateToFront drops the least recently touched
   * one once the list grows past it.
   */
  private static final int MAX_STATES = 20;

  /**
   * The associated saved editing states.
   */
  private List<State> states = new ArrayList<>(MAX_STATES);
  
  /**
   * The options associated with the editing states.
   */
  private ProjectEditingStateOptions options;
  
  /**
   * The working set listeners.
   */
  private final List<Refreshable> workingSetListeners = new ArrayList<>();
  
  /**
   * The state listeners.
   */
  private final List<ProjectStateListener> stateListeners = new ArrayList<>();
  
  /**
   * Constructor.
   * 
   * @param options   The options that will be converted.
   */
  ProjectEditingStateManager(ProjectEditingStateOptions options){
  
    this.options = options;
    
    // Persisted states are read once, at construction. A missing array leaves the list empty.
    State[] tmp = (State[]) options.getObjectArrayProperty("project.marks.array", State.class);
    if (tmp != null) {
      states.addAll(Arrays.asList(tmp));
    }
    // Runs after the states are loaded, so a last project already stored in these options is never
    // overwritten by the global one.
    migrateLastProject();
  }

  /**
   * Migrate the last opened project to new options.
   */
  private void migrateLastProject() {
    // Copies the value only when these options have none. The global key is removed even when it
    // held no value, so the copy happens at most once.
    if (getLastProject() == null) {
      setLastProject(Options.getInstance().getURLProperty("last.project"));
      Options.getInstance().remove("last.project");
    }
  }
  


  /**
   * Saves the states to the options.
   */
  private void saveStates() {
    // In-memory changes reach the options only here. Setters alone never persist anything until
    // saveAndFlush or saveAndDumpConfiguration runs.
    options.setObjectArrayProperty("project.marks.array", states.toArray(new State[0]));
  }
  
  /**
   * Get the singleton instance
   * @return The instance.
   */
  public static ProjectEditingStateManager getInstance() {
    // Lazily created on first use. After reset() clears the instance, the next call builds a fresh
    // manager that reloads from the options.
    if(instance == null) {
      instance = new ProjectEditingStateManager(new ProjectEditingStateOptions());
    }
    return instance;
  }
  
  /**
   * Updates the breakpoints of the given editor in its text page.
   * 
   * @param editor The editor of the document.
   * @param breakpointUpdater Work model for breakpoints
   */
  public void refreshBreakpoints(SAEditorInterface editor, BreakpointUpdater breakpointUpdater) {
    List<Breakpoint> bps = breakpointUpdater.getBreakpoints();
    for (Iterator<Breakpoint> iterator = bps.iterator(); iterator.hasNext();) {
      Breakpoint breakpoint = iterator.next();
      // Only breakpoints whose system ID matches this editor's location are pushed to its text
      // page.
      if (Equaler.verifyEquals(breakpoint.getSystemID(), editor.getEditorLocation())) {
        BreakpointMarker anchor = breakpoint.getMarker();
        PageTextEditor pageText = editor.getTextPage();
        if (pageText != null) {
          // A breakpoint without a marker is passed with a null position, so the text page relies
          // on the line number alone.
          pageText.updateBreakpoint(breakpoint.getLine(), breakpoint.getSystemID(), anchor == null ? null : anchor.getPosition(),
            breakpoint.getCondition());
        }
      }
    }
  }
  
  /**
   * Restores the bookmarks for the project.
   * 
   * @param projectURL      The project reference.
   * @param saEditor        The editor for which the marked should be restored.
   * @param marks     The marks.
   */
  public void restoreBookmarks(final URL projectURL, SAEditorInterface saEditor, BookmarkManager marks) {
    // Nothing is restored for a project that has no saved state.
    State state = findState(projectURL);
    if (state != null) {
      Map markLocations = state.getBookMarkLocations();
      String[] bookMarksKeys = findBookmarkKeys(markLocations, saEditor);
      for(int i = 0; i < bookMarksKeys.length; i++) {
        // Keys the bookmark manager already holds are skipped, so a restore never overrides a
        // bookmark set in the current session.
        if (!marks.hasBookMark(bookMarksKeys[i])) {
          Anchor anchor = ((MarkLocation) markLocations.get(bookMarksKeys[i])).getAnchor();
          EditorPage currentPage = saEditor.getCurrentPage();
          // Bookmarks are dropped silently when the editor has no current page.
          if(currentPage != null) {
            currentPage.restoreBookMark(bookMarksKeys[i], anchor);
          }
        } else if(LOG.isDebugEnabled()){
          LOG.debug("Bookmark '" + bookMarksKeys[i] + "' already exist");
        }
      }
    }
  }
  
  
  /**
   * @return The URL of the project whose state was used last, <code>null</code> when there is none.
   */
  public URL getProjectURL() {
    return states.isEmpty() ? null : states.get(0).getProjectURL();
  }

  /**
   * Finds the state to save project data like breakpoints.
   * 
   * @param projectURL The project key.
   * @return The associated state.
   */
  private State getOrCreateState(final URL projectURL) {
    // A state created here is not added to the list. It is stored only when moveStateToFront runs,
    // so the getters below return values from a fresh state that is never kept.
    State state = findState(projectURL);
    
    if(state == null) {
      state = new State(projectURL);
    }
    return state;
  }
  
  /**
   * Moves the given state at the beginning of the list.
   * @param state The state.
   */
  private void moveStateToFront(State state) {
    // Re-insert first
    states.remove(state);
    // Removing first keeps at most one entry per state and puts the most recent at index 0.
    // Example: with 20 states, adding a new one gives 21 and the oldest, last entry is dropped.
    states.add(0, state);
    
    if(states.size() > MAX_STATES) {
      states.remove(states.size() -1);
    }
  }
  
  /**
   * Save breakpoint locations for the given project.
   * 
   * @param projectURL  The URL of the project.
   * @param bps The breakpoints.
   */
  public void saveBreakpoints(URL projectURL, List<Breakpoint> bps) {
    State state = getOrCreateState(projectURL);
    
    // The old breakpoint locations for the project are all replaced by the given list. An empty
    // list leaves the project with none.
    state.removeBreakPointLocations();
    
    //Get breakpoint anchor location and line number
    List<MarkLocation> locations = new ArrayList<>();
    for(Breakpoint breakPoint :  bps){
      BreakpointMarker anchor = breakPoint.getMarker();
      
      // When the breakpoint has no marker, the position is null and only the line and condition
      // are kept.
      BreakpointAnchor anc = new BreakpointAnchor(
          anchor == null ? null : anchor.getPosition(),
          0,
          breakPoint.getLine(),
          breakPoint.getCondition());
      
      MarkLocation mark = new MarkLocation(breakPoint.getSystemID(), anc);
      locations.add(mark);
    }
    
    state.addBreakPointLocations(locations.toArray(new MarkLocation[0]));
    
    // Touching the state keeps it in the bounded list and may evict the oldest project.
    moveStateToFront(state);
  }
  
  /**
   * Save bookmark locations in a map for the given project.
   * 
   * @param projectURL  The project URL.
   * @param saEditor    The editor for which bookmarks should be saved.
   */
  public void saveBookmarks(final URL projectURL, SAEditorInterface saEditor) {
    EditorPage currentPage = saEditor.getCurrentPage();
    if (currentPage == null) {
      return;
    }
    State state = getOrCreateState(projectURL);

    Map bookMarks = state.getBookMarkLocations();
    // Only keys whose saved location belongs to this editor are replaced. Bookmarks saved for
    // other documents of the project stay untouched.
    String[] bookMarksKeys = findBookmarkKeys(bookMarks, saEditor);
    //Remove old marked locations for this system ID
    for(int i = 0; i < bookMarksKeys.length; i++) {
      bookMarks.remove(bookMarksKeys[i]);
    }

    //Save all new marked locations
    bookMarks.putAll(currentPage.getAllBookMarksLocations());
    
    moveStateToFront(state);
  }
  
  /**
   * Finds the state associated with the given project URL.
   * 
   * @param projectURL The project URL.
   * @return The associated state.
   */
  public State findState(final URL projectURL) {
    State result = null;
    for(int i = 0; i < states.size(); i++) {
      State current = states.get(i);
      // The first match wins and null entries are skipped. The list is ordered most recent first.
      if(current != null && Equaler.verifyEquals(current.getProjectURL(), projectURL)) {
        result = current;
        break;
      }
    }
    return result;
  }
  
  /**
   * Method which use to return the bookmark keys for an associate editor.
   * 
   * @param markLocations The map with bookmark locations list.
   * @param saEditor The editor of saved document.
   * @return the bookmark keys for associate document.
   */
  private String[] findBookmarkKeys(Map markLocations, SAEditorInterface saEditor) {
    List<String> keys = new ArrayList<>(9);
    //That bookmarks are marked with 1-9 numbers
    for(int i = 1; i <= 9; i++){
      String bookmarkKey = String.valueOf(i);
      MarkLocation markLoc = (MarkLocation)markLocations.get(bookmarkKey);
      if(markLoc != null 
         && Equaler.verifyEquals(markLoc.getSystemID(), saEditor.getEditorLocation())){
        keys.add(String.valueOf(bookmarkKey));
      }
    }
    return keys.toArray(new String[0]);
  }
  
  /**
   * Save last opened files in a map for the given project URL.
   * 
   * @param projectURL  The project URL.
   * @param lastOpenedFiles Last opened files list
   */
  public void setLastOpenedFiles(URL projectURL, OpenedFileInfo[] lastOpenedFiles){
    // No null check is done on the project URL, unlike the scope setters below.
    State state = getOrCreateState(projectURL);
    state.setLastOpenedFiles(lastOpenedFiles);
    moveStateToFront(state);
  }
  
  /**
   * Get last opened files list for the given editing state key.
   * 
   * @param projectURL  The project URL.
   */
  public OpenedFileInfo[] getLastOpenedFiles2(URL projectURL){
    State state = getOrCreateState(projectURL);
    return state.getLastOpenedFiles();
  }
  
  /**
   * Save last opened DITA files in a map for the given project URL.
   * 
   * @param projectURL  The project URL.
   * @param lastOpenedDITAFiles Last opened DITA files list
   */
  public void setLastDITAOpenedFiles(URL projectURL, OpenedFileInfo[] lastOpenedDITAFiles){
    State state = getOrCreateState(projectURL);
    state.setLastDITAOpenedFiles(lastOpenedDITAFiles);
    moveStateToFront(state);
  }
  
  /**
   * Save the last archive opened for the given project URL.
   * 
   * @param projectURL
   *          the project URL
   * @param lastOpenedArchive
   *          the last archive opened
   */
  public void setLastOpenedArchive(URL projectURL, URL lastOpenedArchive) {
    State state = getOrCreateState(projectURL);
    state.setLastOpenedArchive(lastOpenedArchive);
    moveStateToFront(state);
  }
  
  /**
   * Get last opened DITA files list for the given editing state key.
   * 
   * @param projectURL  The project URL.
   */
  public OpenedFileInfo[] getLastDITAOpenedFiles2(URL projectURL){
    State state = getOrCreateState(projectURL);
    return state.getLastDITAOpenedFiles();
  }
    
  /**
   * Get the last opened archive for the given project URL.
   * 
   * @param projectURL 
   *          the project URL
   */
  public URL getLastOpenedArchive2(URL projectURL){
    State state = getOrCreateState(projectURL);
    return state.getLastOpenedArchive();
  }

  /**
   * Get the last saved context used for finding in files or 
   * for replacing in files operations.
   * 
   * @param projectURL  The project URL.
   * 
   * @return The context.
   */
  public SearchReferencesScopePO getSearchComponentScope2(URL projectURL) {
    State state = getOrCreateState(projectURL);
    return state.getSearchComponentScope();
  }
  
  /**
   * Get the last saved context for XPath Resources.
   * 
   * @param projectURL  The project URL.
   * 
   * @return The context.
   */
  public XMLResourcesScopePO getXPathResourcesScope2(URL projectURL){
    State state = getOrCreateState(projectURL);
    return state.getXPathResourcesScope();
  }
  
  /**
   * Get the last saved context for XML Refactory Resources.
   * 
   * @param projectURL  The project URL.
   * 
   * @return The context.
   */
  public XMLResourcesScopePO getXMLRefactoryResourcesScope2(URL projectURL){
    State state = getOrCreateState(projectURL);
    return state.getXMLRefactoryResourcesScope();    
  }
  
  /**
   * Get the last saved context for Apply All Default Quick Fixes Resources.
   * 
   * @param projectURL  The project URL.
   * 
   * @return The context.
   */
  public XMLResourcesScopePO getApplyAllDefaultQFsResourcesScope2(URL projectURL) {
    State state = getOrCreateState(projectURL);
    return state.getApplyAllDefaultQFsResourcesScope();
  }
  
  /**
   * Get the last saved context for Profiling/Conditional Text activation.
   * 
   * @param projectURL  The project URL.
   * 
   * @return The context
   */
  public ProfilingConditionalTextState getProfilingConditionalTextState2(URL projectURL) {
    State state = getOrCreateState(projectURL);
    return state.getProfilingConditionalTextState();
  }
  
  /**
   * Set the last saved context for Profiling/Conditional Text activation.
   * 
   * @param projectURL            The project URL.
   * @param profilingConditionalTextState The context.
   */
  public void setProfilingConditionalTextState(URL projectURL, ProfilingConditionalTextState profilingConditionalTextState) {
    if (projectURL != null) {
      State state = getOrCreateState(projectURL);
      state.setProfilingConditionalTextState(profilingConditionalTextState);
      moveStateToFront(state);
    }
  }
  
  
  /**
   * Set the last saved context used for finding in files or 
   * for replacing in files operations.
   * 
   * @param projectURL  The project URL.
   * @param searchScope the scope configured by the user.
   */
  public void setSearchComponentScope(URL projectURL, SearchReferencesScopePO searchScope) {
    if(projectURL != null) {
      State state = getOrCreateState(projectURL);
      // Callers must pass an SASearchReferencesScopePO, because any other implementation fails
      // this cast.
      state.setSearchComponentScope((SASearchReferencesScopePO) searchScope);
      moveStateToFront(state);
    }
  }
  
  
  /**
   * Set the last saved context used for XPath Resources.
   * 
   * @param projectURL        The project URL.
   * @param xpathResourcesScope The context.
   */
  public void setXPathResourcesScope(URL projectURL, XMLResourcesScopePO xpathResourcesScope) {
    if(projectURL != null) {
      State state = getOrCreateState(projectURL);
      state.setXPathResourcesScope(xpathResourcesScope);
      moveStateToFront(state);
      // Only this scope setter notifies the state listeners, and it does so after the state has
      // been stored and moved to the front.
      for (ProjectStateListener stateListener : stateListeners) {
        stateListener.onChange();
      }
  
    }
  }
  
  /**
   * Set the last saved context used for XML Refactory Resources.
   * 
   * @param projectURL        The project URL.
   * @param xmlRefactoryResourcesScope The context.
   */
  public void setXMLRefactoryResourcesScope(URL projectURL, XMLResourcesScopePO xmlRefactoryResourcesScope){
    if(projectURL != null) {
      State state = getOrCreateState(projectURL);
      state.setXMLRefactoryResourcesScope(xmlRefactoryResourcesScope);
      moveStateToFront(state);
    }
  }

  /**
   * Set the scope to work on for Apply All Default Quick Fixes operation.
   * 
   * @param projectURL                    The project URL.
   * @param applyAllDefaultQFsResourcesScope The context.
   */
  public void setApplyAllDefaultQFsResourcesScope(URL projectURL, XMLResourcesScopePO applyAllDefaultQFsResourcesScope) {
    if(projectURL != null) {
      State state = getOrCreateState(projectURL);
      state.setApplyAllDefaultQFsResourcesScope(applyAllDefaultQFsResourcesScope);
      moveStateToFront(state);
    }
  }
  
  /**
   * Save open find resources history.
   * 
   * @param projectURL        The project URL.
   * @param history           Open find resources history.
   */
  public void setOpenFindResourcesHistory(URL projectURL, String[] history){
    State state = getOrCreateState(projectURL);
    state.setOpenFindResourcesHistory(history);
    moveStateToFront(state);
  }
  
  /**
   * Get the open find resources history for the specified project URL.
   * 
   * @param projectURL  The project URL.
   */
  public String[] getOpenFindResourcesHistory2(URL projectURL){
    State state = getOrCreateState(projectURL);
    return state.getOpenFindResourcesHistory();
  }
  
  /**
   * Save open find resources expressions history.
   * 
   * @param projectURL    The project URL.
   * @param expressionsHistory    Open find resources history.
   */
  public void setOpenFindResourcesExpressionsHistory(
      URL projectURL, String[] expressionsHistory){
    State state = getOrCreateState(projectURL);
    state.setOpenFindResourcesExpressionsHistory(expressionsHistory);
    moveStateToFront(state);
  }
  
  /**
   * Get the open find resources expressions history for the specified project URL.
   * 
   * @param projectURL  The project URL.
   */
  public String[] getOpenFindResourcesExpressionsHistory2(URL projectURL){
    State state = getOrCreateState(projectURL);
    return state.getOpenFindResourcesExpressionsHistory();
  }
  
  /**
   * Get the working sets for the specified project URL.
   * 
   * @param projectURL  The project URL.
   */
  public WorkingSetPO[] getWorkingSets2(URL projectURL) {
    State state = getOrCreateState(projectURL);
    return state.getWorkingSets();
  }
  
  /**
   * Save the working sets for the specified project URL.
   * 
   * @param projectURL  The project URL.
   * @param workingSets The working sets.
   */
  public void setWorkingSets(URL projectURL, WorkingSetPO... workingSets) {
    if(projectURL != null) {
      State state = getOrCreateState(projectURL);
      state.setWorkingSets(workingSets);
      moveStateToFront(state);
      // Working set listeners are refreshed after the new sets are stored, so a refresh reads the
      // updated values.
      for (Refreshable workingSetListener : workingSetListeners) {
        workingSetListener.refresh();
      }
  
    }
  }
  
  /**
   * Add a listener for working sets
   * @param listener The listener.
   */
  public void addWorkingSetListener(Refreshable listener) {
    workingSetListeners.add(listener);
  }
  
  /**
   * Add a listener for state.
   * @param listener The listener.
   */
  public void addStateListener(ProjectStateListener listener) {
    stateListeners.add(listener);
  }
  
  /**
   * Save and flush states.
   */
  public void saveAndFlush() {
    saveStates();
    options.flush();
  }
  
  /**
   * Triggers dump configuration of the options.
   */
  public void saveAndDumpConfiguration() {
    saveStates();
    options.triggerDumpConfiguration();
  }

  /**
   * The the last opened project.
   * 
   * @param lastProjectURL last opened project.
   */
  public void setLastProject(URL lastProjectURL) {
    // The URL is written only when it differs from the stored one.
    if(!Equaler.verifyEquals(getLastProject(), lastProjectURL)) {
      options.setURLProperty("last.project", lastProjectURL);
    }
  }
  
  /**
   * Gets the persisted last project.
   * 
   * @return The persisted last project.
   */
  public URL getLastProject() {
    return options.getURLProperty("last.project");
  }
  
  /**
   * Add a listener for the options.
   * @param optionListener The listener.
   */
  public void addOptionsListener(KeyedOptionListener optionListener) {
    options.addPropertyListener(optionListener);
  }
  

  /**
   * Set the singleton instance. 
   * 
   * @param mgr The manager
   */
  public static void setInstance(ProjectEditingStateManager mgr) {
    instance = mgr;
  }
  

  /**
   * Get the map representation of this instance. 
   * @return The map representation of this instance.
   */
  public NotifyableMap getOptions() {
    return options;
  }
  
  /**
   * Clear the saved states, flush the options and reset the instance.
   */
  public void reset() {
    // Clears the persisted states and flushes them first, so the instance rebuilt after
    // setInstance(null) starts with an empty list.
    options.setObjectArrayProperty("project.marks.array", null);
    options.flush();
    setInstance(null);
  }
}
