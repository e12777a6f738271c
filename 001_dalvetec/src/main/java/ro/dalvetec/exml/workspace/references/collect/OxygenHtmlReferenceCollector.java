/*
 * Gathers the URLs that -oxy-html property values in the document's style sheet point to, and
 * wraps each as an OXY_HTML reference. Rules with source 0 are skipped, as in
 * CssRuleReferenceCollector. Every property declaration of each remaining rule is passed to a
 * resolver, and the URLs are flattened into one set.
 */
package ro.dalvetec.exml.workspace.references.collect;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.editor.hints.OxyHtmlContentResolver;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.exml.workspace.api.references.Reference;

/**
 * This class collects references from -oxy-html
 */
public class OxygenHtmlReferenceCollector {

  private static final Logger LOG = LoggerFactory.getLogger(OxygenHtmlReferenceCollector.class);

  private AuthorDocumentImpl document;
  
  /**
   * Constructor
   * 
   * @param document the document
   */
  public OxygenHtmlReferenceCollector(AuthorDocumentImpl document) {
    this.document = document;
  }
  
  /**
   * Get references from a style rule
   * 
   * @param styleRule the style rule
   * 
   * @return the set of references
   */
  private static Set<String> collectPropertyReferences(StyleRule styleRule) {
    // A HashSet, so a URL repeated within one rule is kept once.
    Set<String> references = new HashSet<>();

    for (@SuppressWarnings("unchecked")
    Iterator<PropertyDeclaration> iterator = styleRule.getPropertyDeclarations().iterator(); iterator.hasNext();) {
      PropertyDeclaration declaration = iterator.next();
      // Each declaration is resolved with the system ID of the rule's own style sheet, not the
      // document URL.
      OxyHtmlContentResolver resolver = new OxyHtmlContentResolver(declaration, styleRule.getCssSystemID());
      references.addAll(resolver.resolveUrls());
    }
    return references;
  }

  /**
   * Collect all references
   * 
   * @return A set of references
   */
  public Set<Reference> collectOxygenHtmlReferences() {
    // Each rule yields its own URL set. flatMap merges them, and the final toSet collapses equal
    // references.
    return document.getStyleContext().getStyleSheet().rules.stream()
      .filter(rule -> rule.getSource() != 0)
      .map(OxygenHtmlReferenceCollector::collectPropertyReferences)
      .flatMap(Set::stream)
      .map(s -> new Reference(Reference.Type.OXY_HTML, s))
      .peek(reference -> LOG.debug("{}", reference))
      .collect(Collectors.toSet());  
  }
}
