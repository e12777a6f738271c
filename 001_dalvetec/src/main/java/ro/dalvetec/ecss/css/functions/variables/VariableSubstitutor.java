/*
 * Replaces var() references in a map of custom properties with the values they point to.
 * substituteAll first records references as graph edges and nulls the properties flagged by the
 * cycle check. It then substitutes each property, and the resolver set on the instance substitutes
 * a referenced property on demand, so map order does not matter. substituteDeep rebuilds a unit
 * chain, and substituteFunction splices values or defaults in place of var() units and recurses
 * into other functions' parameters. createResolver gives a lookup that builds the cycle-checked
 * map on first use.
 */
package ro.dalvetec.ecss.css.functions.variables;

import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

/**
 * Substitute `var()` values found in CSS custom properties (variables).
 * 
 * Properties taking part in dependency cycles are reported and get a null value.
 */
public class VariableSubstitutor {

  private static final Logger logger = LoggerFactory.getLogger(VariableSubstitutor.class.getName());
  /**
   * Used by substituteFunction for every var() lookup, so it must be set before substituteDeep
   * runs; substituteAll sets it right after creating the instance.
   */
  private ValueResolver<String, LexicalUnit> resolver;

  /**
   * Interface used internally for lookups during substitution.
   */
  private interface ValueResolver<T, R> {
    R resolve(T propertyName) throws SubstitutionException;
  }

  /**
   * Create variable substitutor instance.
   */
  public VariableSubstitutor() {
    // Noop
  }

  /**
   * Set variable lookup function.
   * 
   * @param resolver Lookup function.
   */
  public void setResolver(ValueResolver<String, LexicalUnit> resolver) {
    this.resolver = resolver;
  }

  /**
   * Substitute values of properties in {@code props} map.
   * 
   * @param props Map of properties.
   * @param errorReporter Error handler.
   * @return Map of substituted properties, containing the same properties as {@code props}.
   */
  public static Map<String, PropertyValue> substituteAll(Map<String, PropertyValue> props,
      Consumer<Exception> errorReporter) {
    // Self-loops are allowed so that --a: var(--a) becomes the edge a to a, which the cycle finder
    // reports.
    MutableGraph<String> g = GraphBuilder.directed().allowsSelfLoops(true).build();
    // dest starts as a copy of props with the flagged properties set to null; the graph keeps its
    // edges and is later used to skip properties that reference nothing.
    Map<String, PropertyValue> dest = VariableUtils.resolveWithGraph(g, props, errorReporter);

    VariableSubstitutor vs = new VariableSubstitutor();
    BiConsumer<String, PropertyValue> accumulator =
        new BiConsumer<String, PropertyValue>() {

          @Override
          public void accept(String propName, PropertyValue value) {
            dest.put(propName, value);
          }
        };
    // A referenced property that is still unresolved is substituted first and re-read from dest.
    // For example, with --b: var(--a) and --a: red, handling --b stores --a as resolved before
    // --b's chain is built. Properties nulled by the cycle check give null here.
    vs.setResolver(propertyName -> {
      PropertyValue node = dest.get(propertyName);
      if (node != null && !node.isResolved()) {
        substituteEntry(g, accumulator, vs, propertyName, node);
        node = dest.get(propertyName);
      }
      return node != null ? node.getUnit() : null;
    });
    // Entries already resolved through the resolver are skipped inside substituteEntry, because
    // they are stored with the resolved flag set.
    for (String propName : props.keySet()) {
      try {
        substituteEntry(g, accumulator, vs, propName, dest.get(propName));
      } catch (SubstitutionException e) {
        logger.debug(e.getMessage(), e);
        errorReporter
            .accept(new SubstitutionException("Unable to substitute property " + propName + ": "
                + e.getMessage()));
        // A failing property keeps no value; the error is re-wrapped with the property name.
        dest.put(propName, null);
      }
    }
    return dest;
  }

  private static void substituteEntry(MutableGraph<String> g,
      BiConsumer<String, PropertyValue> accumulator, VariableSubstitutor vs, String propertyName,
      PropertyValue value) throws SubstitutionException {
    // Null entries, such as those from cycles, and already resolved entries are left untouched.
    if (value != null && !value.isResolved()) {
      LexicalUnit unit = value.getUnit();
      // Only properties with outgoing reference edges are rebuilt, on a clone, because
      // substitution relinks units through setNext and setPrev. Others are stored as resolved with
      // their unit unchanged.
      if (unit != null && g.nodes().contains(propertyName)
          && !g.successors(propertyName).isEmpty()) {
        unit =
            vs.substituteDeep(((LexicalUnitImpl) unit).clonePropertyDeclLU());
      }
      accumulator.accept(propertyName, new PropertyValue(unit, true));
    }
  }


  /**
   * Each unit is passed through substituteFunction, which may return a chain of several units. The
   * result is linked after prev, and prev then advances to the end of the inserted chain. Example:
   * 1px var(--x) solid with --x as 2px 3px gives 1px, then 2px 3px, then solid.
   */
  private LexicalUnit substituteDeep(LexicalUnitImpl lexicalUnit) throws SubstitutionException {
    logger.debug("substituteDeep: {}", lexicalUnit);
    LexicalUnitImpl root = substituteFunction(lexicalUnit);
    LexicalUnitImpl prev = root;

    LexicalUnitImpl lu = (LexicalUnitImpl) root.getNextLexicalUnit();
    while (lu != null) {
      logger.debug("substituteDeep, next {}", lu);
      LexicalUnitImpl clone = substituteFunction(lu);

      prev.setNext(clone);
      clone.setPrev(prev);
      prev = clone;
      while (prev.getNextLexicalUnit() != null
          && prev.getNextLexicalUnit() != lu.getNextLexicalUnit()) {
        prev = (LexicalUnitImpl) prev.getNextLexicalUnit();
      }
      lu = (LexicalUnitImpl) lu.getNextLexicalUnit();
    }
    // Cuts off anything still linked past the last rebuilt unit.
    prev.setNext(null);
    return root;
  }

  private LexicalUnitImpl substituteFunction(LexicalUnitImpl lu) throws SubstitutionException {
    logger.debug("Handle functions, LU type: {}", new Supplier[] {lu::getLexicalUnitType});
    if (VariableUtils.isVarFunction(lu)) {
      LexicalUnit params = lu.getParameters();
      if (params == null) {
        throw new SubstitutionException("Empty var() function");
      }
      String varName = params.getStringValue();
      logger.debug("Substitute {}", varName);

      LexicalUnitImpl value = (LexicalUnitImpl) resolver.resolve(varName);
      if (value == null) {
        //Maybe it has a default value; the value is an operator followed by values
        LexicalUnit defaultValOp = params.getNextLexicalUnit();

        if (defaultValOp != null && defaultValOp.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
          LexicalUnit defaultVal = defaultValOp.getNextLexicalUnit();
          
          if (defaultVal != null) {
            // The default is itself substituted, so it may contain further var() references.
            value = (LexicalUnitImpl) substituteDeep((LexicalUnitImpl) defaultVal);
          }
        }
      }

      if (value != null) {
       // Each use gets its own copy, because its links are rewritten below; the same variable can
       // appear twice in one value.
       value = value.clonePropertyDeclLU();
      } else {
        throw new SubstitutionException("Unknown custom CSS variable: " + varName);
      }
      // Splices the value in place of the var() unit: it takes the var() unit's predecessor, and
      // its tail points to the var() unit's successor.
      value.setPrev(lu.getPreviousLexicalUnit());
      LexicalUnitImpl tail = value;
      while (tail.getNextLexicalUnit() != null) {
        tail = (LexicalUnitImpl) tail.getNextLexicalUnit();
      }
      tail.setNext(lu.getNextLexicalUnit());
      lu = value;
    } else if (lu.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION) {
      logger.debug("Expand function param for {}", new Supplier[] {lu::getFunctionName});
      LexicalUnitImpl prev = (LexicalUnitImpl) lu.getPreviousLexicalUnit();

      LexicalUnitImpl params = lu.getParameters() == null ? null
          : (LexicalUnitImpl) substituteDeep((LexicalUnitImpl) lu.getParameters());
      LexicalUnitImpl newLu = LexicalUnitImpl.createFunction(lu.getLineNumber(), lu.getColumnNumber(), prev, lu.getFunctionName(), params);
      newLu.setNext(lu.getNextLexicalUnit());
      lu = newLu;
    }
    return lu;
  }

  /**
   * Substitute all variables, copy resulting properties to destination map {@code dest}.
   * 
   * @param dest Destination.
   * @param src Source.
   * @param errorReporter Error reporter.
   */
  public static void substituteInto(Map<String, PropertyValue> dest,
      Map<String, PropertyValue> src, Consumer<Exception> errorReporter) {
    Map<String, PropertyValue> substituted = substituteAll(src, errorReporter);
    // Names already present in dest keep their values; src entries only fill in missing names.
    substituted.forEach(dest::putIfAbsent);
  }

  /**
   * Create a lookup function for possibly unresolved custom properties.
   * 
   * @param props Property map.
   * @param errorReporter Error reporter.
   * @return Lazy lookup function.
   */
  public static Function<String, LexicalUnit> createResolver(Map<String, PropertyValue> props,
      Consumer<Exception> errorReporter) {
    // The map is built on the first call and reused afterwards. It is resolveAll's cycle-checked
    // copy, so units come back with any var() references they contain. Each returned unit is a
    // clone, so callers can relink it without changing the cached map.
    return new Function<String, LexicalUnit>() {
      Map<String, PropertyValue> substitutedMap = null;

      @Override
      public LexicalUnit apply(String name) {
        if (substitutedMap == null) {
          substitutedMap = VariableUtils.resolveAll(props, errorReporter);
        }

        PropertyValue propVal = substitutedMap.get(name);
        LexicalUnit unit = null;
        if (propVal != null) {
          unit = propVal.getUnit();
          if (unit != null) {
            unit = ((LexicalUnitImpl) unit).clonePropertyDeclLU();
          }
        }
        return unit;
      }
    };
  }
}
