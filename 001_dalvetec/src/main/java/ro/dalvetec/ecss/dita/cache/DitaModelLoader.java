package ro.dalvetec.ecss.dita.cache;

import java.util.Set;
import java.util.Stack;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;

/**
 * The dita model loader.
 */
public class DitaModelLoader {
  /**
   * Build model.
   */
  public static KeyScopeData buildModel(MapTreeModel mapTreeModel, ElementFilter elementFilter) {
    return null;
  }

  /**
   * Collect key scope.
   */
  public static KeyScopeData collectKeyScope(MapTreeModel mapTreeModel, ParserProvider parserProvider, ElementFilter elementFilter, Stack<Set<String>> stack, boolean flag, boolean flag2) {
    return null;
  }

  /**
   * Compute key scope.
   */
  public static KeyScopeData computeKeyScope(MapTreeModel mapTreeModel, ElementFilter elementFilter, Object value, ParserProvider parserProvider, boolean flag, boolean flag2) {
    return null;
  }

  /**
   * Load key scope.
   */
  public static KeyScopeData loadKeyScope(MapTreeModel mapTreeModel, ParserProvider parserProvider, DitavalFilter ditavalFilter, Stack<Object> stack, boolean flag, boolean flag2) {
    return null;
  }

  /**
   * Load key scopes.
   */
  public static KeyScopeData loadKeyScopes(MapTreeModel mapTreeModel, ElementFilter elementFilter, Object value, boolean flag, boolean flag2) {
    return null;
  }
}
