package ro.dalvetec.ui.theme;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Themed split pane UI.
 */
public class ThemedSplitPaneUI extends BasicSplitPaneUI {
  /**
   * Creates a new UI for the component.
   *
   * @param c - The component for which UI is created.
   * @return the new UI.
   */
  public static ComponentUI createUI(JComponent c) {
    return new ThemedSplitPaneUI();
  }

  @Override
  public BasicSplitPaneDivider createDefaultDivider() {
    return new ThemedSplitPaneDivider(this);
  }

  /**
   * Reads from table. If not found returns default value.
   *
   * @param c - The component to read from the locale.
   * @param key - The key.
   * @param defaultValue - The default value to return.
   * 
   * @return the read value from table or the default value
   */
  private int readUiIntDefault(JComponent c, String key, int defaultValue) {
    // UIManager.getInt returns 0 when the key is missing or not an Integer.
    int val = UIManager.getInt(key, c.getLocale());
    // A configured value of 0 cannot be told apart from a missing one, so it is replaced by the
    // default too.
    if(val == 0) {//UIManager.getInt may return 0
      val = defaultValue;
    }
    return val;
  }
  
  /**
   * The handler part of the split pane.
   */
  private final class ThemedSplitPaneDivider extends BasicSplitPaneDivider {
    /**
     * If true, the border is painted.
     */
    private boolean borderVisible;

    /**
     * Size of the one touch buttons.
     */
    private int oneTouchButtonSize =
        ThemedSplitPaneUI.this.readUiIntDefault(
            ThemedSplitPaneUI.this.getSplitPane(),
            "SplitPane.oneTouchButtonSize",
            6);
    
    /**
     * Offset of the one touch buttons.
     */
    private int oneTouchButtonOffset = ThemedSplitPaneUI.this.readUiIntDefault(
        ThemedSplitPaneUI.this.getSplitPane(),
        "SplitPane.oneTouchButtonOffset",
        2);

    /**
     * Constructor.
     *
     * @param ui - Related UI.
     */
    private ThemedSplitPaneDivider(BasicSplitPaneUI ui) {
      super(ui);
    }

    @Override
    public void setBorder(Border border) {
      // The border itself is never installed, because super is not called; only the flag is
      // recorded. On macOS the flag is always true.
      borderVisible = border != null && !(border instanceof EmptyBorder)
        || PlatformDetector.isMacOS();
    }

    @Override
    public void paint(Graphics g) {
      // Paint the divider area with the color scheme's divider color.
      ColorScheme scheme = ThemeUtil.getColorScheme();
      // Without a color scheme, or with the border flag off, only the default divider painting
      // happens.
      if(scheme != null && borderVisible) {
        g.setColor(ColorUtil.toAwtColor(scheme.getDividerColor()));
        if (getOrientation() == JSplitPane.VERTICAL_SPLIT) {
          // The fill leaves one pixel free at the top and bottom edge.
          g.fillRect(0, 1, getSize().width, getSize().height - 2);
        } else {
          if(splitPane.isOneTouchExpandable()) {
            //If one touch is enabled the buttons should keep their original background
            int xOffset = 2 * (2 * oneTouchButtonSize - 1) + 4 * oneTouchButtonOffset;
            g.fillRect(1, xOffset, getSize().width - 2, getSize().height - xOffset);
          } else {
            g.fillRect(1, 0, getSize().width - 2, getSize().height);
          }
        }
      }
      
      // The super call comes after the fill so the divider's children paint on top of it.
      super.paint(g);
    }
    
    @Override
    protected JButton createLeftOneTouchButton() {
      JButton b = new JButton() {
        // Border changes are ignored, so the button never gets a border.
        @Override
        public void setBorder(Border border) {
        }
        @Override
        public boolean isFocusTraversable() {
          return false;
        }

        @Override
        public void paint(Graphics g) {
          if (splitPane != null) {
            int[] xs = new int[3];
            int[] ys = new int[3];
            // Fill the background
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());

            // Set triangle color
            ColorScheme scheme = ThemeUtil.getColorScheme();
            if(scheme != null){
                g.setColor(
                    scheme.isDark()
                        ? ColorUtil.toAwtColor(scheme.getDarkArrowColor()).brighter().brighter()
                        : ColorUtil.toAwtColor(scheme.getArrowColor()));
            } else {
              g.setColor(Color.black);
            }

            int blockSize;
            if (orientation == JSplitPane.VERTICAL_SPLIT) {
              // Clamping the size to the button's height shrinks the triangle on small buttons.
              // With size 6 the points are (6,0), (0,6) and (12,6), an upward triangle.
              blockSize = Math.min(getHeight(), oneTouchButtonSize);

              xs[0] = blockSize;   ys[0] = 0;
              xs[1] = 0;           ys[1] = blockSize;
              xs[2] = blockSize << 1; ys[2] = blockSize;
              // In this orientation the outline is drawn and then also filled below.
              g.drawPolygon(xs, ys, 3);
            } else {
              blockSize = Math.min(getWidth(), oneTouchButtonSize);

              // With size 6 the points are (6,0), (0,6) and (6,12), a triangle pointing left.
              xs[0]=blockSize; ys[0]=0;
              xs[1]=0; ys[1]=blockSize;
              xs[2] = blockSize;ys[2] = blockSize<<1;
            }
            g.fillPolygon(xs, ys, 3);  // paint the new arrow
          }
        }
      };
      // The minimum size matches the arrow size so the layout cannot squeeze the button below it.
      b.setMinimumSize(new Dimension(oneTouchButtonSize, oneTouchButtonSize));
      b.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      b.setFocusPainted(false);
      b.setBorderPainted(false);
      b.setRequestFocusEnabled(false);
      return b;
    }
    
    @Override
    protected JButton createRightOneTouchButton() {
      JButton b = new JButton() {
        @Override
        public void setBorder(Border border) {
        }
        @Override
        public boolean isFocusTraversable() {
          return false;
        }

        @Override
        public void paint(Graphics g) {
          if (splitPane != null) {
            int[] xs = new int[3];
            int[] ys = new int[3];
            // Fill the background
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
         
            int blockSize;
            if (orientation == JSplitPane.VERTICAL_SPLIT) {
              blockSize = Math.min(getHeight(), oneTouchButtonSize);
              // With size 6 the points are (6,6), (12,0) and (0,0), a triangle pointing down.
              xs[0]=blockSize;             ys[0]=blockSize;
              xs[1]=blockSize<<1; ys[1]=0;
              xs[2]=0;             ys[2]=0;
            } else {
              blockSize = Math.min(getWidth(), oneTouchButtonSize);
              // With size 6 the points are (0,0), (6,6) and (0,12), a triangle pointing right.
              xs[0]=0;                ys[0]=0;
              xs[1]=blockSize;            ys[1]=blockSize;
              xs[2]=0;            ys[2]=blockSize<<1;
            }

            // Set triangle color
            ColorScheme scheme = ThemeUtil.getColorScheme();
            if(scheme != null){
              g.setColor(
                  scheme.isDark() ? ColorUtil.toAwtColor(
                      scheme.getDarkArrowColor()).brighter().brighter() : ColorUtil
                          .toAwtColor(scheme.getArrowColor()));
            } else {
              g.setColor(Color.black);
            }
            
            g.fillPolygon(xs, ys, 3);
          }
        }
      };
      b.setMinimumSize(new Dimension(oneTouchButtonSize, oneTouchButtonSize));
      b.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      b.setFocusPainted(false);
      b.setBorderPainted(false);
      b.setRequestFocusEnabled(false);
      return b;
    }    
  }
}
