/*
 * Makes a label render its text through a shared HTML kit that turns off wrapping in configurable
 * views, in place of the standard Swing HTML view. Whatever UI is set is replaced by a basic label
 * UI. That UI builds an HtmlRootView whenever the text, font or foreground changes and stores it
 * under the BasicHTML client property, where the basic label UI reads it for sizing and painting.
 * The root view wraps the kit's view of the document and forwards layout and model queries to it.
 */
package ro.dalvetec.ui.application;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.io.StringReader;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import ro.dalvetec.ui.html.ConfigurableView;
import ro.dalvetec.ui.html.LabelHtmlKit;
import ro.dalvetec.ui.html.ViewCustomizer;

public class HtmlLabel extends JLabel {

  private static LabelHtmlKit htmlKit;

  static {
    // Built once and shared by every HtmlLabel; the customizer sets no-wrap on any
    // ConfigurableView it is given.
    htmlKit = new LabelHtmlKit(
      new ViewCustomizer() {
        @Override
        public void customizeView(View view) {
          if (view instanceof ConfigurableView)
            ((ConfigurableView)view).setNoWrap(true);
        }
      }
      , false, false);
  }

  @Override
  public void setUI(LabelUI ui) {
    // The incoming UI argument is ignored; every HtmlLabel gets this basic label UI instead.
    super.setUI(new BasicLabelUI() {
      @Override
      protected void installComponents(JLabel label) {
        HtmlLabel.installHtml(label, label.getText());
        label.setInheritsPopupMenu(true);
      }

      @Override
      public void propertyChange(PropertyChangeEvent event) {
        String prop = event.getPropertyName();
        // Only these three properties rebuild the view, because the document is created from the
        // label's font and foreground; all other changes go to the default handling.
        if ("text" == prop || "font" == prop || "foreground" == prop) {
          JLabel l = (JLabel)event.getSource();
          HtmlLabel.installHtml(l, l.getText());
        } else {
          super.propertyChange(event);
        }
      }
    });
  }

  private static void installHtml(JComponent l, String text) {
    View oldValue = (View)l.getClientProperty(BasicHTML.propertyKey);
    View htmlView = createHtmlView(l, text);
    if ((htmlView != oldValue) && (oldValue != null)) {
      // Wipe the superView from each of the super's children.
      for(int counter = 0; counter < oldValue.getViewCount(); counter++) {
        oldValue.getView(counter).setParent(null);
      }
    }
    l.putClientProperty(BasicHTML.propertyKey, htmlView);
  }

  private static View createHtmlView(JComponent c, String html) {
    // The document takes the label's current font and foreground. Null text is read as an empty
    // document, and any Throwable while parsing is ignored, leaving the document with whatever was
    // read before it.
    Document doc = htmlKit.createDocument(c.getFont(), c.getForeground());
    StringReader stringReader = new StringReader(html == null ? "" : html);
    try {
      htmlKit.read(stringReader, doc, 0);
    } catch (Throwable t) {
    }
    ViewFactory f = htmlKit.getViewFactory();
    View hview = f.create(doc.getDefaultRootElement());
    return new HtmlRootView(c, f, hview);
  }

  private static class HtmlRootView extends View {

    private JComponent container;

    private ViewFactory viewFactory;

    private View childView;

    /**
     * Width reported for the X axis: the last width passed to setSize, cut to an int (120.7
     * becomes 120). paint resizes the child directly, so painting leaves this value unchanged.
     */
    private int preferredWidth;

    private HtmlRootView(JComponent c, ViewFactory viewFactory, View c2) {
      super(null);
      container = c;
      this.viewFactory = viewFactory;
      childView = c2;
      childView.setParent(this);
      // Starts sized to the child's preferred spans, so the reported preferred width is the
      // content's natural width until setSize is called again.
      setSize(childView.getPreferredSpan(View.X_AXIS), childView.getPreferredSpan(View.Y_AXIS));
    }

    @Override
    public AttributeSet getAttributes() {
      return null;
    }

    @Override
    public float getPreferredSpan(int axis) {
      if (axis == View.X_AXIS) {
        return preferredWidth;
      }
      return childView.getPreferredSpan(axis);
    }

    @Override
    public float getMinimumSpan(int axis) {
      return childView.getMinimumSpan(axis);
    }

    @Override
    public float getMaximumSpan(int axis) {
      return Integer.MAX_VALUE;
    }

    @Override
    public void preferenceChanged(View child, boolean width, boolean height) {
      // Any size change in the content lays out and repaints the owning label again.
      container.revalidate();
      container.repaint();
    }

    @Override
    public float getAlignment(int axis) {
      return childView.getAlignment(axis);
    }

    @Override
    public void paint(Graphics g, Shape allocation) {
      Rectangle alloc = allocation.getBounds();

      // The child is laid out to the allocated area before each paint.
      childView.setSize(alloc.width, alloc.height);
      childView.paint(g, allocation);
    }

    @Override
    public void setParent(View parent) {
      // As the root, this view accepts no parent; any attempt fails with an Error.
      throw new Error("Can't set parent on root view");
    }

    @Override
    public int getViewCount() {
      return 1;
    }

    @Override
    public View getView(int n) {
      return childView;
    }

    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
      return childView.modelToView(pos, a, b);
    }

    @Override
    public Shape modelToView(int p0, Position.Bias b0, int p1, Position.Bias b1, Shape a) throws BadLocationException {
      return childView.modelToView(p0, b0, p1, b1, a);
    }

    @Override
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
      return childView.viewToModel(x, y, a, bias);
    }

    @Override
    public Document getDocument() {
      return childView.getDocument();
    }

    @Override
    public int getStartOffset() {
      return childView.getStartOffset();
    }

    @Override
    public int getEndOffset() {
      return childView.getEndOffset();
    }

    @Override
    public Element getElement() {
      return childView.getElement();
    }

    @Override
    public void setSize(float width, float height) {
      preferredWidth = (int)width;
      childView.setSize(width, height);
    }

    @Override
    public Container getContainer() {
      return container;
    }

    @Override
    public ViewFactory getViewFactory() {
      return viewFactory;
    }
  }
}
