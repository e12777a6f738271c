package ro.dalvetec.syntaxhighlight;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JTextArea;
import javax.swing.text.Position;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Where the view paints its lines.
 */
public class ComponentViewTest {

  /** Line 0 text starts where the caret of its first offset stands, shifted by the inset once. */
  @Test
  public void testLineZeroPaintedAtInsetOnce() throws Exception {
    SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/plain"), true);
    doc.insertString(0, "ab\ncd", null);
    JTextArea area = new JTextArea(doc);
    final float[] drawnX = {-1};
    ComponentView view = new ComponentView(doc.getDefaultRootElement()) {
      {
        leftInset = 10;
      }

      @Override
      protected float paintUnselected(Graphics g, float x, int y, int p0, int p1) {
        if (p0 == 0) {
          drawnX[0] = x;
        }
        return x;
      }
    };
    view.setParent(area.getUI().getRootView(area));
    Rectangle alloc = new Rectangle(0, 0, 200, 100);
    Graphics g = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
    g.setClip(alloc);
    view.paint(g, alloc);
    Rectangle caret = view.modelToView(0, alloc, Position.Bias.Forward).getBounds();
    assertEquals(10f, drawnX[0], 0f);
    assertEquals(caret.x, (int) drawnX[0]);
  }
}
