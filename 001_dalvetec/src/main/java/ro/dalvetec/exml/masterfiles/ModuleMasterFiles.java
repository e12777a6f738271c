package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Class used to store the list of the used master files resolved for a certain URL and module resolver.
 *
 */
public class ModuleMasterFiles {
  /**
   * The module type.
   */
  private ModuleType module;

  /**
   * List of master files.
   */
  private List<URL> files;

  /**
   * Constructor.
   * 
   * @param module The module type.
   * @param files List of resolved master files.
   */
  public ModuleMasterFiles(ModuleType module, List<URL> files) {
    // The list is stored by reference, so later changes by the caller show through getFiles.
    this.module = module;
    this.files = files;
  }

  /**
   * @return the type of the module that was used to resolve the master files.
   */
  public ModuleType getModule() {
    return module;
  }

  /**
   * Set the module type that was used to resolve the master files. 
   * 
   * @param module The module type.
   */
  public void setModule(ModuleType module) {
    this.module = module;
  }

  /**
   * @return list of master files.
   */
  public List<URL> getFiles() {
    // Returns the stored list itself, which may be null.
    return files;
  }

  /**
   * Set the list of master files.
   * 
   * @param files List of master files.
   */
  public void setFiles(List<URL> files) {
    this.files = files;
  }
}
