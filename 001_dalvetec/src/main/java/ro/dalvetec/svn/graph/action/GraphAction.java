package ro.dalvetec.svn.graph.action;

import javax.swing.Icon;
import javax.swing.JComponent;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.AbstractSvnAction;

/**
 * Base for revision graph actions. It only forwards its arguments to AbstractSvnAction and adds no
 * state.
 */
public abstract class GraphAction extends AbstractSvnAction {

  /**
   * Constructor
   * 
   * @param title      title of the action
   * @param smallIcon  ref to small icon
   * @param largeIcon  ref to large icon
   * @param context  client to which the action belongs
   * @param component to which the action applies
   * @param group identifier of the group this action belongs to
   */
  protected GraphAction(String title, Icon smallIcon, Icon largeIcon, SVNContext context, JComponent component, int group) {
    
    super(title, smallIcon, largeIcon, context, component, group);
    
  }

  /**
   * Constructor
   * 
   * @param title        title of the action-
   * @param smallIcon    ref to small icon.
   * @param largeIcon    ref to large icon.
   * @param context      client to which the action belongs.
   * @param component    to which the action applies.
   * @param group        identifier of the group this action belongs to.
   * @param labelKey     the closest resource bundle key for label.
   * @param groupKey     the closest resource bundle key for group.
   */
  protected GraphAction(
      String title, 
      Icon smallIcon, 
      Icon largeIcon, 
      SVNContext context, 
      JComponent component, 
      int group,
      String labelKey,
      String groupKey) {
    // Unlike the first constructor, this one also passes the resource bundle keys for the label
    // and the group.
    super(title, smallIcon, largeIcon, context, component, group, labelKey, groupKey);
  }

}
