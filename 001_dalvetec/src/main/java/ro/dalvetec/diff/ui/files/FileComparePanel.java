package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.InputStream;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.exml.editor.outline.content.ContentPanel;
import ro.dalvetec.exml.view.ViewFontHelper;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.HelpPageProvider;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TruncatedLabel;

/**
 * FileComparePanel: Displays the 2 files side by side.
 * 
 */
@SuppressWarnings("serial")
public class FileComparePanel extends JPanel implements HelpPageProvider {

  /**
   * The split pane.
   */
  private JSplitPane splitPane;

  /**
   * The text editor for the left file.
   */
  private ContentPanel leftEditor;

  /**
   * The text editor for the right file.
   */
  private ContentPanel rightEditor;

  /** 
   * Name of the left file.
   */
  private TruncatedLabel leftHeader;

  /** 
   * Name of the right file.
   */
  private TruncatedLabel rightHeader;
  
  /**
   *  The local file tab title.
   */
  private String leftTitle;
  
  /**
   *  The remote file tab title.
   */
  private String rightTitle;

  /**
   * Constructor.
   */
  public FileComparePanel() {
    this("Local File", "Remote File");
  }

  /**
   * Constructor.
   */
  public FileComparePanel(String leftTitle, String rightTitle) {
    super(new BorderLayout());
    // Also applied on every load, so font changes to the view reach both editors the next time
    // contents are loaded.
    new ViewFontHelper(this).apply(getGraphics(), getFont());
    
    this.leftTitle = leftTitle;
    this.rightTitle = rightTitle;
    
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    // Extra width is shared equally, so both files stay the same width as the window resizes.
    splitPane.setResizeWeight(0.5);
    splitPane.setDividerLocation(0.5);
    splitPane.setBorder(null);
    // Under the Windows look and feel the divider border is also removed, matching the pane's null
    // border.
    if (LFDetector.isWindowsLF()) {
      BasicSplitPaneDivider divider = ClipboardUtil.getSplitPaneDivider(splitPane);
      if (divider != null) {
        divider.setBorder(null);
      }
    }
    leftEditor = new ContentPanel();
    JPanel leftPanel = new JPanel(new BorderLayout(0, 0));
    leftPanel.add(leftEditor, BorderLayout.CENTER);
    leftHeader = new TruncatedLabel();
    leftHeader.setBorder(PanelBorders.createBorder(2, 2, 2, 0));
    // A zero minimum size lets a long file name be truncated instead of forcing the split pane
    // wider.
    leftHeader.setMinimumSize(new Dimension(0, 0));
    leftPanel.add(leftHeader, BorderLayout.NORTH);
    splitPane.setLeftComponent(leftPanel);

    rightEditor = new ContentPanel();
    JPanel rightPanel = new JPanel(new BorderLayout(0, 0));
    rightPanel.add(rightEditor, BorderLayout.CENTER);
    rightHeader = new TruncatedLabel();
    rightHeader.setBorder(PanelBorders.createBorder(2, 2, 2, 0));
    rightHeader.setMinimumSize(new Dimension(0, 0));
    rightPanel.add(rightHeader, BorderLayout.NORTH);
    splitPane.setRightComponent(rightPanel);

    this.add(splitPane, BorderLayout.CENTER);
  }

  /**
   * load file contents into 2 text boxes.
   *
   * @param leftIS    Input source for the left hand side file, or {@code null} if nothing should be shown.
   * @param leftName  Name describing this contents
   * @param rightIS   Input source for the right hand side file, or {@code null} if nothing should be shown.
   * @param rightName Name describing this contents
   *
   * @throws Exception if there is a problem loading the data.
   */
  public void loadContents(InputStream leftIS, String leftName,
                           InputStream rightIS, String rightName) throws Exception {
    new ViewFontHelper(this).apply(getGraphics(), getFont());
    // A null stream clears that side, and the header shows the given name or falls back to the
    // title given at construction. A non-null stream shows the name exactly as given.
    if (leftIS != null) {
      leftEditor.load(leftIS, true);
      leftHeader.setText(leftName);
    } else {
      leftEditor.clear();
      if(leftName == null) {
        leftHeader.setText(leftTitle);
      } else {
        leftHeader.setText(leftName);
      }
    }
    if (rightIS != null) {
      rightEditor.load(rightIS, true);
      rightHeader.setText(rightName);
    } else {
      rightEditor.clear();
      if(rightName == null) {
        rightHeader.setText(rightTitle);
      } else {
        rightHeader.setText(rightName);
      }
    }
  }

  /**
   * Reset the contents of the panel.
   */
  public void resetContents() {
    // Moves the divider back to the middle and restores both default titles.
    splitPane.setDividerLocation(0.5);
    leftEditor.clear();
    leftHeader.setText(leftTitle);
    rightEditor.clear();
    rightHeader.setText(rightTitle);
  }
  
  /**
   * @see HelpPageProvider#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "diff-compare-images";
  }
}
