package ro.dalvetec.ecss.component.callouts.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * A connector callout keeps its arrow on the point of its target where it was dragged: the point
 * follows the target when the target moves, the frame sits above the point, and it is pushed down
 * below the callout above it.
 */
public class ConnectorCalloutTest {

  /**
   * A box placed at an offset of its parent.
   */
  private static final class Box implements CalloutBox {
    int x;
    int y;
    final CalloutBox parent;

    Box(int x, int y, CalloutBox parent) {
      this.x = x;
      this.y = y;
      this.parent = parent;
    }

    @Override
    public int getBoxType() {
      return 0;
    }

    @Override
    public Object getContentHolder() {
      return null;
    }

    @Override
    public int getKind() {
      return 0;
    }

    @Override
    public Object getLayoutModel() {
      return null;
    }

    @Override
    public CalloutBox getParent() {
      return parent;
    }

    @Override
    public CalloutBox getParentBox() {
      return parent;
    }

    @Override
    public Object getParentLayout() {
      return null;
    }

    @Override
    public int getStartOffset() {
      return 0;
    }

    @Override
    public int getX() {
      return x;
    }

    @Override
    public int getY() {
      return y;
    }
  }

  /**
   * The frame's bottom sits near the dragged point, follows the target, and is pushed down to the
   * given limit; the hit area joins the arrow and the frame.
   */
  @Test
  public void testFollowsTarget() {
    Box page = new Box(5, 20, null);
    Box target = new Box(10, 100, page);
    Box margin = new Box(300, 0, null);
    CalloutLayout text = new CalloutLayout() {
      @Override
      public int getWidth() {
        return 80;
      }

      @Override
      public int getHeight() {
        return 20;
      }
    };
    ConnectorCallout callout = new ConnectorCallout(margin, null, null, text);

    callout.positionTo(new Point(40, 150), target, 0);
    assertEquals(25, callout.getRelativePoint().x);
    assertEquals(30, callout.getRelativePoint().y);
    // Frame 3 + 20 + 2 high, corners 6: 150 - 25 + 6.
    assertEquals(131, callout.getY());

    target.y = 110;
    assertEquals(141, callout.getY());
    // Arrow 36..44 x 157..163, frame 300..380 x 141..166.
    assertEquals("36 141 344 25", bounds(callout));

    callout.positionTo(new Point(40, 160), target, 200);
    assertEquals(200, callout.getY());
    callout.reset(null, 0, false);
    assertEquals(0, callout.getY());
  }

  /**
   * @return The bounds as "x y width height".
   */
  private static String bounds(ConnectorCallout callout) {
    return callout.getBounds().x + " " + callout.getBounds().y + " " + callout.getBounds().width + " "
        + callout.getBounds().height;
  }
}
