package ro.dalvetec.ecss.persistance.external;

import java.io.File;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariables;

public class ExternalActionsReloader {
  private static final Logger LOGGER = LoggerFactory.getLogger(ExternalActionsReloader.class.getName());
  
  public ExternalActionsReloader() {
    
  }
  
  /**
   * Reloads the affected document types, if necessary.
   * 
   * @param url The saved file.
   */
  protected void reloadIfChanged(URL url) {
    List<DocumentTypePO> affectedDocumentTypes = findAffectedDocumentTypes(url);
    if(!affectedDocumentTypes.isEmpty()) {
      reloadDocumentTypes(affectedDocumentTypes);
    }
  }

  /**
   * Reload document type descriptors.
   * 
   * @param affectedDocumentTypes The affected document type descriptors.
   */
  protected void reloadDocumentTypes(List<DocumentTypePO> affectedDocumentTypes) {
    for (DocumentTypePO dtf : affectedDocumentTypes) {
      DocumentTypeRepository.getInstance().reloadExternalActions(dtf.getId());
    }
    // Options are stored once, after all descriptors are reloaded.
    DocumentTypeRepository.getInstance().store(Options.getInstance());
  }
  
  /**
   * Find all frameworks that might be affected by external action file changes.
   * 
   * @param url The XML file url.
   * 
   * @return  A list with all document type descriptors that are affected by the external action change.
   */
  List<DocumentTypePO> findAffectedDocumentTypes(URL url) {
    List<DocumentTypePO> dtfsToReload = new LinkedList<>();
    
    // Only local files can be matched against descriptor directories.
    if("file".equals(url.getProtocol())) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Editor saved " + url);
      }
      
      String fileName = URLUtil.extractFileName(url);
      if(ExternalActionFiles.isXmlFile(fileName)) {
        // Canonical form so that ".." segments in the URL do not defeat the prefix checks below.
        File sourceAction = URLUtil.getCanonicalFileFromFileUrl(url);
        String sourceActionAbsLoc = sourceAction.getAbsolutePath();
        
        // Cheap filter before scanning every enabled descriptor.
        if(isInsideFrameworks(sourceActionAbsLoc)) {
          DocumentTypeRepository documentTypeRepo = DocumentTypeRepository.getInstance();
          // Only enabled descriptors are considered. Disabled ones are not reloaded even if the
          // file is theirs.
          DocumentTypePO[] dds = documentTypeRepo.getDocumentEnabledTypeDescriptors();
          for (int ddIdx = 0; ddIdx < dds.length; ddIdx++) {
            String storeLoc = dds[ddIdx].getStoreLocation();
            if (storeLoc != null) {
              File externalActionsDirFor = ExternalActionFiles.getExternalActionsDirFor(storeLoc);
              File externalActionsDirForPath = ExternalActionFiles.getExternalActionsDirForPath(storeLoc);
              // Checks both directories loadExternalActions reads: the descriptor's own and the
              // shared one beside it. A file under a shared directory reloads every descriptor in
              // that folder.
              boolean isActionLocatedInDtf = 
                  sourceActionAbsLoc.startsWith(externalActionsDirFor.getAbsolutePath()) ||
                  sourceActionAbsLoc.startsWith(externalActionsDirForPath.getAbsolutePath());
              if(isActionLocatedInDtf) {
                // The source action file is located in the dtf. Reload this dtf.
                dtfsToReload.add(dds[ddIdx]);
              }
            }
          }
        }
      }
    }
    
    return dtfsToReload;
  }
  /**
   * Finds out to the fact that the action is inside frameworks folders.
   * 
   * @param actionPath The action path.
   * 
   * @return The fact that the action is inside frameworks folders.
   */
  private static boolean isInsideFrameworks(String actionPath) {
    boolean isInsideFrameworks = false;
    // Check whether the path is inside one of the frameworks directories
    File[] allFrameworksDirs = EditorVariables.getAllFrameworksDirs();
    for (int i = 0; i < allFrameworksDirs.length; i++) {
      // The first matching frameworks directory is enough.
      if(actionPath.startsWith(allFrameworksDirs[i].getAbsolutePath())) {
        isInsideFrameworks = true;
        break;
      }
    }
    if(LOGGER.isDebugEnabled()) {
      LOGGER.debug("Is inside frameworks " + isInsideFrameworks);
    }
    return isInsideFrameworks;
  }
}
