package ro.dalvetec.ecss.dita.mapeditor.actions.topicref;

import ro.dalvetec.ecss.dom.AuthorNodeImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The nearest topicref action.
 */
public class NearestTopicrefAction {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public NearestTopicrefAction(boolean flag) {
    this.flag = flag;
  }

  /**
   * Execute.
   */
  public Object execute(AuthorNode[] authorNodes, AuthorNodeImpl authorNodeImpl, Object value) {
    return null;
  }
}
