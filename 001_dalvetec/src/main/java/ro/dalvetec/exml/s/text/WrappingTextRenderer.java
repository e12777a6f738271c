package ro.dalvetec.exml.s.text;

import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.TextUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.view.AwtGraphics;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.SwingHostComponent;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.syntaxhighlight.BidiTextAreaUI;
import ro.dalvetec.syntaxhighlight.HighlightTextArea;
import ro.dalvetec.syntaxhighlight.SegmentPool;
import ro.dalvetec.syntaxhighlight.StyleContext;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.ComponentUtil;
import ro.dalvetec.ui.application.SignatureModel;

/**
 * Wrapping text renderer that uses {@link BidiTextAreaUI} as the rendering component.
 */
public class WrappingTextRenderer extends TextRendererBase implements TabExpander {

	private static final Logger logger = LoggerFactory.getLogger(WrappingTextRenderer.class.getName());
	
	/**
	 * Used for rendering text.
	 */
	private JLabel label;

	/**
	 * Editor pane used for rendering and for logic implementation.
	 */
	private SignatureModel editorPane;

	/**
	 * The style context associated with the owner component.
	 */
	private StyleContext styleContext;

	/**
	 * Metrics for the last font used.
	 */
	private FontMetrics metrics;

	/**
	 * Last font used.
	 */
	private Font font;

	/**
	 * Width of a tab for the current font.
	 */
	private int tabWidth;

	/**
	 * Constructor.
	 */
	public WrappingTextRenderer() {
		label = new JLabel();
		editorPane = new HighlightTextArea(false);

		this.styleContext = new StyleContext(this);
		editorPane.setUI(new BidiTextAreaUI(false) {
			@Override
			protected int getExtraLineSpacing() {
				// Lines are laid out with no extra spacing between them.
				return 0;
			}
		});
		editorPane.setLineWrap(true);
		editorPane.setWrapStyleWord(true);
		editorPane.setBorder(null);
		editorPane.setOpaque(false);
		// Starting size only; drawText sets the bounds to the target area before each native
		// paint.
		editorPane.setBounds(new Rectangle(0, 0, 500, 500));

		label.setOpaque(false);
		label.setBorder(null);

		TextUI textUI = editorPane.getUI();
		// The UI set just above is a BidiTextAreaUI, so wrap mode is switched on in it as well as
		// in the pane.
		if (textUI instanceof BidiTextAreaUI) {
			((BidiTextAreaUI)textUI).setWrapMode(true);
		}
	}

	/**
	 * Returns the {@link FontMetrics} object for the passed font.
	 *
	 * @param host		 The host component.
	 *
	 * @return The {@link FontMetrics} object for the passed font.
	 */
	private FontMetrics fontMetricsFor(HostComponentBase host) {
		// The host must be a SwingHostComponent.
		Font f = ((SwingHostComponent)host).getFont();
		// The cache is keyed by font identity, so an equal but distinct Font instance refreshes
		// the metrics. A tab is eight widths of 'm', e.g. 56 pixels when 'm' is 7 wide.
		if (font != f) {
			metrics = ((SwingHostComponent)host).getFontMetrics(f);
			font = f;
			tabWidth = metrics.charWidth('m') * 8;
		}

		return metrics;
	}

	/**
	 * Converts the passed {@link ro.dalvetec.exml.view.graphics.Graphics} object to {@link java.awt.Graphics} object
	 * and applies rendering hints.
	 *
	 * @param graphics	The {@link ro.dalvetec.exml.view.graphics.Graphics} object to be converted.
	 *
	 * @return The converted graphics.
	 */
	private Graphics toAwtGraphics(ro.dalvetec.exml.view.graphics.Graphics graphics) {
		// The graphics must be an AwtGraphics; rendering hints are applied on every conversion.
		Graphics g = ((AwtGraphics)graphics).getAwtGraphics();
		ComponentUtil.applyHints(g);
		return g;
	}

	/**
	 * Renders wrapped text with the passed parameters.
	 *
	 * @param s	   The text to render.
	 * @param host		The host component.
	 * @param w			The width to use for wrapping.
	 * @param g			The graphics object used for rendering. If <code>null</code> then no rendering is performed.
	 * @param x			The left X coordinate for rendering.
	 * @param y			The top Y coordinate for rendering.
	 *
	 * @return The number lines used by the wrapper for the passed text.
	 */
	private int drawWrappedText(
		String s, HostComponentBase host, int w, Graphics g, int x, int y) {
		// Create a segment that wraps the underlying array for the text
		Segment seg = SegmentPool.getSegment();
		char[] txt = s.toCharArray();
		seg.array = txt;
		int s1 = 0;
		int lineCount = 1;
		FontMetrics m = fontMetricsFor(host);
		int h = 0;
		if (g != null) {
			h = m.getHeight();
			// Baselines land at y + lineCount * height - descent: with height 16, descent 4 and
			// top 10 the first baseline is 22. When only counting, g is null and the coordinates
			// are not used.
			y -= m.getDescent();
		}

		for (int e1 = 0; e1 < txt.length; e1++) {
			// The last character closes a line even without a trailing newline. Empty text never
			// enters the loop and counts as one line; a trailing newline adds an empty line, so
			// "a\n" counts two.
			boolean lastLine = e1 == txt.length - 1 && txt[e1] != '\n';
			if (txt[e1] == '\n' || lastLine) {
				// Process the line.
				if (s1 < e1 || lastLine) {
					// Handle the segment of text.
					int start = s1;
					int e = e1;
					if (lastLine) {
						// Ensure that all characters are processed.
						e++;
					}
					while (start < e) {
						int breakPos = findLineBreak(start, e, host, seg, w);
						if (g != null) {
							seg.offset = start;
							seg.count = breakPos - start;
							Utilities.drawTabbedText(seg, x, y + lineCount * h, g, this, seg.offset);
						}
						if (breakPos == e) {
							break;
						}
						start = breakPos;
						lineCount++;
					}
				}
				if (txt[e1] == '\n') {
					lineCount++;
				}
				s1 = e1 + 1;
			}

		}
		SegmentPool.releaseSegment(seg);

		return lineCount;
	}

	/**
	 * Implements regular tab expander.
	 *
	 * @see TabExpander#nextTabStop(float, int)
	 */
	@Override
	public float nextTabStop(float x, int tabOffset) {
		// tabWidth stays 0 until fontMetricsFor has run; returning x avoids dividing by zero.
		if(tabWidth == 0) {
			return x;
		}

		// Stops fall on multiples of tabWidth, strictly past x: with tabWidth 56, x = 60 and x =
		// 56 both give 112.
		return ((int)x/tabWidth + 1) * tabWidth;
	}

	/**
	 * Finds a possible line break using the style context.
	 *
	 * @param s		Start off the current segment.
	 * @param e		End off the current segment.
	 * @param host		The host component.
	 * @param seg		Object used for calculations.
	 * @param w		 The width to use for wrapping.
	 *
	 * @return The position of the line break.
	 */
	private int findLineBreak(int s, int e, HostComponentBase host, Segment seg, int w) {
		int ret = s;
		// The style context is shared across calls, so it is pointed at the current host before
		// measuring.
		styleContext.setHost((SwingHostComponent)host);
		// Try to find the line break.
		seg.offset = s;
		seg.count = e - s;

		// The break offset is relative to s; adding it gives an index into the whole array.
		ret += styleContext.getBreakOffset(seg, 0, w, s);
		// No break found, use the rest of the segment.
		if (ret == s) {
			// A zero offset would leave start unchanged in drawWrappedText and loop forever;
			// treating it as no break takes the rest of the segment instead.
			ret = e;
		}
		return ret;
	}

	/**
	 * @see TextRendererBase#getHeight2(int, String, boolean, HostComponentBase)
	 */
	@Override
	public int getHeight2(int width, String s, boolean forceNative, HostComponentBase host) {
		// Uses the host font height in both modes, also when the line count came from the editor
		// pane.
		return countLines(width, s, forceNative, host) * fontMetricsFor(host).getHeight();
	}

	/*
	 * @see TextRendererBase#drawText(Graphics, String, boolean, Rectangle, HostComponentBase, int)
	 */
	@Override
	public void drawText(final ro.dalvetec.exml.view.graphics.Graphics graphics, String s, boolean forceNative,
		final ro.dalvetec.exml.view.graphics.Rectangle area, HostComponentBase host, int direction) {
		final Graphics g = toAwtGraphics(graphics);

		// Draw using native components if forced or the text is right to left.
	  if(forceNative || direction == 1) {
			// The pane paints through a graphics translated and clipped to the area.
			Graphics clip = g.create(area.x, area.y, area.width, area.height);

			// Update font.
			Font f = ((SwingHostComponent) host).getFont();
			// setFont is only called when the host font object changes.
			if(editorPane.getFont() != f) {
				editorPane.setFont(f);
			}

			editorPane.setBounds(new Rectangle(area.x, area.y, area.width, area.height));

			// Only direction 0 gives left-to-right; any other value painted here is right-to-left.
			editorPane.setComponentOrientation(
				direction == 0 ?
				ComponentOrientation.LEFT_TO_RIGHT :
				ComponentOrientation.RIGHT_TO_LEFT);

			// Every native draw replaces the pane's document with a fresh one holding s.
			setDisplayText(s);
			applyColor(editorPane, graphics.getDrawColor());
	  	editorPane.paint(clip);
	  }
	  else {
	  	drawWrappedText(s, host, area.width, g, area.x, area.y);
	  }
	}

	/**
	 * @see TextRendererBase#countLines(int, String, boolean, HostComponentBase)
	 */
	@Override
	public int countLines(int width, String s, boolean forceNative, HostComponentBase host) {
		if(forceNative) {
			Font f = ((SwingHostComponent) host).getFont();
			if(editorPane.getFont() != f) {
				editorPane.setFont(f);
			 }

			setDisplayText(s);
			// Preferred height over line height, rounded up: 50 pixels at 16 per line gives 4
			// lines.
			return (int) Math.ceil((double)ClipboardUtil.getPreferredHeight(editorPane, width, Integer.MAX_VALUE)
					/ ClipboardUtil.getLineHeight(editorPane));
		} else {
			// A null graphics only counts lines, so the -1 coordinates are never used.
			return drawWrappedText(s, host, width, null, -1, -1);
		}
	}

	/**
	 * @see TextRendererBase#drawEllipsized(ro.dalvetec.exml.view.graphics.Graphics, String, boolean, ro.dalvetec.exml.view.graphics.Rectangle, HostComponentBase, int)
	 */
	@Override
	public void drawEllipsized(
			ro.dalvetec.exml.view.graphics.Graphics graphics,
			String s, 
			boolean forceNative,
			ro.dalvetec.exml.view.graphics.Rectangle area,
			HostComponentBase host, 
			int direction) {
		final Graphics g = toAwtGraphics(graphics);
		// Draw using native components if forced or the text is right to left.
	  if(forceNative || direction == 1) {
	  	ro.dalvetec.exml.view.graphics.FontMetrics fm = host.getCommonFontMetrics(host.getHostFont());
	  	int h = fm.getHeight();
	  	int d = fm.getDescent();
	  	// Example: area.y 100, height 20, font height 16 and descent 4 give y = 100 - 20 + 3 + 12
	  	// = 95.
	  	int y = area.y - area.height + 3 + h - d;
	  	Graphics clip = g.create(area.x, y, area.width, area.height);

			// Update font.
			Font f = ((SwingHostComponent) host).getFont();
			if(label.getFont() != f) {
				label.setFont(f);
			 }

			label.setText(s);
			label.setBounds(new Rectangle(area.x, y, area.width, area.height));
			label.setComponentOrientation(
				direction == 0 ?
				ComponentOrientation.LEFT_TO_RIGHT :
				ComponentOrientation.RIGHT_TO_LEFT);

			this.applyColor(label, graphics.getDrawColor());
	  	label.paint(clip);
	  }
	  else {
	  	super.drawEllipsized(graphics, s, forceNative, area, host, direction);
	  }
	}

	@Override
	public int charWidth2(char c, HostComponentBase host) {
		styleContext.setHost((SwingHostComponent) host);
		// Fractional widths are truncated toward zero.
		return (int) styleContext.charWidth(c);
	}

	/**
	 * Sets the display text to the passed component.
	 *
	 * @param text The text to set.
	 */
	private void setDisplayText(String text) {
	  TokenMarkedDocument document = new TokenMarkedDocument(null, false);
    if(editorPane.getDocument() != null) {
    	// Properties of the current document carry over to the new one.
    	document.setDocumentProperties(((AbstractDocument)editorPane.getDocument()).getDocumentProperties());
    }
    try {
    	document.insertString(0, text, null);
    } catch (BadLocationException e) {
    	// A failed insert is only logged; the pane still receives the new document.
    	logger.error(e.getMessage(), e);
    }

    editorPane.setDocument(document);
	}

	/**
	 * Applies the passed color to passed component.
	 *
	 * @param component	Target component.
	 * @param color				The color to apply.
	 */
	private void applyColor(JComponent component, Color color) {
		// Only red, green and blue are copied; alpha is dropped.
		component.setForeground(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue()));
	}
}
