package ro.dalvetec.db.nxd.exist;

import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.namespaces.NamespaceMapping;
import ro.dalvetec.contentcompletion.xml.FunctionInfo;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;

/**
 * The functions of the modules that an eXist server has registered, read from the server: each
 * function by its prefixed name and arity, each module's namespace bound to the prefix its
 * functions use.
 */
public class ExistFunctionProvider extends BuiltInFunctionProvider {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ExistFunctionProvider.class.getName());

  /** Lists, one line each, the namespace, prefixed name and arity of every registered function. */
  private static final String FUNCTIONS_QUERY = "for $uri in util:registered-modules() "
      + "for $f in inspect:module-functions-by-uri(xs:anyURI($uri)) "
      + "let $name := function-name($f) "
      + "return concat($uri, ' ', prefix-from-QName($name), ' ', local-name-from-QName($name), ' ', function-arity($f))";

  /** The session the functions are read through. */
  private final ExistSession session;

  /**
   * Constructor.
   *
   * @param session The session the functions are read through.
   */
  public ExistFunctionProvider(ExistSession session) {
    this.session = session;
  }

  /**
   * Asks the server for its functions; when it cannot tell, the list is empty and the reason logged.
   *
   * @see ro.dalvetec.db.nxd.BuiltInFunctionProvider#loadFunctions()
   */
  @Override
  protected void loadFunctions() {
    builtInFunctions = new ArrayList();
    namespaces.clear();
    try {
      NXDResultSet rows = session.evaluateXQueryAsResultSet(FUNCTIONS_QUERY, null, null, (String) null, null,
          false, null);
      try {
        while (rows.next()) {
          String[] parts = rows.getItem().split(" ");
          if (parts.length == 4) {
            String prefix = parts[1];
            String name = prefix.isEmpty() ? parts[2] : prefix + ":" + parts[2];
            int arity = Integer.parseInt(parts[3]);
            String[] params = new String[arity];
            for (int i = 0; i < arity; i++) {
              params[i] = "$arg" + (i + 1);
            }
            builtInFunctions.add(new FunctionInfo(name, new FunctionSignature(params, null, name), null, arity, parts[0]));
            NamespaceMapping mapping = new NamespaceMapping(prefix, parts[0]);
            if (!prefix.isEmpty() && !namespaces.contains(mapping)) {
              namespaces.add(mapping);
            }
          }
        }
      } finally {
        rows.close();
      }
    } catch (TransformerException | XQueryExecutionException | NumberFormatException e) {
      logger.warn("The functions of the eXist server cannot be read: " + e.getMessage(), e);
    }
  }
}
