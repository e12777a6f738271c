package ro.dalvetec.db.nxd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.contentcompletion.namespaces.NamespaceMapping;
import ro.dalvetec.contentcompletion.xml.FunctionInfo;

/**
 * The built-in XQuery functions of a kind of data source and the namespaces they are in, for the
 * content completion of the queries run on it. The functions are loaded by the kind
 * ({@link #loadFunctions()}) the first time they are asked for.
 */
public abstract class BuiltInFunctionProvider {

  /** The namespaces of the functions, bound to the prefixes their names use. */
  protected List namespaces = new ArrayList();

  /** The functions, <code>null</code> until they are loaded. */
  protected List builtInFunctions;

  /**
   * Loads the functions into {@link #builtInFunctions}.
   */
  protected abstract void loadFunctions();

  /**
   * @return The functions, loaded now if they were not.
   */
  public synchronized List<FunctionInfo> getFunctions() {
    if (builtInFunctions == null) {
      loadFunctions();
    }
    return Collections.unmodifiableList(builtInFunctions);
  }

  /**
   * @return The namespaces of the functions.
   */
  public List<NamespaceMapping> getNamespaces() {
    return Collections.unmodifiableList(namespaces);
  }
}
