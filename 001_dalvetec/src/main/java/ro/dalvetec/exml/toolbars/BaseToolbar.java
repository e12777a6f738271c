/*
 * Filters a list of tagged actions through the action manager, then builds toolbar components from
 * the actions that remain. setToolbarActions always goes through buildToolbar with component
 * creation turned on. Subclasses can call buildToolbar with false to update only the base action
 * list.
 */
package ro.dalvetec.exml.toolbars;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.base.ToolbarBase;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.application.action.TaggedAction;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;

/**
 * Toolbar that drops the actions not allowed by the action manager and
 * builds its components from the remaining actions, a <code>null</code>
 * entry becoming a separator.
 */
public class BaseToolbar extends ToolbarBase {

  public BaseToolbar(final DitaMapEditorManager authorWorkspaceAccess) {
     super(authorWorkspaceAccess);
  }


  @Override
  protected final void setToolbarActions(final List actions) {
    buildToolbar(actions, true);
  }

  protected void buildToolbar(List actions, boolean createComponents) {
    Iterator iterator = actions.iterator();
    while (iterator.hasNext()) {
      TaggedAction action = (TaggedAction)iterator.next();
      // A null entry is kept without any check because it stands for a separator. Any other action
      // stays only if validateAccelAction accepts its category and tag.
      boolean checkAccess = action == null ||
              EditorSettings.getActionManager().validateAccelAction(action.getCategory(),
                  action.getTag());

      if (!checkAccess) {
        // This removes entries from the caller's own list, so that list must support removal
        // through its iterator.
        iterator.remove();
      }
    }

    super.setToolbarActions(actions);

    if (createComponents) {
      ToolBarBuilder builder = new ToolBarBuilder(null);
      Iterator it = actions.iterator();
      while (it.hasNext()) {
        TaggedAction action = (TaggedAction)it.next();

        if (action != null) {
          builder.addAction(
              action);
        } else {
          // A null entry becomes a 5 by 12 sized separator rather than a button.
          builder.addSizedSeparator(new Dimension(5, 12));
        }
      }
      components = builder.getComponents();
    }
  }
}
