package ro.dalvetec.ecss.webapp.css;

import java.io.StringWriter;
import java.util.List;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.css.sac.Selector;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;

/**
 * The declaration handler.
 */
public class DeclarationHandler {
  /** The ignored functions. */
  public Object ignoredFunctions;

  /**
   * Visit selector.
   */
  public void visitSelector(Selector selector) {
  }

  /**
   * Visit declaration.
   */
  public void visitDeclaration(PropertyDeclaration decl) {
  }

  /**
   * On declaration.
   */
  protected void onDeclaration(PropertyDeclaration declaration) {
  }

  /**
   * On selector.
   */
  protected void onSelector(Selector selector) {
  }

  /**
   * Write declaration.
   */
  protected void writeDeclaration(PropertyDeclaration decl) {
  }

  /**
   * Write selector.
   */
  protected void writeSelector(Selector sl) {
  }

  /**
   * Process rule.
   */
  public void processRule(StyleRule styleRule) {
  }

  /**
   * Serialize unit.
   */
  public void serializeUnit(StringWriter stringWriter, LexicalUnit lexicalUnit) {
  }

  /**
   * To unit list.
   */
  public List<LexicalUnit> toUnitList(String text, LexicalUnit lexicalUnit) {
    return null;
  }

  /**
   * Write rule.
   */
  public void writeRule(StyleRule styleRule) {
  }
}
