package ro.dalvetec.ecss.webapp.css;

import org.w3c.flute.css.sac.AttributeCondition;
import org.w3c.flute.css.sac.CombinatorCondition;
import org.w3c.flute.css.sac.Condition;
import org.w3c.flute.css.sac.LangCondition;
import org.w3c.flute.css.sac.NegativeCondition;
import org.w3c.flute.parser.selectors.AttributeConditionImpl;
import org.w3c.flute.parser.selectors.HasConditionImpl;
import org.w3c.flute.parser.selectors.IdConditionImpl;
import org.w3c.flute.parser.selectors.spc.EmptySPCCondition;
import org.w3c.flute.parser.selectors.spc.NthChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.OnlyChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.OnlyOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.RootSPCCondition;
import org.w3c.flute.parser.selectors.spc.SPCCondition;

/**
 * Dispatches the variations of conditional expressions, each type of condition to a dedicated
 * method with the matching cast.
 */
public abstract class ConditionVisitor {
  /**
   * Dispatches a condition to the visit method for its type.
   * 
   * @param condition The condition object.
   * 
   * @throws StylesheetParseException
   */
  protected void visitCondition(Condition condition) throws StylesheetParseException {
    // Every condition type in this switch maps to exactly one visit method and one cast. Unknown
    // types throw instead of being ignored.
    short conditionType = condition.getConditionType();

    switch (conditionType) {
      case 0:
        visitCombinator((CombinatorCondition) condition);
        break;

      case 2:
        visitNegative((NegativeCondition) condition);
        break;

      case 4:
        visitAttribute((AttributeCondition) condition);
        break;

      case 5:
        // The id value is passed on as an attribute condition named "id", with a null first
        // argument, so visitAttribute handles both forms.
        IdConditionImpl id = (IdConditionImpl) condition;
        // the id is handled as a regular attribute condition
        visitAttribute(
            new AttributeConditionImpl(null, "id", id.getValue()));
        break;
        
      case 7:
        // The attribute name is taken from the condition itself, unlike case 9, which fixes it.
        visitNamedAttribute((AttributeCondition) condition, ((AttributeCondition) condition).getLocalName());
        break;
      case 8:
        visitAttributeContains((AttributeCondition) condition);
        break;

      case 9:
        // The name is fixed to "class" whatever local name the condition holds.
        visitNamedAttribute((AttributeCondition) condition, "class");
        break;

      case 10:
        visitAttributeBegins((AttributeCondition) condition);
        break;

      case 6:
        visitLang((LangCondition) condition);
        break;

      // there are special Condition classes implemented by Flute not yet covered by the SAC Condition outer
      // interface.  
      case 123: {
        visitAttributeSuffix((AttributeCondition) condition);
        break;
      }
      
      case 124: {
        visitAttributePrefix((AttributeCondition) condition);
        break;
      }

      case 125: {
        visitAttributeSubstring((AttributeCondition) condition);
        break;
      }      
      
      case 126: { // spc
        // Structural pseudo-classes are dispatched a second time, by SPCCondition.Type.
        visitSpcCondition((SPCCondition) condition);
        break;
      }

      case 127: { // has
        visitHas((HasConditionImpl) condition);
        break;
      }
      
      default: {
        // The message names the condition's class, not its type code.
        throw new StylesheetParseException("Condition not handled: " + condition.getClass().getName());
      }
    }
  }

  /**
   * Handle structure conditions, with specific Visitor callbacks.
   * @param spcCondition
   *          The SPCCondition
   * @throws StylesheetParseException
   */
  private void visitSpcCondition(SPCCondition spcCondition) throws StylesheetParseException {
    SPCCondition.Type type = spcCondition.getType();
    switch (type) {
      case ROOT: {
        visitRoot((RootSPCCondition) spcCondition);
        break;
      }
      case EMPTY: {
        visitEmpty((EmptySPCCondition) spcCondition);
        break;
      }
      // FIRST_CHILD shares visitNthChild with NTH_CHILD, so the condition object must be an
      // NthChildSPCCondition. The visitor has to read the first-child form from that object.
      case FIRST_CHILD:
      case NTH_CHILD: {
        visitNthChild((NthChildSPCCondition) spcCondition);
        break;
      }
      // LAST_CHILD shares visitNthLastChild in the same way.
      case LAST_CHILD:
      case NTH_LAST_CHILD: {
        visitNthLastChild((NthLastChildSPCCondition) spcCondition);
        break;
      }
      case ONLY_CHILD: {
        visitOnlyChild((OnlyChildSPCCondition) spcCondition);
        break;
      }
      // FIRST_OF_TYPE and NTH_OF_TYPE both reach visitNthOfType with an NthOfTypeSPCCondition
      // cast.
      case FIRST_OF_TYPE:
      case NTH_OF_TYPE: {
        visitNthOfType((NthOfTypeSPCCondition) spcCondition);
        break;
      }
      // LAST_OF_TYPE shares visitNthLastOfType in the same way.
      case LAST_OF_TYPE:
      case NTH_LAST_OF_TYPE: {
        visitNthLastOfType((NthLastOfTypeSPCCondition) spcCondition);
        break;
      }
      case ONLY_OF_TYPE: {
        visitOnlyOfType((OnlyOfTypeSPCCondition) spcCondition);
        break;
      }
      default: {
        // Any Type value not listed here, including one added later, fails parsing.
        throw new StylesheetParseException("Condition type not supported:" + type);
      }
    }
  }

  /**
   * @param condition HasConditionImpl
   * @throws StylesheetParseException 
   */
  protected abstract void visitHas(HasConditionImpl condition) throws StylesheetParseException;

  protected abstract void visitOnlyOfType(OnlyOfTypeSPCCondition condition);

  protected abstract void visitNthLastOfType(NthLastOfTypeSPCCondition condition);

  protected abstract void visitNthOfType(NthOfTypeSPCCondition condition);

  /**
   * @param condition The negative condition.
   * @throws StylesheetParseException 
   */
  protected abstract void visitNegative(NegativeCondition condition) throws StylesheetParseException;

  protected abstract void visitNthLastChild(NthLastChildSPCCondition condition);

  protected abstract void visitNthChild(NthChildSPCCondition condition);

  protected abstract void visitOnlyChild(OnlyChildSPCCondition condition);

  protected abstract void visitEmpty(EmptySPCCondition condition);

  protected abstract void visitRoot(RootSPCCondition condition);

  /*
   * Attribute visitors
   */
  protected abstract void visitAttributeSubstring(AttributeCondition condition);

  protected abstract void visitAttributePrefix(AttributeCondition condition);

  protected abstract void visitAttributeSuffix(AttributeCondition condition);

  protected abstract void visitAttributeBegins(AttributeCondition condition);

  /**
   * :lang visiting
   * 
   * @param condition The lang condition.
   */
  protected abstract void visitLang(LangCondition condition);

  /**
   * @param condition The attribute condition.
   * @param name The attribute name.
   */
  protected abstract void visitNamedAttribute(AttributeCondition condition, String name);

  protected abstract void visitAttribute(AttributeCondition condition);

  /**
   * @param condition The combinator condition.
   * @throws StylesheetParseException 
   */
  protected abstract void visitCombinator(CombinatorCondition condition) throws StylesheetParseException;

  protected abstract void visitAttributeContains(AttributeCondition condition);
}
