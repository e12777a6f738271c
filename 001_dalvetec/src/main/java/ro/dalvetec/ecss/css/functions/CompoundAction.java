package ro.dalvetec.ecss.css.functions;

import java.util.List;
import java.util.Map;
import org.w3c.css.sac.LexicalUnit;

/**
 * The compound action.
 */
public class CompoundAction {
  /** The list. */
  private List<LexicalUnit> list;

  /** The map. */
  private Map<String,Object> map;

  /**
   * Constructor.
   */
  public CompoundAction(List<LexicalUnit> list, Map<String,Object> map) {
    this.list = list;
    this.map = map;
  }
}
