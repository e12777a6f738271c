/*
 * Shows a row of actions as clickable items in a transparent, fixed toolbar that adds itself to
 * the given component. setActions rebuilds the items from each action's Name and ShortDescription
 * values, and showAt places the bar at its preferred size and shows it.
 */
package ro.dalvetec.ui.application;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.JToolTip;

import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.ui.html.ToolTipFactory;

/**
 * Toolbar de actiuni
 */
public class ActionToolBar extends JToolBar {

  public ActionToolBar(JComponent target) {
    setFloatable(false);
    setOpaque(false);
    setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 3));
    target.add(this);
  }

  public void setActions(List<Action> actions) {
    removeAll();
    for (int i = 0; i < actions.size(); i++) {
      Action action = actions.get(i);
      // Each item is labeled with the action's Name value and, when triggered, calls the action
      // with a null event, so the actions must not depend on the event.
      ActionItem actionItem = new ActionItem((String) action.getValue("Name")) {
        @Override
        protected void performAction() {
          action.actionPerformed(null);
        }

        @Override
        public JToolTip createToolTip() {
          return ToolTipFactory.createToolTip(this);
        }
      };
      actionItem.setFocusable(false);
      actionItem.setOpaque(false);
      // A 7-pixel strut separates neighbouring items; none comes before the first one.
      if (i > 0) {
        add(Box.createHorizontalStrut(7));
      }
      actionItem.setToolTipText(
          Optional.ofNullable(action.getValue("ShortDescription"))
              .map(o -> String.valueOf(o))
              .orElse(null));
      add(actionItem);
    }
  }

  public void showAt(int x, int y) {
    Dimension actionToolBarSize = getPreferredSize();
    setBounds(x, y, actionToolBarSize.width, actionToolBarSize.height);
    setVisible(true);
  }
}
