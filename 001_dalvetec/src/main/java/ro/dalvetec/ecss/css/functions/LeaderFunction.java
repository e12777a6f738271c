/*
 * Implements the deprecated leader() CSS function, which turns its first argument into a
 * StringValueUnit holding the leader's repeating pattern. An identifier is looked up in the static
 * keywordValues table (dotted, solid, space), and a quoted string is used as written. Anything
 * else is rejected with the same signature error. validate throws directly for a missing parameter
 * and otherwise delegates to evaluate, so both paths share one rule set.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.exml.IconResources;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The leader() function returns the repeating pattern of a leader.
 */
public class LeaderFunction implements FunctionDefinition {

  /**
   * The logger.
   */
  private static final Logger log = LoggerFactory.getLogger(LeaderFunction.class.getName());

  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The parameter names and their descriptions.
   */
  private static final Map<String, String> parameterDescriptions = Collections.singletonMap("pattern","The repeating pattern for the leader, as string. Also accepts keywords: dotted, solid, space.");

  /**
   * The allowed keywords, mapped to the patterns they stand for.
   */
  private static final Map<String, String> keywordValues;

  static {
    // The keyword table is filled once when the class loads and is then wrapped read-only, so it
    // cannot change afterwards.
    Map<String, String> keywords = new HashMap<String, String>();
    keywords.put("dotted", ".");
    keywords.put("solid", "_");
    keywords.put("space", " ");
    keywordValues = Collections.unmodifiableMap(keywords);
  }

  @Override
  public void validate(FunctionContext fctx) throws FunctionException {
    log.debug("Validate leader() LU :{} for:{}", fctx.params, fctx.node);
    if (fctx.params == null) {
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(),
          getName2() + "([dotted | solid | space] | <string>)"));
    } else {
      // The returned unit is discarded; the call exists only for its exception.
      evaluate(fctx);
    }
  }

  @Override
  public LexicalUnit evaluate(FunctionContext fctx) throws FunctionException {
    log.debug("Evaluate leader() LU :{} for:{}", fctx.params, fctx.node);

    String value = null;
    LexicalUnit pc = fctx.params; // First and single param.

    // Only the first unit is inspected; any further arguments are ignored.
    if (pc != null) {
      switch (pc.getLexicalUnitType()) {
        case LexicalUnit.SAC_IDENT:
          String key = pc.getStringValue();
          // An unknown keyword such as leader(dashed) yields null from the map and fails below,
          // while leader(dotted) resolves to '.'.
          value = keywordValues.get(key);
          break;
        case LexicalUnit.SAC_STRING_VALUE:
          // A string is taken verbatim. This includes an empty string, which is not null and
          // therefore passes.
          value = pc.getStringValue();
          break;
      }
    }

    // Reached with null for a missing parameter, an unknown keyword, or any other unit type, such
    // as a number.
    if (value == null) {
      // Not a valid pattern.
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(),
          getName2() + "([dotted | solid | space] | <string>)"));
    } else {
      return new StringValueUnit(value);
    }
  }

  @Override
  public String getName2() {
    return "leader";
  }

  

  @Override
  public String getDescription() {
    // 421 is only the initial capacity of the builder.
    StringBuilder msg = new StringBuilder(421);
    msg.append("<html><body>")
    .append("<span>")
    .append("A leader, sometimes known as a tab leader or a dot leader, is a repeating pattern used to visually connect content across horizontal spaces. ")
    .append("This function takes a string (the leader string), which describes the repeating pattern for the leader. ")
    .append("</span>")
    .append("<ul ")
    .append("style=\"margin: 2px 2px 2px 20px;")
    .append(" list-style-image: ")
    .append(IconResources.getIconUrl(IconResources.getInstance().getListBulletPathAndSize().getPath()))
    .append(";\"")
    .append('>');
    // parameterDescriptions is a singleton map, so exactly one list item is written.
    for (String param : parameterDescriptions.keySet()) {
      msg.append("<li><span>")
        .append("<b>").append(param).append("</b> - ")
        .append(parameterDescriptions.get(param))
        .append("</span></li>");
    }
    msg.append("</ul>")
    .append("<div><p>Examples:</p>")
    .append("<p>")
    .append("leader('.') ")
    .append("</p>")
    .append("</body></html>");
    return msg.toString();
  }

  @Override
  public boolean isResolvable() {
    return true;
  }

  @Override
  public boolean isDeprecated() {
    return true;
  }
}
