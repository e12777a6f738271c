package ro.dalvetec.ecss.strictediting.paste;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.layout.Locator;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ScreenLocationUtil;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;
import ro.dalvetec.ui.application.PanelBorders;

/**
 * Dialog to select a maneuver to solve the issue.
 *
 */
public class SolutionChooserDialog extends BaseDialog {

  /**
   * Singleton dialog instance.
   */
  private static SolutionChooserDialog instance;

  /**
   * If set, use this as default.
   */
  private int selectedIndex = -1;
  
  /**
   * The list of solutions representation.
   */
  private final JList solutionList;
  
  /**
   * The set of solutions.
   */
  private Set<PasteStrategySolution> solutions;

  /**
   * Solution listener. 
   */
  private SolutionListener listener;
  
  /**
   * Constructor.
   */
  private SolutionChooserDialog() {
    super(
        true,
        // The second button set also contains the "Other" button used for the options
        EditorSettings.isOptionsAccessRestricted() ? 3 : 19);
    this.setTitleTag("Validation_problem");

    JLabel title = new JLabel(messages.getString("Inserted_content_is_not_valid") + ".");
    title.setFont(title.getFont().deriveFont(Font.BOLD));

    JPanel contentPanel = new JPanel(new GridBagLayout());
    JLabel msg = new JLabel(messages.getString("Insert_the_content") + ":");
    DefaultListModel listModel = new DefaultListModel();
    solutionList = new JList(listModel);
    solutionList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    solutionList.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent e) {
        // A double click confirms the clicked entry as if OK were pressed; the first click already
        // selected it.
        if (e.getClickCount() == 2) {
          doOk();
        }
      }
    });
    Border emptyBorder = PanelBorders.createEmptyBorder(2, 2, 2, 2, getContentPane().getBackground());
    Border borderEtched = PanelBorders.createEtchedBorder(Color.LIGHT_GRAY);
    solutionList.setBorder(PanelBorders.createCompoundBorder(emptyBorder, borderEtched));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = getDefaultInsetsLastOnLine();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1d;
    contentPanel.add(title, gbc);
    gbc.gridy++;
    gbc.insets = getDefaultInsetsLastOnLine();
    contentPanel.add(msg, gbc);
    gbc.gridy++;
    gbc.insets = getNoInsets();
    gbc.gridy++;
    // The list is the only component with vertical weight, so resizing the dialog gives all extra
    // height to it.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1d;
    contentPanel.add(solutionList, gbc);
    getContentPane().add(contentPanel, BorderLayout.CENTER);

    // This uses the same condition as the button set chosen in the super call; the Other button
    // exists only when options access is allowed.
    if (!EditorSettings.isOptionsAccessRestricted() ) {
      setOtherButtonText(messages.getString("Options"));
      setOtherButtonTooltipText(messages.getString("Configure_schema_aware_editing_options"));
    }
  }

  /**
   * "Other" button pressed - opens the "Schema Aware editing" options page.
   */
  @Override
  public void doOther() {
    OptionsDialogOpener.showOptionPages(new String[] {"key.author.editor.schema.aware.option.pane" }, "key.author.editor.schema.aware.option.pane");
  }

  /**
   * Get a singleton instance.
   * @return The dialog instance.
   */
  public static SolutionChooserDialog getInstance(){
    // The instance is created on first request. All callers share it, along with any preset
    // selectedIndex.
    if(instance == null){
      instance = new SolutionChooserDialog();
    }
    
    return instance;
  }
  
  
  /**
   * Show the dialog near the caret and let the user choose a solution.
   * If a selected index was set, the solution at that index is returned without
   * showing the dialog.
   * 
   * @param solutions The solutions to choose from.
   * @param viewport The viewport used to place the dialog.
   * @param listener Notified when the dialog is confirmed or cancelled.
   * @return The chosen solution, <code>null</code> if none was chosen.
   */
  public PasteStrategySolution showAndChoose(
      Set<PasteStrategySolution> solutions, 
      IAuthorViewport viewport,
      SolutionListener listener){
    
    this.solutions = solutions;
    this.listener = listener;
    
    // With a preset index, the set is walked in its iteration order and the solution at that
    // position is returned. No dialog appears and the listener is not notified. An index past the
    // end of the set returns null. The preset stays in effect until setSelectedIndex changes it.
    if (selectedIndex != -1) {
      int index2Return = this.selectedIndex;
      for (PasteStrategySolution solution : solutions) {
        if (index2Return == 0) {
          return solution;
        }

        index2Return --;
      }

      return null;
    }
    
    ((DefaultListModel)solutionList.getModel()).clear();
    for (PasteStrategySolution fix : solutions) {
      (
          (DefaultListModel)solutionList.getModel()).addElement(fix);
    }

    
    solutionList.setCellRenderer(new DelegatingListCellRenderer(solutionList.getCellRenderer()) {
      @Override
      public Component getListCellRendererComponent(
          JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        
        JLabel comp = (JLabel) super.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
        PasteStrategySolution fix = (PasteStrategySolution) value;
        // The HTML description replaces the default text from toString.
        comp.setText(fix.getHtmlDescription());
        
        ImageIcon icon = null;
        switch (fix.getType()) {
          case INSERT_UNWRAP:
          case INSERT_AT_CARET_EVEN_IF_INVALID:
            icon = Icons.getIcon("/images/insertAtCaret16.gif");
            break;
          case INSERT_IN_PREVIOUS_ELEMENT:
            icon = Icons.getIcon("/images/insertInPrevious16.gif");
            break;
          case INSERT_IN_NEXT_ELEMENT:
            icon = Icons.getIcon("/images/insertInNext16.gif");
            break;
          case INSERT_SPLIT_DESTINATION:
            icon = Icons.getIcon("/images/insertSplitDest16.gif");
            break;
          case INSERT_WRAPPED:
            icon = Icons.getIcon("/images/insertWrapped16.gif");
            break;
          case INSERT_WRAPPED_SPLIT_DESTINATION:
            icon = Icons.getIcon("/images/insertWrappedSplitDest16.gif");
            break;
          case INSERT_AS_SIBLING:
            icon = Icons.getIcon("/images/insertAsSibling16.gif");
            break;
          case INSERT_AT_CARET_STRIP_MARKUP:
            icon = Icons.getIcon("/images/RemoveMarkupPasteSolution16.gif");
            break;
          case INSERT_AT_CARET_STRIP_MARKUP_HIGER_PRIORITY:
            icon = Icons.getIcon("/images/RemoveMarkupPasteSolution16.gif");
            break;
          // Types without a case here get no icon.
          default:
            break;

        }
        comp.setIcon(icon);

        return comp;
      }
    });

    // The first solution is preselected, so OK works without a click.
    solutionList.getSelectionModel().setSelectionInterval(0, 0);
    setMinimumHeightForPack(230);
    setMinimumWidthForPack(400);
    pack();

    
    // This cast requires the viewport host to be a ViewportHost.
    ro.dalvetec.exml.view.ViewportHost host = (ro.dalvetec.exml.view.ViewportHost) viewport.getHost();
    Locator caretShape = viewport.getCaretShape();
    Dimension thisSize = getSize();
    if(thisSize == null){
      thisSize = new Dimension(227, 133);
    }
    
    Point location2Setup = null;
    // getLocationOnScreen fails on a component that is not showing. In that case no location is
    // set and the dialog keeps its default placement.
    if (host.isShowing()) {
      location2Setup = host.getLocationOnScreen();
      // Place the dialog a bit away from the caret.
      location2Setup.translate(caretShape.x + 30, caretShape.y + 30);
    }
    
    if (location2Setup != null) {
      // Fix screen constraints.
      location2Setup =
          ScreenLocationUtil.adjustToScreen(
              host.getGraphicsConfiguration(), new Point(
                  location2Setup.x, location2Setup.y),
              thisSize,
              caretShape.height);
      setLocation(location2Setup);
    }

    // The result is read right after this call, which relies on setVisible returning only once the
    // dialog closes.
    setVisible(true);
    
    PasteStrategySolution solutionSelected = null;
    // Any other result, including a cancel, yields null.
    if(getResult() == 1){
      solutionSelected = (PasteStrategySolution) solutionList.getSelectedValue();
    }
    return solutionSelected;
  }
  
  @Override
  public String getHelpPageID() {
    return "no_help_page_id";
  }

  /**
   * This is to simulate internal return - no dialog will be shown.
   * Simulate that we clicked a solution.
   * @param selectedIndex The solution to be selected.
   */
  public void setSelectedIndex(int selectedIndex) {
    // Clearing the solutions means getSolutions returns null while choices come from the preset
    // index.
    solutions = null;
    this.selectedIndex = selectedIndex;
  }

  /**
   * The solutions presented to chose. 
   * 
   * @return The solutions, might be null.
   */
  public Set<PasteStrategySolution> getSolutions() {
    return solutions;
  }

  /**
   * @see BaseDialog#doOk()
   */
  @Override
  public void doOk() {
    if(listener != null){
      // The listener is notified before super.doOk, because hiding the dialog through
      // setVisible(false) clears it.
      listener.onSolutionSelected((PasteStrategySolution) solutionList.getSelectedValue());
    }
    super.doOk();
  }
  
  /**
   * @see BaseDialog#doCancel()
   */
  @Override
  public void doCancel() {
    // This must come before super.doCancel for the same reason: hiding clears the listener.
    if(listener != null){
      listener.onCancelled();
    }
    super.doCancel();
  }
  
  @Override
  public void setVisible(boolean visible) {
    if(!visible){
      // Hiding drops the listener and the solutions, so the shared instance keeps neither from one
      // paste to the next.
      this.listener = null;
      this.solutions = null;
    }
    super.setVisible(visible);
  }
}
