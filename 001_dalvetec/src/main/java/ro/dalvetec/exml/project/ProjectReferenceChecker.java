package ro.dalvetec.exml.project;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.masterfiles.EmptyMasterFilesCallback;
import ro.dalvetec.exml.masterfiles.MasterFileEntry;
import ro.dalvetec.exml.masterfiles.MasterFilesService;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Provider of methods used to perform advanced checks on the project.
 */
public class ProjectReferenceChecker {
  
  /**A simple LOGGER instance. */
  private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(ProjectReferenceChecker.class
      .getName());
  
  /**
   * Main application translator. 
   **/
  protected static final Translator translator = I18nSupport.getTranslator();
  
  
  /**
   * Search for references to the selected project 
   * resources in order to perform the delete operations 
   * while keeping the structure of the project intact.
   * 
   * Will extract all the resources of the selected project resources
   * (if the selection has folders all its children will be included too) 
   * and compute all the external files that refer this resources.
   * 
   * @param selectedProjectItems The selected project items.
   * @return <code>true</code> if the delete shall proceed, <code>false</code> otherwise.
   */
  public static boolean checkDeleteReferences(Object[] selectedProjectItems){
    // The delete proceeds without any dialog when there is no master files service, the entry is
    // missing or empty, or no existing file was selected.
    boolean hasPassedDelete = true;
    
    // [1] build the list of selected project resources
    Set<String> affectedFiles = ProjectReferenceChecker.collectFiles(selectedProjectItems);
    
    // [2] search for all external files that refer any of the affectedFile objects
    MasterFilesService msService = ApplicationContext.getInstance().getMasterFilesSupport();
    if(msService != null){
      MasterFileEntry currentMsEntry = msService.getProject(null);
      if(currentMsEntry != null && !currentMsEntry.isEmpty()) {
        if(!affectedFiles.isEmpty()){
          List<DocumentPositionedInfo> results = new ArrayList<DocumentPositionedInfo>();
          List<ModuleGraph> graphs = currentMsEntry.getModuleGraphs();
          for (String url : affectedFiles) {
            // Referrers inside the deleted set are excluded, so only references from outside the
            // selection are reported.
            Set<String> incomingReferences = findIncomingReferences(currentMsEntry, affectedFiles, url);
            if(!incomingReferences.isEmpty()){
              for (String src : incomingReferences) {
                // Each pair of affected file and referrer produces one message.
                results.add(buildPositionedInfo(graphs, url, src));
              }
            }
          }
          
          // The dialog opens only for a non-empty result list, so no outside references means the
          // delete proceeds.
          hasPassedDelete = showReferencesDialog(results);
        }
      }
    }
    
    return hasPassedDelete;
  }
  
  /**
   * Display a confirm dialog asking the user to confirm the 
   * operation or to go and review the references.
   * 
   * @param results The list of referrer resources.
   * @return <code>true</code> if the operation should be continued
   * or <code>false</code> otherwise
   */
  private static boolean showReferencesDialog(List<DocumentPositionedInfo> results) {
    boolean isOKPressed = true;
    
    if(!results.isEmpty()){
      String message = translator.getString("Project_delete_ref_resources_message");
      String[] buttonNames =  new String[]{
          translator.getString("Review_references"), 
          translator.getString("Continue_anyway"),
          translator.getString("Cancel")
      };
      
      int [] result = ApplicationContext.getInstance().showComplexQuestionDialog(
          translator.getString("References"), message, buttonNames, new int[]{0, 1, 2}, null, 2);

      // A closed dialog (-1), Review (0) and Cancel (2) all stop the delete. Only Continue (1)
      // lets it proceed.
      if(result[0] == -1 || result[0] == 0 || result[0] == 2){
        isOKPressed = false;
      }
      if(result[0] == 0){
        // Review also lists the references in the messages view.
        ApplicationContext.getInstance().updateMessagesResults(
            translator.getString("References"), results, MessageCategory.GENERIC);    
      }
    }
    
    return isOKPressed;
  }
  
  /**
   * Collect the list of URL's from the given nodes.
   * 
   * @param projectItems The project items.
   * @return The URLs of the existing files.
   */
  private static Set<String> collectFiles(Object[] projectItems) {
    Set<String> colection = new LinkedHashSet<String>();
    
    for (int i = 0; i < projectItems.length; i++) {
      if(projectItems[i] instanceof ProjectItem){
        File file = ((ProjectItem)projectItems[i]).getFile();
        if(file != null && file.exists()){
          collectFilesRecursive(file, colection);
        }
      }
    }
    
    return colection;
  }
  
  /**
   * Collect the list of files from the given node, recursively if it is a folder.
   * 
   * @param file          - the given node.
   * @param colection     - the collection.
   */
  private static void collectFilesRecursive(File file, Set<String> colection){
    if(file.isDirectory()){
      // listFiles returns null on an I/O error, and that folder is then skipped. Folders are never
      // added themselves, so an empty folder contributes nothing.
      File[] children = file.listFiles();
      if(children != null){
        for (File _file : children) {
          collectFilesRecursive(_file, colection);
        }
      }
    } else if (file.isFile()){
      try {
        // Keys are URL strings. removeAll in findIncomingReferences relies on the referrer URLs
        // having the same string form.
        colection.add(URLUtil.correct(file).toString());
      } catch (MalformedURLException e) {
        LOG.error(e.getMessage(), e);
      }
    }
  }
  
  /**
   * Compute the list of resources that refer one of the elements in the toCheckList.
   * 
   * @param masterFileEntry The master files entry.
   * @param toCheckList The resources to exclude from the result.
   * @param url The referred resource.
   * @return The referrer resources.
   */
  private static Set<String> findIncomingReferences(MasterFileEntry masterFileEntry, final Set<String> toCheckList, String url) {
    
    final Set<String> referrers = new LinkedHashSet<String>();
    
    String type = MimeTypeUtil.getContentType(url);
    // Search for the direct incoming references to the given node.
    masterFileEntry.collectReferences(url, type, new EmptyMasterFilesCallback() {

      @Override
      public void setReachableResources(List<String> moduleURLs) {
        referrers.addAll(moduleURLs);
      }

      @Override
      public RequestType getRequestType() {
        // Only direct referrers are collected. Files that refer to the target only through other
        // files are not reported.
        return RequestType.GET_DIRECT_INCOMING_RESOURCES;
      }
      
    });
    
    // do a set minus between the referrers and toCheckList
    // to remove the files from the same folder that refer 
    // to each other.
    referrers.removeAll(toCheckList);
    
    return referrers;
  }
  
  /**
   * Build a positioned info instance with the position information about 
   * referenced resource in the referrer resource.
   * 
   * @param graphs          - the current master files.
   * @param affectedFile    - the affected file.
   * @param referrerUrl     - the referrer file.
   * @return The positioned info.
   */
  private static DocumentPositionedInfo buildPositionedInfo(List<ModuleGraph> graphs, String affectedFile, String referrerUrl){
    // The default position is 0, with a message such as "main.xml -> topic.xml" naming the
    // referrer first.
    DocumentPositionedInfo result = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, 
        URLUtil.extractFileName(referrerUrl) + " -> " + URLUtil.extractFileName(affectedFile),
        referrerUrl);
    
    for (ModuleGraph moduleGraph : graphs) {
      ModuleNode referrer = moduleGraph.getModule(referrerUrl);
      if(referrer != null){
        Connection2[] directives = referrer.getDirectives();
        if(directives != null){
          for (Connection2 connection2 : directives) {
            // break leaves only the directive loop. A match in a later graph overwrites the
            // position set from an earlier one.
            if(Equaler.verifyEquals(connection2.getTargetUrl(), affectedFile)){
              // Found the referenced file. get the positional information.
              List<Connection2.ConnectionPoint> connectionPoints = connection2.getConnectionPoints();
              if(connectionPoints != null && !connectionPoints.isEmpty()){
                // set the position info.
                int[] offsets = connectionPoints.get(0).getOffsets();
                // Offsets are used only when all four values are present: start line, start
                // column, end line, end column.
                if(offsets != null && offsets.length == 4){
                  result.setLine(offsets[0]);
                  result.setColumn(offsets[1]);
                  result.setEndLine(offsets[2]);
                  result.setEndColumn(offsets[3]);
                }
               
                // stop here.
                break;
              }
            }
          }
        }
      }
    }
    
    return result;
  }
}
