package ro.dalvetec.exml.schemadiagram;

import java.awt.Color;
import java.awt.Font;

/**
 * Drawing style used when painting the schema document objects.
 * Styles control color, fonts, indent.
 */
public interface SchemaStyle {
  
  /**
   * The line color.
   * 
   * @param foreground the foreground color (border, text, etc.). 
   */
  public void setLineColor(Color foreground);
  
  /**
   * The fill color.
   * 
   * @param background the background color (fill).
   */
  public void setFillColor(Color background);
  
  /**
   * Reset the current style.
   */
  public void resetStyle();
 
  /**
   * 
   * Set the Border Color.
   *  
   * @param c the border color
   */
  public void setBorderColor(Color c);
  
  /**
   * 
   * Set the Text Color.
   *  
   * @param c the text color
   */
  public void setTextColor(Color c);
  
  /**
   * 
   * Set the Highlight Color.
   *  
   * @param c the highlight color
   */
  public void setHighlightColor(Color c);

  /**
   * Set the bold state.
   * 
   * @param isBold the bold state.
   */
  public void setBold(boolean isBold);
  
  /**
   * Set the zoom factor.
   * 
   * @param zoom zoom factor.
   */
  public void setZoom(double zoom);
  
  /**
   * Set indent.
   * 
   * @param indent indent value.
   */
  public void setIndent(int indent);  
  
  /**
   * Set the font as needed by the view.
   * 
   * @param font The font as an AWT object.
   */
  public void setFont(Font font);

  
  
  /**
   * Set the visibility and the highlight state.
   * 
   * @param isVisible visibility of text.
   * @param isHighlighted is it highlighted.
   */
  public void setVisibility(
         boolean isVisible, 
         boolean isHighlighted);
  
}
