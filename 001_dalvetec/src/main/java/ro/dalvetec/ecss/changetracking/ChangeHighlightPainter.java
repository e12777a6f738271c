package ro.dalvetec.ecss.changetracking;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.highlights.ColorHighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainterInfo;
import ro.dalvetec.ecss.highlights.CommentHandler;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * Special color highlight painter used in the context of track changes. Adjust
 * the color to a pre-defined color (dependent upon the type of the 
 * insertion/deletion/comment) or to a color selected from a list, based on the 
 * author of the change or the comment.
 */
public class ChangeHighlightPainter extends ColorHighlightPainter {
  /**
   * Marker display value for a vertical line on the left side.
   * */
  public static final String LEFT_MARKER = "Left";

  /**
   * Marker display value for no vertical line.
   * */
  public static final String NONE_MARKER = "None" ;

  /**
   * Dark gray color.
   */
  public static final Color DARK_GRAY_COLOR = Color.COLOR_DARK_GRAY;

  /**
   * Auto Merger Author name.
   */
  public static final String AUTO_MERGER_TAG = "Auto Merger";
  
  /**
   * The darker color used for Auto Merger changes when the theme is not dark.
   */
  public static final Color DARK_AUTO_MERGER_COLOR = new Color(43, 113, 217, 255);

  /**
   * The lighter color used for Auto Merger changes when the theme is dark.
   */
  public static final Color LIGHT_AUTO_MERGER_COLOR = new Color(160, 200, 255, 255);
  
  /**
   * Skip coloring.
   */
  private boolean skipColoring = false;
  
  /**
   * The color used in non auto colors schemes.
   */
  private Color paintColor;

  /**
   * Use the foreground color for the text.
   */
  private boolean useForegroundColor = false;

  /**
   * Highlight type
   */
  private PersistentHighlightType highlightType;

  /**
   * The display mode for the change tracking.
   */
  private String displayMode;

  /**
   * Whether the length of the highlight is limited.
   */
  private boolean limitLength;

  /**
   * Maximum highlight length.
   */
  private static final int MAX_HIGHLIGHT_LENGTH = 3;
  
  /**
   * Constructor
   * 
   * @param layoutContext The layout context.
   * @param highlightType The type of the highlight.
   * @param displayMode The display mode for the change tracking.
   * @param author The author of the change.
   * @param isLimitLength <code>true</code> if the length is limited.
   */
  public ChangeHighlightPainter(
      LayoutContext layoutContext,
      PersistentHighlightType highlightType, 
      String displayMode, 
      String author,
      boolean isLimitLength) {
    this.highlightType = highlightType;
    this.displayMode = displayMode;
    this.limitLength = isLimitLength;
    
    paintColor = null;
    Color bgColor = null;
    int alpha = -1;
    // The author matches Auto Merger by a case-insensitive substring test. This branch reads no
    // color options and leaves bgColor null, so such changes get a colored foreground and no
    // background. Coloring is also never skipped here, whatever the view settings say.
    if (author != null && author.toLowerCase().contains(AUTO_MERGER_TAG.toLowerCase())) {
      skipColoring = false;
      useForegroundColor = true;
      
      if(ThemeUtil.getInstance().isDarkTheme()) {
        // Pick the Auto Merger color based on the current theme.
        paintColor = LIGHT_AUTO_MERGER_COLOR;
      } else {
        paintColor = DARK_AUTO_MERGER_COLOR;
      }
    } else {
      // Both flags start true, so a highlight type matched by none of the branches below takes an
      // automatic color used as background. The comment branch never changes useColorForBG, so
      // automatic comment colors always fill the background.
      boolean auto = true;
      boolean useColorForBG = auto;

      if (highlightType == PersistentHighlightType.CHANGE_INSERT
          || highlightType == PersistentHighlightType.CHANGE_ATTRIBUTE_INSERTED
          || highlightType == PersistentHighlightType.CHANGE_ATTRIBUTE_MODIFIED) {
        // Only the insert, delete and comment types read the skip setting from the view settings.
        // Every other type keeps skipColoring false.
        skipColoring = layoutContext.getViewSettings().isSkipChangeColoring();
        ChangeColorPO colorPO
            = (ChangeColorPO) Options.getInstance()
                .getObjectProperty("change.track.insert.color.info.v12");
        useForegroundColor = colorPO.isUseColorForFG();
        auto = colorPO.isAutoColor();
        useColorForBG = colorPO.isUseColorForBG();
        alpha = colorPO.getAlphaForBgColor();
        // A custom color is read only when automatic coloring is off. Otherwise paintColor is
        // picked from the automatic palette below.
        if(!auto) { //If custom color is selected extract here this color.
          int colorCode = colorPO.getCustomColor();
          paintColor = new Color(colorCode);
          if(useColorForBG) 
          {
              bgColor = paintColor;
          }
        }
      } else if (highlightType == PersistentHighlightType.CHANGE_DELETE
          || highlightType == PersistentHighlightType.CHANGE_ATTRIBUTE_DELETED) {
        skipColoring = layoutContext.getViewSettings().isSkipChangeColoring();
        ChangeColorPO colorPO
            = (ChangeColorPO) Options.getInstance()
                .getObjectProperty("change.track.delete.color.info.v12");
        useForegroundColor = colorPO.isUseColorForFG();
        auto = colorPO.isAutoColor();
        useColorForBG = colorPO.isUseColorForBG();
        alpha = colorPO.getAlphaForBgColor();
        if(!auto) {
          int colorCode = colorPO.getCustomColor();
          paintColor = new Color(colorCode);
          if(useColorForBG) 
          {
              bgColor = paintColor;
          }
        }
      } else if (highlightType == PersistentHighlightType.COMMENT) {
        skipColoring = layoutContext.getViewSettings().isSkipChangeColoring();
        ChangeColorPO colorPO
            = (ChangeColorPO) Options.getInstance()
                .getObjectProperty("change.track.comment.color.info");
        auto = colorPO.isAutoColor();
        alpha = colorPO.getAlphaForBgColor();
        if(!auto) {
          int colorCode = colorPO.getCustomColor();
          paintColor = new Color(colorCode);
          // Comment highlight always set to background
          bgColor = paintColor;
        }
      }

      if(auto){
        int[] colors = Options.getInstance().getIntArrayProperty("colors.for.automatic.assignement");
        CommentHandler commentHandler = layoutContext.getCommentHandler();
        // The palette size is given to the comment handler before asking for an index, so the
        // index for this author is worked out against the current number of colors.
        commentHandler.setColorsCount(colors.length);
        int colorIndex = commentHandler.getColorIndex(author);
        paintColor = new Color(colors[colorIndex]);
        if(useColorForBG) {
          bgColor = new Color(colors[colorIndex]);
        }
      }
    }
    setColor(paintColor);
    // A value of -1 means no alpha was read from the options. It then defaults to 60 out of 255,
    // so a background of (160, 200, 255) is painted as (160, 200, 255, 60).
    if (alpha == -1) {
      alpha = 60;
    }
    // When no background color was chosen, null is passed and no background is painted.
    setBgColor(bgColor != null ? new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), alpha) : null, true);

    if (highlightType == PersistentHighlightType.CHANGE_DELETE
        || highlightType == PersistentHighlightType.CHANGE_ATTRIBUTE_DELETED) {
      setTextDecoration(TextDecoration.STRIKEOUT);
    } else if (highlightType == PersistentHighlightType.CHANGE_INSERT
        || highlightType == PersistentHighlightType.CHANGE_ATTRIBUTE_INSERTED
        || highlightType == PersistentHighlightType.CHANGE_ATTRIBUTE_MODIFIED) {
      setTextDecoration(TextDecoration.UNDERLINE);
    } else {
      setTextDecoration(TextDecoration.NONE);
    }
  }
  
  /**
   * Get highlight length.
   * 
   * @param info Information.
   * 
   * @return The length.
   */
  @Override
  protected int getHighlightLength(HighlightPainterInfo info) {
    // With a limited length, anything longer than 3 is cut to 3: a length of 10 paints 3, while a
    // length of 2 uses the length from the superclass.
    if (limitLength && info.getLength() > MAX_HIGHLIGHT_LENGTH) {
      return MAX_HIGHLIGHT_LENGTH;
    }
    return super.getHighlightLength(info);
  }

  @Override
  public void paint(HighlightPainterInfo painterInfo) {
    // Skipping the coloring suppresses both the highlight and the changed-lines marker.
    if(!skipColoring) {
      super.paint(painterInfo);
      // Draw the changed lines marker on the left side when it is enabled.
      if (LEFT_MARKER.equals(Options.getInstance().getStringProperty("changed.lines.marker.display"))) {
        // Draw the marker only if the change isn't a comment.
        if (highlightType != PersistentHighlightType.COMMENT) {
          Point parentLineBoxOrigin = painterInfo.getParentLineBoxOrigin();
          // The graphics are shared, so the fill and draw colors are saved here and set back once
          // the marker is drawn.
          Color currentFillColor = painterInfo.getGraphics().getFillColor();
          Color currentDrawColor = painterInfo.getGraphics().getDrawColor();
          painterInfo.getGraphics().setFillColor(getPaintColor());
          painterInfo.getGraphics().setDrawColor(getPaintColor());
          int lineBottom = painterInfo.getParentLineBoxOrigin().y + painterInfo.getParentLineBoxHight();
          // If the user wanted the split mode.
          if("split".equals(displayMode)) {
            // In split mode only zero-length highlights get a marker. It is two short vertical
            // ticks at x=1 around the line bottom and two 30 px horizontal lines, at the line
            // bottom and 2 px below it. Highlights with content draw nothing here.
            if(painterInfo.getLength() == 0) {
              painterInfo.getGraphics().drawLine(
                  1,
                  lineBottom,
                  1,
                  lineBottom - 5);
              painterInfo.getGraphics().drawLine(
                  1,
                  lineBottom + 2, 
                  1,
                  lineBottom + 7);
              painterInfo.getGraphics().drawLine(
                  1,
                  lineBottom, 
                  30,
                  lineBottom);
              painterInfo.getGraphics().drawLine(
                  1,
                  lineBottom + 2,
                  30,
                  lineBottom + 2);
            }
          } else { // Other display modes.
            // The left bar spans the whole parent line box at width 2, and the stroke is set back
            // to width 1 afterwards.
            painterInfo.getGraphics().setStroke(2, 0);
            painterInfo.getGraphics().drawLine(
                1, 
                parentLineBoxOrigin.y, 
                1, 
                lineBottom);
            painterInfo.getGraphics().setStroke(1, 0);
          }
          painterInfo.getGraphics().setFillColor(currentFillColor);
          painterInfo.getGraphics().setDrawColor(currentDrawColor);
        }
      }
    }
  }

  /**
   * Get paint color.
   * @return The paint color.
   */
  protected Color getPaintColor() {
    return paintColor;
  }
  
  @Override
  public boolean useBaseLineForUnderline() {
    return true;
  }

  @Override
  public Color getTextForegroundColor() {
    Color result = null;
    // The foreground is colored only when coloring is not skipped and this painter was set to use
    // the foreground.
    if(!skipColoring && (useForegroundColor)) {
      result = paintColor;
    }
    return result;
  }
  
  /**
   * With createNew the skip-coloring setting is ignored, and only useForegroundColor decides.
   * Without it the result is the same as getTextForegroundColor.
   */
  public Color getForegroundColorFor(boolean createNew) {
    Color result = null;
    if (createNew) {
      if(useForegroundColor){
        result = paintColor;
      }
    } else {
      result = getTextForegroundColor();
    }
    
    return result;
  }

}
