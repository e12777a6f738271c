package ro.dalvetec.syntaxhighlight;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.GhostTextProvider;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.document.fold.FoldManager;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Helper class for rendering and managing ghost text in the editor.
 * <p>
 * Ghost text is an AI-generated suggestion shown inside the editor, at the
 * caret position of the suggestion.
 * </p>
 */
public class GhostTextHelper {

	private static final int ONE = 1;
	/**
	 * Width subtracted from the available width when counting the visual lines of the ghost text.
	 */
	static final int MAX_LINE_OFFSET = 50;
	/**
	 * The line number where the ghost text is painted
	 */
	protected static int ghostLine = -1;
	protected static final Translator messages = I18nSupport.getTranslator();
	private static final Logger logger = LoggerFactory.getLogger(GhostTextHelper.class.getName());

  	/**
	 * Where the extra ghost text height is counted, relative to the ghost line.
	 */
	enum GhostPosition {
		/**
		 * AFTER counts the extra height for lines at or below the ghost line. CURRENT returns it
		 * for the ghost line and a plain line height otherwise. BETWEEN counts it when the ghost
		 * line lies in the range from line to documentLine.
		 */
		AFTER, CURRENT, BETWEEN
	}

	/**
	 * Check if document has ghost text suggestion visible.
	 * 
	 * @param doc The document to check.
	 * @return true if ghost suggestion is active and visible.
	 */
	public static boolean hasGhostText(Document doc) {
		if (!(doc instanceof HighlightDocument highlightDoc)) {
			return false;
		}
		GhostTextProvider gtProvider = highlightDoc.getGhostTextProvider();
		return gtProvider != null && gtProvider.isActive() && gtProvider.isSuggestionVisible();
	}

	/**
	 * Get number of lines in the ghost text suggestion.
	 * 
	 * @param doc The document.
	 * @return Number of lines in suggestion, or 0 if no suggestion.
	 */
	public static int countSuggestionLines(Document doc) {
		String suggestion = getSuggestionText(doc);
		return suggestion == null || suggestion.isEmpty() ? 0 : countLines(suggestion);
	}
	private static int countLines(String suggestion) {
		// Counts separators plus one, so "a\nb" gives 2 and a trailing newline adds an empty last
		// line: "a\n" also gives 2.
		return ((int) suggestion.chars().filter(c -> c == '\n').count()) + 1;
	}

	/**
	 * Get the line number where ghost text should be painted.
	 * This is the line where the caret is located.
	 * 
	 * @param doc The document.
	 * @return The line number (0-based), or -1 if no ghost text.
	 */
	public static int getGhostLine(Document doc) {
		String suggestion = getSuggestionText(doc);
		int caretPos = getCaretOffset(doc);

		// An empty suggestion counts as no ghost text, even when the provider has a caret
		// position.
		if (suggestion == null || suggestion.isEmpty() || caretPos < 0)
			return -1;

		try {
			// Reached only when getSuggestionText returned text, which requires a
			// HighlightDocument.
			return ((HighlightDocument) doc)
		        .getLineOfOffset(caretPos);
		} catch (BadLocationException e) {
			logger.debug(e.getMessage(), e);
		}
		return -1;
	}

	/**
	 * Adjust the indentation of the suggestion to match the current line indentation.
	 * <p>
	 * The leading indentation of the suggestion is converted to the indentation
	 * style of the document, then the lines after the first one are indented
	 * like the ghost line.
	 * 
	 * @param suggestion  The original suggestion text.
	 * @param doc         The document.
	 * 
	 * @return The adjusted suggestion text.
	 */
	public static String adjustIndent(String suggestion, Document doc) {
		if (suggestion != null && !suggestion.isEmpty()) {
			try {
				// Precondition: a non-empty suggestion is only adjusted for a HighlightDocument;
				// another type throws ClassCastException, which is not caught here.
				HighlightDocument highlightDoc = (HighlightDocument)doc;
				suggestion = convertIndent(highlightDoc, suggestion);
		        
				// -1 when no suggestion is visible; then only the indent conversion is applied.
				int line = getGhostLine(doc);
				if (line < 0) {
					return suggestion;
				}

				CharSequence indent = IndentUtils.computeLineIndent(highlightDoc, line, highlightDoc.computeTabString());
				return indentLines(suggestion, indent, highlightDoc.computeTabString());
			} catch (BadLocationException e) {
				// Keep the suggestion with the indentation converted so far.
			}
		}
		return suggestion;
	}

	private static String indentLines(String suggestion, CharSequence indent, String tabString) {
		// The -1 limit keeps trailing empty strings, so a final newline still gives an empty last
		// part.
		String[] parts = suggestion.split("\n", -1);
		if (parts.length > 1) {
			String line2 = parts[1];
			int count = 0;
			// Counts whole tabString units opening the second line; with a four-space tabString, "
			// x" gives 2.
			while (line2.startsWith(tabString, count * tabString.length())) {
				count++;
			}

			// Only when the second line has at most one indent unit is the ghost line's indent
			// inserted after every newline; deeper-indented suggestions are returned unchanged.
			if (count <= ONE) {
				return suggestion.replace("\n", "\n" + indent);
			}
		}
		return suggestion;
	}

	/**
	 * Convert the leading indentation of the suggestion to the document indentation.
	 * <p>
	 * If the document indents with a tab, runs of spaces as long as the configured
	 * indent size are replaced with tabs.<br/>
	 * Otherwise, tabs are replaced with the document indent.
	 * </p>   
	 * @param doc The document.
	 * @param suggestion  The original suggestion text.
	 * 
	 * @return The adjusted suggestion text.
	 */
	private static String convertIndent(HighlightDocument doc, String suggestion) {
		// The indent we compute for the document
		String documentIndent = doc.computeTabString();
		// If document indent uses 1 tab, the runs of indent size spaces are converted to it.
		String currentIndent = documentIndent == "\t"
				? " ".repeat(Options.getInstance().getIntegerProperty("editor.indent.size.v9.2")) : "\t";

		return replaceIndent(suggestion, currentIndent, documentIndent);
	}

	/**
	 * Replace all indent expressions in the suggestion with the current indent.
	 * 
	 * @param suggestion The original suggestion text.
	 * @param currentIndent The current indentation to replace.
	 * @param documentIndent The document's indentation style.
	 * 
	 * @return The suggestion with replaced indentations.
	 */
	public static String replaceIndent(String suggestion, String currentIndent, String documentIndent) {
		StringBuilder builder = new StringBuilder();
		// The -1 limit keeps blank trailing lines, so they survive the rebuild.
		String[] lines = suggestion.split("\n", -1);
		for (String line : lines) {
			int i = 0;
			StringBuilder lineBuilder = new StringBuilder(line);
			// Only the leading whitespace run is rewritten; the scan stops at the first
			// non-whitespace character.
			while (i < lineBuilder.length() && CharacterClassifier.isWhitespace(lineBuilder.charAt(i))) {
				// currentIndent must start exactly at i; otherwise one whitespace character is
				// skipped, so a partial run such as 3 spaces with indent size 4 stays as it is.
				if (lineBuilder.indexOf(currentIndent, i) == i) {
					lineBuilder.replace(i, i + currentIndent.length(), documentIndent);
					// Jumps past the inserted text so it is not matched again.
					i += documentIndent.length(); 
				} else {
					i++;
				}
			}
			builder.append(lineBuilder).append("\n");
		}
		// Every line got a trailing newline; the last one is always dropped, so
		// "a\nb" comes back as "a\nb".
		if (builder.length() > 0) {
	        builder.setLength(builder.length() - 1);
	    }
		return builder.toString();
	}

	/**
	 * Count the number of visual lines the ghost text occupies, considering text wrapping.
	 * 
	 * @param comp The text component containing the ghost line.
	 * @param availableWidth The available width for text wrapping.
	 * @param doc The document.
	 * @return The number of visual lines the ghost text occupies.
	 */
	public static int countVisualLines(Container comp, int  availableWidth, Document doc) {
		String suggestion = getSuggestionText(doc);
		if (suggestion == null || suggestion.isEmpty()) {
			return 0;
		}			
		// Without a component or a bounded positive width wrapping cannot be measured, so logical
		// lines are counted.
		if (comp == null || availableWidth <= 0 || availableWidth == Integer.MAX_VALUE) {
			return countLines(suggestion);
		}

		try {
			// Adjust indent for accurate wrapping calculation
			suggestion = adjustIndent(suggestion, doc);

            // When the suggestion continues the ghost line, the full text of that line is
            // prepended so the first visual line is measured with it.
            if (!suggestion.startsWith("\n")) {
            	int line = getGhostLine(doc);
            	String lineText = ((LineDocumentBase) doc).getLineText(line).toString();
            	suggestion = lineText + suggestion ;
            }
            // Footer to be added after the suggestion
            suggestion += "✨" + messages.getString("AI_ghost_text_confirm") + ", "  + messages.getString("AI_ghost_text_settings");
            
			String[] lines = suggestion.split("\n", -1);
			int totalVisualLines = 0;
			FontMetrics fontMetrics = comp.getFontMetrics(comp.getFont());
		
			int style = comp.getFont().getStyle();
			Insets ins = comp.getInsets();
			float x = ins.left;
			// The left inset is both removed from the width and passed as tab base, so tab stops
			// line up with the painted text.
			float lineWidth = availableWidth - x;			
			for (String line : lines) {
				// An empty line still counts as one, since wrapText returns it as a single entry.
				totalVisualLines += wrapText(line, lineWidth, fontMetrics, x, style, 0).size();
			}
			return totalVisualLines;
		} catch (Exception e) {
			return countLines(suggestion);
		}
	}

	/**
	 * Get the suggestion text from the ghost text provider.
	 * 
	 * @param doc The document.
	 * @return The suggestion text, or null if not available.
	 */
	public static String getSuggestionText(Document doc) {
		if (hasGhostText(doc)) {
		GhostTextProvider provider = ((HighlightDocument) doc).getGhostTextProvider();
			if (provider != null && provider.isActive() && provider.getSuggestion() != null) {
				return provider.getSuggestion().getText();
			}
		}
		return null;
	}

	/**
	 * Get the caret offset position from the ghost text provider.
	 * 
	 * @param doc The document.
	 * @return The caret offset, or -1 if not available.
	 */
	public static int getCaretOffset(Document doc) {
		// Unlike hasGhostText there is no type check; the document must be a HighlightDocument.
		GhostTextProvider provider = ((HighlightDocument) doc).getGhostTextProvider();
		if (provider != null && provider.isActive() && provider.isSuggestionVisible()
			&& provider.getSuggestion() != null) {
			return provider.getSuggestion().getCaretPosition();
		}
		return -1;
	}

	/**
	 * Wrap text into multiple lines based on available width.
	 * 
	 * @param text The text to wrap.
	 * @param availableWidth The maximum width for each line.
	 * @param fontMetrics The font metrics for text measurement.
	 * @param tabBase The tab base for tab expansion.
	 * @param style The font style.
	 * @param startOffset The offset of the text, used for tab expansion.
	 * @return List of wrapped lines.
	 */
	public static List<String> wrapText(String text, float availableWidth, FontMetrics fontMetrics, float tabBase, int style, int startOffset) {
		List<String> lines = new ArrayList<>();
		// Null gives an empty list; empty text or a non-positive width gives the text as a single
		// line.
		if (text == null || text.isEmpty() || availableWidth <= 0) {
			if (text != null) {
				lines.add(text);
			}
			return lines;
		}
		int start = 0;
		while (start < text.length()) {
			Segment currentLineSegm = SegmentPool.getSegment();
			try {
				// offset and count select the unwrapped tail of the copied text.
				currentLineSegm.array = text.toCharArray();
				currentLineSegm.offset = start;
				currentLineSegm.count = text.length() - start;
				// The measured value is used as a character count from start, clamped to the text
				// length.
				int end = Math.min(start + TextMeasure.tabbedWidth(currentLineSegm, fontMetrics,
						(int) tabBase, (int) (tabBase + availableWidth), null, startOffset + start, false), text.length());
				// Stops when nothing fits, so the loop cannot spin; any remaining text is left out
				// of the result.
				if (end <= start) {
					break;
				}

				lines.add(text.substring(start, end));
				start = end;
			} finally {
				// The pooled segment is returned even when measuring throws.
				SegmentPool.releaseSegment(currentLineSegm);
			}
		}

		return lines;
	}

	/**
	 * Append ghost text to a line segment.
	 * This makes the ghost text part of the rendered line, similar to inline completion.
	 * 
	 * @param lineSegment  The segment of the current line.
	 * @param doc          The document.
	 * @param offset       The offset that must match the caret offset of the suggestion.
	 */
	public static void appendGhostText(Segment lineSegment, Document doc, int offset) {
		// Only the segment whose offset equals the suggestion caret offset receives the text.
		if (hasGhostText(doc) && getCaretOffset(doc) == offset) {
			String suggestion = adjustIndent(getSuggestionText(doc), doc);
			if (suggestion != null) {
				// Character array segment
				char[] textArray = lineSegment.array;
				int start = lineSegment.offset;
				int length = lineSegment.count;
				String text = new String(textArray, start, length);
				// Append ghost text to the segment
				lineSegment.array = (text + suggestion).toCharArray();
				lineSegment.offset = 0; // Reset offset
				lineSegment.count = lineSegment.array.length;
			}
		}
	}

	/**
	 * Paint an empty segment on the line when there is a ghost text suggestion,
	 * then release the segment.
	 * 
	 * @param segment  The segment to paint.
	 * @param doc      The document.
	 * @param x        The x coordinate.
	 * @param y        The y coordinate.
	 * @param lineView The view used for painting and tab expansion.
	 * @param graphics The graphics.
	 */
	public static void paintGhostText(Segment segment, Document doc, int x, int y, ComponentView lineView, Graphics graphics) {
		String suggestion = getSuggestionText(doc);
		if (suggestion != null && !suggestion.isEmpty()) {
			segment.array = "".toCharArray();
			segment.offset = 0;
			segment.count = 0;
			TextMeasure.drawTabbedText(lineView, segment, x, y, graphics, lineView, 0);
			// The segment is released only when there is a suggestion; otherwise the caller keeps
			// it.
			SegmentPool.releaseSegment(segment);
		}
	}

	/**
	 * Convert a y coordinate to a model line, skipping the lines of the ghost text.
	 * 
	 * @param doc The document.
	 * @param y The y coordinate.
	 * @param lineHeight The height of a line.
	 * @param scale Not used.
	 * @return The model line number.
	 */
	public static int yToModelLine(Document doc, float y, int lineHeight, double scale) {
		if (hasGhostText(doc)) {
			// Example: line height 10, ghost line 5 and 3 suggestion lines give ghostY 40; y up to
			// 40 maps to y/10, y below 70 maps to 4, y = 75 maps to 5.
			int ghostLine = getGhostLine(doc) - 1;
			int ghostLines = countSuggestionLines(doc);
			if (ghostLines > 1 && ghostLine >= 0) {
				float ghostY = ghostLine * lineHeight;
				if (y <= ghostY) {
					return (int) Math.abs(y / lineHeight);
				}
				if (y < ghostY + lineHeight * ghostLines) {
					// In ghost text area
					return ghostLine;
				}
				// After ghost text
				return (int) ((y - lineHeight * (ghostLines - 1)) / lineHeight);
			}
		}
		return (int) Math.abs(y / lineHeight);
	}

	/**
	 * Get the number of visual lines the ghost text adds after the first one,
	 * when its caret offset is inside the given range.
	 * 
	 * @param doc The document.
	 * @param width The width of the text component.
	 * @param startOffset The start offset of the range.
	 * @param endOffset The end offset of the range.
	 * @param comp The text component.
	 * @return The number of additional visual lines, or 0.
	 */
	public static int getExtraVisualLineCount(Document doc, int width, int startOffset, int endOffset, Container comp) {
		if (hasGhostText(doc)) {
			int caretOffset = getCaretOffset(doc);
			// The range is inclusive at both ends.
			if (caretOffset >= startOffset && caretOffset <= endOffset) {
				// The first visual line is the ghost line itself, so only the lines after it are
				// returned.
				int lineCount = countVisualLines(comp, width - MAX_LINE_OFFSET, doc);
				if (lineCount > 0) {
					return lineCount - 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Calculate the height of ghost text for a given line.
	 * 
	 * @param doc The document.
	 * @param line The line number to calculate height for.
	 * @param fontHeight The height of a single line.
	 * @param position Indicates whether to count additional line height as a line before, after or in-between two lines 
	 * @param documentLine The current document line
	 * @return The total height including ghost text.
	 */
	public static int computeGhostHeight(Document doc, int line, int fontHeight, GhostPosition position, int documentLine) {
        if (!hasGhostText(doc)) {
            return position == GhostPosition.CURRENT ? fontHeight : 0;
        }
        
        int ghostLine = getGhostLine(doc);
        int ghostLines = countSuggestionLines(doc);
        if (ghostLines <= 1) {
            return position == GhostPosition.CURRENT ? fontHeight : 0;
        }
        
        // Example: 3 suggestion lines with font height 15 give 30.
        int extraHeight = (ghostLines - 1) * fontHeight;
        
        switch (position) {
        	case CURRENT:
        		// The ghost line gets only the extra height, not a line height added to it.
        		return line == ghostLine ? extraHeight : fontHeight;
        	case AFTER:
        		return line >= ghostLine ? extraHeight : 0;
        	case BETWEEN:
        		return (line <= ghostLine && documentLine >= ghostLine) ? extraHeight : 0;
        	default:
        		return 0;
        }
    }

    public static int getHeightAfter(Document doc, int line, int fontHeight) {
        return computeGhostHeight(doc, line, fontHeight, GhostPosition.AFTER, -1);
    }

    public static int getHeightCurrent(Document doc, int line, int fontHeight) {
        return computeGhostHeight(doc, line, fontHeight, GhostPosition.CURRENT, -1);
    }

    public static int getHeightBetween(Document doc, int line, int documentLine, int fontHeight) {
        return computeGhostHeight(doc, line, fontHeight, GhostPosition.BETWEEN, documentLine);
    }

	/**
	 * Add additional lines to the number of lines in the folded view
	 * 
	 * @param doc The document.
	 * @param rootElement The root element of the document.
	 * @param foldManager The fold manager.
	 * @param rawLine The raw line number (model line).
	 * @return The number of lines visible in the folded view.
	 */
	public static int addGhostLines(Document doc, Element rootElement, FoldManager foldManager, int rawLine) {
		int ghostLaerLinesToAdd = 0;
		if (hasGhostText(doc)) {
			int ghostLines = countSuggestionLines(doc);
			if (ghostLines > 1) {
				ghostLaerLinesToAdd = ghostLines - 1;
			}
		}
		// The extra lines are added to any rawLine, whatever its position relative to the ghost
		// line.
		return rawLine + ghostLaerLinesToAdd;
	}

	/**
	 * To model line.
	 * 
	 * @param doc The document.
	 * @param visualLine The visual line number.
	 * @return The model line number.
	 */
    public static int toModelLine(Document doc, int visualLine) {
    	if (hasGhostText(doc)) {
    		// Example: ghost line 5 and 3 suggestion lines: visual lines up to 4 are unchanged, 5
    		// and 6 map to 4, and 7 maps to 5.
    		int ghostLine = getGhostLine(doc) - 1;
    		int ghostLines = countSuggestionLines(doc);

    		if (ghostLine >= 0 && ghostLines > 1) {
    			if (visualLine <= ghostLine) {
    				return visualLine;
    			} else if (visualLine < ghostLine + ghostLines) {
    				// In ghost text area
    				return ghostLine;
    			} else {
    				// After ghost text
    				return visualLine - (ghostLines - 1);
    			}
    		}
    	}
    	
    	return visualLine;
    }

	/**
	 * Get the number of ghost text lines to be added before the current line.
	 * <p>The ghost text is added as new lines after the ghost line</p>
	 * @param doc The document.
	 * @param lineNumber The line number to check (0-based).
	 * 
	 * @return The number of ghost text lines to add before this line.
	 */
	public static int getGhostLineOffset(Document doc, int lineNumber) {
		// If document has no ghost text, the offset is 0.
		if (!hasGhostText(doc)) {
			return 0;
		}
		int ghostLine = getGhostLine(doc) - 1;
		int ghostLines = countSuggestionLines(doc);
		if (ghostLine < 0 || ghostLines <= 1) {
			return 0;
		}

		// Example: ghost line 5 and 3 suggestion lines: line 5 gives 1, line 6 gives 2, all others
		// 0.
		if (lineNumber > ghostLine && lineNumber < ghostLine + ghostLines) {
			return lineNumber - ghostLine;
		}
		return 0;
	}
	
	/**
	 * Update the preferred span for the ghost line.
	 * 
	 * @param doc The document.
	 * @param view The PlainView instance.
	 * @param line The document logical line.
	 */
	public static void updateViewPreference(Document doc, PlainView view, int line) {
		if (hasGhostText(doc)) {
			int ghostL = getGhostLine(doc);
			// The static ghostLine is shared by all views; the notification happens once until it
			// is reset. ghostL must be above 0 because the child view at ghostL - 1 is used.
			if (ghostL > 0 && ghostL <= line && ghostLine == -1) {
				// Set the ghost line on the view.
				View ghostLineView = view.getView(ghostL - 1);
				if(view.host != null) {
					ghostLineView.preferenceChanged(null, false, true);
					view.preferenceChanged(ghostLineView, false, true);
				}
				ghostLine = ghostL;
			} else 	if (ghostLine != -1 && ghostL == -1) {
				// Reset
				if(view.getViewCount() < ghostLine) {
					ghostLine = -1;
					return;
				}
				View ghostLineView = view.getView(ghostLine - 1);
				ghostLine = -1;
				if (view.host != null) {
					ghostLineView.preferenceChanged(null, false, true);
					view.preferenceChanged(ghostLineView, false, true);
				}
			}
		}
	}

	/**
	 * Get the width of ghost text for a given text.
	 * 
	 * @param doc The document.
	 * @param comp The component textArea
	 * @param line The width of the component.
	 * @param offset The start offset of the range containing the ghost text caret.
	 * @param totalLineCount The end offset of the range containing the ghost text caret.
	 * @param availableWidth The value to return for one visual line.
	 * @return The value multiplied by the number of visual lines of the ghost text, if more than one.
	 */
	public static int getGhostWidth(Document doc, Container comp, int line, int offset, int totalLineCount,
			int availableWidth) {
		if (hasGhostText(doc)) {
			int caretOffset = getCaretOffset(doc);
			if (caretOffset >= offset && caretOffset <= totalLineCount) {
				// comp must be a JTextComponent; line is used as a width and offset and
				// totalLineCount as an inclusive offset range.
				int lineCount = countVisualLines((JTextComponent) comp, line - MAX_LINE_OFFSET, doc);
				if (lineCount > 1) {
					// Example: 3 visual lines with availableWidth 200 give 600.
					return lineCount * availableWidth;
				}
			}
		}
		return availableWidth;
	}
}
