package ro.dalvetec.ecss.css.functions.variables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import ro.dalvetec.ecss.css.AbstractRule;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Collect CSS `--custom:` properties and build the map of their substituted values.
 */
public class PropertyDeclarationCollector {

  /** May be null. */
  private List<PropertyDeclaration> declarations = null;
  /**
   * The node on which the properties are defined. Passed to the factories given to
   * {@link #build(Function, Function)}.
   */
  private final AuthorNode node;
  /** May be null. */
  private final Map<String, PropertyValue> variables;

  /**
   * Create new collector.
   * 
   * @param node the node on which the custom properties are defined.
   * @param variables the variables from the parent.
   */
  public PropertyDeclarationCollector(AuthorNode node, Map<String, PropertyValue> variables) {
    this.node = node;
    this.variables = variables;
  }

  /**
   * Collect {@link PropertyDeclaration} if it is {@link PropertyDeclaration#isCustom()}.
   * 
   * @param v {@code PropertyDeclaration} object.
   */
  public void collect(PropertyDeclaration v) {
    if (v.isCustom()) {
      // Created lazily, so a context without custom properties allocates no list.
      if (this.declarations == null) {
        this.declarations = new ArrayList<>();
      }
      this.declarations.add(v);
    }
  }

  /**
   * Collect all {@link PropertyDeclaration}s declared on the rule.
   * 
   * @param rule A CSS rule.
   */
  public void collectFrom(AbstractRule rule) {
    for (PropertyDeclaration d : rule.getPropertyDeclarations()) {
      collect(d);
    }
  }

  /**
   * Build the map of variables.
   * 
   * @param functionReporter Gives, for the node, the set passed when obtaining the declaration
   *        values.
   * @param errorReporterFactory Creates the error reporter for the node.
   * @return a map of variables. It is null if there are no custom properties in this context.
   */
  public Map<String, PropertyValue> build(Function<AuthorNode, Set> functionReporter,
      Function<AuthorNode, Consumer<Exception>> errorReporterFactory) {
    Map<String, PropertyValue> props = new LinkedHashMap<>();

    if (this.declarations != null && !this.declarations.isEmpty()) {
      // Sorted by the declarations' natural order. Later puts for the same name overwrite earlier
      // ones, so the last declaration in that order wins.
      Collections.sort(this.declarations);
      this.declarations.stream().forEach(prop -> {
        props.put(prop.getProperty(),
            new PropertyValue(prop.getValue(functionReporter.apply(node))));
      });
    }

    if (this.variables != null) {
      // Parent variables are substituted among themselves and only added for names not declared on
      // this node.
      VariableSubstitutor.substituteInto(props, this.variables, errorReporterFactory.apply(node));
    }
    // Null, not an empty map, when neither this node nor the parent defines custom properties.
    return props.isEmpty() ? null : props;
  }
}
