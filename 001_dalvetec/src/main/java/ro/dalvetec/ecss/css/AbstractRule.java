package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Represents a generic CSS rule. It holds common elements for all CSS rules.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public abstract class AbstractRule {
  
  /**
   * The property declarations of this rule.
   */
  protected final List<PropertyDeclaration> propertyDeclarations = new ArrayList<PropertyDeclaration>();

  /**
   * The specificity of the rule.
   */
  protected int specificity;
  
  /**
   * The origin of the rule (user agent, user, author (stylesheet)).
   * 
   * @see org.w3c.css.sac.StyleDeclaration
   */
  protected byte source;
  
  
  /**
   * The system ID of the CSS document that offers this rule.
   */
  private final String cssSystemID;

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractRule.class.getName());
  
  /**
   * Constructor.
   * 
   * @param source The origin of the rule (user agent, user, author (stylesheet)). 
   * @param cssSystemID The system ID of the CSS document that offers this rule.
   */
  public AbstractRule(byte source, String cssSystemID) {
    // The system ID is stored as given; null is not rejected.
    this.cssSystemID = cssSystemID;
    this.source = source;
  }

  
  /**
   * Adds a new {@link PropertyDeclaration property declaration}.
   * 
   * @param propertyDecl The property declaration.
   */
  public void add(PropertyDeclaration propertyDecl) {
    this.propertyDeclarations.add(propertyDecl);
  }
  
  /**
   * Returns the property declarations.
   * 
   * @return the property declarations.
   */
  public List<PropertyDeclaration> getPropertyDeclarations() {
    // This returns the live list, not a copy. Changes made by callers are seen by this rule and by
    // later add calls.
    return propertyDeclarations;
  }
  
  
  /**
   * Returns the CSS document's system ID.
   * 
   * @return the CSS document's system ID.
   */
  public String getCssSystemID() {
    return cssSystemID;
  }
  
  /**
   * Returns the specificity of the rule.
   * 
   * @return the specificity of the rule.
   */
  public int getSpecificity() {
    return specificity;
  }

  /**
   * Returns the origin of the rule:
   * 
   * <ul>
   * <li>org.w3c.css.sac.StyleDeclaration.SOURCE_UA
   * <li>org.w3c.css.sac.StyleDeclaration.SOURCE_USER
   * <li>org.w3c.css.sac.StyleDeclaration.SOURCE_AUTHOR
   * </ul>
   * 
   * @return The origin of the rule:
   * 
   * <ul>
   * <li>org.w3c.css.sac.StyleDeclaration.SOURCE_UA
   * <li>org.w3c.css.sac.StyleDeclaration.SOURCE_USER
   * <li>org.w3c.css.sac.StyleDeclaration.SOURCE_AUTHOR
   * </ul>
   */
  public byte getSource() {
    return source;
  }

  /**
   * Returns the rule weight depending on its origin.
   * 
   * @return The weight 1 for source 0, 2 for sources 2 and 3,
   * 0 for the rest.
   */
  protected int getWeight() {
    // Weight 0 is the fallback for any source value other than 0, 2 or 3, including 1. Such a
    // source is also logged as an error.
    int weight = 0;
    if (source == 0) {
      weight = 1;
    } else if (source == 2 || source == 3) {
      weight = 2;
    } else {
      logger.error("Cannot compute rule weight for source type: {}", source);
    }
    return weight;
  }
}
