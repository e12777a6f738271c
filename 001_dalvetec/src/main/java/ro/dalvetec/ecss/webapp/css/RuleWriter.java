package ro.dalvetec.ecss.webapp.css;

import java.io.IOException;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.LengthRange;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;

/**
 * Writes a style rule of the document's CSS as a rule of the browser's stylesheet: the scoped
 * selector and the declarations the browser applies. A rule restricted to a range of widths is
 * written inside a container query, or a media query when container queries are disabled.
 */
public class RuleWriter {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(RuleWriter.class.getName());

  /** The prefix of the editor's own properties, which are evaluated on the server. */
  private static final String EDITOR_PROPERTY_PREFIX = "-oxy-";

  /** Where the rule is written. */
  private final Writer writer;

  /** The rule and its scoped selector. */
  private final StylesheetPair stylesheetPair;

  /** <code>true</code> to write width ranges as container queries. */
  private final boolean containerQueries;

  /** Writes the declarations. */
  private final DeclarationHandler declarationWriter = new DeclarationHandler() {
    @Override
    protected void writeDeclaration(PropertyDeclaration decl) {
      if (!isSkipped(stylesheetPair.getSheet(), decl)) {
        try {
          writer.append("  ").append(decl.getProperty()).append(": ");
          writeValue(writer, convertValue(decl.getProperty(), decl.getValue()));
          if (decl.isImportant()) {
            writer.append(" !important");
          }
          writer.append(";\n");
        } catch (IOException e) {
          logger.error(e.getMessage(), e);
        }
      }
    }
  };

  /**
   * Constructor.
   *
   * @param writer Where the rule is written.
   * @param stylesheetPair The rule and its scoped selector.
   * @param containerQueries <code>true</code> to write width ranges as container queries.
   */
  public RuleWriter(Writer writer, StylesheetPair stylesheetPair, boolean containerQueries) {
    this.writer = writer;
    this.stylesheetPair = stylesheetPair;
    this.containerQueries = containerQueries;
  }

  /**
   * Tells if a declaration is left out of the browser's stylesheet: the content, which the
   * server renders, and the editor's own properties.
   *
   * @param styleRule The rule of the declaration.
   * @param propertyDeclaration The declaration.
   * @return <code>true</code> if the declaration is not written.
   */
  public static boolean isSkipped(StyleRule styleRule, PropertyDeclaration propertyDeclaration) {
    String name = propertyDeclaration.getProperty();
    return "content".equals(name) || isSpecialProperty(name);
  }

  /**
   * Tells if a property is one of the editor's own, evaluated on the server.
   *
   * @param text The name of the property.
   * @return <code>true</code> for the editor's own properties.
   */
  public static boolean isSpecialProperty(String text) {
    return text != null && text.startsWith(EDITOR_PROPERTY_PREFIX);
  }

  /**
   * Writes the rule.
   */
  public void write() {
    StyleRule rule = stylesheetPair.getSheet();
    String condition = getRangeCondition(rule.getRange());
    try {
      if (condition != null) {
        writer.append(containerQueries ? "@container " : "@media screen and ").append(condition).append(" {\n");
      }
      stylesheetPair.getContext().write(writer);
      writer.append(" {\n");
      declarationWriter.visitRule(rule);
      writer.append("}\n");
      if (condition != null) {
        writer.append("}\n");
      }
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * @param range The range of widths of a rule, may be <code>null</code>.
   * @return The query condition of the range, <code>null</code> when the range has no bound.
   */
  private static String getRangeCondition(LengthRange range) {
    StringBuilder condition = new StringBuilder();
    if (range != null) {
      if (range.getMinText() != null) {
        condition.append("(min-width: ").append(range.getMinText()).append(")");
      }
      if (range.getMaxText() != null) {
        condition.append(condition.length() > 0 ? " and " : "").append("(max-width: ").append(range.getMaxText()).append(")");
      }
    }
    return condition.length() > 0 ? condition.toString() : null;
  }
}
