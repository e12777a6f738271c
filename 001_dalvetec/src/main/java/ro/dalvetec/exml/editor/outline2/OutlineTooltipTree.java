package ro.dalvetec.exml.editor.outline2;

import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

import ro.dalvetec.exml.editor.outline.EditorContext;
import ro.dalvetec.exml.editor.outline.OutlineTree;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * Outline tree that renders its nodes with {@link OutlineCellRenderer}
 * and shows tooltips.
 */
public class OutlineTooltipTree extends OutlineTree {
	
  /**
   * Constructor.
   * 
   * @param textEditor The YAML text editor.
   * @param editorContext The editor context.
   */
  public OutlineTooltipTree(PageTextEditor textEditor, EditorContext editorContext) {
    super(new OutlineCellRenderer(), textEditor, editorContext);
    // Registration is needed for the ToolTipManager to show per-row tooltips set by the renderer,
    // since the tree itself sets no tooltip text.
    ToolTipManager.sharedInstance().registerComponent(this);
  }
  
  @Override
  public JToolTip createToolTip() {
    // Tooltips come from the application factory, not the default JToolTip.
    return ToolTipFactory.createToolTip(this);
  }
  
}
