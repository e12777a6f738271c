/*
 * Combines several configured rules into one bundle by asking them in list order. The yes/no
 * queries (possible, rejected, required) answer true as soon as any rule does. The default value
 * and the content type come from the first rule that gives a non-null value or a type other than
 * -1. Insert elements are the union of every rule's array.
 */
package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Filtering rule composed from multiple rules.
 */
class CompositeProposalFilter implements ProposalsBundle {
  /**
   * Kept as the list passed in; its order decides which rule wins in the first-match lookups
   * below.
   */
  private List<ConfiguredProposalsBundle> proposalRules;

  /**
   * Constructor.
   *
   * @param rules  Set of rules for the same element, but different attribute filtering.
   */
  CompositeProposalFilter(List<ConfiguredProposalsBundle> rules) {
    proposalRules = rules;
  }

  @Override
  public boolean isPossible(String elementName, String attributeName) {
    boolean isPossible = false;
    
    // Stops at the first rule that accepts; an empty rule list gives false.
    for (ConfiguredProposalsBundle rule : proposalRules) {
      if (rule.isPossible(elementName, attributeName)) {
        isPossible = true;
        break;
      }
    }
    
    return isPossible;
  }

  @Override
  public boolean isRejected(String elementName, String attributeName) {
    boolean isRejected = false;
    
    for (ConfiguredProposalsBundle rule : proposalRules) {
      if (rule.isRejected(elementName, attributeName)) {
        isRejected = true;
        break;
      }
    }
    
    return isRejected;
  }

  @Override
  public boolean isRequired(String elementName, String attributeName) {
    boolean isRequired = false;
    
    for (ConfiguredProposalsBundle rule : proposalRules) {
      if (rule.isRequired(elementName, attributeName)) {
        isRequired = true;
        break;
      }
    }
    
    return isRequired;
  }

  @Override
  public String getDefaultValue(String elementName, String attributeName) {
    // The first rule with a non-null default wins, so rules placed earlier take precedence; if
    // none has one, the result is null.
    String defaultValue = null;
    
    for (ConfiguredProposalsBundle rule : proposalRules) {
      defaultValue = rule.getDefaultValue(elementName, attributeName);
      
      if (defaultValue != null) {
        break;
      }
    }
    
    return defaultValue;
  }

  @Override
  public int getContentType() {
    // -1 means the content type is unspecified, so the first rule with a known type wins: rules
    // with types -1, 2, 3 give 2. If every rule has -1, or the list is empty, the result is -1.
    int type = -1;
    
    for (ConfiguredProposalsBundle rule : proposalRules) {
      type = rule.getContentType();
      
      if (type != -1) {
        break;
      }
    }
      
    return type;
  }

  @Override
  public QName[] getInsertElements() {
    // Created only when a rule has something to insert, so the result is null rather than an empty
    // array when nothing is inserted.
    List<QName> list = null;

    for (ConfiguredProposalsBundle rule : proposalRules) {
      QName[] insertElements = rule.getInsertElements();
      if (insertElements != null && insertElements.length > 0) {
        if (list == null) {
          list = new ArrayList<QName>();
        }
        for (int j = 0; j < insertElements.length; j++) {
          // Duplicates are skipped while the first-seen order is kept: rules inserting {a, b} and
          // {b, c} give [a, b, c].
          if (!list.contains(insertElements[j])) {
            list.add(insertElements[j]);
          }
        }
      }
    }
    return list != null ? list.toArray(new QName[0]) : null;
  }
}
