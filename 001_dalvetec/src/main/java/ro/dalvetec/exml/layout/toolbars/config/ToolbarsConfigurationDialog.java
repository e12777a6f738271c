package ro.dalvetec.exml.layout.toolbars.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import java.awt.KeyboardFocusManager;

import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarManager;

import ro.dalvetec.exml.layout.toolbars.ToolbarsStore;
import ro.dalvetec.exml.layoutmanager.BaseLayoutManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The Configure Toolbars dialog of a perspective: for the bar chosen, whether it is shown and
 * which of its items it shows. OK keeps the choices in the toolbars store and shows the bars again.
 */
public final class ToolbarsConfigurationDialog {

  /**
   * The instance.
   */
  private static final ToolbarsConfigurationDialog INSTANCE = new ToolbarsConfigurationDialog();

  /**
   * Translates the texts.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Use {@link #getInstance()}.
   */
  private ToolbarsConfigurationDialog() {
  }

  /**
   * @return The instance.
   */
  public static ToolbarsConfigurationDialog getInstance() {
    return INSTANCE;
  }

  /**
   * Shows the dialog for the bars of a perspective.
   *
   * @param barManager The manager of the bars.
   * @param store The user's settings of the bars.
   * @param layoutManager The layout manager, which shows the bars again after OK.
   * @param perspectiveName The name of the perspective.
   * @param perspectiveIndex The id of the perspective.
   * @param toolbarKey The key of the bar chosen first, <code>null</code> for the first bar.
   */
  public void showDialog(DockableBarManager barManager, ToolbarsStore store, BaseLayoutManager layoutManager,
      String perspectiveName, int perspectiveIndex, String toolbarKey) {
    Map<String, DockableBar> bars = new LinkedHashMap<>();
    for (DockableBar bar : barManager.getAllDockableBars()) {
      if (bar.isAvailable() && !bar.isMenuBar()) {
        bars.put(bar.getKey(), bar);
      }
    }
    if (bars.isEmpty()) {
      return;
    }
    Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    JDialog dialog = new JDialog(owner, messages.getString("Configure_toolbars") + " - " + perspectiveName,
        JDialog.DEFAULT_MODALITY_TYPE);
    JComboBox<String> choice = new JComboBox<>(bars.keySet().toArray(new String[0]));
    if (toolbarKey != null && bars.containsKey(toolbarKey)) {
      choice.setSelectedItem(toolbarKey);
    }
    JCheckBox shown = new JCheckBox(messages.getString("Show"));
    JPanel items = new JPanel(new GridLayout(0, 1));
    items.setBorder(BorderFactory.createTitledBorder(messages.getString("Actions")));
    // The choices of each bar: its visibility and, by item name, whether the item is kept.
    Map<String, Boolean> visible = new LinkedHashMap<>();
    Map<String, Map<String, JCheckBox>> itemBoxes = new LinkedHashMap<>();
    Runnable showChoice = () -> {
      String key = (String) choice.getSelectedItem();
      DockableBar bar = bars.get(key);
      shown.setSelected(visible.getOrDefault(key, bar.isVisible()));
      items.removeAll();
      Map<String, JCheckBox> boxes = itemBoxes.computeIfAbsent(key, k -> createItemBoxes(bar, store));
      for (JCheckBox box : boxes.values()) {
        items.add(box);
      }
      items.revalidate();
      items.repaint();
    };
    shown.addActionListener(e -> visible.put((String) choice.getSelectedItem(), shown.isSelected()));
    choice.addActionListener(e -> showChoice.run());
    showChoice.run();

    JButton ok = new JButton(messages.getString("OK"));
    ok.addActionListener(e -> {
      for (Map.Entry<String, Boolean> v : visible.entrySet()) {
        if (v.getValue()) {
          barManager.showDockableBar(v.getKey());
        } else {
          barManager.hideDockableBar(v.getKey());
        }
      }
      for (Map.Entry<String, Map<String, JCheckBox>> bar : itemBoxes.entrySet()) {
        for (Map.Entry<String, JCheckBox> item : bar.getValue().entrySet()) {
          store.setItemHidden(bar.getKey(), item.getKey(), !item.getValue().isSelected());
        }
      }
      layoutManager.refreshToolbars();
      dialog.dispose();
    });
    JButton cancel = new JButton(messages.getString("Cancel"));
    cancel.addActionListener(e -> dialog.dispose());

    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
    top.add(choice);
    top.add(shown);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    dialog.getContentPane().add(top, BorderLayout.NORTH);
    dialog.getContentPane().add(new JScrollPane(items), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.setSize(420, 400);
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
  }

  /**
   * @param bar A bar.
   * @param store The user's settings of the bars.
   * @return A check box for each named item of the bar, by name, checked when the item is kept.
   */
  private static Map<String, JCheckBox> createItemBoxes(DockableBar bar, ToolbarsStore store) {
    Map<String, JCheckBox> boxes = new LinkedHashMap<>();
    List<Component> named = new ArrayList<>();
    for (Component item : bar.getComponents()) {
      if (item.getName() != null && !(item instanceof JToolBar.Separator)) {
        named.add(item);
      }
    }
    for (Component item : named) {
      String text = item instanceof AbstractButton && ((AbstractButton) item).getToolTipText() != null
          ? ((AbstractButton) item).getToolTipText() : item.getName();
      boxes.put(item.getName(), new JCheckBox(text, !store.isItemHidden(bar.getKey(), item.getName())));
    }
    return boxes;
  }
}
