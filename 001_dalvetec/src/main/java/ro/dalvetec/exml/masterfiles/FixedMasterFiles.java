package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;

/**
 * This {@link MasterFilesService} returns a fixed list of master files.
 *
 */
public class FixedMasterFiles extends NullMasterFilesService {
  
  /**
   * The list of files to provide when asked for master files.
   */
  private final List<URL> files;
  
  /**
   * Constructor with the desired files to return.
   * @param files Files to be returned when master file is requested.
   */
  public FixedMasterFiles(List<URL> files) {
    // Stored by reference; every call returns this same list.
    this.files = files;
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.NullMasterFilesService#getMasterFiles(java.net.URL, java.lang.String, boolean)
   */
  @Override
  public List<URL> getMasterFiles(URL inputURL, String mimeType, boolean setCurrentOnly) {
    // Arguments are ignored, so every URL gets the same list.
    return files;
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.NullMasterFilesService#getMasterFilesAsync(java.net.URL, java.lang.String, ro.dalvetec.exml.masterfiles.MasterFilesCallback)
   */
  @Override
  public void getMasterFilesAsync(URL url, String mimeType, MasterFilesCallback callback) {
    // Answers synchronously on the calling thread, then signals done.
    callback.setStatusMessage("Computing main files dependencies");
    callback.setMasterFiles(files);
    callback.done();
  }

}
