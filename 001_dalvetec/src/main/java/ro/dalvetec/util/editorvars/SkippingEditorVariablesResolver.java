package ro.dalvetec.util.editorvars;

import com.google.common.annotations.VisibleForTesting;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.workspace.api.util.EditorVariableDescription;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * Editor variables resolver that leaves unresolved the editor variables with the "skipped-" prefix
 * or with one of the given prefixes.
 */
public class SkippingEditorVariablesResolver extends EditorVariablesResolver {

  /** The prefix that is used by editor variables that should not be resolved. */
  private static final String SKIPPED_PREFIX = "skipped-";

  private static final Logger LOG = LoggerFactory.getLogger(SkippingEditorVariablesResolver.class);

  /** Pattern for extracting editor variables from the resolved value. */
  private static final Pattern VARIABLE_PATTERN = Pattern.compile("[$][{]([^}$]+)");

  /** Pattern for extracting skipped editor variable from the resolved value (with prefix). */
  private static final Pattern SKIPPED_VARIABLE_PATTERN = Pattern.compile("[$][{]" + SKIPPED_PREFIX + "([^}$]+)");

  /** The resolver that handles the rest of the editor variables. */
  private final EditorVariablesResolver delegate;

  /** The name of the resolved CSS file. Used for better warning messages. */
  private final String cssFileName;

  /** Additional variable name prefixes that should not be resolved. */
  private final String[] skippedPrefixes;

  /**
   * The constructor
   *
   * @param editorVariablesResolver The resolver that resolves the rest of editor variables.
   * @param cssFileName The name of the CSS file that is resolved. Used for better warning messages.
   * @param skippedPrefixes The list of prefixes that make variables not to be resolved. The variable name must start
   *          with the prefix in order to not be resolved.
   */
  public SkippingEditorVariablesResolver(
      EditorVariablesResolver editorVariablesResolver,
      String cssFileName,
      String... skippedPrefixes) {
    this.delegate = editorVariablesResolver;
    this.cssFileName = cssFileName;
    this.skippedPrefixes = skippedPrefixes;
  }

  @Override
  public String resolveEditorVariables(String variable, String context) {
    // Order matters. Skipped names are prefixed before delegating and unprefixed afterwards, so
    // the delegate sees them only under the skipped- prefix.
    ResolutionResult prepareExpressionResult = protectSkippedVariables(variable);
    String newVariable = delegate.resolveEditorVariables(prepareExpressionResult.text, context);

    String resolved;
    if (prepareExpressionResult.hasSkipped) {
      // Restore not resolved editor variables
      resolved = restoreSkippedVariables(newVariable);

      // The warning is logged on every call that protected at least one variable.
      LOG.warn("Some editor variables were not expanded in the CSS file \""
          + cssFileName + "\". The string \"" + variable
          + "\" was transformed to \"" + resolved + "\".");
    } else {
      resolved = newVariable;
    }
    return resolved;
  }

  /**
   * Protect the variables that should not be resolved by adding the skipped- prefix to their names.
   *
   * @param expression The expression to protect.
   * @return A result object.
   */
  @VisibleForTesting
  ResolutionResult protectSkippedVariables(String expression) {
    String text = expression;
    boolean hasSkipped = false;
    // When there is no '$', the input is returned unchanged with hasSkipped false.
    if (text.indexOf('$') != -1) {
      StringBuffer buffer = new StringBuffer();
      Matcher matcher = VARIABLE_PATTERN.matcher(text);
      // The name runs up to the first '}' or '$'. Unmatched text and non-skipped variables are
      // copied unchanged by the next appendReplacement or appendTail. With prefix "x", "${x-a}
      // ${y}" becomes "${skipped-x-a} ${y}".
      while (matcher.find()) {
        String varName = matcher.group(1);
        if (isSkippedVariable(varName)) {
          hasSkipped = true;
          // Put back the ${ and add the skipped- prefix
          matcher.appendReplacement(buffer, "\\${" + SKIPPED_PREFIX + "$1");
        }
      }
      matcher.appendTail(buffer);
      text = buffer.toString();
    }
    return new ResolutionResult(text, hasSkipped);
  }

  /**
   * Restore {@code skipped-*} variables by removing the skipped- prefix
   *
   * @param expression The expression to restore.
   * @return The restored expression.
   */
  @VisibleForTesting
  String restoreSkippedVariables(String expression) {
    StringBuffer buffer = new StringBuffer();
    Matcher matcher = SKIPPED_VARIABLE_PATTERN.matcher(expression);
    // One skipped- prefix is removed per occurrence, so "${skipped-skipped-a}" comes back as
    // "${skipped-a}".
    while (matcher.find()) {
      // Put back the ${ without the skipped- prefix
      matcher.appendReplacement(buffer, "\\${" + "$1");
    }
    matcher.appendTail(buffer);
    return buffer.toString();
  }

  @Override
  public List<EditorVariableDescription> getCustomResolverEditorVariableDescriptions() {
    return delegate.getCustomResolverEditorVariableDescriptions();
  }

  /**
   * @param varName The name of the editor variables.
   * @return <code>true</code> if the variable starts with one of the skipped prefixes, <code>false</code> otherwise.
   */
  private boolean isSkippedVariable(String varName) {
    // A name already written with skipped- is protected again, so the restore step returns it to
    // its original form.
    if (varName.startsWith(SKIPPED_PREFIX)) {
      return true;
    }
    // An empty prefix matches every name, because every string starts with "".
    for (String skippedPrefix : skippedPrefixes) {
      if (varName.startsWith(skippedPrefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A result from expression protection.
   */
  class ResolutionResult {

    /** The resulting string. */
    final String text;

    /** <code>true</code> if the string has skipped editor variables, <code>false</code> otherwise. */
    final boolean hasSkipped;

    /**
     * Constructor.
     *
     * @param text The string.
     * @param hasSkipped <code>true</code> if the string has skipped editor variables.
     */
    public ResolutionResult(String text, boolean hasSkipped) {
      this.text = text;
      this.hasSkipped = hasSkipped;
    }
  }
}
