package ro.dalvetec.syntaxhighlight;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SegmentRange;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.StyleOptionsHelper;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemList;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.ComponentUtil;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * Displays the document contents with the colors corresponding to the specified TokenMarker.
 */
public class TokenPainter implements TextPainter {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TokenPainter.class.getName());
  /**
   * Translator to be used for translating messages
   */
  protected static final Translator translator = I18nSupport.getInstance();

  /**
   * Options helper used for getting Light and Dark color preferences.
   */
  private static final OptionsWrapper optionsHelper = new OptionsWrapper(Options.getInstance());

  private static final NotifyableMap options  = Options.getInstance();
  private static final HashMap<String, Map<String, Integer>> styleOverrides = new HashMap<String, Map<String, Integer>>();

  // EOL and EOF markers
  private static Color eolColor = optionsHelper.getLightColor("editor.tab.eol.eof.color");
  // EOL and EOF markers on a dark theme
  private static final Color eolColorDark = optionsHelper.getDarkColor("editor.tab.eol.eof.color");

  private static long styleVersion = -1;

  private static final int TOKEN_PLAIN = 0;
  private static final int TOKEN_ARROW = 1;
  private static final int TOKEN_TAB = 2;
  private static final int TOKEN_SPACE = 3;
  private static final int TOKEN_EOL = 4;

  /**
   * If TRUE then we are/will render on a dark desktop theme.
   */
  private static final ThreadLocal<Boolean> darkThemeFlag = new ThreadLocal<Boolean>() {
    @Override
    protected Boolean initialValue() {
      return false;
    }
  };


  /**
   * Provide a colour depending on the current theme.
   * 
   * @return the proper colour.
   */
  public static Color getEolColor() {
    if (ThemeUtil.isDarkTheme() && darkThemeFlag.get()) {
      return eolColorDark;
    } 
    return eolColor;
  }
  
  public static void setEolColor(Color _newColor) {
    eolColor = _newColor;
  }
  
  public static void drawEofMarker(Graphics g, float x, float y){
	g.setColor(ThemeUtil.isDarkTheme() && darkThemeFlag.get()? eolColorDark : eolColor);  
    int zoom=(int) Math.round(g.getFont().getSize() / 10d);
    float newY = (float) (y-(g.getFontMetrics().getHeight()/4d + zoom));
    int locZom = 2 * zoom;
    float newX = x - 3 * zoom;

    Rectangle2D.Float rect = new Rectangle2D.Float(newX, newY + locZom, locZom, zoom);
    ((Graphics2D)g).fill(rect);
    rect = new Rectangle2D.Float(newX + locZom, newY, zoom, locZom + zoom);
    ((Graphics2D)g).fill(rect);
  }

  public static void drawArrowMarker(Graphics g, int x, int y){
	g.setColor(ThemeUtil.isDarkTheme() && darkThemeFlag.get()? eolColorDark : eolColor);
    int zoom = (int)Math.round(g.getFont().getSize() / 10d);
    int arrow = (int)Math.round(g.getFont().getSize() / 6d);

    x += arrow;
    
    Stroke s = ((Graphics2D)g).getStroke();
    ((Graphics2D)g).setStroke(new BasicStroke(zoom));
    
    g.drawLine(x+zoom, y-arrow, x+3*arrow, y-arrow);
    g.drawLine(x+3*arrow, y-arrow, x+3*arrow, y-3*arrow);
    g.drawLine(x, y-arrow, x+arrow, y);
    g.drawLine(x, y-arrow, x+arrow, y-2*arrow);
    
    ((Graphics2D)g).setStroke(s);
  }
  
  public static void drawTriangleMarker(Graphics g, int x, int y){
	g.setColor(ThemeUtil.isDarkTheme() && darkThemeFlag.get()? eolColorDark : eolColor);
    int zoom = (int)Math.round(g.getFont().getSize() * 3 / 10d);
    x += zoom;
    
    int[] xPoints = new int[]{x, x+zoom, x+2*zoom, x+zoom};
    int[] yPoints = new int[]{y-zoom, y-2*zoom, y-zoom, y};

    g.fillPolygon(xPoints, yPoints, 4);
  }
  
  private static void drawLeftMarker(Graphics g, int x, int y){
	g.setColor(ThemeUtil.isDarkTheme() && darkThemeFlag.get()? eolColorDark : eolColor);
    y = y - ( g.getFontMetrics().getHeight()/4 + 1);

    int zoom=(int) Math.round(g.getFont().getSize() / 10d);
    x = x - 3 * zoom;

    Stroke s = ((Graphics2D)g).getStroke();
    ((Graphics2D)g).setStroke(new BasicStroke(zoom));
    
    int locZom = 2 * zoom;
    g.drawLine(x, y-zoom, x + locZom, y - zoom);
    g.drawLine(x, y - zoom, x, y + zoom);
    ((Graphics2D)g).setStroke(s);
  }
  
  private static void drawSpaceMarker(Graphics g, float x, float y, boolean blankIntendSpace, HighlightDocument document, int spaceDocumentOffset){
	Color tmpColor = ThemeUtil.isDarkTheme() && darkThemeFlag.get()? eolColorDark : eolColor;
    if(blankIntendSpace) {
      // Make it less visible
      tmpColor = new Color(tmpColor.getRed(), tmpColor.getGreen(), tmpColor.getBlue(), 50);
    }
    g.setColor(tmpColor);
    if (blankIntendSpace) {
      // Draw a vertical line on the space.
      try {
        int column = document.getColumnOfOffset(spaceDocumentOffset);
        if (column > 1 && column % 2 == 1) {
          // We are at an odd column, after the first one
          String lineText = document.getLineText(document.getLineOfOffset(spaceDocumentOffset)).toString();
          if (column < lineText.length() && lineText.substring(0, column).isBlank()) {
            // The whole line until spaceDocumentOffset is made of whitespace.
            // Draw the line to the left of the space.
            float lineX = x - g.getFont().getSize();
            g.drawLine(
                (int)lineX,
                (int)y - g.getFontMetrics().getMaxAscent(),
                (int)lineX,
                (int)y + g.getFontMetrics().getMaxDescent());
          }
        }
      } catch (BadLocationException e) {
        // Ignore
      }
    } else {
      int zoom=(int)Math.round(g.getFont().getSize() / 10d);

      y = (float) (y - g.getFontMetrics().getAscent()/2d);

      int locZom = 2*zoom;
      Rectangle2D.Float rect = new Rectangle2D.Float(x - locZom, y + zoom, zoom, zoom);
      ((Graphics2D)g).fill(rect);
    }
  }


  /**
	 * Intersect the region [larger, largerEnd] with [smaller, smallerEnd]. If the result of the
	 * intersection is empty, this function returns null. The return value is otherwise a new
	 * interval holding the start and the end of the intersection.
	 *
	 * @param larger 	The start index for the larger region
	 * @param largerEnd The end index for the larger region
	 * @param smaller	The index for the smaller region
	 * @param smallerEnd The end index for the smaller region
	 * @return The intersection of the regions, or null if the intersection is empty
	 */
  static Interval intersect(int larger, int largerEnd, int smaller, int smallerEnd) {
	  //case |------ large ------> <-- small --|
	  if (smaller >= largerEnd) {
		  return null;
	  }
	  //case <-- small -|-------- large ------|
	  if (smallerEnd <= larger) {
		  return null;
	  }

	  // The intersection starts at the later of the two starts and ends at the earlier of the two
	  // ends. Example: [10,20) with [15,30) gives [15,20).
	  final int start;
	  if (larger < smaller) {
		start = smaller;
	  } else {
	    start = larger;
	  }
	  final int end;
	  if (largerEnd > smallerEnd) {
	    end = smallerEnd;
	  } else {
	    end = largerEnd;
	  }
	  // A touching-only overlap such as [5,8) against [8,12) passes both checks above yet yields
	  // start == end; returning null keeps empty intervals out of the painting code.
	  return (start == end) ? null : new Interval(start, end);
  }

  /**
   * Paints the tokens between the given document offsets, starting with the first token of the line.
   * 
   * @return The new x position after the paint.
   */
  static float measureTokens(View view, HighlightDocument document, Graphics g, StyleContext styles, float x, float y,
		  final int selStart, final int selEnd, boolean selected, boolean useAlpha, boolean markWhiteSpaces, boolean markSpaces, boolean markIndentGuides) throws BadLocationException {
    return paintTokens(view, document, g, styles, x, y, selStart, selEnd, selected, useAlpha, markWhiteSpaces, markSpaces, markIndentGuides, -1, TOKEN_PLAIN)[0];
  }

  /**
   * Paints the token lines between the given documents offsets.
   *
   * @param view The editor view.
   * @param document The editor document.
   * @param g The graphic context.
   * @param styles Style context.
   * @param x Given start position.
   * @param y The text baseline.
   * @param selStart Start offset in document of the painted interval.
   * @param selEnd End offset in document of the painted interval.
   * @param selected True if the painted text is selected.
   * @param useAlpha True if the custom token alpha levels should be used.
   * @param markWhiteSpaces Mark tabs and non-breaking spaces.
   * @param markSpaces Also mark spaces.
   * @param markIndentGuides Draw indent guides on the leading spaces.
   * @param firstLinesTokenOffset Cached offset in document of the start of the line on which selStart belongs, or -1.
   * @param firstNonBlankToken Index of the first token to process.
   * 
   * @return The new position after the paint and the index of the token where the painting stopped.
   * 
   * @throws BadLocationException
   */
  static float[] paintTokens(View view, HighlightDocument document, Graphics g, StyleContext styles, float x, float y,
	      final int selStart, final int selEnd, boolean selected,
	      boolean useAlpha, boolean markWhiteSpaces, boolean markSpaces, boolean markIndentGuides, int firstLinesTokenOffset, int firstNonBlankToken) throws BadLocationException {
    JTextComponent component = getTextComponent(view);
    if (component != null) {
      Graphics2D g2 = (Graphics2D) g;
      TabExpander e = styles == null ? null : styles.getTabExpander();
      // When true, only the tag prefix is painted with the tag name color.
      boolean prfixOnly = options.getBooleanProperty("sh.color.prefix.only");
      // The rendering hints before this paint operation.  
      Map renderingHints = ComponentUtil.getRenderingHints(g);
      // Get the painting clip bounds
      final Rectangle clip = g.getClipBounds();
      final Segment segment = SegmentPool.getSegment();
      try {
        // Get the token marker for the document.
        final TokenMarker tokenMarker = document.getTokenMarker();
        // The line on which the token painting should start, based on selStart.
        final int startLine = document.getLineOfOffset(selStart);
        // Token marker lines are zero-based while document lines start at 1, so line 1 maps to
        // token line 0. A missing marker or a line outside the marker's range falls back to
        // painting plain text in a single color.
        if (tokenMarker == null || startLine - 1 < 0 || startLine - 1 >= tokenMarker.getLineCount()) {
          // No valid token marker, paint the text as it is.
          if (selected) {
            g.setColor(component.getSelectedTextColor());
          } else {
            g.setColor(component.getForeground());
          }
          document.getText(selStart, selEnd - selStart, segment);
          x = paintSegment(view, segment, document, g, x, y, e, 0, selStart, markWhiteSpaces, markSpaces, markIndentGuides);
        } else {
          // Fill the segment, by using the logical representation of the document 
          // wrapped into an IText.
          SegmentRange range = new SegmentRange(document, selStart, selEnd);
          // Get the offset of the first character (line start) for the current token line
          if(firstLinesTokenOffset == -1) {
            // No cache, compute it
            firstLinesTokenOffset = document.getOffsetOfLineStart(startLine);
          }
          // Get the tokens for the start line.          
          // line 1 -> start from 0
          LineInfoTokens tokens = tokenMarker.getSecondLevelLineTokens(startLine - 1);
          // The rendering state saved before painting with a custom alpha
          ClipboardUtil.RenderingState savedState = null;
          // Get the font of the component
          int fontStyle = component.getFont().getStyle();
          
          // Get the style overrides for the lexers of the document.
          Map<String, Map<String, Integer>> styleMap = getStyleMap(document);

          int tksCount = tokens.getSize();
          String tokenMarkerName = tokenMarker.getName();
          boolean isXmlTM = TokenMarkerFactory.isXmlTokenMarker(tokenMarker);
          boolean isJSONTM = TokenMarkerFactory.isJSONTokenMarker(tokenMarker);
          
          TokenInfo tokenInfo = new TokenInfo();
          Color bkColor;
          // Loop through the tokens until we reach an offset that is after the end offset
          // or all the tokens from the starting line have been processed.
          for (int i = firstNonBlankToken; i < tksCount; i++) {
            // Get the token info.
            tokens.getTokenInfo(i, tokenInfo);
            // Get the token ID
            byte id = tokenInfo.id;
            // Calculate the token start offset.
            int offset = firstLinesTokenOffset + tokenInfo.offsetInLine;
            
            // Calculate the token end offset based on the next token. 
            // Last paint token.
            int end = selEnd;
            // Only the last token of the line has no reliable length, so it runs to selEnd. All
            // other tokens end at offset plus length.
            if (i + 1 < tksCount) {
              end = offset + tokenInfo.length;
            }
            // Tokens with id 127 are never painted, but the end check below still runs for them so
            // that the loop can stop.
            if (id != 127) {
              // Draw the token.
              if (end < offset) {
                LOG.error("Token has negative length !!!" + id + " start: " + offset + " end: " + end);
                end = offset;
              }

              // Compute the interval intersection between the paint interval [selStart, selEnd] and the 
              // token interval [offset, end].
              Interval interval = intersect(selStart, selEnd, offset, end);
              
              if (interval != null) {
                range.read2(segment, interval.start, interval.end - interval.start);
                if (interval.end < interval.start) {
                  LOG.error("Negative interval: " + interval + 
                      " tokenSt = " + offset + 
                      " tokenEnd = " + end + 
                      " text = [" + document.getText(offset, end - offset) + "]");
                }
                // Compute the foreground color and the background color
                Color fgColor = null;
                bkColor = null;
                // Compute the font
                int newStyle = fontStyle;
                if (styleMap != null) {
                  // Compute the style
                  newStyle = getStyleFlags(tokenMarkerName, tokenInfo, newStyle, styleMap);
                  // Override flags are added to the component font style and never replace it. A
                  // bold component font stays bold even when an override only adds italic.
                  if(fontStyle != newStyle) {
                    // The style changed, modify the font style
                    newStyle = newStyle | fontStyle;
                  }
                  g.setFont(g.getFont().deriveFont(newStyle));
                }
                
                Color tagNameColor = null;
                Color tagNameBkgr = null;
                Color tagBracketsColor = null;
                String tokenText = segment.toString();
                String tagPrefix = "";
                String tagName = null;
                String fullTagText = null;
                LtBracket openingBracket = LtBracket.NO_LT;
                GtBracket closingBracket = GtBracket.NO_GT;
                
                // Ids 6 and 7 in an XML token marker are split into brackets, prefix, name and
                // value. The whole token text is read from the document, not from the clipped
                // segment, so that splitting works even when only part of the token is painted.
                if (isXmlTM && (id == 6 || id == 7)) {
                  // Check if we can split the tag in namespace, name, value.
                  Segment fullTagSegment = new Segment();
                  document.getText(offset, end - offset, fullTagSegment);
                  fullTagText = fullTagSegment.toString();
                  
                  // Split the tag in namespace, name and value
                  String unquotedText = DocumentUtil.unquote(fullTagText);
                  tagName = unquotedText;
                  
                  if (id == 7) {
                    // Get the tag value
                    tagName = unquotedText.trim();
                    if (!unquotedText.equals(tagName)) {
                      // Whitespaces before first attribute.
                      tagPrefix = unquotedText.substring(0, unquotedText.indexOf(tagName));
                    }
                  }
                  
                   // Check if there are brackets.
                  if (id == 6) {
                    // Get the opening bracket
                    if (tokenText.startsWith("<")) {
                      openingBracket = LtBracket.LT;
                      // "</" is checked after "<" because it also starts with "<". A closing tag
                      // never gets the "/>" closing bracket; see the check below.
                      if (tokenText.startsWith("</")) {
                        openingBracket = LtBracket.LT_SLASH;
                      }
                    }
                  
                    // Get the closing bracket
                    if (tokenText.endsWith(">")) {
                      closingBracket = GtBracket.GT;
                      if (openingBracket != LtBracket.LT_SLASH 
                          && tokenText.endsWith("/>")) {
                        closingBracket = GtBracket.GT_SLASH;
                      }
                    }
                  }
                  
                  if (!selected) {
                    // Ask for colors.
                    tagNameColor = TagColors.getTagNameColor(tagName);
                    tagNameBkgr = TagColors.getTagBackground(tagName);

                    // In dark mode the bracket color depends on the default option value, not the
                    // user's value. The light branch reads the user's value.
                    if (ThemeUtil.isDarkTheme() && darkThemeFlag.get()) {
                      // Get the default or dark color set separately for tag brackets
                      if (options.getDefaults().getBooleanProperty("use.other.color.for.tag.brackets")) {
                        // If the default use other color for tag brackets property is set then
                        // the other color for tag brackets must also be defined
                        tagBracketsColor = optionsHelper.getDarkColor("tag.brackets.color");
                      }
                    } else {
                      // Need to test user property separately.
                      if (options.getBooleanProperty("use.other.color.for.tag.brackets")) {
                        // If a custom value is set then the other color for tag brackets must be defined
                        tagBracketsColor = optionsHelper.getLightColor("tag.brackets.color");
                      }
                    }
                  }
                }
                
                boolean enableDrawingAlpha = false;
                if (useAlpha) {
                  // If any custom alpha is defined, we have to use it.
                  enableDrawingAlpha = StyleRegistry.getInstance().getAlpha(tokenMarkerName, id) != 255;
                  // Rendering hints are saved only when alpha drawing is enabled. savedState is
                  // declared outside the loop, so once set it is restored after every later token
                  // as well.
                  if (enableDrawingAlpha) {
                    // We have to save and restore the rendering hints
                    savedState = ClipboardUtil.saveRenderingHints(g2);
                  }
                }
                // Set the color of the text to paint
                Color tmpColor;
                if (selected) {
                  tmpColor = component.getSelectedTextColor();
                } else {
                  tmpColor = getTokenForeground(tokenMarkerName, tokenInfo, enableDrawingAlpha);
                  bkColor = getTokenBackground(tokenMarkerName, tokenInfo);
                }
                if (enableDrawingAlpha) {
                  try {
                    // Get the token alpha.
                    if (tagNameColor != null) {
                      tagNameColor = new Color(tagNameColor.getRed(), 
                          tagNameColor.getGreen(), 
                          tagNameColor.getBlue(), 
                          (StyleRegistry.getInstance().getAlpha(tokenMarkerName, id)));
                    }
                    if (tagBracketsColor != null) {
                      tagBracketsColor = new Color(tagBracketsColor.getRed(), 
                          tagBracketsColor.getGreen(), 
                          tagBracketsColor.getBlue(), 
                          (StyleRegistry.getInstance().getAlpha(tokenMarkerName, id)));
                    }
                  } catch (Throwable ex) {
                    if (LOG.isDebugEnabled()) {
                      LOG.debug("Cannot get the alpha level for token : " + id);
                    }
                  }
                }
                
                // The widths returned here decide both whether the token is inside the clip and
                // where the background rectangles go.
                float[] paintOffsets = computeTokenSpans(g, styles, x, prfixOnly, segment, id, newStyle, tagNameBkgr, tokenText, tagPrefix, openingBracket, closingBracket);
                float tokenWidth = paintOffsets[0];
                float tagNameWidth = paintOffsets[1];
                float tagPrefixWidth = paintOffsets[2];
                float openingBracketWidth = paintOffsets[3];
                float closingBracketWidth = paintOffsets[4];
                
                // Tokens that end left of the clip only advance x and are not drawn. Widths are
                // still measured so later tokens land at the right place.
                if (x + tokenWidth < clip.x) {
                  // The whole token is before visible area, just add its size to x
                  x += tokenWidth;
                } else if (x < clip.x + clip.width) {
                  // The token has a visible area, paint it
                  if(bkColor != null || tagNameBkgr != null) {
                    try {
                      // Get the font metrics used for computing the height of the token
                      FontMetrics fontMetrics = styles == null ? g.getFontMetrics() : styles.getFontMetrics(newStyle);
                      // The token height
                      int height = fontMetrics.getHeight();
                      // The ascent used to position the text.
                      int ascent = fontMetrics.getAscent();
                      // Background is filled in pieces: the opening bracket, then the tag name in
                      // its own color, then the rest, then the closing bracket. The middle width
                      // subtracts every other piece. Example: token 50, name 20, prefix 0, open 5,
                      // close 5 gives a middle of 20.
                      if(openingBracketWidth > 0) {
                        g.setColor(bkColor);
                        g.fillRect((int)x, (int)(y - ascent), (int)openingBracketWidth, height);
                      }
                      if(tagNameWidth > 0 && tagNameBkgr != null) {
                        g.setColor(tagNameBkgr);
                        g.fillRect((int)(x + tagPrefixWidth + openingBracketWidth), (int)(y - ascent), (int)tagNameWidth, height);
                      }
                      Color toUseBKcolor = bkColor;
                      // When a tag background exists but no name width was measured, the whole
                      // middle part uses the tag background instead.
                      if (tagNameBkgr != null && tagNameWidth == 0) {
                        toUseBKcolor = tagNameBkgr;
                      }
                      if(toUseBKcolor != null) {
                        g.setColor(toUseBKcolor);
                        g.fillRect((int)(x + tagNameWidth + tagPrefixWidth + openingBracketWidth), (int)(y - ascent), (int)(tokenWidth - tagNameWidth - tagPrefixWidth - openingBracketWidth - closingBracketWidth), height);
                        if(closingBracketWidth > 0) {
                          g.setColor(bkColor);
                          g.fillRect((int)(x + tokenWidth - closingBracketWidth), (int)(y - ascent), (int)closingBracketWidth, height);
                        }
                      }
                    } catch (Throwable ex) {
                      // Eat all exceptions, we only want the token painted.
                    }
                  }
                  
                  // In prefix-only mode each part is clipped separately against [selStart,
                  // selEnd), so a partial selection paints only its own characters of each part.
                  if (prfixOnly && tagName != null) {
                    // The tag will be painted in 2 distinct parts. One for the prefix and another for name + value.
                    // The occurrence of separator (:)
                    int tagNamePrefixIdx = fullTagText.indexOf( ':');
                    // With no ':' the prefix length is 0, so the prefix part produces no interval
                    // and the whole name is painted as value.
                    tagNamePrefixIdx = tagNamePrefixIdx >= 0 ? tagNamePrefixIdx : 0;
                    
                    if (openingBracket != LtBracket.NO_LT) {
                      // Must paint the open bracket first
                      int openingBracketOffest = openingBracket == LtBracket.LT ? 1 : 2;
                      Interval intersection = intersect(selStart, selEnd, offset, offset + openingBracketOffest);
                      if (intersection != null) {
                        // Paint the <, </
                        g.setColor(tagBracketsColor == null ? tmpColor : tagBracketsColor);
                        range.read2(segment, intersection.start, intersection.end - intersection.start);
                        x = paintSegment(view, segment, document, g, x, y, e, 0, intersection.start, markWhiteSpaces, markSpaces, markIndentGuides);
                      }
                      // Move the offset to point to the prefix 
                      offset += openingBracketOffest;
                      // The colon index is relative to the full tag text. After moving past "<" or
                      // "</" it is shifted by that bracket length, so it stays relative to the new
                      // offset.
                      tagNamePrefixIdx = tagNamePrefixIdx > 0 ? tagNamePrefixIdx - openingBracketOffest : 0;
                    }
                    
                    // Now paint the tag prefix
                    Interval intersection = intersect(selStart, selEnd, offset, offset + tagNamePrefixIdx);
                    if (intersection != null) {
                      // The paint interval intersects with the tag prefix
                      if (tagNameColor != null) {
                        g.setColor(tagNameColor);
                      } else {
                        g.setColor(tmpColor);
                      }
                      range.read2(segment, intersection.start, intersection.end - intersection.start);
                      // Paint tag name.
                      x = paintSegment(view, segment, document, g, x, y, e, 0, intersection.start, markWhiteSpaces, markSpaces, markIndentGuides);
                    }
                    
                    // Compute the closing bracket length, if any
                    int closingBracketWidthL = 0;
                    if (closingBracket != GtBracket.NO_GT) {
                      // There is a closing bracket
                      closingBracketWidthL = closingBracket == GtBracket.GT ? 1 : 2; 
                      // The last painting position is decreased with its length.
                      end -= closingBracketWidthL;
                    }
                    
                    // Paint value part
                    intersection = intersect(selStart, selEnd, offset + tagNamePrefixIdx, end);
                    if (intersection != null) {
                      // Set the proper color for tag value.
                      g.setColor(tmpColor);
                      range.read2(segment, intersection.start, intersection.end - intersection.start);
                      x = paintSegment(view, segment, document, g, x, y, e, 0, intersection.start, markWhiteSpaces, markSpaces, markIndentGuides);
                    }
                    
                    // Now paint closing bracket if any
                    intersection = intersect(selStart, selEnd, end, end + closingBracketWidthL);
                    if (intersection != null) {
                      g.setColor(tagBracketsColor == null ? tmpColor : tagBracketsColor);
                      range.read2(segment, intersection.start, intersection.end - intersection.start);
                      x = paintSegment(view, segment, document, g, x, y, e, 0, intersection.start, markWhiteSpaces, markSpaces, markIndentGuides);
                    }
                  } else  {
                    // The working segment is a clone, so shrinking its offset and count for the
                    // brackets leaves the original segment untouched. The bracket segments are
                    // built from the original one.
                    Segment nameNvalueSeg = (Segment) segment.clone();
                    Segment closingBracketSegment = null;
                    // The interval's start will be adjusted if xml brackets are present.
                    int intervalStart = interval.start;
                    // Paint tag in one single part
                    if (openingBracket != LtBracket.NO_LT) {
                      // Must paint the open bracket first
                      // Initialize the segment with the bracket
                      Segment openBracketSegment = new Segment(segment.array, segment.offset, 
                          openingBracket == LtBracket.LT ? 1: 2);
                      // Paint the <, </
                      g.setColor(tagBracketsColor == null ? tmpColor : tagBracketsColor);
                      x = paintSegment(view, openBracketSegment, document, g, x, y, e, 0, interval.start, markWhiteSpaces, markSpaces, markIndentGuides);
                      // Adjust the position to after opening bracket.
                      nameNvalueSeg.offset += openingBracket == LtBracket.LT ? 1 : 2;
                      nameNvalueSeg.count -= openingBracket == LtBracket.LT ? 1 : 2;
                      intervalStart += openingBracket == LtBracket.LT ? 1 : 2;
                    }
                    // Get the closing bracket segment, if any.
                    if (closingBracket != GtBracket.NO_GT) {
                      // There is a closing bracket
                      closingBracketSegment = new Segment(segment.array, 
                          segment.offset + segment.count - (closingBracket == GtBracket.GT ? 1 : 2), 
                          (closingBracket == GtBracket.GT ? 1 : 2));
                      nameNvalueSeg.count -= closingBracket == GtBracket.GT ? 1 : 2;
                    }
                    // Now paint the tag name and value, if present.
                    if(nameNvalueSeg.count > 0) {
                      if (tagNameColor != null) {
                        g.setColor(tagNameColor);
                      } else {
                        g.setColor(tmpColor);
                      }
                      x = paintSegment(view, nameNvalueSeg, document, g, x, y, e, 0, intervalStart, markWhiteSpaces, markSpaces, markIndentGuides);
                    }
                    if (closingBracket != GtBracket.NO_GT) {
                      // Bracket's location
                      int closeBracketPainPos = intervalStart + nameNvalueSeg.count;
                      // Now paint closing bracket
                      g.setColor(tagBracketsColor == null ? tmpColor : tagBracketsColor);
                      x = paintSegment(view, closingBracketSegment, document, g, x, y, e, 0, closeBracketPainPos, markWhiteSpaces, markSpaces, markIndentGuides);
                    }
                  }
                } else {
                  // x > clip.x + clip.width, we don't have to paint the text anymore.
                  // Return the index of the current token and x.
                  firstNonBlankToken = i;
                  break;
                }
              }
              // Restore rendering hints if necessary.
              if(savedState != null) {
                ClipboardUtil.restoreRenderingHints(g2, savedState);
              }
            }

            // Painting stops once a token reaches selEnd, and the index of that token is returned.
            // It is checked after painting, so the last token is still drawn.
            if (end >= selEnd) {
              // Entire text painting finished.
              // Return the index of the current token and x.
              firstNonBlankToken = i;
              break;
            }
          }
          
          // Ghost text is painted after the line's tokens, only on the ghost line. The rendering
          // hints are saved before and restored after, so its alpha cannot leak into the next
          // paint.
          if(GhostTextHelper.hasGhostText(document) && startLine == GhostTextHelper.getGhostLine(document)) {
            // Save the current rendering hints.
            ClipboardUtil.RenderingState ghostState = ClipboardUtil.saveRenderingHints(g2);
            // Paint the ghost text
            x = paintGhostText(document, view, g, x, y, markWhiteSpaces, markSpaces, e, tokenMarkerName, startLine);

            if (ghostState != null) {
              // Restore the saved rendering hints.
              ClipboardUtil.restoreRenderingHints(g2, ghostState);
            }
          }
          // The JSON property path is appended only when the loop ended at the last token of the
          // line. An earlier break caused by the clip skips it.
          if (firstNonBlankToken == tksCount - 1 && isJSONTM) {
            // Save the current rendering hints.
            ClipboardUtil.RenderingState jsonState = ClipboardUtil.saveRenderingHints(g2);
            // Paint the JSON property path
            x = paintJsonPropertyName(document, view, g, x, y, startLine, markWhiteSpaces, markSpaces, e,
                tokenMarkerName);
            if (jsonState != null) {
              // Restore the saved rendering hints.
              ClipboardUtil.restoreRenderingHints(g2, jsonState);
            }
          }
        }
      } catch (BadLocationException e2) {
        LOG.error(String.valueOf(e2), e2);
        // BadLocationException is logged and thrown again so callers see it. Every other failure
        // is only logged, so a paint error does not propagate.
        throw e2;
      } catch (Throwable e1) {
        LOG.error(String.valueOf(e1), e1);
      } finally {
        // Restore the rendering hints
        if (g2 != null) {
          // The finally block always restores the original hints and returns the pooled segment,
          // even when painting failed.
          g2.setRenderingHints(renderingHints);
        }
        SegmentPool.releaseSegment(segment);
      }
    }
    // The token index is returned inside a float array, next to x.
    return new float[]{x, firstNonBlankToken};
  }
  
  /**
   * Paint the JSON property path
   * 
   * @param document the highlight document
   * @param view The document view
   * @param g The graphics
   * @param x The crt x offset
   * @param y The first-line-baseline of the paint area
   * @param startLine The start line
   * @param markWhiteSpaces if tabs and non-breaking spaces are marked
   * @param markSpaces if spaces are also marked
   * @param e tab expander
   * @param tokenMarkerName token marker name
   * @return The new x after painting the JSON property
   */
  private static float paintJsonPropertyName(HighlightDocument document, View view, Graphics g, float x, float y,
      int startLine, boolean markWhiteSpaces, boolean markSpaces, TabExpander e, String tokenMarkerName) {
    LiveTreeModel model = document.getLiveTreeModel();
    if (model != null
        && Options.getInstance().getBooleanProperty("json.show.property.name")) {
      String parentKey = null;
      // Get the items on the line
      final TokenItemList tokensOnLine = model.getItemsOnLine(startLine - 1);
      if(tokensOnLine == null || tokensOnLine.isEmpty()) {
        // No items on the line
        return x;
      }
      // Get the last token on this line
      ITokenItem tokenItem = tokensOnLine.get(tokensOnLine.size() - 1);
      if (tokenItem != null) {
        if (tokenItem.isEnd()) {
          // Get the match
          ITokenItem matchingTokenItem = tokenItem.getMatchingTokenItem();
          // The path is shown only when the matching start item is more than one line above this
          // line. Item lines are compared with startLine - 2, so the same line and the line
          // directly before are excluded.
          if(matchingTokenItem != null && matchingTokenItem.getLine() < startLine - 2) {
            // Avoid to display the property on the same or next line.
            String matchingTokenItemName = matchingTokenItem.getName();
            // A closing brace or bracket has no name of its own, so the label comes from the key
            // that owns the block.
            if("{".equals(matchingTokenItemName) || "[".equals(matchingTokenItemName)) {
              matchingTokenItemName = getJsonParentKey(model, matchingTokenItem);
            }
            if(matchingTokenItemName != null) {
              // Names over 30 characters are cut to their first 25 characters followed by "...".
              if(matchingTokenItemName.length() > 30) {
                matchingTokenItemName = matchingTokenItemName.substring(0, 25) + "...";
              }
              parentKey = " /" + matchingTokenItemName;
              // Use the property color with the JSON alpha
              Color tokenColor = getTokenColor(tokenMarkerName, (byte) 3, false);
              if (tokenColor != null) {
                g.setColor(new Color(tokenColor.getRed(), tokenColor.getGreen(),
                    tokenColor.getBlue(), Options.getInstance().getIntegerProperty("json.alpha.level")));
              }
              // Paint
              final Segment openBktSegment = SegmentPool.getSegment();
              openBktSegment.array = parentKey.toCharArray();
              openBktSegment.offset = 0;
              openBktSegment.count = parentKey.length();
              // Save the current rendering hints
              ClipboardUtil.RenderingState savedRenderingHints = ClipboardUtil.saveRenderingHints((Graphics2D) g);
              int lineEndOffset = 0;
              try {
                lineEndOffset = document.getLineText(startLine).length();
              } catch (BadLocationException e1) {
                // Ignore
              }
              // Indent guides are always off here, because this text is not part of the document.
              x = paintSegment(view, openBktSegment, document, g, x, y, e, 0, lineEndOffset, markWhiteSpaces, markSpaces, false);
              if (savedRenderingHints != null) {
                // Restore the rendering hints
                ClipboardUtil.restoreRenderingHints((Graphics2D) g, savedRenderingHints);
              }
              // The pooled segment is released only on this path. The early returns above never
              // acquire one.
              SegmentPool.releaseSegment(openBktSegment);
            }
          }
        }
      }
    }
    return x;
  }

  /**
   * Get the parent key of the given token item
   * 
   * @param model The live editor model
   * @param tokenItem the token item
   * @return the parent property path
   */
  private static String getJsonParentKey(LiveTreeModel model, ITokenItem tokenItem) {
    String parentKey = null;

    ITokenItem parentItem = tokenItem.getParent();
    if (parentItem != null) {
      String parentName = parentItem.getName();
      if (!"{".equals(parentName) && !"[".equals(parentName)) {
        // Collect the array position.
        int position = model.findChildIndex(parentItem, tokenItem, false, true);
        // Position 0 yields no key. A position p yields the parent name with index p - 1. Example:
        // position 3 under "items" gives "items[2]".
        if (position != 0) {
          parentKey = parentName + "[" + (position - 1) + "]";
        } else {
          parentKey = null;
        }
      } else {
        // The parent item is an object or array block, we ignore it
        parentKey = null;
      }
    }
    return parentKey;
  }
  
  /**
   * Compute tag name, prefix and brackets width.
   * 
   * @param g The graphic object.
   * @param styles The current style context.
   * @param x The current tag left position.
   * @param prfixOnly The prefix only option. When set to <code>true</code> we must calculate tag name width.
   * @param segment The segment containing the tag.
   * @param id The tag id.
   * @param newStyle The new style.
   * @param tagNameBkgr The tag name background. If not <code>null</code> then we must calculate the tag prefix and name widths.
   * @param tokenText The token text.
   * @param tagPrefix The tag prefix (white spaces until the prefix).
   * @param openingBracket The opening bracket: none, &lt; or &lt;/.
   * @param closingBracket The closing bracket: none, &gt; or /&gt;.
   * 
   * @return Array containing: &bull; <code>index 0</code>: token width.
   *                           &bull; <code>index 1</code>: tag name (prefix, if any, and name) width.
   *                           &bull; <code>index 2</code>: tag prefix (the white characters at the left side of the tag) width.
   *                           &bull; <code>index 3</code>: opening bracket width.
   *                           &bull; <code>index 4</code>: closing bracket width.
   */
  private static float[] computeTokenSpans(Graphics g, StyleContext styles, float x, boolean prfixOnly, Segment segment,
      byte id, int newStyle, Color tagNameBkgr, String tokenText, String tagPrefix, LtBracket openingBracket,
      GtBracket closingBracket) {
    // Get the token width
    float tokenWidth = 0;
    float tagNameWidth = 0;
    float tagPrefixWidth = 0;
    float openingBracketWidth = 0;
    float closingBracketWidth = 0;
    
    // Without a style context, widths come from the Graphics font metrics on plain strings. With
    // one, they come from measuring slices of the segment itself.
    if (styles == null) {
      FontMetrics fm = g.getFontMetrics();
      tokenWidth = TextMeasure.stringWidth(fm, tokenText);
      switch (openingBracket) {
        case LT:
          openingBracketWidth = TextMeasure.stringWidth(fm, "<");
          break;
        case LT_SLASH:
          openingBracketWidth = TextMeasure.stringWidth(fm, "</");
          break;
        default:
          openingBracketWidth = 0;
          break;
      }
      switch (closingBracket) {
        case GT:
          closingBracketWidth = TextMeasure.stringWidth(fm, ">");
          break;
        case GT_SLASH:
          closingBracketWidth = TextMeasure.stringWidth(fm, "/>");
          break;
        default:
          closingBracketWidth = 0;
          break;
      }
      
      if (tagNameBkgr != null) {
        if (id == 7 && tagPrefix.length() > 0) {
          tagPrefixWidth = TextMeasure.stringWidth(fm, tagPrefix);
        }
        
        if (prfixOnly) {
          int colon = tokenText.indexOf(':');
          // The name width covers the text from after the bracket and leading whitespace up to the
          // colon. Example: "<ns:el" gives 1 character discarded, measuring "ns".
          if (colon > 0) {
            int widthToDiscard = tagPrefix.length();
            switch (openingBracket) {
              case LT:
                widthToDiscard++;
                break;
              case LT_SLASH:
                widthToDiscard += 2;
                break;
              default:
                break;
            }
            tagNameWidth = TextMeasure.stringWidth(fm, tokenText.substring(widthToDiscard, colon));
          }
        }
      }
    } else {
      // The tab expander should be called only when painting. Call it on
      // single segments to keep calculations correct.
      tokenWidth = styles.measureSegment(segment, x, 0, newStyle);
      switch (openingBracket) {
        case LT:
          openingBracketWidth = styles.measureSegment(new Segment(segment.array, segment.offset, 1), x, 0, newStyle);
          break;
        case LT_SLASH:
          openingBracketWidth = styles.measureSegment(new Segment(segment.array, segment.offset, 2), x, 0, newStyle);
          break;
        default:
          openingBracketWidth = 0;
          break;
      }
      switch (closingBracket) {
        case GT:
          closingBracketWidth = styles.measureSegment(new Segment(segment.array, segment.offset + segment.length() - 1, 1), x, 0, newStyle);
          break;
        case GT_SLASH:
          closingBracketWidth = styles.measureSegment(new Segment(segment.array, segment.offset + segment.length() - 2, 2), x, 0, newStyle);
          break;
        default:
          closingBracketWidth = 0;
          break;
      }
      if (tagNameBkgr != null) {
        if (id == 7 && tagPrefix.length() > 0) {
          tagPrefixWidth = styles.measureSegment(new Segment(segment.array, segment.offset, tagPrefix.length()), x, 0, newStyle);
        }

        if (prfixOnly) {
          int colon = tokenText.indexOf(':');
          if (colon > 0) {
            int startPrfixIdx = segment.offset + tagPrefix.length();
            // The name length equals the colon index minus the prefix and bracket lengths.
            // Example: "</a:b" gives 4 - 0 - 2 = 2.
            int nameLength = colon - tagPrefix.length();
            switch(openingBracket) {
              case LT:
                startPrfixIdx++;
                nameLength--;
                break;
              case LT_SLASH:
                startPrfixIdx += 2;
                nameLength -= 2;
                break;
              default:
                break;
            }
            tagNameWidth = styles.measureSegment(
                new Segment(segment.array, startPrfixIdx, nameLength), 
                x + tagPrefixWidth + openingBracketWidth, 0, newStyle);
          }
        }
      }
    }
    
    return new float[]{tokenWidth, tagNameWidth, tagPrefixWidth, openingBracketWidth, closingBracketWidth};
  }
  

  /**
   * Get computed token background color
   * 
   * @param tokenMarkerName the token marker name.
   * @param tokenInfo the token info.
   * 
   * @return the semi opaque background color, or <code>null</code> if none is set.
   */
  private static Color getTokenBackground(String tokenMarkerName,
		  TokenInfo tokenInfo) {
	  Color bkColor;
	  String tkMarkerName = tokenMarkerName;
	  byte tkId = tokenInfo.id;
	  // A secondary marker name with an id other than -1 means the token belongs to an embedded
	  // language. Its colors and styles are then looked up under that language.
	  if (tokenInfo.sTokenMarkerName != null && tokenInfo.sId != -1) {
		  // change to secondary
		  tkMarkerName = tokenInfo.sTokenMarkerName;
		  tkId = tokenInfo.sId;
	  }
	  StringBuilder sb = new StringBuilder();
	  sb.append("bgr.");
	  sb.append(tkMarkerName);
	  sb.append(".");
	  sb.append(tkId);
      // The dark color applies only when the desktop theme is dark and this thread was flagged
      // with setDarkThemeFlag.
      if(ThemeUtil.isDarkTheme() && darkThemeFlag.get()) {
        bkColor = optionsHelper.getDarkColor(sb.toString());
      } else {
        bkColor = optionsHelper.getLightColor(sb.toString());
      }
      // A configured background is forced to alpha 128, so the text and selection stay visible
      // through it.
      if (bkColor != null) {
        // Semi opaque
        bkColor = new Color(bkColor.getRed(), bkColor.getGreen(), bkColor.getBlue(), 128);
      }
	  return bkColor;
  }

  /**
   * Adds the font style flags set for the token to the given font style.
   * 
   * @param tokenMarkerName the token marker name.
   * @param tokenInfo the token info.
   * @param fontStyle the base font style.
   * @param styleMap the style overrides.
   * @return the font style.
   */
  private static int getStyleFlags(String tokenMarkerName, TokenInfo tokenInfo,
		  int fontStyle, Map<String, Map<String, Integer>> styleMap) {
	  if (styleMap != null) {
		  String styleKey = tokenMarkerName;
		  byte tkId = tokenInfo.id;
		  if (tokenInfo.sTokenMarkerName != null && tokenInfo.sId != -1) {
			  // change to secondary
			  styleKey = tokenInfo.sTokenMarkerName;
			  tkId = tokenInfo.sId;
		  }
		  Map<String, Integer> map = styleMap.get(styleKey);
		  if (map != null) {
			  // The key uses the same "style.<lexer>.<id>" form that refreshStyles writes. The
			  // flags are ORed into the base style.
			  Integer fs = map.get("style"
					  + "." + styleKey
					  + "." + tkId);
			  if (fs != null) {
				  fontStyle |= fs;
			  }
		  }
	  }
	  return fontStyle;
  }
  
  
  /**
   * Computes token color.
   * 
   * @param tokenMarkerName the token marker name.
   * @param id The token ID.
   * @param useAlpha <code>true</code> if the alpha information should be used,
   *  <code>false</code> otherwise.
   * 
   * @return the token foreground
   */
  private static Color getTokenColor(
		  String tokenMarkerName,
		  byte id, boolean useAlpha) {
    Color fgColor;
    String tkMarkerName;
    byte tkId;
    
    tkMarkerName = tokenMarkerName;
    tkId = id;
    StringBuilder sb = new StringBuilder();
    sb.append("color.");
    sb.append(tkMarkerName);
    sb.append(".");
    sb.append(tkId);

    if(ThemeUtil.isDarkTheme() && darkThemeFlag.get()) {
      fgColor = optionsHelper.getDarkColor(sb.toString());
    } else {
      fgColor = optionsHelper.getLightColor(sb.toString());
      if (fgColor == null) {
        // The options give no color: the language's default one.
        fgColor = DefaultSyntaxColors.getColor(tkMarkerName, tkId);
      }
    }
    // A token with no configured color falls back to the theme's plain text foreground, so the
    // result is never null.
    if(fgColor == null) {
      // Cannot get a color. Use no syntax highlight color for text foreground
      fgColor = ColorUtil.toColor(ThemeManager.getInstance().getTextForegroundColor());
    }
    // A failure while applying alpha keeps the opaque color and only logs at debug level.
    if (useAlpha) {
      try {
        // Get the token alpha.
        fgColor = new Color(fgColor.getRed(), fgColor.getGreen(), fgColor.getBlue(), (StyleRegistry.getInstance().getAlpha(tokenMarkerName, id)));
      } catch (Throwable e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Cannot get the alpha level for token : " + id);
        }
      }
    }
    return fgColor;
  
  }
  
  /**
   * Computes token foreground color.
   * 
   * @param tokenMarkerName the token marker name.
   * @param tokenInfo The token info.
   * @param useAlpha <code>true</code> if the alpha information should be used,
   *  <code>false</code> otherwise.
   * 
   * @return the token foreground
   */
  static Color getTokenForeground(
  String tokenMarkerName,
  TokenInfo tokenInfo, boolean useAlpha) {
    String tkMarkerName = tokenMarkerName;
    byte tkId = tokenInfo.id;
    if (tokenInfo.sTokenMarkerName != null && tokenInfo.sId != -1) {
      // change to secondary
      tkMarkerName = tokenInfo.sTokenMarkerName;
      tkId = tokenInfo.sId;
    }
    return getTokenColor(tkMarkerName, tkId, useAlpha);
  }

  /**
   * Paint the segment.
   * 
   * @param view The view.
   * @param segment The segment containing the text.
   * @param document the underlying document
   * @param g The rendering context.
   * @param x The x from where the paint starts.
   * @param y The y.
   * @param tabExpander The tab expander corresponding to the view.
   * @param p0 The start offset used when the whitespace is not marked.
   * @param startOffset The start offset of the segment in the document.
   * @param markWhiteSpaces Mark tabs and non-breaking spaces.
   * @param markSpaces Also mark spaces.
   * @param markIndentGuides Draw indent guides instead of space markers.
   */
  private final static float paintSegment(View view, Segment segment,
      HighlightDocument document, Graphics g, float x, float y, TabExpander tabExpander, int p0, int startOffset, 
      boolean markWhiteSpaces, boolean markSpaces, boolean markIndentGuides) {
    // Whitespace marking splits the segment into runs. Each marked character is painted alone,
    // then its marker is drawn at the x position after it. Runs of plain text are painted in one
    // call.
    if (markWhiteSpaces) {
      // prevChar starts as a tab, so no empty chunk is painted before a leading marked character.
      char currentChar = '\t';
      char prevChar =  currentChar;
      
      final int begIdx = segment.getBeginIndex();
      int start = begIdx;
      for (int i = segment.getBeginIndex(); i < segment.getEndIndex(); i++) {
        currentChar = segment.setIndex(i);
        if (currentChar == '\t' || currentChar == '\u00A0'
            || (markSpaces && currentChar == ' ' )) {
          // The pending plain run is flushed only when the previous character was not itself
          // marked. Otherwise the run is empty.
          if(prevChar != '\t' && prevChar != '\u00A0' 
              && ( !markSpaces || prevChar != ' ') ) {
            x = paintSegmentChunk(
                view, new Segment(segment.array, start, i - start), x, y, g,
                tabExpander, start - begIdx);
          }
          
          x = paintSegmentChunk(
              view, new Segment(segment.array, i, 1), x, y, g, tabExpander, i
                  - begIdx);
          start = i + 1;
          
          // Draw the whitespace marker
          Color oldColor = g.getColor();
          if (currentChar == '\t') {
            drawEofMarker(g, x, y);
          } else if (currentChar == ' ') {
            // The document offset of a space is startOffset plus its index within the segment.
            // Indent guides use it to look up the column.
            drawSpaceMarker(g, x, y, markIndentGuides, document, startOffset + i - begIdx);
          } else if(currentChar == '\u00A0') {
            drawLeftMarker(g, (int)x, (int)y);
          }
          // Marker drawing changes the color, so the caller's color is put back for the next
          // chunk.
          g.setColor(oldColor);
        }
        prevChar = currentChar;
      }

      // Trailing unmarked text after the last marked character is flushed here.
      if (start != segment.getEndIndex()) {
        x = paintSegmentChunk(view, new Segment(segment.array, start,
            segment.getEndIndex() - start), x, y, g, tabExpander, start - begIdx);
      }
    } else {
      x = paintSegmentChunk(view, segment, x, y, g, tabExpander, p0);
    }

    return x;
  }

  /**
   * Paint a chunk of a segment.
   * 
   * @param view The view.
   * @param segment The segment.
   * @param x The start of the painting operation.
   * @param y The text baseline.
   * @param g The graphic object.
   * @param tabExpander The tab expander.
   * @param p0 The start offset.
   * @return the new position.
   */
  final static float paintSegmentChunk(View view, Segment segment, float x,
      float y, Graphics g, TabExpander tabExpander, int p0) {
  // The returned x is replaced by the width measured from the font metrics when metrics are
  // available. Painting and later measurement then agree.
  float newX = TextMeasure.drawTabbedText(view, segment, x, y, g, tabExpander, p0);
    FontMetrics metrics = g.getFontMetrics();
    if (metrics != null) {
      newX = x + TextMeasure.tabbedTextWidth(segment, metrics, x, tabExpander, p0);
    }
    return newX;
  }

  /**
   * Get the editor component associated with the given view.
   * 
   * @param view The editor view.
   * @return The editor component.
   */
  public static JTextComponent getTextComponent(View view) {
    return (JTextComponent) view.getContainer();
  }

  /**
   * Get the line start offset for a given offset in the document.
   * 
   * @param c The editor component.
   * @param offset The offset in the editor component document.
   * @return The line start offset.
   * 
   * @throws BadLocationException
   */
  public final static int getLineStartOffset(JTextComponent c, int offset) throws BadLocationException {
    EditorDocument doc = (EditorDocument) c.getDocument();
    int line = doc.getLineOfOffset(offset);
    return doc.getOffsetOfLineStart(line);
  }

  /**
   * Get the line end offset for a given offset in the document.
   * 
   * @param c The editor component.
   * @param offset The offset in the editor component document.
   * @return The line end offset.
   * 
   * @throws BadLocationException
   */
  public final static int getLineEndOffset(JTextComponent c, int offset) throws BadLocationException {
    EditorDocument doc = (EditorDocument) c.getDocument();
    int rowEnd = 0;
    try {
      // The line end is one before the start of the next line. On the last line there is no next
      // line, so the end is the document length minus 1.
      rowEnd = doc.getOffsetOfLineStart(doc.getLineOfOffset(offset) + 1) - 1;
    } catch (BadLocationException ex) {
      // There is no next line. In this case, the line end offset is
      // the last offset of the document.
      if (LOG.isDebugEnabled()) {
        LOG.debug("Expected exception when finding the end of the last line in document: " + ex.getMessage());
      }
      rowEnd = doc.getLength() - 1;
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Row end for " + offset + " is " + rowEnd);
    }
    return rowEnd;
  }
  
  /**
   * Draw the indent guide.
   * 
   * @param g The graphic object.
   * @param a The rectangular allocation.
   * @param enableDrawIndentGuide <code>true</code> to enable rendering the vertical indent guide.
   * @param indentGuideLevel The current indent guide level.
   * @param indentGuideColor The indent guide color.
   * @param styles The style context.
   */
  public static void drawIndentGuide(Graphics g, Shape a, boolean enableDrawIndentGuide, int indentGuideLevel, Color indentGuideColor, StyleContext styles) {
    if (enableDrawIndentGuide) {
      int widthA = (int) Math.ceil(styles.getCharWidth('a'));
      // The guide x equals the width of 'a', rounded up, times the level. Example: width 7.2 and
      // level 3 give x = 24.
      int x = widthA * indentGuideLevel;
      int y = 0;
      int h = a.getBounds().height;
      g.setColor(indentGuideColor);
      g.drawLine(x, y, x, y + h);
    }
  }
  
  /**
   * Check if a property changed and update the local cache for style.
   * 
   * @param propertyName the changed property.
   */
  public static void updateStyleProperty(String propertyName) {
    if (propertyName != null) {
      int fontS = Options.getInstance().getIntegerProperty(propertyName);
      String style = null;
      try {
        // The lexer name is the text between "style." and the next dot. Example: "style.xml.5"
        // gives "xml". Names without that dot throw, and are skipped as not being style
        // properties.
        int p = "style.".length();
        style = propertyName.substring(p, propertyName.indexOf('.', p));
      } catch (IndexOutOfBoundsException ex) {
        // Not a style property
      }
      if (style != null) {
        setStyleProperty(propertyName, fontS, style);
      }
    }
    
  }


  /**
   * Stores or removes a font style override.
   * 
   * @param propertyName the style property name.
   * @param fontS the font style flags, 0 to remove the override.
   * @param style the lexer name.
   */
  private static void setStyleProperty(String propertyName, int fontS, String style) {
    Map<String, Integer> map = styleOverrides.get(style);
    // A value of 0 removes the override. The version changes only when something may have changed,
    // so caches keyed on getStyleVersion stay valid otherwise.
    if (fontS != 0) {
      if (map == null) {
        map = new HashMap<String, Integer>();
        styleOverrides.put(style, map);
      }
      map.put(propertyName, fontS);
      incrementVersion();
    } else {
      if (map != null) {
        map.remove(propertyName);
        incrementVersion();
      }
    }
  }
  
  /**
   * Get the style map to be used in painter for the given document. 
   * The style map depends on the lexers of the document's token marker.
   * 
   * @param document The styled document.
   * 
   * @return the style map. Always <code>null</code> for internationalized documents.
   */
  public static Map<String, Map<String, Integer>> getStyleMap(Document document) {
    Map<String, Map<String, Integer>> styleMap = null;
    TokenMarker tokenMarker = null;
    if (document instanceof HighlightDocument) {
      tokenMarker = ((HighlightDocument)document).getTokenMarker();
    }
    // Documents marked i18n or lineLimitExceded get no style map, so their tokens keep the
    // component font style.
    if (tokenMarker != null && !Boolean.TRUE.equals(document.getProperty("i18n"))
        && !Boolean.TRUE.equals(document.getProperty("lineLimitExceded"))) {
      styleMap = new HashMap<String, Map<String,Integer>>();
      String[] allLexerNames = tokenMarker.getAllLexerNames();
      for (String style : allLexerNames) {
        Map<String, Integer> map = styleOverrides.get(style);
        if (map != null && map.size() > 0) {
          styleMap.put(style, map);
        }
      }
      // An empty map becomes null, so painters skip deriving fonts entirely.
      if (styleMap.isEmpty()) {
        styleMap = null;
      }
    }
    return styleMap;
  }
  
  /**
   * Refresh the style cache.
   */
  public static void refreshStyles() {
    String[] styles = StyleOptionsHelper.getStyleNames();
    if (styles.length == 0) {
      styleOverrides.clear();
    } else {
      for (int i = 0; i < styles.length; i++) {
        String fontS = styles[i];
        // Ids 0 to 127 are scanned, so every stored override is set again or removed.
        for (int j = 0; j < 128; j++) {
          String p = "style" + "." + fontS + "." + j;
          int id = options.getIntegerProperty(p);
          setStyleProperty(p, id, fontS);
        }
      }
    }
  }
  
  /**
   * Invalidate the style cache for all contained styles.
   */
  public static void invalidateStyles() {
    incrementVersion();
  }

  /**
   * Increment the internal map version.
   */
  private static void incrementVersion() {
    // The version wraps to 1, not 0 or -1, after Long.MAX_VALUE. It never returns to its initial
    // -1.
    if (styleVersion == Long.MAX_VALUE) {
      styleVersion = 0;
    } 
    styleVersion ++;
  }

  /**
   * Get the internal style version. If the version remains unchanged it is 
   * certain that no style has changed in the time period.
   * 
   * @return the current version number.
   */
  public static long getStyleVersion() {
    return styleVersion;
  }

  /**
   * Call revalidate and repaint later if the component is not null.
   * 
   * @param component the component to refresh.
   */
  public static void repaintComponent(final JComponent component) {
    ClipboardUtil.runLater(new Runnable() {
      @Override
      public void run() {
        try {
          if (component != null) {
            component.revalidate();
            component.repaint();
          }
        } catch (RuntimeException ex) {
          LOG.error("Unexpected exception when revalidating the editor.", ex);
        }
      }
    });
  }
  
  /**
   * Get the tokens as {@link AttributedString}'s.
   * 
   * @param document the document.
   * @param line the line.
   * @param useAlpha <code>true</code> if the token alpha should be used.
   * @param plainTextOnly if true, no syntax highlight attributes are added.
   * 
   * @return the tokenized and the plain attributed strings, or <code>null</code> for an empty line.
   * @throws BadLocationException 
   */
  public static AttributedString[] getLineAttributedStrings(HighlightDocument document, int line, boolean useAlpha, boolean plainTextOnly) 
  throws BadLocationException {
    AttributedString[] attributedStrings = null;
    String lineContent = document.getLineText(line).toString();
    if(lineContent.length() > 0) {
      attributedStrings = new AttributedString[2];
      // The non tokenized attributed string
      AttributedString atsPlain = new AttributedString(lineContent);
      // The tokenized attributed string
      AttributedString ats = new AttributedString(lineContent);
      TokenMarker tokenMarker = document.getTokenMarker();
      
      if (tokenMarker != null && line - 1 >= 0 && line - 1 < tokenMarker.getLineCount()) {
        // line 1 -> start from 0
        LineInfoTokens tokens = tokenMarker.getSecondLevelLineTokens(line - 1);

        int tksCount = tokens.getSize();
        TokenInfo tkInfo = new TokenInfo();
        
        for (int i = 0; i < tksCount; i++) {
          tokens.getTokenInfo(i, tkInfo);
          byte id = tkInfo.id;
          int st = tkInfo.offsetInLine;
          int end = st;
          // The last token extends to the line end. Empty tokens and tokens with id 127 or above
          // get no attributes.
          if (i + 1 < tksCount) {
            end += tkInfo.length;
          } else {
            end = lineContent.length();
          }
          if (id < 127 && st < end) {
            if(!plainTextOnly) {
              // Handle tokenized attributed string only.
              // Get the foreground
              Color fg = getTokenForeground(tokenMarker.getName(), tkInfo, useAlpha);
              ats.addAttribute(TextAttribute.FOREGROUND,
                  fg
                  , st, end);
              // Get the background
              Color bk = getTokenBackground(tokenMarker.getName(), tkInfo);
              // The background may be null when no background is configured for the token.
              ats.addAttribute(TextAttribute.BACKGROUND, bk, st, end);
            }
          }
        }
      }
      attributedStrings[0] = ats;
      attributedStrings[1] = atsPlain;
    }
    return attributedStrings;
  }
  
  /**
   * Notify the token painter, for the current thread, that the displayed document has dark background. 
   * 
   * @param darkTheme If <code>true</code> we have a dark theme.
   */
  public static void setDarkThemeFlag(boolean darkTheme) {
    darkThemeFlag.set(darkTheme);
  }
  
  /**
   * Paint ghost text suggestions (e.g. AI completions)
   * 
   * @param document the document
   * @param view the view
   * @param g the graphics
   * @param x the current x
   * @param y the baseline of the ghost text line
   * @param markWhiteSpaces if tabs and non-breaking spaces are marked
   * @param markSpaces if spaces are also marked
   * @param e the tab expander
   * @param tokenMarkerName the token marker name
   * @param ghostTextLine the line of the ghost text
   * @return the new x
   */
  private static float paintGhostText(HighlightDocument document, View view, Graphics g, float x, float y,
                                      boolean markWhiteSpaces, boolean markSpaces,
                                      TabExpander e, String tokenMarkerName, int ghostTextLine) {
    String ghostTxt = GhostTextHelper.getSuggestionText(document);
    if (ghostTxt != null && !ghostTxt.isEmpty()) {
      String ttxt = GhostTextHelper.adjustIndent(ghostTxt, document);
      String hintTxt = ttxt + ' ' + translator.getString("AI_ghost_text_confirm")
          + ", " + translator.getString("AI_ghost_text_settings");
      
      // The span of the parent is needed below
      if (view.getParent() != null) {
        final int lineHeight = g.getFontMetrics().getHeight();

        // Get editor component margin
        float indentBoundsLeft = getTextComponent(view).getInsets().left;
        // The current x position
        float indenationOffset = x;
        
        // The first line 'y' is the base line of the text on the document line. We have to paint the first line on y.
        float crtY = y;
        String ghostLineText = null;
        // Ghost text starting with a newline begins at the left margin. Otherwise the current line
        // text is prepended, so wrapping accounts for the text already on the line. That prefix is
        // trimmed again after wrapping.
        if (ghostTxt.startsWith("\n")) {
          // Only a new line, so start at the beginning of next
          indenationOffset = indentBoundsLeft;
        } else {
          // The content of the line where the ghost text gets painted
          try {
            ghostLineText = document.getLineText(ghostTextLine).toString();
          } catch (BadLocationException ex) {
            LOG.debug(String.valueOf(ex));
          }
          // attach the ghost text to the line content for correct wrapping
          hintTxt = ghostLineText + hintTxt;
        }
        // The available width
        float left = getGhostIndent(view, indentBoundsLeft);

        // The -1 limit keeps trailing empty strings, so a final newline still moves to a new line.
        String[] lines = hintTxt.split("\n", -1);
        for (String line : lines) {
          List<String> wrappedLines = GhostTextHelper.wrapText(
          line,
          left,
          g.getFontMetrics(),
          indenationOffset,
          g.getFont().getStyle(),
          (int)(indenationOffset - indentBoundsLeft));

          if (ghostLineText != null) {
            // Skip the line content
            wrappedLines = trimToPrefix(wrappedLines, ghostLineText);
          }
          for (int i = 0; i < wrappedLines.size(); i++) {
            indenationOffset = paintGhostLine(view, document, g,
                indenationOffset,
                crtY, e, tokenMarkerName, wrappedLines.get(i), ghostLineText, markWhiteSpaces, markSpaces, ghostTextLine);
            // The line prefix only applies to the first wrapped piece. Later pieces are tokenized
            // without it.
            if (ghostLineText != null) {
              ghostLineText = null;
            }
            if (i < wrappedLines.size() - 1) {
              // Go to next line
              indenationOffset = indentBoundsLeft;
              crtY += lineHeight;
            }
          }
            
          // Next line
          indenationOffset = indentBoundsLeft;
          crtY += lineHeight;
        }
        // After ghost text, x returns to the left margin because painting ended on a later visual
        // line.
        x = indentBoundsLeft;
      }
      return x;
    }
    return x;
  }

  /**
   * Paint a ghost text line.
   * 
   * @param view the view
   * @param document the document
   * @param g the graphics
   * @param x the current x
   * @param y the baseline
   * @param e the tab expander
   * @param tokenMarkerName the token marker name
   * @param ghostLine the text to paint
   * @param wordPrefix the line content preceding the text, used for tokenizing, or <code>null</code>
   * @param markWhiteSpaces if tabs and non-breaking spaces are marked
   * @param markSpaces if spaces are also marked
   * @param ghostTxtLine the line of the ghost text
   * @return the new x
   */
  private static float paintGhostLine(View view, HighlightDocument document, Graphics g,
  float x, float y, TabExpander e, String tokenMarkerName, String ghostLine, String wordPrefix, boolean markWhiteSpaces,
  boolean markSpaces, int ghostTxtLine) {
    TokenMarker tokenMarker = document.getTokenMarker();
    boolean isJSONTM = TokenMarkerFactory.isJSONTokenMarker(tokenMarker);
    if(tokenMarker != null && !isJSONTM) {
      float newX = x;
      // Draw the line by coloring the tokens, semi transparent.
      String toTokenize = ghostLine;
      int tokenizeStart = 0;
      if(wordPrefix != null) {
        // Tokenize with prefix
        toTokenize = wordPrefix + ghostLine;
        // Add offset to skip prefix
        tokenizeStart += wordPrefix.length();
      }
      // line 1 -> start from 0
      Token token = tokenMarker.markTokens(toTokenize, ghostTxtLine - 1);
      
      // Ghost tokens use alpha 128, so they read as suggestions rather than document text.
      int alpha = 128;
      while (token != null) {
        byte id = token.id;
        int st = token.offsetInLine;
        int end = st + token.length;
        // skip line characters
        st = Math.max(st, tokenizeStart);
        end = Math.min(end, toTokenize.length());
        if (st < end && id != 127) {
          String tkText = toTokenize.substring(st, end);
          Color c = getTokenColor(tokenMarkerName, id, false);
          if (c != null) {
            g.setColor(new Color(
                c.getRed(), c.getGreen(), c.getBlue(), alpha));
          }
          Segment s = SegmentPool.getSegment();
          s.array = tkText.toCharArray();
          s.offset = 0;
          s.count = tkText.length();
          newX = paintSegment(view, s, document, g, newX, y, e, 
              0, 0, markWhiteSpaces, markSpaces, false);
          SegmentPool.releaseSegment(s);
        }
        token = token.next;
      }
      
      return newX;
    } else {
      Color tokenColor = getTokenColor(tokenMarkerName, (byte) 3, false);
      if (tokenColor != null) {
        g.setColor(new Color(tokenColor.getRed(), tokenColor.getGreen(),
            tokenColor.getBlue(), Options.getInstance().getIntegerProperty("json.alpha.level")));
      }
      float newX = x;
      Segment plainSeg = SegmentPool.getSegment();
      plainSeg.array = ghostLine.toCharArray();
      plainSeg.offset = 0;
      plainSeg.count = ghostLine.length();
      newX = paintSegment(view, plainSeg, document, g, newX, y, e, 
          0, 0, markWhiteSpaces, markSpaces, false);
      SegmentPool.releaseSegment(plainSeg);
      return newX;
    }
  }

  /**
   * Computes the space available for the ghost text. 
   * 
   * @param view The view
   * @param componentX the component offset X
   * @return the allowed space for ghost text write operation
   */
  private static float getGhostIndent(View view, float componentX) {
    float left = 0f;
    // Component views use the parent's maximum span and plain views its preferred span. Other
    // views get 0 width.
    if (view instanceof ComponentView) {
      float maxSpan= view.getParent().getMaximumSpan(View.X_AXIS);
      left = maxSpan - componentX;
    } else if (view instanceof PlainView) {
      float maxSpan= view.getParent().getPreferredSpan(View.X_AXIS);
      left = maxSpan - componentX;
    }
    return left;
  }

  /**
   * Cut the length of the prefix from the start of the lines. This is done when the ghost text starts on the crt document line.
   * 
   * @param lines the wrapped lines
   * @param prefix the line content preceding the ghost text
   * @return the lines without the prefix
   */
  private static List<String> trimToPrefix(List<String> lines, String prefix) {
    int currentLineOffset = prefix.length();
    List<String> result = new ArrayList<String>(lines);
    int i = 0;
    while (currentLineOffset > 0
        && i < result.size()) {
      String line = result.get(i);
      // Whole wrapped lines that fit inside the prefix are dropped. The first line that reaches
      // past the prefix loses its leading prefix characters.
      if (line.length() <= currentLineOffset) {
        // Remove the whole line
        currentLineOffset -= line.length();
        prefix = prefix.substring(Math.min(line.length(), prefix.length()));
        result.remove(i);
      } else {
        // Remove the prefix from the line
        String lineStartRemoved = line.substring(currentLineOffset);
        result.set(i, lineStartRemoved);
        currentLineOffset = 0;
      }
    }
    
    return result;
  }

  /** An offset interval. **/

  static class Interval {
    /** start offset (inclusive) */
    public final int start;

    /** end offset (exclusive) */
    public final int end;

    public Interval(int startIndex, int endIndex) {
      start = startIndex;
      end = endIndex;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof Interval) {
        return start == ((Interval) obj).start && end == ((Interval) obj).end;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash comes from the "[start, end]" text, so equal intervals hash the same, in line
      // with equals().
      return (toString()).hashCode();
    }

    @Override
    public String toString() {
      return "[" + start + ", " + end + "]";
    }
  }
}
