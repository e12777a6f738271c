package ro.dalvetec.exml.editor.pagetext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The actions a text page adds to the pop-up menu of its text area, grouped by the section
 * (category) they go in: the sections come in the order they are first named, the actions of a
 * section in the order they are inserted, and the actions appended without a section last.
 * {@link #addTo(PageTextMenuBuilder)} hands them to the menu builder of the page.
 */
public class PageTextMenu {

  /**
   * An entry: an action, a sub-menu or a separator (<code>null</code> item), with the ID it is
   * known by and its section (<code>null</code> for the appended ones).
   */
  private static class Entry {
    /** The ID of the entry. */
    final String id;
    /** The section of the entry. */
    final String section;
    /** The action, the sub-menu, or <code>null</code> for a separator. */
    final Object item;

    Entry(String id, String section, Object item) {
      this.id = id;
      this.section = section;
      this.item = item;
    }
  }

  /** The entries, in the order they are shown. */
  private final List<Entry> entries = new ArrayList<>();

  /**
   * Inserts an action at the end of a section.
   *
   * @param action The action.
   * @param id The ID the entry is known by (to place separators).
   * @param section The section.
   */
  public void insertAction(ToolbarAction action, String id, String section) {
    insert(new Entry(id, section, action));
  }

  /**
   * Appends an action after all the sections.
   *
   * @param action The action.
   * @param id The ID the entry is known by.
   */
  public void appendAction(ToolbarAction action, String id) {
    entries.add(new Entry(id, null, action));
  }

  /**
   * Inserts a sub-menu at the end of a section.
   *
   * @param menu The sub-menu.
   * @param section The section.
   */
  public void insertSubmenu(JMenu menu, String section) {
    insert(new Entry(null, section, menu));
  }

  /**
   * Inserts a separator before the entry with an ID in a section; at the end of the section when
   * it holds no such entry.
   *
   * @param id The ID of the entry the separator goes before.
   * @param section The section.
   */
  public void insertSeparator(String id, String section) {
    for (int i = 0; i < entries.size(); i++) {
      Entry entry = entries.get(i);
      if (section.equals(entry.section) && id.equals(entry.id)) {
        entries.add(i, new Entry(null, section, null));
        return;
      }
    }
    insert(new Entry(null, section, null));
  }

  /**
   * Adds the entries to a menu builder, a separator between two sections.
   *
   * @param builder The builder of the pop-up menu.
   */
  public void addTo(PageTextMenuBuilder builder) {
    String section = null;
    boolean first = true;
    for (Entry entry : entries) {
      if (!first && (entry.section == null ? section != null : !entry.section.equals(section))) {
        builder.addMenuSeparator(entry.id, entry.section);
      }
      first = false;
      section = entry.section;
      if (entry.item instanceof ToolbarAction) {
        builder.addMenuAction((ToolbarAction) entry.item, entry.id, entry.section);
      } else if (entry.item instanceof JMenu) {
        builder.addSubmenu((JMenu) entry.item, entry.section);
      } else {
        builder.addMenuSeparator(entry.id, entry.section);
      }
    }
  }

  /**
   * Puts an entry after the last one of its section, or before the appended ones when the section
   * is new.
   */
  private void insert(Entry entry) {
    int position = -1;
    int firstAppended = entries.size();
    for (int i = 0; i < entries.size(); i++) {
      String section = entries.get(i).section;
      if (entry.section.equals(section)) {
        position = i + 1;
      } else if (section == null && firstAppended == entries.size()) {
        firstAppended = i;
      }
    }
    entries.add(position >= 0 ? position : firstAppended, entry);
  }
}
