package ro.dalvetec.ecss.conditions;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The conditions model.
 */
public class ConditionsModel {
  /** The list. */
  private List<AuthorElement> list;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public ConditionsModel(List<AuthorElement> list, boolean flag) {
    this.list = list;
    this.flag = flag;
  }
}
