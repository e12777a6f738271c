package ro.dalvetec.ecss.conditions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The dialog in which the user chooses the condition set to apply among those of a document type:
 * the sets are listed by name (with "None" first, to apply none), the current one selected; OK
 * (or a double click) makes the chosen set the current one of the manager, Cancel leaves it.
 */
public class ConditionSetChooserDialog extends JDialog {
  /** The application's translations. */
  private static final Translator translator = I18nSupport.getTranslator();

  /** The shared instance. */
  private static ConditionSetChooserDialog instance;

  /** The sets listed, <code>null</code> for the "None" entry. */
  private final DefaultListModel<ProfileConditionsSetInfoPO> model =
      new DefaultListModel<ProfileConditionsSetInfoPO>();

  /** The list of the sets. */
  private final JList<ProfileConditionsSetInfoPO> list = new JList<ProfileConditionsSetInfoPO>(model);

  /** The manager whose current set is chosen. */
  private ProfileConditionsSetManager owner;

  /**
   * @return The shared instance, over the active window.
   */
  public static synchronized ConditionSetChooserDialog getInstance() {
    if (instance == null) {
      Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
      instance = new ConditionSetChooserDialog(active instanceof Frame ? (Frame) active : null);
    }
    return instance;
  }

  /**
   * Constructor.
   *
   * @param parent The frame the dialog shows over, may be <code>null</code>.
   */
  private ConditionSetChooserDialog(Frame parent) {
    super(parent, translator.getString("Choose_condition_set"), true);
    list.setName("conditionSets");
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setVisibleRowCount(8);
    list.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> jList, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        String name = value instanceof ProfileConditionsSetInfoPO
            ? ((ProfileConditionsSetInfoPO) value).getConditionSetName() : "None";
        return super.getListCellRendererComponent(jList, name, index, isSelected, cellHasFocus);
      }
    });
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          choose();
        }
      }
    });
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> choose());
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> setVisible(false));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    JPanel content = new JPanel(new BorderLayout(5, 5));
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(new JScrollPane(list), BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    getRootPane().setDefaultButton(ok);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
  }

  /**
   * Lists the sets to choose from, the current set of the manager selected.
   *
   * @param owner The manager whose current set is chosen.
   * @param conditionSets The sets to choose from.
   */
  public void setup(ProfileConditionsSetManager owner, List<ProfileConditionsSetInfoPO> conditionSets) {
    this.owner = owner;
    model.clear();
    model.addElement(null);
    ProfileConditionsSetInfoPO current = owner != null ? owner.getCurrentSet() : null;
    int selected = 0;
    if (conditionSets != null) {
      for (ProfileConditionsSetInfoPO set : conditionSets) {
        if (current != null && set.getConditionSetName().equals(current.getConditionSetName())) {
          selected = model.getSize();
        }
        model.addElement(set);
      }
    }
    list.setSelectedIndex(selected);
    pack();
    setLocationRelativeTo(getParent());
  }

  /**
   * @return The list of the sets: "None" (<code>null</code>) first, then the sets.
   */
  public JList<ProfileConditionsSetInfoPO> getList() {
    return list;
  }

  /**
   * Makes the set selected the current set of the manager, and closes the dialog.
   */
  public void choose() {
    if (owner != null && list.getSelectedIndex() >= 0) {
      owner.setCurrentSet(list.getSelectedValue());
    }
    setVisible(false);
  }
}
