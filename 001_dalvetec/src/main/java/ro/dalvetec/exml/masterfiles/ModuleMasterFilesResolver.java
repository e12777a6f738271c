package ro.dalvetec.exml.masterfiles;

import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * The module master files resolver.
 */
public class ModuleMasterFilesResolver {
  /** The object. */
  private Object object;
  /** The module type. */
  private ModuleType moduleType;
  /** The module type2. */
  private ModuleType moduleType2;
  /** The module type3. */
  private ModuleType moduleType3;

  /**
   * Constructor.
   * @param object The object.
   * @param moduleType The module type.
   * @param moduleType2 The module type2.
   */
  public ModuleMasterFilesResolver(Object object, ModuleType moduleType, ModuleType moduleType2) {
    this.object = object;
    this.moduleType = moduleType;
    this.moduleType2 = moduleType2;
  }

  /**
   * Constructor.
   * @param object The object.
   * @param moduleType The module type.
   * @param moduleType2 The module type2.
   * @param moduleType3 The module type3.
   */
  public ModuleMasterFilesResolver(Object object, ModuleType moduleType, ModuleType moduleType2, ModuleType moduleType3) {
    this.object = object;
    this.moduleType = moduleType;
    this.moduleType2 = moduleType2;
    this.moduleType3 = moduleType3;
  }
}
