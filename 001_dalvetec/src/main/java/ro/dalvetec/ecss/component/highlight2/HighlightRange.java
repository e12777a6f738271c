package ro.dalvetec.ecss.component.highlight2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.TextForegroundHighlighterPainter;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Intermediate class responsible for the painter, only used internally. 
 */
public class HighlightRange implements InternalHighlight {
	private static final Logger logger = LoggerFactory.getLogger(HighlightRange.class.getName());
	private Position endPosition;
  private Position startPosition;
  /**
   * Ids come from one static counter, so each instance in the JVM gets a distinct id, starting at
   * "0".
   */
  private String highlightId = String.valueOf(idCounter.getAndUpdate(operand -> ++operand));
  private HighlightPainter painter;
  private Map<String, Object> additionalDataMap;
  private static final String ADDITIONAL_DATA_KEY = "additionalData";
	private static final AtomicLong idCounter = new AtomicLong(0);;
  
  @Override
  public int getStartOffset(){
    return startPosition.getOffset();
  }
  
  @Override
  public int getEndOffset(){
    // End offset is inclusive
    return endPosition.getOffset() - 1;
  }

  @Override
  public boolean isEmpty(){
    // Empty when the stored end equals the start, which means getEndOffset is one less than
    // getStartOffset.
    return endPosition.getOffset() == startPosition.getOffset(); 
  }
  
  /** 
   * An highlight can have invalid range due to concurrent edit operations,
   * we do not remove them immediately, but we exclude them when painting highlights.
   * */
  public boolean hasValidRange() {
  	// After deletions the stored end can fall below the start. Such ranges stay listed but are
  	// excluded when highlights are collected.
  	return endPosition.getOffset() >= startPosition.getOffset();
  }
  
  @Override
  public HighlightPainter getPainter(){
    return painter;
  }

  @Override
  public Object getAdditionalData() {
	  // This value shares the map with the keyed data, so setAdditionalData with key
	  // "additionalData" replaces it.
	  return additionalDataMap != null ? additionalDataMap.get(ADDITIONAL_DATA_KEY) : null;
  }

	public void putAdditionalData(Object additionalData) {
		ensureDataMap();
		additionalDataMap.put(ADDITIONAL_DATA_KEY, additionalData);
	}
  
  /**
   * Init highlight range.
   * @param content The document content.
   * @param start The start offset.
   * @param end The end offset.
   * @throws BadLocationException
   */
  public void initPositions(Content content, int start, int end) throws BadLocationException {
    startPosition = content.createPosition(start);
    // The +1 keeps the stored end exclusive.
    endPosition = content.createPosition(end + 1);
  }
  
  @Override
  public String toString(){
    StringBuffer buffer = new StringBuffer();
    buffer.append("HS:").append(startPosition.getOffset());
    buffer.append(" HE:").append(endPosition.getOffset());
    return buffer.toString();
  }


	/**
	 * Set the highlighter painter.
	 * @param painter The painter.
	 */
	public void setPainter(HighlightPainter painter) {
		this.painter = painter;
	}

	@Override
	public Color getForegroundColor() {
		Color color = null;
		if(painter instanceof TextForegroundHighlighterPainter){
			color = ((TextForegroundHighlighterPainter)painter).getTextForegroundColor();
		}
		return color;
	}

	@Override
	public Object getAdditionalData(String key) {
		return additionalDataMap != null ? additionalDataMap.get(key) : null;
	}

	@Override
	public void setAdditionalData(String key, Object value) {
		// This is refused only in Web Author. putAdditionalData is not restricted.
		if (EditorSettings.isWebAuthor()) {
			logger.error("You cannot set additional data on a highlight after it is created (in Web Author). This setting will "
					+ " not generate a rendering of the document, so the result would be unpredictable.");
			return;
		}
		ensureDataMap();
		additionalDataMap.put(key, value);
	}

	/**
	 * Init the map of additional data
	 */
	private void ensureDataMap() {
		if (additionalDataMap == null) {
			additionalDataMap = new HashMap<>();
		}
	}
	
	@Override
	public String getId() {
		return highlightId;
	}
}
