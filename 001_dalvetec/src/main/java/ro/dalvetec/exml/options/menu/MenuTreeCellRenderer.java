package ro.dalvetec.exml.options.menu;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.ecss.persistance.MenuItemPO;
import ro.dalvetec.ecss.persistance.MenuPO;
import ro.dalvetec.ecss.persistance.MenuSeparatorPO;
import ro.dalvetec.exml.options.documenttyperules.DocumentTypeTextResolver;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Shows the entries of a menu being edited: a submenu by its label, an item by the name of its
 * action (its ID when the document type has no such action), a separator as a line; with the
 * icon of the submenu or of the action, its path's editor variables expanded.
 */
public class MenuTreeCellRenderer extends DefaultTreeCellRenderer {

  /** The text of a separator. */
  private static final String SEPARATOR = "\u2500\u2500\u2500\u2500\u2500\u2500";

  /** The actions of the items. */
  private final transient ActionLookup actionLookup;

  /** Expands the editor variables of the icon paths, may be <code>null</code>. */
  private final transient EditorVariableExpander2 expander;

  /** Translates the labels of the document type, may be <code>null</code>. */
  private final transient DocumentTypeTextResolver resolver;

  /**
   * Constructor.
   *
   * @param actionLookup The actions of the items.
   * @param expander Expands the editor variables of the icon paths, may be <code>null</code>.
   * @param resolver Translates the labels of the document type, may be <code>null</code>.
   */
  public MenuTreeCellRenderer(ActionLookup actionLookup, EditorVariableExpander2 expander,
      DocumentTypeTextResolver resolver) {
    this.actionLookup = actionLookup;
    this.expander = expander;
    this.resolver = resolver;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    String text = null;
    String iconPath = null;
    if (value instanceof MenuPO) {
      text = resolve(((MenuPO) value).getLabel());
      iconPath = ((MenuPO) value).getIconPath();
    } else if (value instanceof MenuItemPO) {
      String id = ((MenuItemPO) value).getActionID();
      ActionPO action = actionLookup != null ? actionLookup.getActionById(id) : null;
      text = action != null ? resolve(action.getName()) : id;
      iconPath = action != null ? action.getSmallIconPath() : null;
    } else if (value instanceof MenuSeparatorPO) {
      text = SEPARATOR;
    }
    if (text != null) {
      setText(text);
    }
    Icon icon = loadIcon(iconPath);
    if (icon != null) {
      setIcon(icon);
    }
    return this;
  }

  /**
   * @param text A label of the document type.
   * @return It, translated.
   */
  private String resolve(String text) {
    return resolver != null && text != null ? resolver.resolve(text) : text;
  }

  /**
   * @param path The path of an icon, with editor variables, may be <code>null</code>.
   * @return The icon, <code>null</code> when there is none or it cannot be read.
   */
  private Icon loadIcon(String path) {
    if (path == null || path.trim().isEmpty()) {
      return null;
    }
    String expanded = expander != null
        ? expander.expand(path, EditorVariables.RewriteMode.REWRITE_ABSOLUTE) : path;
    try {
      ImageIcon icon = new ImageIcon(new URL(expanded));
      return icon.getIconWidth() > 0 ? icon : null;
    } catch (MalformedURLException e) {
      return null;
    }
  }
}
