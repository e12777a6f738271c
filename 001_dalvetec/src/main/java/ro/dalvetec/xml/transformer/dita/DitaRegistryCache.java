package ro.dalvetec.xml.transformer.dita;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Cache of DITA registries used to avoid re-scanning the DITA OT directory every time the registry is needed.
 *
 */
public abstract class DitaRegistryCache {
  /**
   * Map from DITA OT path to plugins registry.
   */
  private static final Map<String, DitaPluginRegistry> instances = new HashMap<>();
  
  static {
    // Any change to dita.ot.directory drops every cached registry, not only the one for the old
    // path, so the next lookup rescans the directory.
    Options.getInstance().addPropertyListener(new KeyedOptionListener("dita.ot.directory") {
      @Override
      public void update() {
        // If the DITA OT directory changes clear the cache.
        instances.clear();
      }
    });
  }
  
  /**
   * @return the registry for the default DITA OT path (<code>${configured.ditaot.dir}</code>).
   */
  public static DitaPluginRegistry getDefaultRegistry() {
    return getRegistry(null);
  }
  
  /**
   * Creates a new ditaRegistry for the specified DITA OT path or returns a previously created
   * registry instance if any.
   * 
   * @param ditaOtPath the DITA OT path, <code>null</code> for <code>${configured.ditaot.dir}</code>.
   * @return the registry for the expanded path.
   */
  public static synchronized DitaPluginRegistry getRegistry(final String ditaOtPath) {
    // The key is the expanded path, so null and an explicit ${configured.ditaot.dir} share one
    // entry. The method is synchronized, so concurrent callers build at most one registry per
    // path.
    String resDitaOtPath = ditaOtPath;
    
    if (resDitaOtPath == null) {
      resDitaOtPath = "${configured.ditaot.dir}";
    }
    resDitaOtPath = EditorVariables.expandEditorVariables(resDitaOtPath, null);
    
    DitaPluginRegistry result = instances.get(resDitaOtPath);
    
    if (result == null) {
      result = new DitaPluginRegistry(resDitaOtPath);
      instances.put(resDitaOtPath, result);
    }
    
    return result;
  }
}
