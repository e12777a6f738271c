package ro.dalvetec.ui.application;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.view.TextMeasurer;
import ro.dalvetec.ui.UiUtil;
import ro.dalvetec.ui.text.HtmlTextUtil;
import ro.dalvetec.util.StringTruncator;

/**
 * Label that truncates it's text if too long.
 */
public class TruncatedLabel extends JLabel {
	
  /**
   * The filtered text.
   */
  private String filteredText;
  
  /**
   * <code>true</code> to automatically truncate the text, <code>false</code> to set it as it is.
   */
  private boolean autoTruncate = true;
  
	/**
	 * Constructor.
	 */
	public TruncatedLabel() {
		// On resize, the full filtered text is truncated again for the new width, unless a setText
		// is still settling.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
			  if (autoTruncate) {
			    setText(filteredText);
			  }
			}
		});
	}

	@Override
	public void setText(String text) {
	  // Auto-truncation stays off until the queued runnable runs. This keeps resizes caused by
	  // this call from truncating again.
	  autoTruncate = false;
	  // filteredText keeps the full text, with passwords filtered, for later re-truncation and the
	  // tooltip.
	  text = filteredText = URLUtil.filterPasswords(text);
	  setToolTipText(text);
	  int labelWidth = getWidth();
	  // Before layout the width is 0, so the preferred width is used.
	  if (labelWidth <= 0) {
	    labelWidth = getPreferredSize().width;
	  }
    TextMeasurer measurer = new TextMeasurer(this);
    // HTML text is never truncated, nor the text set before the UI gives the label a font (JLabel's
    // constructor sets it first); that one is truncated at the first resize.
    if (!HtmlTextUtil.isHtml(text) && getFont() != null) {
      measurer.configure(getGraphics(), getFont());
      text = StringTruncator.truncate(
          text, 
          measurer,
          labelWidth);
    }
    super.setText(text);
    UiUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        autoTruncate = true;
      }
    });
  }
}
