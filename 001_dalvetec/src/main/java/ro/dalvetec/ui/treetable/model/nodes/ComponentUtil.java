package ro.dalvetec.ui.treetable.model.nodes;

/**
 * The component util.
 */
public class ComponentUtil {

  /**
   * Private constructor, static access only.
   */
  private ComponentUtil() {
  }
}
