package ro.dalvetec.ecss.css.functions;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.batik.css.parser.Parser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.ecss.css.CssModelBase;
import ro.dalvetec.ecss.css.StyleSheet;
import ro.dalvetec.ecss.css.functions.variables.VarFunction;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The registry of the CSS functions: it maps the name of each function (and its second name,
 * {@link FunctionDefinition#getName2()}) to its {@link FunctionDefinition}, and evaluates the
 * function units of a property value with them, the arguments first.
 */
public class CssFunctions {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CssFunctions.class.getName());

  /**
   * The functions, by name.
   */
  private static final Map<String, FunctionDefinition> FUNCTIONS =
      new LinkedHashMap<String, FunctionDefinition>();

  static {
    FunctionDefinition[] functions = new FunctionDefinition[] {
        new AttrFunction(), new BaseUriFunction(), new CalcFunction(), new CapitalizeFunction(),
        new ConcatFunction(), new ContentFunction(), new GetSomeTextFunction(),
        new LeaderFunction(), new LinkTextFunction(), new NameFunction(),
        new LocalNameFunction(), new ReplaceFunction(), new StringFunction(),
        new StyleSetFunction(), new SubstringFunction(), new TargetCounterFunction(),
        new UnescapeURLFunction(), new UnparsedEntityUriFunction(), new UrlFunction(),
        new VarFunction(), new LowercaseFunction(), new UppercaseFunction(),
        new IndexOfFunction(), new LastIndexOfFunction(), new OxyActionFunction(),
        new CompoundActionFunction()};
    for (FunctionDefinition function : functions) {
      register(function);
    }
    for (FunctionDefinition function : MathOperationFunction.createAll()) {
      register(function);
    }
  }

  /**
   * Registers a function under its name and its second name; a function registered before under
   * the same name is replaced.
   *
   * @param function The function.
   */
  public static void register(FunctionDefinition function) {
    synchronized (FUNCTIONS) {
      FUNCTIONS.put(function.getName(), function);
      FUNCTIONS.put(function.getName2(), function);
    }
  }

  /**
   * @param functionName The name of a function, as written in a style sheet.
   * @return Its definition, or <code>null</code> when no function has the name.
   */
  public static FunctionDefinition getFunction(String functionName) {
    synchronized (FUNCTIONS) {
      return functionName != null ? FUNCTIONS.get(functionName) : null;
    }
  }

  /**
   * @return The registered functions, each once.
   */
  public static Collection<FunctionDefinition> getFunctions() {
    synchronized (FUNCTIONS) {
      return new ArrayList<FunctionDefinition>(new java.util.LinkedHashSet<FunctionDefinition>(
          FUNCTIONS.values()));
    }
  }

  /**
   * @param functionName The name of a function.
   * @return <code>true</code> if a function of the registry or a form control has the name.
   */
  public static boolean isFunction(String functionName) {
    return getFunction(functionName) != null || isFormControl(functionName);
  }

  /**
   * @param functionName The name of a function.
   * @return <code>true</code> for the form control functions (<code>oxy_editor</code>, ...),
   *         which the editor shows as controls instead of evaluating them.
   */
  public static boolean isFormControl(String functionName) {
    for (FunctionDefinition.FunctionName name : FunctionDefinition.FunctionName.values()) {
      if (name.getFunctionName().equals(functionName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Evaluates a value given as text: a string unit is read as the CSS value it holds, such as a
   * length.
   *
   * @param lexicalUnit The value.
   * @return The value read from the text of a string unit; any other unit, or a text that is no
   *         CSS value, is given back as it is.
   */
  public static LexicalUnit evaluate(LexicalUnit lexicalUnit) {
    if (lexicalUnit == null || lexicalUnit.getLexicalUnitType() != LexicalUnit.SAC_STRING_VALUE
        || lexicalUnit.getStringValue() == null) {
      return lexicalUnit;
    }
    try {
      LexicalUnit value = new Parser().parsePropertyValue(
          new InputSource(new StringReader(lexicalUnit.getStringValue())));
      return value != null ? value : lexicalUnit;
    } catch (CSSException | IOException e) {
      return lexicalUnit;
    }
  }

  /**
   * Evaluates a unit of a property value for a node: a function of the registry (its arguments
   * first, so that <code>oxy_concat(attr(id), "x")</code> concatenates the value of the
   * attribute), or <code>attr()</code>. Other units are given back as they are.
   *
   * @param unit The unit; the units after it are not evaluated.
   * @param node The node the value is for.
   * @param namespaces The namespace prefixes of the style sheet, by prefix.
   * @param systemId The location of the style sheet that declares the value.
   * @param cssModel The style model that computes the value.
   * @param problems Receives the problems the functions report.
   * @return The value of the unit, <code>null</code> when a function gives no value.
   * @throws FunctionException When a function is called with wrong arguments.
   * @throws FunctionException2 When a function fails.
   * @throws FunctionEvaluationException When a function cannot be evaluated.
   */
  public static LexicalUnit evaluate(LexicalUnit unit, AuthorNode node, Map<String, String> namespaces,
      String systemId, CssModelBase cssModel, StyleSheet problems)
      throws FunctionException, FunctionException2, FunctionEvaluationException {
    return new Evaluation(node, namespaces, systemId, cssModel, problems).resolve(unit);
  }

  /**
   * The evaluation of the units of a value for one node: the value resolver that the functions are
   * given to evaluate their own arguments.
   */
  private static class Evaluation implements ValueResolver {
    /** The node the value is for. */
    private final AuthorNode node;
    /** The namespace prefixes of the style sheet. */
    private final Map<String, String> namespaces;
    /** The location of the style sheet. */
    private final String systemId;
    /** The style model. */
    private final CssModelBase cssModel;
    /** Receives the problems. */
    private final StyleSheet problems;

    /**
     * @param node The node the value is for.
     * @param namespaces The namespace prefixes of the style sheet.
     * @param systemId The location of the style sheet.
     * @param cssModel The style model.
     * @param problems Receives the problems.
     */
    Evaluation(AuthorNode node, Map<String, String> namespaces, String systemId,
        CssModelBase cssModel, StyleSheet problems) {
      this.node = node;
      this.namespaces = namespaces;
      this.systemId = systemId;
      this.cssModel = cssModel;
      this.problems = problems;
    }

    /**
     * @param unit A unit.
     * @return Its value: functions and <code>attr()</code> evaluated.
     */
    LexicalUnit resolve(LexicalUnit unit)
        throws FunctionException, FunctionException2, FunctionEvaluationException {
      if (unit == null) {
        return null;
      }
      FunctionDefinition function = null;
      LexicalUnit params = null;
      if (unit.getLexicalUnitType() == LexicalUnit.SAC_ATTR) {
        function = getFunction("attr");
        params = LexicalUnitImpl.createString(-1, -1, null, unit.getStringValue());
      } else if (unit.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION) {
        function = getFunction(unit.getFunctionName());
        if (function != null) {
          params = function instanceof TargetCounterFunction || function instanceof VarFunction
              ? unit.getParameters() : resolveAll(unit.getParameters());
        }
      }
      if (function == null) {
        return unit;
      }
      FunctionContext context = new FunctionContext(params, node, namespaces, systemId, cssModel,
          null, null, null, problems, this);
      function.validate(context);
      return function.evaluate(context);
    }

    /**
     * Resolves a chain of units, as the arguments of a function.
     *
     * @param first The first unit of the chain.
     * @return A chain of the values of the units, <code>null</code> for none.
     */
    private LexicalUnit resolveAll(LexicalUnit first)
        throws FunctionException, FunctionException2, FunctionEvaluationException {
      List<LexicalUnit> values = new ArrayList<LexicalUnit>();
      boolean changed = false;
      for (LexicalUnit u = first; u != null; u = u.getNextLexicalUnit()) {
        LexicalUnit value = resolve(u);
        if (value != u) {
          changed = true;
          if (value == null) {
            // A missing value, such as the one of an absent attribute, is an empty text.
            value = LexicalUnitImpl.createString(-1, -1, null, "");
          }
        }
        values.add(value);
      }
      if (!changed) {
        return first;
      }
      LexicalUnitImpl head = null;
      LexicalUnitImpl previous = null;
      for (LexicalUnit value : values) {
        LexicalUnitImpl copy = copyUnit(value, previous);
        if (head == null) {
          head = copy;
        }
        previous = copy;
      }
      return head;
    }

    @Override
    public LexicalUnit resolve(LexicalUnit unit, FunctionContext fctx)
        throws FunctionException, FunctionException2, FunctionEvaluationException {
      return resolve(unit);
    }
  }

  /**
   * @param unit A unit.
   * @param previous The unit the copy goes after, or <code>null</code>.
   * @return A copy of the unit alone (not of the ones after it), linked after the previous one.
   */
  private static LexicalUnitImpl copyUnit(LexicalUnit unit, LexicalUnitImpl previous) {
    LexicalUnitImpl copy;
    if (unit instanceof LexicalUnitImpl) {
      LexicalUnit next = unit.getNextLexicalUnit();
      ((LexicalUnitImpl) unit).setNext(null);
      try {
        copy = ((LexicalUnitImpl) unit).clonePropertyDeclLU();
      } finally {
        ((LexicalUnitImpl) unit).setNext(next);
      }
    } else {
      switch (unit.getLexicalUnitType()) {
        case LexicalUnit.SAC_INTEGER:
          copy = LexicalUnitImpl.createInteger(-1, -1, null, unit.getIntegerValue());
          break;
        case LexicalUnit.SAC_REAL:
          copy = LexicalUnitImpl.createNumber(-1, -1, null, unit.getFloatValue());
          break;
        case LexicalUnit.SAC_IDENT:
          copy = LexicalUnitImpl.createIdent(-1, -1, null, unit.getStringValue());
          break;
        case LexicalUnit.SAC_OPERATOR_COMMA:
          copy = LexicalUnitImpl.createOperator(-1, -1, null, LexicalUnit.SAC_OPERATOR_COMMA, ",");
          break;
        default:
          copy = LexicalUnitImpl.createString(-1, -1, null, unit.getStringValue());
          break;
      }
    }
    if (previous != null) {
      previous.setNext(copy);
      copy.setPrev(previous);
    }
    return copy;
  }
}
