package ro.dalvetec.ecss.css.functions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.ecss.css.CssModelBase;
import ro.dalvetec.ecss.css.StyleSheet;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.link.LinkTextResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;
import ro.dalvetec.util.editorvars.SkippingEditorVariablesResolver;

/**
 * The context in which a CSS function is evaluated.
 */
public class FunctionContext {

  /** The list of parameters. */
  public final LexicalUnit params;

  /** The document node. */
  public final AuthorNode node;

  /** The namespace map. */
  public final Map<String, String> namespaces;

  /** This CSS system ID. May be null. */
  public final String systemId;

  /**
   * The function context state. Optional, used for already computed parameters
   * by sub-functions.
   */
  private FunctionContext2 state;

  /** The content owner. Never null. */
  public final CssModelBase cssContext;

  /** The CSS style sheet currently being evaluated. Never null. */
  public final StyleSheet styleSheet;

  /** The resolver for editor variables. */
  public final EditorVariablesResolver variablesResolver;

  /** The resolver for document links */
  public final LinkTextResolver linkResolver;

  /** The attribute filter. */
  public final AuthorAttributesDisplayFilter attributesFilter;

  /** Resolves the values for the CSS functions. */
  public final ValueResolver valueResolver;

  /**
   * Constructor.
   * 
   * @param parameters
   *          The list of parameters.
   * @param documentNode
   *          The document node.
   * @param namespaceMap
   *          Optional namespace map.
   * @param systemId
   *          The system ID of the style-sheet. May be null.
   * @param cssContext
   *          The currently evaluated rule in the style-sheet. Never null.
   * @param variablesResolver
   *          Variables resolver.
   */
  public FunctionContext(
      LexicalUnit parameters, AuthorNode documentNode, Map<String, String> namespaceMap,
      String systemId, CssModelBase cssContext, EditorVariablesResolver variablesResolver, LinkTextResolver linkResolver, AuthorAttributesDisplayFilter attributesFilter, StyleSheet styleSheet, ValueResolver valueResolver) {
    // Every field except state is final, so a context is fixed once built; only the state carrying
    // sub-function results can change afterwards.
    this.namespaces = namespaceMap;
    this.systemId = systemId;
    this.node = documentNode;
    this.params = parameters;
    this.cssContext = cssContext;
    this.valueResolver = valueResolver;

    // Check if system ID it's trusted and do not give access to sensitive
    // variables
    if (variablesResolver != null && !TrustedUrlChecker.isTrustedUrl(systemId)) {
      // Not a trusted source. Filter secured vars.
      this.variablesResolver = new SkippingEditorVariablesResolver(variablesResolver, systemId, getVariableNames());
    } else {
      // With no resolver, or a style sheet whose system ID is trusted, the resolver is kept as
      // given and every editor variable expands.
      this.variablesResolver = variablesResolver;
    }
    this.linkResolver = linkResolver;
    this.attributesFilter = attributesFilter;
    this.styleSheet = styleSheet;
  }

  /**
   * Editor variables that the skipping resolver withholds when the style sheet's system ID is not
   * trusted. Adding a name here hides it from every untrusted style sheet.
   */
  private static String[] getVariableNames() {
    return new String[] {"configured.ditaot.dir", "dita.dir.url", "ds",
        "dsu", "env", "framework", "frameworkDir", "frameworks",
        "frameworksDir", "home", "homeDir", "makeRelative", "oxygenHome",
        "oxygenInstallDir", "system", "xmlCatalogFilesList", "ps", "tsf",
        "pluginDir"};
  }

  /**
   * @return Function context state.
   */
  public FunctionContext2 getState() {
    return state;
  }

  /**
   * Sets the function context state.
   * 
   * @param state
   *          Function context state.
   */
  public void setState(FunctionContext2 state) {
    this.state = state;
  }
  
  /**
   * Resolve the given string to an absolute URL. The string may contain editor
   * variables.
   * 
   * @param localizedValue Input value.
   * @param contextLocation The context system ID.
   * @return The absolute URL or <code>null</code>, also when there is no variables resolver.
   */
  public URL resolveUrl(String localizedValue, String contextLocation) {
    // Order of attempts: expand variables, try the result as an absolute URL, then resolve it
    // against contextLocation. E.g. 'img/a.png' with context 'file:/d/s.css' gives
    // 'file:/d/img/a.png'.
    URL result = null;
    if (variablesResolver != null) {
      String resolvedValue = variablesResolver.resolveEditorVariables(localizedValue, contextLocation);
      try {
        result = new URL(resolvedValue);
      } catch (MalformedURLException e) {
        // A relative value with no context, or with a malformed context, falls through and null is
        // returned.
        if (contextLocation != null) {
          try {
            URL context = new URL(contextLocation);
            result = new URL(context, resolvedValue);
          } catch (MalformedURLException e1) {
            // Ignore
          }
        }
      }
    }
    return result;
  }
}
