package ro.dalvetec.xml.transformer.xproc;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.xml.transformer.TransformerBuilder;

/**
 * The XProc engines that run inside the program: the XML Calabash plug-in, under the engine name
 * the transformation scenarios offer. Engines run as external command lines are not here.
 */
public final class XProcRegistry {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XProcRegistry.class.getName());

  /** The class of the XML Calabash plug-in. */
  private static final String CALABASH_TRANSFORMER_CLASS = "ro.dalvetec.xml.transformer.xproc.calabash.XProcTransformerImpl";

  /** The shared instance. */
  private static XProcRegistry instance;

  /** The engines by name, in the order they are offered. */
  private final Map<String, XProcConfig> configs = new LinkedHashMap<String, XProcConfig>();

  /**
   * Registers the engines.
   */
  private XProcRegistry() {
    String calabashName = TransformerBuilder.getXProcTransformerTypes()[0];
    configs.put(calabashName, new XProcConfig(calabashName, locate(CALABASH_TRANSFORMER_CLASS),
        new String[0], CALABASH_TRANSFORMER_CLASS, null));
  }

  /**
   * @return The shared registry.
   */
  public static synchronized XProcRegistry getInstance() {
    if (instance == null) {
      instance = new XProcRegistry();
    }
    return instance;
  }

  /**
   * @return The names of the engines.
   */
  public List<String> getEngineNames() {
    return new ArrayList<String>(configs.keySet());
  }

  /**
   * Tells whether a processor is one of these engines, which take the parameters of parameter
   * ports; external engines do not.
   *
   * @param processor The processor name.
   * @return <code>true</code> for an engine of this registry.
   */
  public boolean supportsType(String processor) {
    return processor != null && configs.containsKey(processor);
  }

  /**
   * @param engineName The engine name.
   * @return A new transformer running the engine, or <code>null</code> for an unknown name.
   */
  public XProcTransformer getTransformer(String engineName) {
    XProcConfig config = engineName != null ? configs.get(engineName) : null;
    return config != null ? new XProcTransformer(config) : null;
  }

  /**
   * @param className A class of an engine.
   * @return The jar or folder the class is loaded from; a file that does not exist when the class
   *         is not available.
   */
  private static File locate(String className) {
    try {
      CodeSource source = Class.forName(className, false, XProcRegistry.class.getClassLoader())
          .getProtectionDomain().getCodeSource();
      if (source != null && source.getLocation() != null) {
        return new File(source.getLocation().toURI());
      }
    } catch (ClassNotFoundException | URISyntaxException | LinkageError e) {
      logger.debug(e.getMessage(), e);
    }
    return new File(className + ".jar");
  }
}
