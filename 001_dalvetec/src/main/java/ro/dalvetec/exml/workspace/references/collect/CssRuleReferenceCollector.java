package ro.dalvetec.exml.workspace.references.collect;

import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.AbstractRule;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.exml.workspace.api.references.Reference;

/**
 * This class knows how to get the target of Css rules and add them to a set of
 * references
 */
public class CssRuleReferenceCollector {
    
    private static final Logger LOG = LoggerFactory.getLogger(CssRuleReferenceCollector.class);

    private AuthorDocumentImpl document;

    /**
     * Constructor
     * 
     * @param document Document
     */
    public CssRuleReferenceCollector(AuthorDocumentImpl document) {
        this.document = document;
    }

    /**
     * Gather references from css rules.
     * 
     * @return Set of references.
     */
    public Set<Reference> collectCssReferences() {
      // Rules whose source is 0 are skipped. Each distinct CSS system id gives exactly one CSS
      // reference, however many rules come from that stylesheet.
      return document.getStyleContext().getStyleSheet().rules.stream()
      .filter(rule -> rule.getSource() != 0)
          .map(AbstractRule::getCssSystemID)
          .distinct()
          .map(cssSystemID -> new Reference(Reference.Type.CSS, cssSystemID))
          .peek(reference -> LOG.debug("{}", reference))
          .collect(Collectors.toSet());
    }
}
