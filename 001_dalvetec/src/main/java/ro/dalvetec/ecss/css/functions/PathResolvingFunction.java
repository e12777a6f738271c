package ro.dalvetec.ecss.css.functions;

import java.net.URL;

/**
 * Generic function for functions which resolves paths.
 */
abstract class PathResolvingFunction implements FunctionDefinition {

  /**
   * Resolve a path to an icon.
   *
   * @param path The unresolved path.
   * @param fctx The context used to resolve the path. Required for relative paths.
   * @param icon The name of the property; only "icon" is resolved.
   * @return The resolved path or the initial one if it cannot be resolved.
   * @throws FunctionException If the path is invalid in a context. 
   */
  String resolveIconPath(String path, FunctionContext fctx, String icon) throws FunctionException {
    // Resolution happens only when there is a path, a variables resolver, and the property is
    // "icon"; otherwise the path is returned unchanged.
    if (path != null && fctx.variablesResolver != null && "icon".equals(icon)) {
      // The emptiness test comes first so charAt is never called on an empty path; an empty path
      // goes to relative resolution.
      if (!path.isEmpty() && path.charAt(0) == '/') {
        // Resolve editor variables.
        path = fctx.variablesResolver.resolveEditorVariables(path, fctx.systemId);
      } else {
        
        // Resolve relative paths.
        URL resolvedUrl = fctx.resolveUrl(path, fctx.systemId);
        // A relative path that cannot be resolved is an error, not a fallback to the original.
        if (resolvedUrl == null) {
          throw new FunctionException("Invalid path: " + path + " for '" + icon + "'");
        } else {
          path = resolvedUrl.toExternalForm();
        }
      }
    }
    return path;
  }

  @Override
  public boolean isResolvable() {
    return false;
  }


  @Override
  public boolean isDeprecated() {
    return false;
  }
}
