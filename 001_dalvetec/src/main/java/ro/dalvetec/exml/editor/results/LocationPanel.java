/*
 * Wraps a LoadingView in a panel, with a one-line status label beneath it and, when requested, a
 * centered file-name field below that. The viewer reports status text through its statusChanged
 * override, which writes straight to the label, and every public load, refresh or content call
 * first blanks the label. showUrl caches the URL so that a resize listener can refit the shortened
 * file name to the viewer's current width. Positioning, stopping and busy checks are passed
 * straight to the viewer.
 */
package ro.dalvetec.exml.editor.results;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TextComponentFactory;
import ro.dalvetec.ui.theme.ColorConverter;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Panel that displays a LoadingView panel and an 
 * associated message or status in a small panel below the 
 * loading view.
 */
public class LocationPanel extends JPanel {

  /**
   * The viewer component.
   */
  private LoadingView viewer;
  
  /**
   * Label to report status messages
   */
  private JLabel statusLabel = new JLabel(" ");

  /**
   * Text field to name shown results.
   */
  private JTextComponent nameField = TextComponentFactory.createTextComponent("", getBackground(), false, true);

  /**
   * TRUE to show the file name in a panel below the loading view.
   */
  private boolean showFileName;
  
  /**
   * Currently browsed location, cached so that we can shorten 
   * displayed value on panel resize.
   */
  private URL currentUrl;

  /**
   * Constructor.
   */
  public LocationPanel() {
    this(false);
  }
  
  /**
   * Constructor.
   * 
   * @param showFileName TRUE to show the file name in a small panel near the loading view.
   */
  public LocationPanel(boolean showFileName) {
    this.showFileName = showFileName;
    
    setLayout(new GridBagLayout());
    

    // Overriding statusChanged is how the viewer's messages reach the label; apart from that, this
    // panel only ever resets the label to a blank.
    viewer = new LoadingView(){
      @Override
      protected void statusChanged(String s) {
        statusLabel.setText(s);        
      }
    };
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(1, 1, 0, 1);
    
    // Only the viewer row carries weight, so extra space goes to it and the rows below keep their
    // preferred height.
    add(viewer, gbc);

    // The status label's border reuses the viewer's line color when the viewer has a LineBorder,
    // so both outlines match; otherwise the theme's inactive text color is converted and used.
    Color c;
    Border border = viewer.getBorder();
    if(border instanceof LineBorder) {
      c = ((LineBorder) border).getLineColor();
    } else {
      c = ColorConverter.toColor(ThemeManager.getInstance().getInactiveTextColor());
    }
    statusLabel.setBorder(PanelBorders.createColorBorder(c));
    gbc.gridy ++;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(statusLabel, gbc);
    
    if(showFileName) {
      // Show file name as well 
      gbc.gridy ++;
      JPanel namePanel = new JPanel();
      namePanel.setLayout(new GridBagLayout());
      GridBagConstraints gbc2 = new GridBagConstraints();
      gbc2.insets = OptionMessagePanel.insetsBottom();
      gbc2.weightx = 1;
      gbc2.anchor = GridBagConstraints.CENTER;
      namePanel.add(nameField, gbc2);
      add(namePanel, gbc);
      
      // Reflow text on resize
      addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent ce) {
          if(currentUrl != null) {
            updateNameField(currentUrl.toExternalForm());
          }
        }
      });
    }
  }

  /**
   * Show URL content.
   * 
   * @param url The URL to load.
   * @throws IOException 
   */
  public void showUrl(URL url) throws IOException {
    // The URL is cached before loading so that later resizes can refit its name.
    this.currentUrl = url;
    statusLabel.setText(" ");
    updateNameField(url + "");
    viewer.loadUrl(url);
  }

  /**
   * Update file name field content.
   * 
   * @param url URL to show.
   */
  private void updateNameField(String url) {
    if(showFileName) {
      String name = URLUtil.getDescription(url);
      // The name comes from the URL's description and is then cut down to a file name, while the
      // tooltip keeps the full description.
      String displayName = URLUtil.extractFileName(name);
      // Fitting uses the viewer's width, not the field's own width, so the text is shortened to
      // what the viewer row can show.
      String displayedName = ClipboardUtil.fitTextToWidth(displayName, 
          nameField, viewer.getWidth());
      nameField.setText(displayedName);
      nameField.setToolTipText(name);
      
      // A small minimum width lets GridBagLayout give the field less than its preferred width when
      // the panel narrows.
      nameField.setMinimumSize(
          new Dimension(10, nameField.getHeight()));
      
    }    
  }
  
  /**
   * Set an internal position given by caller.
   * 
   * @param lineNo         Line number to set.
   * @param columnNo       Column number to set.
   */
  public void setPosition(int lineNo, int columnNo) {
    viewer.setPosition(lineNo, columnNo);
  }

  /**
   * Reload the page.
   */
  public void refresh(){
    statusLabel.setText(" ");
    // The reload action is invoked directly, with a null event.
    viewer.getReloadAction().actionPerformed(null);
  }
  
  /**
   * Shows the given content in the editor page.
   * 
   * @param frameName The frame name to assign
   * @param content The content.
   * @throws IOException 
   */
  public void showContent(String frameName, String content) throws IOException {
    statusLabel.setText(" ");
    updateNameField(frameName);
    viewer.showContent(frameName, content);
  }
  
  /**
   * Stops the process of loading a URL in the page.
   */
  public void stop(){
    viewer.stopProcessing();
  }
  
  /**
   * Checks if the viewer is reloading the page.
   * 
   * @return <code>TRUE</code> if the viewer is busy loading the page.
   */
  public boolean isProcessing(){
    return viewer.isProcessing();
  }  
}
