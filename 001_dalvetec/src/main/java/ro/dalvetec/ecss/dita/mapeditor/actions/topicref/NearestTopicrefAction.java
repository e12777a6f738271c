package ro.dalvetec.ecss.dita.mapeditor.actions.topicref;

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
}
