package ro.dalvetec.ui.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.ui.application.action.ShortcutBinding;
import ro.dalvetec.ui.application.menu.TaggedMenu;

/**
 * Validates actions, menu items and toolbar actions.
 */
public class ActionValidator {

  /**
   * Validate an action. Only tagged actions are checked.
   */
  public static boolean validateAction(TaggedMenu popupMenuCustomizer, Action a) {
    // Anything that is not a ContextAction is always valid.
    boolean visible = true;
    
    if (a instanceof ContextAction) {
      visible = validateTaggedAction(popupMenuCustomizer, (ContextAction) a);
    }

    return visible;
  }

  /**
   * Validate a tagged action
   * @param popupMenuCustomizer The menu associated to the action
   * @param taggedAction The tagged action.
   * @return <code>true</code> if valid
   */
  private static boolean validateTaggedAction(TaggedMenu popupMenuCustomizer, ContextAction taggedAction) {
    boolean visible = true;
    String actionTag = taggedAction.getTag();
    // Untagged actions are valid. The accelerator check runs first. The menu path check runs only
    // if it passes and the menu has a tag path, so popupMenuCustomizer must not be null for tagged
    // actions.
    if(actionTag != null) {
      if (taggedAction instanceof ShortcutBinding) {
        visible = EditorSettings.getInstance().validateAccelAction(((ShortcutBinding)taggedAction).getCategory(), actionTag);
      }
      if(visible) {
        if(popupMenuCustomizer.getMenuTagPath() != null) {
          // The tag is appended to a copy, because the list from Arrays.asList is fixed-size. A
          // menu path ["a","b"] becomes ["a","b",tag].
          List<String> menuTagPath = new ArrayList<String>(Arrays.asList(popupMenuCustomizer.getMenuTagPath()));
          menuTagPath.add(actionTag);
          visible = EditorSettings.getInstance().validateMenuOrTaggedAction(menuTagPath.toArray(new String[menuTagPath.size()]));
        }
      }
    }
    return visible;
  }

  /**
   * Validate a menu item
   *
   * @param taggedPopup The menu that contains the item
   * @param mi The menu item
   * @return true if valid
   */
  public static boolean validateMenuItem(TaggedMenu taggedPopup, JMenuItem mi) {
    boolean valid = true;

    // A tagged menu with a path is checked by its own path only. Its action is not checked.
    if(mi instanceof TaggedMenu &&
            ((TaggedMenu) mi).getMenuTagPath() != null) {
      List<String> menuTagPath = new ArrayList<String>(Arrays.asList(((TaggedMenu) mi).getMenuTagPath()));
      valid = EditorSettings.getInstance().validateMenuOrTaggedAction(menuTagPath.toArray(new String[menuTagPath.size()]));
    } else {
      // Validate if the action is tagged
      if (mi.getAction() instanceof ContextAction) {
        valid = validateTaggedAction(taggedPopup, (ContextAction) mi.getAction());
      }
    }
    return valid;
  }
  
  /**
   * Validate a toolbar action.
   * @param action The parent action, if any.
   * @param taggedAction the tagged action.
   * 
   * @return <code>true</code> if toolbar action can be performed.
   */
  public static boolean validateToolbarAction(String action, ContextAction taggedAction) {
    // Here the tag is not checked for null. The toolbar path is always two entries: the parent
    // action, which may be null, and the tag.
    boolean visible = true;
    if (taggedAction instanceof ShortcutBinding) {
      ShortcutBinding accelAction = (ShortcutBinding)taggedAction;
      visible = EditorSettings.getInstance().validateAccelAction(accelAction.getCategory(), accelAction.getTag());
    }
    if (visible) {
      visible = EditorSettings.getInstance().validateToolbarTaggedAction(
          new String[] {action, taggedAction.getTag()});
    }
    return visible;
  }
}
