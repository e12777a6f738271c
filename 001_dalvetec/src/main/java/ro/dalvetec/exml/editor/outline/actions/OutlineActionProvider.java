package ro.dalvetec.exml.editor.outline.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTree;

import ro.dalvetec.exml.editor.outline.Outline;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Gives the actions of the pop-up menu of the outline of a page: expand and collapse its tree.
 */
public abstract class OutlineActionProvider {

  /**
   * The page of the outline.
   */
  protected final XmlEditorBase page;

  /**
   * Constructor.
   *
   * @param page The page of the outline.
   */
  protected OutlineActionProvider(XmlEditorBase page) {
    this.page = page;
  }

  /**
   * @return The outline whose tree the actions work on.
   */
  protected abstract Outline getOutline();

  /**
   * @return The actions of the pop-up menu of the outline.
   */
  public List<Action> getActions() {
    Translator translator = I18nSupport.getTranslator();
    List<Action> actions = new ArrayList<>();
    actions.add(new AbstractAction(translator.getString("Expand_all")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        JTree tree = getOutline().getTree();
        // The rows grow while expanding: the loop reads their count each time.
        for (int row = 0; row < tree.getRowCount(); row++) {
          tree.expandRow(row);
        }
      }
    });
    actions.add(new AbstractAction(translator.getString("Collapse_all")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        JTree tree = getOutline().getTree();
        // The root stays expanded.
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
          tree.collapseRow(row);
        }
      }
    });
    return actions;
  }
}
