package ro.dalvetec.syntaxhighlight;

import java.awt.Container;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * The view of an editor's text: one child view a line, stacked. The ghost text asks the line
 * views to measure again through it.
 */
public abstract class PlainView extends BoxView {

  /**
   * The text component the view is shown in, or <code>null</code> while the view has none.
   */
  protected JTextComponent host;

  /**
   * @param elem The element of the text.
   */
  protected PlainView(Element elem) {
    super(elem, View.Y_AXIS);
  }

  /**
   * Keeps the text component the view is now shown in.
   */
  @Override
  public void setParent(View parent) {
    super.setParent(parent);
    Container c = parent != null ? getContainer() : null;
    host = c instanceof JTextComponent ? (JTextComponent) c : null;
  }
}
