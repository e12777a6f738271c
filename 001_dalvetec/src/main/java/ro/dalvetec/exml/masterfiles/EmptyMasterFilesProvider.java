/*
 * Master-file entry that holds no files and ignores every update, so setting, adding or removing
 * files, modification notices, enabling and base paths all leave it unchanged. A callback passed
 * to requestMasterFiles or requestMasterFilesByString is never called, not even with done(), so
 * nothing waiting on it gets an answer. The list getters return a fresh empty list on each call.
 * The exceptions are getMasterFiles, resolveMasterFile and getComponents, which return null.
 * isEmpty always reports true and isUpdating always reports false, and neither method that
 * declares MainFilesUpdatingException throws it.
 */
package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.dita.project.MasterFileTopic;

/**
 * Implementation for an empty provider.
 *
 */
public class EmptyMasterFilesProvider implements MasterFileEntry {
  

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#setMasterFiles(java.util.List)
   */
  @Override
  public void setMasterFiles(List<URL> files) {}

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#addMasterFiles(java.net.URL[])
   */
  @Override
  public void addMasterFiles(URL... files) {}

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#removeMasterFiles(java.net.URL[])
   */
  @Override
  public void removeMasterFiles(URL... files) {}
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#resourceModified(java.net.URL[])
   */
  @Override
  public void resourceModified(URL... u) {}
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#getMasterFiles(java.net.URL, java.lang.String)
   */
  @Override
  public List<URL> getMasterFiles(URL res, String type) throws MainFilesUpdatingException {
    // Returns null rather than an empty list for any resource and type, so a caller must check the
    // result before iterating it or adding it to a collection.
    return null;
  }
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#resolveMasterFile(java.net.URL, ro.dalvetec.exml.editor.persistance.DocumentTypePO, java.lang.String, boolean)
   */
  @Override
  public ModuleMasterFiles resolveMasterFile(URL sysId, 
      DocumentTypePO docType, String type, boolean curentModuleOnly) throws MainFilesUpdatingException {
      // Returns null rather than a ModuleMasterFiles holding an empty list, whatever the system
      // ID, document type or module-only flag. A caller must therefore check the result before
      // calling getFiles() or getModule() on it.
      return null;
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#requestMasterFiles(java.net.URL, java.lang.String, ro.dalvetec.exml.masterfiles.MasterFilesCallback)
   */
  @Override
  public void requestMasterFiles(URL sysId, String mimeType, MasterFilesCallback callback) { }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled) {}
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#requestMasterFilesByString(java.lang.String, java.lang.String, ro.dalvetec.exml.masterfiles.MasterFilesCallback)
   */
  @Override
  public void requestMasterFilesByString(String url, String mimeType, MasterFilesCallback callback) {}

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#getAllMasterFiles()
   */
  @Override
  public List<String> getAllMasterFiles() { return new ArrayList<String>(0); }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#setBasePath(java.lang.String)
   */
  @Override
  public void setBasePath(String basepath) {}

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#getComponents()
   */
  @Override
  public List<ModuleGraph> getComponents() { return null; }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#getDitaMasterFiles()
   */
  @Override
  public List<String> getDitaMasterFiles() { return new ArrayList<String>(0); }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#getDitaOtProjectFiles()
   */
  @Override
  public List<String> getDitaOtProjectFiles() { return new ArrayList<String>(0); }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#getProjectComponents()
   */
  @Override
  public List<MasterFileTopic> getProjectComponents() { return new ArrayList<MasterFileTopic>(0); }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#isUpdating()
   */
  @Override
  public boolean isUpdating() { return false; }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#getMainFiles()
   */
  @Override
  public List<String> getMainFiles() { return new ArrayList<String>(0); }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#getTopicRefs()
   */
  @Override
  public List<MasterFileTopic> getTopicRefs() { return new ArrayList<MasterFileTopic>(0); }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFileEntry#isEmpty()
   */
  @Override
  public boolean isEmpty() { return true; }
}
