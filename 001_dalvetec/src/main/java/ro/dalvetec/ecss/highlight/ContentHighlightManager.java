package ro.dalvetec.ecss.highlight;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.ui.actions.highlight.ContentHighlightSupport;
import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorListenerAdapter;
import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.ecss.extensions.api.DocumentContentDeletedEvent;
import ro.dalvetec.ecss.extensions.api.DocumentContentInsertedEvent;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlighter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.ui.ColorPalette;

/**
 * Manage the support for the current Content Highlight color and mode (enabled / disabled).
 */
public class ContentHighlightManager {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ContentHighlightManager.class.getName());

  /**
   * Property for the color used as content highlight.
   */
  public static final String COLOR_PROPERTY = "color";

  /**
   * Flag for content highlight enabled / disabled.
   */
  private boolean highlightEnabled = false;

  /**
   * Current content highlight color. Can be <code>null</code> for a "No Color" state.
   */
  private static Color contentHighlightColor;

  /**
   * The option value for the "No Color" state.
   */
  private static final String NO_COLOR_VALUE = "no_color";

  /**
   * The current viewport.
   */
  private final IAuthorViewport viewport;

  /**
   * The list of snooping listeners.
   */
  private static List<WeakReference<ContentHighlightListener>> weakListeners;

  /**
   * The list of highlight toggle listeners.
   */
  private List<ContentHighlightToggleListener> highlightListeners;

  static {
    // Read once, at class load, and shared by all managers. "no_color" and a missing option both
    // leave the color null. Rebuilding the color from red, green and blue drops any alpha.
    Options optionsStorage = Options.getInstance();
    String color = optionsStorage.getStringProperty("color.content.highlight");
    if (NO_COLOR_VALUE.equals(color)) {
      contentHighlightColor = null;
    } else if (color != null) {
      Color color2 = Color.decodeColor(color);
      contentHighlightColor = new Color(color2.getRed(), color2.getGreen(), color2.getBlue());
    }
  }

  /**
   * Constructor.
   * 
   * @param viewport The current viewport.
   * @param authorAccess The current author access.
   */
  public ContentHighlightManager(IAuthorViewport viewport, AuthorDocumentController authorAccess) {
    this.viewport = viewport;
    // Any structural, attribute, text or doctype change calls refresh. Replacing the whole
    // document does not.
    AuthorListenerAdapter listenerAdapter = new AuthorListenerAdapter() {
      @Override
      public void authorNodeStructureChanged(AuthorNode parentNode) {
        refresh();
      }

      @Override
      public void authorNodeNameChanged(AuthorNode authorNode) {
        refresh();
      }

      @Override
      public void attributeChanged(AttributeChangedEvent event) {
        refresh();
      }

      @Override
      public void contentDeleted(DocumentContentDeletedEvent event) {
        refresh();
      }

      @Override
      public void contentInserted(DocumentContentInsertedEvent event) {
        refresh();
      }
      

      @Override
      public void doctypeChanged() {
        refresh();
      }
      
      @Override
      public void documentChanged(
          AuthorDocument oldDocument,
          AuthorDocument newDocument) {
        // Not used.
      }
    };

    authorAccess.addAuthorListener(listenerAdapter);
  }

  /**
   * Refresh content highlight.
   */
  public void refresh() {
    // Editing the document while the mode is on turns it off. The toggle flips the flag to false,
    // and the cursor goes back to normal.
    if (highlightEnabled) {
      viewport.switchContentHighlightColorToSelectionColor();
      toggle();
      viewport.getHost().setCursorType(CursorType.CURSOR_NORMAL);
    }
  }

  /**
   * @return <code>true</code> if the content highlight mode is enabled.
   */
  public boolean isEnabled() {
    return highlightEnabled;
  }

  /**
   * Toggles the content highlight.
   */
  public void toggle() {
    // Listeners get the new state, in the order they were added.
    highlightEnabled = !highlightEnabled;
    if (highlightListeners != null) {
      for (ContentHighlightToggleListener listener : highlightListeners) {
        listener.setEnabled(highlightEnabled);
      }
    }
  }

  /**
   * Apply the current Content Highlight color to a given text range.
   * <p>
   * A part of the same highlights are removed and some new ones are added (depending on how much
   * highlighting similar to the current color is added to the given range).
   * </p>
   * <p>
   * Highlights are applied only if allowed by {@link ContentHighlightSupport#canHighlight(IAuthorViewport, Color, int, int)}
   * </p>
   * 
   * @param startOffset Start offset.
   * @param endOffset End offset.
   */
  private void applyHighlight(int startOffset, int endOffset) {
    // Offsets here are inclusive. canHighlight and getEditableRange are given endOffset + 1.
    if (viewport.getCustomPersistentHighlighter() == null) {
      // Highlights not supported.
      return;
    }

    if (ContentHighlightSupport.canHighlight(viewport, getContentHighlightColor(), startOffset,
        endOffset + 1)) {
      
      // limits[0] and limits[1] replace the requested bounds, so the applied range can differ from
      // the selection.
      int[] limits = EditPermission.getEditableRange(
          viewport.getController(),
          viewport.getController().getDocumentModel(),
          viewport.getController().getAuthorSchemaManager(),
          startOffset,
          endOffset + 1);
      
      int start = limits[0];
      int end = limits[1];
      
      boolean newHighlightAdded = true;
      AuthorPersistentHighlighter highlighter = viewport.getCustomPersistentHighlighter();
      // Detect current highlights affected.
      AuthorPersistentHighlight[] highlightsAtStartOffset = highlighter.getHighlights(start - 1,
          end + 1);

      // A null color encodes to "", which never matches a stored color. Applying "No Color"
      // therefore only cuts other highlights out of the range.
      String newHighlightColor = encodeColor(contentHighlightColor);

      if (highlightsAtStartOffset != null) {
        for (int i = 0; i < highlightsAtStartOffset.length; i++) {
          AuthorPersistentHighlight existingHighlight = highlightsAtStartOffset[i];
          LinkedHashMap clonedProperties = existingHighlight.getClonedProperties();
          if (clonedProperties != null) {
            String type = (String) clonedProperties.get("type");
            // Only content highlights are changed. Other persistent highlights in the range are
            // left alone.
            if (type != null && type.equals("oxy_content_highlight")) {
              String color = (String) clonedProperties.get("color");
              if (color.equals(newHighlightColor)) {
                // Same color.
                highlighter.removeHighlight(existingHighlight);

                // Same color covering the whole range works as a toggle off. For example, existing
                // 10..30 and range 15..20 leave 10..14 and 21..30, with no new highlight.
                if (existingHighlight.getStartOffset() <= start
                    && existingHighlight.getEndOffset() >= end) {
                  // The existing highlight covers the range, so the range gets unhighlighted.
                  newHighlightAdded = false;
                  if (existingHighlight.getStartOffset() != start) {
                    // Add the part before the selection
                    highlighter.addHighlight(existingHighlight.getStartOffset(), start - 1, clonedProperties);
                  }
                  if (existingHighlight.getEndOffset() != end) {
                    // Add the part after the selection
                    highlighter.addHighlight(end + 1, existingHighlight.getEndOffset(), clonedProperties);
                  } 
                } else {
                  // Partial overlap, so the new highlight shall be bigger.
                  start = Math.min(start, existingHighlight.getStartOffset());
                  // Partial overlap grows the range to the union, so existing 5..12 and range
                  // 10..20 give one highlight 5..20. Later highlights in the loop are compared
                  // against the grown bounds.
                  end = Math.max(end, existingHighlight.getEndOffset());
                }
              } else {
                // Different color
                highlighter.removeHighlight(existingHighlight);

                // A different-color highlight strictly inside the range is dropped. Otherwise only
                // its parts outside the range come back; red 5..25 with range 10..20 leaves 5..9
                // and 21..25.
                if (existingHighlight.getStartOffset() > start
                    && existingHighlight.getEndOffset() < end) {
                  // Drop this completely.
                } else {
                  // The old highlight overlaps only partially; cannot restore the overlapping highlight of other existing highlight.

                  if (existingHighlight.getStartOffset() < start) {
                    // Add the part before the selection
                    highlighter.addHighlight(existingHighlight.getStartOffset(), start - 1, clonedProperties);
                  }

                  if (existingHighlight.getEndOffset() > end) {
                    // Add the part after the selection
                    highlighter.addHighlight(end + 1, existingHighlight.getEndOffset(), clonedProperties);
                  }
                }
              }
            }
          }
        }
      }

      // A new highlight shall be applied.
      if (newHighlightAdded && contentHighlightColor != null) {
        // Stored under "type" and "color", the keys decodeColor reads back.
        LinkedHashMap highlightProperties = new LinkedHashMap();
        highlightProperties.put("type", "oxy_content_highlight");
        highlightProperties.put(COLOR_PROPERTY, newHighlightColor);

        highlighter.addHighlight(start, end, highlightProperties);
      }
    }
  }

  /**
   * Encode the given color object to String.
   * @param color The color to encode.
   * @return Encoded color.
   */
  public static String encodeColor(Color color) {
    // Only the red, green and blue parts
    StringBuilder sb = new StringBuilder();
    // Example: (255, 200, 0) gives "255,200,0". Null gives "". Alpha is not stored.
    if (color != null) {
      sb.append(color.getRed()).append(",");
      sb.append(color.getGreen()).append(",");
      sb.append(color.getBlue());
    }
    return sb.toString();
  }

  /**
   * Add a listener dedicated to snoop the highlight color change.
   * 
   * @param contentHighlightSupport The listener to add.
   */
  public static void addWeakListener(ContentHighlightListener contentHighlightSupport) {
    // Static and shared by all managers. Weak references keep registration from holding listeners
    // in memory.
    if (weakListeners == null) {
      weakListeners = new ArrayList<WeakReference<ContentHighlightListener>>();
    }
    weakListeners.add(new WeakReference<ContentHighlightListener>(contentHighlightSupport));
  }

  /**
   * Add a listener for the content highlight toggle.
   * 
   * @param contentHighlightSupport The listener to add.
   */
  public void addListener(ContentHighlightToggleListener contentHighlightSupport) {
    if (highlightListeners == null) {
      highlightListeners = new ArrayList<ContentHighlightToggleListener>();
    }
    highlightListeners.add(contentHighlightSupport);
  }

  /**
   * Remove a listener for the content highlight toggle.
   * 
   * @param contentHighlightSupport The listener to remove.
   */
  public void removeListener(ContentHighlightToggleListener contentHighlightSupport) {
    if (highlightListeners != null) {
      highlightListeners.remove(contentHighlightSupport);
    }
  }

  /**
   * Clear all the listeners for the content highlight toggle.
   */
  public void clearListeners() {
    if (highlightListeners != null) {
      highlightListeners.clear();
    }
  }

  /**
   * Remove a listener dedicated to snoop the highlight color change.
   * 
   * @param contentHighlightSupport The listener to remove.
   */
  public static void removeWeakListener(ContentHighlightListener contentHighlightSupport) {
    if (weakListeners != null) {
      for (Iterator<WeakReference<ContentHighlightListener>> iter = weakListeners.iterator(); iter.hasNext();) {
        WeakReference<ContentHighlightListener> listener = iter.next();
        ContentHighlightListener cHL = listener.get();

        if (cHL == contentHighlightSupport) {
          iter.remove();
        }
        // Cleared references are dropped while walking the list.
        if (cHL == null) {
          iter.remove();
        }
      }
    }
  }

  /**
   * Decode a color stored as a property in the persistent highlight.
   * @param persistentHighlight User persistent highlight obtained from the filter.
   * @return The decoded color.
   */
  public static Color decodeColor(Range persistentHighlight) {
    Color color = null;
    // Only custom highlights of the content type are decoded. Anything else gives null.
    if (persistentHighlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.CUSTOM_HIGHLIGHT &&
        "oxy_content_highlight".equals((persistentHighlight.getProperty("type")))) {
      String colorString = persistentHighlight.getProperty(
          COLOR_PROPERTY);
      if (colorString != null) {
        String[] part = colorString.split(",");
        // Exactly three parts are needed, as written by encodeColor. A number that does not parse
        // is logged and gives null.
        if (part.length == 3) {
          try {
            int r = NumberParserUtil.parseInt(part[0]);
            int g = NumberParserUtil.parseInt(part[1]);
            int b = NumberParserUtil.parseInt(part[2]);
            color = new Color(r, g, b);
          } catch (ro.dalvetec.basic.util.NumberFormatException e) {
            LOG.warn(e.getMessage(), e);
          }
        }
      }
    }
    return color;
  }

  /**
   * Apply content highlight to current selections. If the selection is not allowed the highlight
   * is extended.
   * 
   * @param selectedRanges The current selected ranges.
   */
  public void applyHighlights(List<int[]> selectedRanges) {
    // All ranges are applied in one compound edit, so they undo as one step. The finally block
    // closes the edit even when a range fails.
    viewport.getController().beginCompoundEdit();
    try {
      for (Iterator<int[]> iterator = selectedRanges.iterator(); iterator.hasNext();) {
        int[] rang = iterator.next();
        // Empty ranges are skipped.
        if (rang[0] == rang[1]) {
          continue;
        }
        int start = rang[0];
        int end = rang[1];

        boolean documentEditable = EditPermission.isEditable(viewport.getController(), start, end);
        if (documentEditable) {
          try {
            // At a text boundary the range is widened by one offset on that side. If a
            // BadLocationException occurs, the widening done so far is kept.
            if (EditPermission.isTextBoundary(viewport.getController().getAuthorSchemaManager(), viewport.getController().getDocumentModel(), start)) {
              start -= 1;
            }
            if (EditPermission.isTextBoundary(viewport.getController().getAuthorSchemaManager(), viewport.getController().getDocumentModel(), end)) {
              end += 1;
            }
          } catch (BadLocationException e) {
            LOG.error(e.getMessage(), e);
          }
          // The selection end is exclusive, while applyHighlight takes an inclusive end.
          applyHighlight(start, end - 1);
        }
      }
    } finally {
      viewport.getController().endCompoundEdit();
    }
  }

  /**
   * Only refresh current selection via {@link #applyHighlights(List)}
   */
  public void refreshSelection() {
    List<int[]> selectedRanges = viewport.getSelectionModel().getSelectedRanges();
    
    // Move the caret to its current offset before creating the highlights.
    viewport.moveTo(viewport.getCaretOffset());
    applyHighlights(selectedRanges);
  }

  /**
   * @return The current content highlight color; can be <code>null</code>.
   */
  public static Color getContentHighlightColor() {
    return contentHighlightColor;
  }

  /**
   * Set the content highlight color; can be <code>null</code>.
   * 
   * @param newColor The new color.
   */
  public static void setContentHighlightColor(Color newColor) {
    // The option is written only when the reference changes. Listeners are notified on every call,
    // even with the same color.
    if (contentHighlightColor != newColor) {
      String optionValue = null;
      if (newColor != null) {
        optionValue = ColorPalette.toRgbString(new int[]{newColor.getRed(), newColor.getGreen(), newColor.getBlue()});
      } else {
        optionValue = NO_COLOR_VALUE;
      }
      Options.getInstance().setStringProperty("color.content.highlight", optionValue);
    }
    Color oldColor = contentHighlightColor;
    contentHighlightColor = newColor;

    // Trigger an event
    if (weakListeners != null) {
      for (Iterator<WeakReference<ContentHighlightListener>> iter = weakListeners.iterator(); iter.hasNext();) {
        WeakReference<ContentHighlightListener> wr = iter.next();
        ContentHighlightListener listener = wr.get();
        // Listeners that were garbage collected are removed here instead of being notified.
        if (listener == null) {
          iter.remove();
        } else {
          listener.fireColorChanged(oldColor, newColor);
        }
      }
    }
  }

  /**
   * Highlight the current word at caret.
   */
  public void highlightWordAtCaret() {
    int[] wordRange = viewport.getWordAtCaret();
    if (wordRange != null) {
      // The word end offset is exclusive, so the end offset minus 1 is used.
      applyHighlight(wordRange[0], wordRange[1] - 1);
    }
  }
}
