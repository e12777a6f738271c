/*
 * A single reused dialog that lets the user pick one Schematron phase from a list. choosePhase
 * fills the list, preselects the first entry and shows the dialog. Once setVisible returns, it
 * hands back whatever doOk or doCancel left in selectedPhase. Double-clicking an entry triggers
 * the same path as OK.
 */
package ro.dalvetec.exml.editor.xmleditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import ro.dalvetec.ui.SwingThreadUtil;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ScrollPaneWrapper;

public class SchematronPhaseChooser extends BaseDialog implements PhaseChooser {

  
  // The static instance
  private static SchematronPhaseChooser instance;
  
  /**
   * The list which contains the Schematron phases.
   */
  private final JList phaseList;

  /**
   * Phase selected by user.
   */
  private String selectedPhase = null;
  
  /**
   * Get the singleton.
   *
   *@return the singleton instance.
   */
  public static synchronized SchematronPhaseChooser getInstance() {
    // The instance is created lazily on the first call, and the method is synchronized so
    // concurrent callers share one dialog.
    if (instance == null) {
      instance = new SchematronPhaseChooser();
    }
    return instance;
  };
  
  /**
   * Constructor.
   */
  private SchematronPhaseChooser() {
    super (true, 3);
    setTitleTag("Schematron_phase_chooser");

    phaseList = new JList();
    phaseList.setModel(new DefaultListModel());
    phaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    phaseList.addMouseListener(new MouseAdapter() {

      /**
       * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseClicked(final MouseEvent e) {
        // Only a double-click confirms the choice; single clicks just change the selection.
        if (e.getClickCount() == 2) {
          SwingThreadUtil.runOnEventThread(new Runnable() {
            @Override
            public void run() {
              doOk();
            }
          });
        }
      }
    });

    ScrollPaneWrapper scrollPane = new ScrollPaneWrapper(phaseList);

    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(scrollPane, BorderLayout.CENTER);
    panel.setPreferredSize(new Dimension(280, 200));

    // Custom cell renderer which enlarges the preferred size of each cell.
    DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer() {
      @Override
      public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Each cell is padded by 20 pixels in width and 2 in height, so a 100x16 cell becomes
        // 120x18.
        return new Dimension(dim.width + 20, dim.height + 2);
      }
    };

    phaseList.setCellRenderer(cellRenderer);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    pack();

    setResizable(false);
  }

  @Override
  public void doOk() {
    // This is null if no entry is selected, for example when choosePhase got an empty or null
    // array.
    selectedPhase = (String) phaseList.getSelectedValue();

    super.doOk();
  }

  @Override
  public void doCancel() {
    // Cancelling clears the value so choosePhase returns null.
    selectedPhase = null;

    super.doCancel();
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.PhaseChooser#choosePhase(java.lang.String[])
   */
  @Override
  public String choosePhase(String[] phases) {
    DefaultListModel model = (DefaultListModel) phaseList.getModel();
    // The shared instance keeps entries from earlier calls, so the model is emptied first.
    model.clear();
    if (phases != null) {
      for (int i = 0; i < phases.length; i++) {
        model.addElement(phases[i]);
      }
      if (phases.length > 0) {
        // Preselecting the first phase lets OK work without the user clicking an entry.
        phaseList.setSelectedIndex(0);
      }
    }

    // This is reset before showing, so a phase picked in an earlier call is not returned again.
    selectedPhase = null;
    //set focus on the list
    phaseList.requestFocus();

    super.setVisible(true);

    return selectedPhase;
  }

  @Override
  public String getHelpPageID() {
    return "no_help_page_id";
  }
}
