/*
 * Lays out, paints and measures the lines of a wrapping text view, styling each token with the
 * syntax token marker of a HighlightDocument. Painting goes through layoutLine into TokenPainter,
 * which returns the painted spans, and then adds optional end-of-line markers. Line breaking
 * (calculateBreak), width measurement (measureSpan) and x-to-offset lookup (offsetForX) each walk
 * the line's second-level tokens from a given token index. Each token's font style comes from the
 * document style map and is measured with the shared StyleContext painter. Display options such as
 * line-end marks, whitespace, bidi and the margin line are static, so one setter call affects
 * every instance.
 */
package ro.dalvetec.syntaxhighlight;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Map;
import java.util.Objects;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.ThreadUtil;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SegmentRange;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

public class SyntaxHighlightWrapperPlainView extends BaseWrapperView {

  /**
   * Cast from the element's document in the constructor, so a document that is not a
   * HighlightDocument fails there with a ClassCastException.
   */
  private HighlightDocument document;
  
  /**
   * Static display flags, shared by all views; layoutLine and paint read them on every paint, and
   * the setters below only assign them.
   */
  private static boolean showLineEndMarks = false;
  private static boolean showWhitespace = false;
  private static boolean bidiEnabled = false;
  
  private static boolean marginLineShown = false;
  private static int marginColumn = 80;
  private static Color marginColor = Color.LIGHT_GRAY;
  
  /**
   * Computed once in the constructor from the document; nothing here recomputes it later.
   */
  private boolean rightToLeft = false;
  
  /**
   * Forwarded unchanged to TokenPainter.paintTokens.
   */
  private boolean wrapEnabled;
  
  /**
   * When true, calculateBreak moves breaks back to word boundaries instead of breaking at the last
   * character that fits.
   */
  boolean wordWrap;
  /**
   * Single StyleContext used for painting, measuring and break searches, so all of them use the
   * same font state that updateFontMetrics refreshes.
   */
  private StyleContext painter;
  
  /**
   * Container font seen by the last updateFontMetrics call; compared by reference to detect a font
   * change.
   */
  private Font cachedFont;
  
  private static final Logger logger = LoggerFactory.getLogger(SyntaxHighlightWrapperPlainView.class.getName());
  
  /**
   * Read once when the class loads, so later logger level changes do not toggle the debug output
   * guarded by this flag.
   */
  private static boolean debugEnabled = logger.isDebugEnabled();

  public SyntaxHighlightWrapperPlainView(Element elem, boolean wordWrap, boolean wrapEnabled,
      boolean show, int tabWidth) {
    super(elem, wordWrap, show, tabWidth);
    this.wrapEnabled = wrapEnabled;
    
    document = (HighlightDocument)elem.getDocument();
    
    this.wordWrap = wordWrap;
    painter = new StyleContext(this);
    
    rightToLeft = DocumentUtil.isRightToLeft(document);
  }

  @Override
  protected float[] layoutSpans(Graphics g, float x, int y, int start, int end,
      int p0, int p1) throws BadLocationException {
    return layoutLine(g, x, y, start, end, false, p0, p1);
  }

  /**
   * rtl is true only when bidi is enabled and the document is right-to-left; in that case
   * paintTokens is told to show line-end marks and whitespace whatever the user flags say. The
   * returned spans array holds the end x of the painted text at index 0.
   */
  private float[] layoutLine(Graphics g, float x, int y, int start, int end, boolean wrap,
      int p0, int p1) throws BadLocationException {
    boolean rtl = false;
    
    if(bidiEnabled && rightToLeft)
       rtl = true;

    float[] spans = TokenPainter.paintTokens(this, document, g, painter, x, y, start, end, wrap,
        wrapEnabled, showLineEndMarks || rtl, (showLineEndMarks && showWhitespace) || rtl, rightToLeft, p0, p1);
    
    // Truncated end x of the painted text, where the end-of-line marker is drawn.
    int endX = (int)spans[0];
    
    if(showLineEndMarks) {
      // An arrow marks a line that ends in a newline; a triangle marks the last line of a document
      // with no trailing newline. The end > 0 check keeps getText from being called at offset -1.
      if(end > start && end > 0 &&
          document.getText(end - 1, 1).equals("\n"))
        TokenPainter.drawArrowMarker(g, endX, y);
      else if(end >= document.getLength())
        TokenPainter.drawTriangleMarker(g, endX, y);
    }
    
    return spans;
  }

  @Override
  protected float[] layoutSpansWrapped(Graphics g, float x, int y, int start,
      int end, int p0, int p1) throws BadLocationException {
    return layoutLine(g, x, y, start, end, true, p0, p1);
  }
  
  /**
   * Returns the marker's tokens for the line containing position, indexing the marker with
   * getLineOfOffset minus one. It falls back to the superclass when there is no marker, the index
   * is out of range, or the offset is invalid.
   */
  @Override
  protected LineInfoTokens getLineTokens(int position) {
    Document doc = getDocument();
    
    if(doc instanceof HighlightDocument) {
      HighlightDocument hdoc = (HighlightDocument)doc;
      
      TokenMarker marker = hdoc.getTokenMarker();
    
      if(marker != null) {
        try {
          int lineNumber = hdoc.getLineOfOffset(position);
          
          if(lineNumber - 1 >= 0 && lineNumber - 1 < marker.getLineCount()) {
            LineInfoTokens lineToks = marker.getSecondLevelLineTokens(lineNumber - 1);
          
          
            return lineToks;
          }
        } catch(BadLocationException e) {
          if(debugEnabled)
            logger.debug(e.getMessage(), e);
        }
      }
    }
    
    return super.getLineTokens(position);
  }
  
  /**
   * @param p0 Line starting offset
   */
  @Override
  protected int[] calculateBreak(int idxToFrom, int from, int to, SegmentRange sr, int p0) {
    int p = 0;
    
    try {
      updateFontMetrics();
      
      FontMetrics fontMetrics = this.fontMetrics;
      
      if(fontMetrics != null) {
        int startOffset = from;
        
        int style = getFontStyle();
        
        int width = getWidth();
  
        Document doc = getDocument();
        
        boolean wordWrapDone = false;
        
        // Caps the scan at twice the view width in narrow characters: width 400 and charWidth('i')
        // 4 give at most from + 200.
        to = Math.min(to, startOffset + (2 * getWidth()) / fontMetrics.charWidth('i'));
        
        if(doc instanceof HighlightDocument &&
            ((HighlightDocument)doc).getTokenMarker() != null) {
          HighlightDocument hdoc = (HighlightDocument)doc;
          
          TokenMarker marker = hdoc.getTokenMarker();
          
          LineInfoTokens lineToks = null;
          
          try {
            int lineNumber = hdoc.getLineOfOffset(p0);
            
            if(lineNumber - 1 < marker.getLineCount())
              lineToks = marker.getSecondLevelLineTokens(lineNumber - 1);
            
          } catch(BadLocationException e) {
            logger.error(e.getMessage(), e);
          }
          
          if(lineToks != null) {
            Map<String, Map<String, Integer>> styleMap = TokenPainter.getStyleMap(doc);
            
            int tokStartPixels = 0;
            
            int breakLength = 0;
            int tokStartIdx = idxToFrom;
            
            String markerName = marker.getName();
            // Style keys have the form prefix plus token id: marker name "m" and id 3 give
            // "style.m.3".
            String styleOnlyToken = "style." + markerName + ".";
            
            if(debugEnabled)
              logger.debug("------------------------ " + width + " Idx = " + idxToFrom);
            
            int tokenCount = lineToks.getSize();
            
            TokenInfo tinfo = new TokenInfo();
            
            int i;
            
            // Each token starts at p0 plus its line offset; the last token is taken to run to `to`
            // rather than its own length.
            for(i = idxToFrom; i < tokenCount; i++) {
              lineToks.getTokenInfo(i, tinfo);
              
              int tokenStart = p0 + tinfo.offsetInLine;
              
              int tokenEnd = to;
              
              if(i + 1 < tokenCount)
                tokenEnd = tokenStart + tinfo.length;
              
              Segment ts = SegmentPool.getSegment();
              
              // Tokens ending before startOffset are skipped, and a token starting past `to` ends
              // the scan.
              if(tokenEnd > startOffset) {
                if(tokenStart > to)
                  break;
                
                // Clips the token to the range being broken so only visible characters are read
                // and measured.
                tokenStart = Math.max(tokenStart, startOffset);
                tokenEnd = Math.min(tokenEnd, to);
                
                sr.read2(ts, tokenStart, tokenEnd - tokenStart);
                
                int fs = style;
              
                if(styleMap != null) {
                  byte id = tinfo.id;

                  String stm = markerName;
                  String stot = styleOnlyToken;
                  
                  // A token from an embedded marker carries its own marker name and id, which
                  // replace the outer marker's for the style lookup.
                  if(tinfo.sTokenMarkerName != null) {
                    id = tinfo.sId;
                    stm = tinfo.sTokenMarkerName;
                    stot = "style." + stm + ".";
                  }
  
                  Map<String, Integer> tokenMap = styleMap.get(stm);
                  
                  if(tokenMap != null) {
                    Integer tokStyle = tokenMap.get(stot + id);
                    
                    if(tokStyle != null)
                      fs = style | tokStyle;
                  }
                }
                
                int previousTokStartPixels = tokStartPixels;
                
                // Pixel total runs from 0 at the row start; measure gets the current total as the
                // x of this token.
                tokStartPixels += painter.measure(ts, tokStartPixels, 
                    tokenStart, fs);
                
                if(debugEnabled) {
                  logger.debug("Token = " + ts.toString() + " ts = " + tokenStart + " te = " + tokenEnd + 
                      " tspx = " + previousTokStartPixels + " tepx = " + tokStartPixels); 
                }
                
                // This token crosses the width: measureBreak counts how many of its characters fit
                // from the previous pixel total, and scanning stops.
                if(tokStartPixels > width) {
                  breakLength += TextMeasure.measureBreak(ts, painter, fs,
                      previousTokStartPixels, width, this, tokenStart);
                  
                  break;
                }
  
                // The whole token fits, so all its characters count toward the break.
                breakLength += ts.count;
              }
              
              SegmentPool.releaseSegment(ts);
            }
            
            // i is the token where the width was exceeded, or tokenCount when all fit; that case
            // is clamped to the last token so the index stays valid.
            idxToFrom = i;

            if(idxToFrom == tokenCount)
              idxToFrom--;
            
            if(wordWrap) {
              Segment seg = SegmentPool.getSegment();
            
              int breakAt = to;
              
              // The word-break search is limited to the start of the next token, or to `to` when
              // this is the last one.
              if(idxToFrom + 1 < tokenCount) {
                lineToks.getTokenInfo(idxToFrom + 1, tinfo);
                
                breakAt = Math.min(p0 + tinfo.offsetInLine, to);
              }
              
              sr.read2(seg, from, breakAt - from);
              
              // findWordBreak looks back from the character break length for a word boundary
              // within the width, returning a character count from `from`.
              int bl = painter.findWordBreak(seg, breakLength, width);
              
              p = from + bl;
              
              if(debugEnabled)
                logger.debug("WORD WRAP: p0 = " + from + " p = " + p + 
                    " ofs: " + breakLength + " bl = " + bl);
              
              // Go current token backward while the token is outside break
              for(; idxToFrom > 0; idxToFrom--) {
                lineToks.getTokenInfo(idxToFrom, tinfo);
                
                // Stops at the first token starting at or before the break, or at token 0, so the
                // returned index names the token the next row begins in.
                if(p0 + tinfo.offsetInLine <= p)
                  break;
              }
   
              SegmentPool.releaseSegment(seg);
            } else {
              // Without word wrap the break falls right after the last fitting character.
              p = from + breakLength;
            }
            
            wordWrapDone = true;
          }
        }

        // Used when there is no marker or no tokens for the line: the whole range is measured
        // unstyled, starting at the xOffset field.
        if(!wordWrapDone) {          
          Segment seg = SegmentPool.getSegment();
          
          sr.read2(seg, from, to - from);  
          
          if(wordWrap) {
            p = from + painter.findBreak(seg, xOffset, xOffset + width, from);
          } else {
            p = from + painter.findBreakStyled(seg, xOffset, 
                xOffset + width, from, false, style);
          } 
          
          SegmentPool.releaseSegment(seg);
        }
      } else {
        logger.warn("NULL Font metrics in SHWrapperPlainView");
      }
    } catch(Exception e) {
      // Thread dumps are logged for diagnosis, and the superclass default break is used so
      // wrapping can continue.
      String dumpStacks = ThreadUtil.dumpThreads(Thread.currentThread());
      logger.error("Exception while calculating the break position. Stacks: " + dumpStacks, e);
      
      p = super.calculateDefaultBreak(from, to);
    }
    
    // A break equal to `from` would give an empty row, so the row is extended to `to` instead.
    if(p == from) {
      // no break found, skip to the end.
      p = to;
    }
    
    return new int[] { p, idxToFrom };
  }
  
  /**
   * Measures the text width, using the syntax highlight token styles.
   * 
   * @param fromIdx The token index. 
   * @param from The start offset on line.
   * @param to Where to end measurement.
   * @param x0 The x (px) where to start the measurement.
   * @param p0 The line starting offset. 
   */
  @Override
  protected float measureSpan(int from, int to, float x0, int p0, int fromIdx) {  
    float width = 0;
    
    Segment tmp = SegmentPool.getSegment();      
  
    // Loads from..to once; each token segment below reuses this array, shifted by tokStart - from.
    loadText(tmp, from, to);
    
    int style = getFontStyle();
    
    boolean painted = false;
    
    Map<String, Map<String, Integer>> styleMap = TokenPainter.getStyleMap(getDocument());
    
    if(styleMap != null) {      
      LineInfoTokens lineToks = null;
      
      try {
        int lineNumber = document.getLineOfOffset(p0);
        
        if(lineNumber - 1 < document.getTokenMarker().getLineCount())
          lineToks = document.getTokenMarker().getSecondLevelLineTokens(lineNumber - 1);
        
      } catch(BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
      
      if(lineToks != null && lineToks.getSize() != 0) {
        String markerName = getTokenMarkerName();
        String styleOnlyToken = "style." + markerName + ".";
        
        int size = lineToks.getSize();
        
        TokenInfo tinfo = new TokenInfo();
        
        for(int j = fromIdx; j < size; j++) {
          lineToks.getTokenInfo(j, tinfo);
          
          int tokStart = p0 + tinfo.offsetInLine;
          
          // Only the first token can begin before from, so only it is clipped.
          if(j == fromIdx)
            tokStart = Math.max(from, tokStart);
          
          int tokEnd = to;
          
          // The last token runs to `to`; others end at their own length, capped at `to`.
          if(j + 1 < size)
            tokEnd = Math.min(p0 + tinfo.offsetInLine + tinfo.length, tokEnd);
          
          // Tokens starting at or after `to` add no width.
          if(tokStart < to) {
            byte id = tinfo.id;

            String stm = markerName;
            String stot = styleOnlyToken;
            
            if(tinfo.sTokenMarkerName != null) {
              id = tinfo.sId;
              stm = tinfo.sTokenMarkerName;
              stot = "style." + stm + ".";
            }
            
            Segment str = SegmentPool.getSegment();
            str.array = tmp.array;
            str.offset = tmp.offset + tokStart - from;
            str.count = tokEnd - tokStart;
            
            int fs = style;
            
            Map<String, Integer> tokenMap = styleMap.get(stm);
            if(tokenMap != null) {
              Integer tokStyle = tokenMap.get(stot + id); 
              
              if(tokStyle != null)
                fs = style | tokStyle;
            }
              
            // The running x is passed so each token is measured at its own position in the row.
            width += painter.measure(str, x0 + width, tokStart, fs);

            if(debugEnabled)
              logger.debug(width + " Token = [" + str.toString() + 
                "] offset = " + tokStart + " end = " + tokEnd);
            
            SegmentPool.releaseSegment(str);
            
            if(tokEnd > to)
              break;
          }
        }
        
        painted = true;
      }
    }
    
    // No style map or no tokens for the line: the whole span is measured in the component's font
    // style.
    if(!painted) {
      width = painter.measure(tmp, x0, from, style);
    }
    
    SegmentPool.releaseSegment(tmp);
    
    return width;
  }
  
  @Override
  public int offsetForX(int x0, int targetX, int from, int to, int p0, int fromIdx) {  
    int pos = -1;
    
    Segment tmp = SegmentPool.getSegment();      
  
    loadText(tmp, from, to);
    
    int style = getFontStyle();
    
    Map<String, Map<String, Integer>> styleMap = TokenPainter.getStyleMap(getDocument());
    
    if(styleMap != null) {      
      // Measurement starts from x0, stored in the shared xOffset field.
      xOffset = x0;
        
      LineInfoTokens lineToks = null;
      
      try {
        int lineNumber = document.getLineOfOffset(p0);
        
        if(lineNumber - 1 < document.getTokenMarker().getLineCount())
          lineToks = document.getTokenMarker().getSecondLevelLineTokens(lineNumber - 1);
        
      } catch(BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
      
      if(lineToks != null && lineToks.getSize() > 0) {
        int p = 0;
        
        String markerName = getTokenMarkerName();
        String styleOnlyToken = "style." + markerName + ".";
        
        // x is the left edge of the current token and nextX its right edge, both in pixels from
        // x0.
        int x = xOffset;
        int nextX = xOffset;
        
        int size = lineToks.getSize();
        
        TokenInfo tinfo = new TokenInfo();
        
        for(int j = fromIdx; j < size; j++) {
          lineToks.getTokenInfo(j, tinfo);
          
          int tokStart = Math.max(from, p0 + tinfo.offsetInLine);
          if(tokStart > to)
            break;
          
          int tokEnd = to;
          
          if(j + 1 < size)
            tokEnd = Math.min(p0 + tinfo.offsetInLine + tinfo.length, to);
          
          byte id = tinfo.id;
          
          String stm = markerName;
          String stot = styleOnlyToken;
          
          if(tinfo.sTokenMarkerName != null) {
            id = tinfo.sId;
            stm = tinfo.sTokenMarkerName;
            stot = "style." + stm + ".";
          }
          
          int fs = style;
          
          Map<String, Integer> tokenMap = styleMap.get(stm);
          if(tokenMap != null) {
            Integer tokStyle = tokenMap.get(stot + id); 
            
            if(tokStyle != null)
              fs = style | tokStyle;
          }
          
          Segment str = SegmentPool.getSegment();
          str.array = tmp.array;
          str.offset = tmp.offset + tokStart - from;
          str.count = tokEnd - tokStart;
          
          // Each token width is truncated to int as it is added, so errors can grow over many
          // tokens.
          nextX = (int)(nextX + painter.measure(str, x, tokStart, fs));

          // targetX falls inside this token: the count of characters before targetX within it is
          // added and the walk ends.
          if(targetX <= nextX) {
            p += TextMeasure.measureBreak(str, painter, fs,
                x, targetX, this, tokStart);
            
            break;
          }
          
          // The whole token lies left of targetX; its characters are counted and the next token
          // starts at its right edge.
          p += str.count;
          x = nextX;
          
          SegmentPool.releaseSegment(str);
        }
        
        pos = p;
      }
    }
    
    
    // pos stays -1 when there is no style map or no tokens; the whole span is then measured
    // unstyled.
    if(pos == -1)    
      pos = TextMeasure.measureBreak(tmp, painter, style, x0, targetX, this, from);
      
    SegmentPool.releaseSegment(tmp);
    
    return pos;
  }
  
  /**
   * Returns the component font style bits, or 0 (plain) when no text component is found.
   */
  private int getFontStyle() {
    int style = 0;
    
    JTextComponent c = TokenPainter.getTextComponent(this);
    
    if(c != null) {
      Font f = c.getFont();

      style = f.getStyle();
    }
    
    return style;
  }
  
  /**
   * Rebuilds the painter font and metrics when the container font reference changes or the cached
   * font's metrics differ from the stored ones. Without that, breaks would be measured with stale
   * widths.
   */
  @Override
  protected void updateFontMetrics() {
    Component c = getContainer();
    
    if(c != null) {
      Font font = c.getFont();
      
      FontMetrics fontMetrics = cachedFont == null ? 
          null : c.getFontMetrics(cachedFont);
            
      if(cachedFont != font || 
          !Objects.equals(this.fontMetrics, fontMetrics)) {
        
        painter.updateFont(c);  
        
        // Metrics come from the plain variant of the font, so the 'i' width cap in calculateBreak
        // and the tab width ignore bold or italic.
        this.fontMetrics = c.getFontMetrics(c.getFont().deriveFont(Font.PLAIN));  
        
        // Tab column width is the tab size times the width of 'm': tab size 4 and 'm' 8 px give 32
        // px.
        columnWidth = getTabSize() * this.fontMetrics.charWidth('m');  
      }     
      
      // Stored on every call, even when nothing was rebuilt, so the next call compares against the
      // current font.
      cachedFont = font;
    } else {
      if(logger.isDebugEnabled())
        logger.debug("NULL HOST CONTAINER");
    }
  }
  
  /**
   * Null when the document has no token marker.
   */
  private String getTokenMarkerName() {
    Document doc = getDocument();
    
    if(doc instanceof HighlightDocument &&
        ((HighlightDocument)doc).getTokenMarker() != null) {
      return ((HighlightDocument)doc).getTokenMarker().getName();
    }
    
    return null;
  }
  
  @Override
  public void paint(Graphics g, Rectangle a) {
    // Attached before the superclass paints the rows; the indent guide is drawn afterwards so it
    // lies over the text.
    GhostTextHelper.attach(getDocument(), this, getViewCount());
    
    super.paint(g, a);
    
    TokenPainter.drawIndentGuide(g, a, SyntaxHighlightWrapperPlainView.marginLineShown,
        SyntaxHighlightWrapperPlainView.marginColumn, SyntaxHighlightWrapperPlainView.marginColor, painter);
  }
  
  /**
   * Only assigns the shared flag; views show the change on their next paint.
   */
  public static void setShowLineEndMarks(boolean lem) {
    SyntaxHighlightWrapperPlainView.showLineEndMarks = lem;
  }
  
  public static void setShowWhitespace(boolean swhs) {
    SyntaxHighlightWrapperPlainView.showWhitespace = swhs;
  }
  
  public static void setBidiEnabled(boolean bidi) {
    SyntaxHighlightWrapperPlainView.bidiEnabled = bidi;
  }
  
  public static void setMarginColumn(int mc) {
    SyntaxHighlightWrapperPlainView.marginColumn = mc;
  }
  
  public static void setMarginLineShown(boolean mls) {
    SyntaxHighlightWrapperPlainView.marginLineShown = mls;
  }
  
  public static void setMarginColor(Color mc) {
    SyntaxHighlightWrapperPlainView.marginColor = mc;
  }

  public static boolean getShowWhitespace() {
    return showWhitespace;
  }

  public static boolean getBidiEnabled() {
    return bidiEnabled;
  }
  
  public static boolean getShowLineEndMarks() {
    return showLineEndMarks;
  }

  
}
