package ro.dalvetec.ecss.css.functions.variables;

import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;

import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.StyleProblemReporter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Utilities for CSS variables' `var()` function.
 */
public final class VariableUtils {

  private VariableUtils() {
    // Noop, utility class
  }

  /**
   * Copy the map, setting to null the values of the properties that take part in dependency
   * cycles. Each cycle is reported to the error reporter.
   * 
   * @param src Mapping of variables and their values.
   * @param errorReporter Cycle reporter.
   * @return Validated map.
   */
  public static Map<String, PropertyValue> resolveAll(Map<String, PropertyValue> src,
      Consumer<Exception> errorReporter) {
    // Self loops are allowed so that var() referring to its own property is reported as a cycle.
    MutableGraph<String> g = GraphBuilder.directed().allowsSelfLoops(true).build();
    return resolveWithGraph(g, src, errorReporter);
  }

  static Map<String, PropertyValue> resolveWithGraph(MutableGraph<String> g,
      Map<String, PropertyValue> src, Consumer<Exception> consumer) {
    // The copy keeps the source order and leaves src untouched.
    LinkedHashMap<String, PropertyValue> result = new LinkedHashMap<>(src);
    // A referenced name gets a node even when src has no entry for it.
    src.forEach((name, var) -> addEdges(name, var, g::putEdge));

    GraphCycleFinder.findCycles(g, new Consumer<Deque<String>>() {

      @Override
      public void accept(Deque<String> d) {
        // Every node on the current path is nulled, including properties that only lead into a
        // cycle. Example: with a→b, b→c, c→b and a visited first, the stack is [c, b, a], so all
        // three become null.
        for (String e : d) {
          result.put(e, null);
        }
        // Reported once per closing edge, so one property can appear in several reports.
        consumer.accept(new Exception("Cycle detected: " + d));
      }
    });
    return result;
  }

  static boolean isVarFunction(LexicalUnit unit) {
    return unit.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION
        && "var".equals(unit.getFunctionName());
  }

  private static void addEdges(String name, PropertyValue var, BiConsumer<String, String> edgeAdder) {
    LexicalUnit unit;
    // Null and already resolved values add no edges.
    if (var != null && var.getUnit() != null && !var.isResolved()) {
      unit = var.getUnit();
      LexicalUnitWalker.forEachUnit(unit, new Consumer<LexicalUnit>() {

        @Override
        public void accept(LexicalUnit next) {
          if (isVarFunction(next)) {
            LexicalUnit params = next.getParameters();
            if (params != null) {
              // The walker descends into parameters, so var(--a, var(--b)) adds edges to both --a
              // and --b.
              edgeAdder.accept(name, params.getStringValue());
            }
          }
        }
      });
    }
  }

  /**
   * Compare pairs of values in two maps for exact equality.
   * 
   * @param lm Left map.
   * @param rm Right map.
   * @return true if two maps contain same values.
   */
  public static boolean sameValues(Map<String, PropertyValue> lm, Map<String, PropertyValue> rm) {
    // Same-instance shortcut. Otherwise sizes must match and every entry must compare equal.
    return lm == rm || (lm.size() == rm.size()
        && lm.entrySet().stream().allMatch(entry -> {
          PropertyValue val = entry.getValue();
          // get returns null both for a missing key and for a null value, so either one equals a
          // null entry on the left.
          PropertyValue rval = rm.get(entry.getKey());
          boolean eq = val == rval;
          if (!eq && val != null && rval != null && val.isResolved() == rval.isResolved()) {
            LexicalUnitImpl leftLu = (LexicalUnitImpl) val.getUnit();
            LexicalUnitImpl rightLu = (LexicalUnitImpl) rval.getUnit();
            // Compared by serialized text, and only when the resolved flags match. Two null units
            // count as equal only for the same PropertyValue instance.
            eq = leftLu != null && rightLu != null
                && leftLu.serialize().equals(rightLu.serialize());
          }
          return eq;
        }));
  }

  /**
   * Return an error reporter that reports the errors on the given node, or on its parent if the
   * node is of type 6.
   * 
   * @param parent Highlighted node.
   * @param reporter Error reporter.
   * @return Error handler.
   */
  public static Consumer<Exception> cycleReporter(AuthorNode parent, StyleProblemReporter reporter) {
    return new Consumer<Exception>() {

      @Override
      public void accept(Exception e) {
        AuthorNode start = parent;
        if (parent.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
          start = start.getParent();
        }
        reporter.reportProblem(1, new AuthorDocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_WARN,
            e.getMessage(), start));
      }
    };
  }
}
