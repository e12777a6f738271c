package ro.dalvetec.ecss.webapp.css;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.ecss.component.editor.hints.OxyHtmlContentResolver;
import ro.dalvetec.ecss.css.ParsedStylesheet;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRendererRegistry;
import ro.dalvetec.ecss.webapp.css.floatingtoolbar.FloatingToolbarWriter;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * Renders parsed {@link StyleRule}s as stylesheets scoped with a class.
 */
public class CssRuleRenderer {

  private final String scopeClass;
  private final Writer output;
  /**
   * Accumulates across all rendered groups and is never cleared, so each writeHtmlContentCss pass
   * writes every key collected so far.
   */
  private final Set<String> contentCssKeys = new HashSet<>();
  private final FloatingToolbarWriter floatingToolbar;
  private ContainerQueriesSupport containerQueries = ContainerQueriesSupport.DEFAULT;

  private static final Logger logger = LoggerFactory.getLogger(CssRuleRenderer.class.getName());

  /**
   * Order rules in the rendered stylesheet by source rank, then from lower specificity to higher specificity.
   */
  private static final Comparator<StyleRule> ruleOrder = new Comparator<StyleRule>() {
    @Override
    public int compare(StyleRule a, StyleRule b) {
      // Ranks: source 2 or 3 gives 2, source 0 gives 1, anything else gives 0. Lower ranks are
      // rendered first. Sources sharing a rank fall through to specificity.
      int rankDiff = sourceRank(a.getSource()) - sourceRank(b.getSource());
      if (rankDiff != 0) {
        return rankDiff;
      } else {
        return a.getSpecificity() - b.getSpecificity();
      }
    }

    private int sourceRank(byte source) {
      int rank = 0;
      if (source == 2 || source == 3) {
        rank = 2;
      } else if (source == 0) {
        rank = 1;
      }
      return rank;
    }
  };

  /**
   * @param scopeClass The common class scoping all rules
   * @param output Writer where the rules will be rendered
   */
  public CssRuleRenderer(
      String scopeClass, Writer output, Writer levelMarksOutput,
      EditorVariablesResolver variablesResolver, DocumentTypeInformation docTypeInformation, URL standardsUrl) {
    this.scopeClass = scopeClass;
    this.output = output;
    this.floatingToolbar = new FloatingToolbarWriter(levelMarksOutput, docTypeInformation, variablesResolver, standardsUrl);
  }

  public void setContainerQueries(ContainerQueriesSupport containerQueries) {
    this.containerQueries = containerQueries;
  }

  /**
   * Render the specified parsed stylesheet.
   *
   * @param stylesheet The parsed stylesheet.
   */
  public void renderStylesheet(ParsedStylesheet stylesheet) {
    // Buckets by pseudo type. Types 1 and 5 go to sorted, 2 to before, 3, 4, 6, 7 and 8 are
    // dropped, and the rest go to after.
    List<StyleRule> sorted = new ArrayList<>();
    List<StyleRule> before = new ArrayList<>();
    List<StyleRule> after = new ArrayList<>();
    for (StyleRule s : stylesheet.styleRules) {
      byte pseudoType = s.getPseudoType();
      if (pseudoType == 2) {
        before.add(s);
      } else if (pseudoType == 1) {
        sorted.add(s);
      } else if (pseudoType == 5) {
        sorted.add(s);
      } else if (pseudoType == 8 ||
          pseudoType == 3 ||
          pseudoType == 4 ||
          pseudoType == 6 ||
          pseudoType == 7) {
        // Ignore for the moment.
      } else {
        after.add(s);
      }
    }

    // Groups are rendered in this order, so a later group wins over an earlier one at equal
    // specificity. Each group gets its own offsets map.
    splitImportant(sorted, stylesheet.namespaces);
    splitImportant(before, stylesheet.namespaces);
    splitImportant(after, stylesheet.namespaces);
  }

  /**
   * Render a single set of rules, with the important declarations rendered first.
   */
  private void splitImportant(List<StyleRule> rules, Map<String, String> namespaces) {
    List<StyleRule> importants = new ArrayList<>();
    List<StyleRule> remaining = new ArrayList<>();
    for (StyleRule rule : rules) {
      List<PropertyDeclaration> declarations = rule.getPropertyDeclarations();
      Set<PropertyDeclaration> importantDeclarations = null;
      for (PropertyDeclaration declaration : declarations) {
        if (declaration.isImportant()) {
          if (importantDeclarations == null) {
            // Insertion order is kept so the split rule lists important declarations in source
            // order.
            importantDeclarations = new LinkedHashSet<>(); // need to preserve order
          }
          importantDeclarations.add(declaration);
        }

        // Collect the content CSS of the form-controls referenced in rules body.
        OxyHtmlContentResolver oxyHtmlResolver = new OxyHtmlContentResolver(declaration, rule.getCssSystemID());
        Set<String> contentCssKeys = oxyHtmlResolver.resolveUrls();
        this.contentCssKeys.addAll(contentCssKeys);
      }

      if (importantDeclarations == null) {
        remaining.add(rule);
      } else {
        // There's some important property

        if (importantDeclarations.size() == declarations.size()) {
          // All declarations are important
          importants.add(rule);
        } else {
          // Some are important, some are not.
          // Need to split into two.
          StyleRule importantRule = new StyleRule(rule.getSource(), rule.getSelector2(), rule.getCssSystemID());
          // The split rules keep the original source, selector and system ID, so they sort the
          // same way as the original rule.
          importantRule.getPropertyDeclarations().addAll(importantDeclarations);
          importants.add(importantRule);


          StyleRule regularRule = new StyleRule(rule.getSource(), rule.getSelector2(), rule.getCssSystemID());
          regularRule.getPropertyDeclarations().addAll(rule.getPropertyDeclarations());
          regularRule.getPropertyDeclarations().removeAll(importantDeclarations);
          remaining.add(regularRule);
        }
      }
    }

    // Important rules are written before the remaining ones.
    renderSorted(importants, namespaces);
    renderSorted(remaining, namespaces);

    // Write the css declarations for the form-controls referenced in the CSS based on the :oxy_html pseudo-class.
    writeHtmlContentCss();
  }

  /**
   * Write the content CSS for the form-controls that are used in the presented document.
   */
  private void writeHtmlContentCss() {
    try {
      for (String contentCssKey : contentCssKeys) {
        String htmlContentCss = WebappFormControlRendererRegistry.getHTMLContentCss(contentCssKey);
        output.write(htmlContentCss);
      }
    } catch (IOException ex) {
      logger.error(ex.getMessage(), ex);
    }
  }

  /**
   * Render rules, sorted by specificity. Specificity offsets are updated.
   */
  private void renderSorted(Collection<StyleRule> rules, Map<String, String> namespaces) {
    // Keep the minimum offset needed for each property in order not to shadow previously computed
    // values with higher precedence.
    Map<String, Integer> offsets = new HashMap<>();

    // Offsets are shared across rules in sorted order, so a rule's offset depends on every rule
    // rendered before it in this group.
    rules.stream()
        .sorted(ruleOrder)
        .filter(rule -> !isFloatingToolbarRule(rule))
        .map(rule -> {
          try {
            Selector xpath = new SelectorConverter2(namespaces).convert(rule.getSelector2());
            int offset = computeSpecificityOffset(rule, xpath, offsets);

            // If the rule contains a 'font-family', duplicate it as the '--oxy-font-family' variable.
            addFontFamilyVariable(rule);

            return new StylesheetPair(rule, new ScopedCssRule(xpath, scopeClass, offset));
          } catch (StylesheetParseException ex) {
            if (logger.isErrorEnabled()) {
              logger.error("Unsupported constructor: " + rule.getSelector2() + " - " + rule.getCssSystemID() + " - " + ex.getMessage(), ex);
            }
          }
          // A failed conversion yields null, which is filtered out. The rule is skipped and
          // rendering continues.
          return null;
        })
        .filter(Objects::nonNull)
        .forEach(stylesheetPair -> {
          new RuleWriter(output, stylesheetPair, containerQueries.isEnabled()).write();
          floatingToolbar.writeRule(stylesheetPair);
        });
  }

  private void addFontFamilyVariable(StyleRule rule) {
    boolean ruleContainsFontVariable = rule.getPropertyDeclarations().stream()
        .anyMatch(prop -> "--oxy-font-family".equals(prop.getProperty()));

    // Ignore rule that already contain the '--oxy-font-family' property.
    if (ruleContainsFontVariable) {
      // This check also keeps a second render of the same rule from adding the variable twice.
      return;
    }

    // Find a font-family property to be rendered as a custom variable.
    PropertyDeclaration fontFamily = null;
    for (PropertyDeclaration prop : rule.getPropertyDeclarations()) {
      // Only the first font-family is copied. The name is compared case-insensitively.
      if ("font-family".equalsIgnoreCase(prop.getProperty())) {
        fontFamily = prop;
        break;
      }
    }

    if (fontFamily != null) {
      LexicalUnit lexicalUnit = fontFamily.getValue();

      if (lexicalUnit instanceof LexicalUnitImpl) {
        lexicalUnit = ((LexicalUnitImpl) lexicalUnit).clonePropertyDeclLU();
      }

      PropertyDeclaration var = new PropertyDeclaration(rule, "--oxy-font-family",
          lexicalUnit, fontFamily.isImportant(), false);
      rule.getPropertyDeclarations().add(var);
    }
  }

  private static boolean isFloatingToolbarRule(StyleRule rule) {
    // A rule is dropped when no declaration is -oxy-floating-toolbar and every declaration is
    // skipped by RuleWriter. A rule with no declarations is also dropped, because allMatch is true
    // on an empty stream.
    return rule.getPropertyDeclarations().stream().allMatch(
        d -> !"-oxy-floating-toolbar".equals(d.getProperty()) && RuleWriter.isSkipped(rule, d)
    );
  }

  /**
   * offsets maps each property to the highest effective specificity written so far. Example:
   * nominal 11 and color already at 1011 give max 1011 and offset 1000. The result is never
   * negative.
   */
  private static int computeSpecificityOffset(
      StyleRule rule, Selector xpath, Map<String, Integer> offsets) {
    int nominalSpecificity = StyleRule.computeSpecificity(xpath);
    int maxSpecificity = nominalSpecificity;
    List<PropertyDeclaration> propertyDeclarations = rule.getPropertyDeclarations();
    for (PropertyDeclaration declaration : propertyDeclarations) {
      String name = declaration.getProperty();
      if (!RuleWriter.isSkipped(rule, declaration)) {
        Integer offset = offsets.get(name);
        if (offset != null) {
          maxSpecificity = Math.max(maxSpecificity, offset);
        }
      }
    }

    int specificityOffset = maxSpecificity - nominalSpecificity;

    for (PropertyDeclaration declaration : propertyDeclarations) {
      String name = declaration.getProperty();
      if (!RuleWriter.isSkipped(rule, declaration)) {
        // Every non-skipped property of this rule is raised to the same maximum, so later rules
        // touching any of them are raised too.
        offsets.put(name, maxSpecificity);
      }
    }
    return specificityOffset;
  }
}
