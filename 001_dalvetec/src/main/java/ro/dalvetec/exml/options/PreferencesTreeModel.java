package ro.dalvetec.exml.options;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.OptionPane;
import ro.dalvetec.options.OptionPaneCollection;
import ro.dalvetec.options.OptionsObserver;
import ro.dalvetec.options.OptionsTreeModel;

/**
 * The tree of the option pages of the standalone application (the Preferences dialog): the pages
 * of <code>exml.options</code> that the program holds, the editor's ones under the Editor group and
 * the comparison's ones under the Diff group. Each page is initialized with the options it edits.
 */
public class PreferencesTreeModel extends OptionsTreeModel {

  /** The key of the Editor group (the Text page links to it). */
  public static final String EDITOR_GROUP_KEY = "key.editor.option.pane.group";

  /** The key of the Diff group. */
  public static final String DIFF_GROUP_KEY = "key.diff.option.pane.group";

  /** The translated messages. */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Builds the pages.
   *
   * @param options The options the pages show and save.
   * @param owner Told by the pages that link to another page, may be <code>null</code>.
   */
  public PreferencesTreeModel(NotifyableMap options, OptionsObserver owner) {
    NamedOptionsNode rootNode = (NamedOptionsNode) root;
    NamedOptionsNode editorGroup = new NamedOptionsNode(messages.getString("Editor"), EDITOR_GROUP_KEY);
    add(editorGroup, new TextEditorOptions(owner), options);
    add(editorGroup, new JsonFormatOptionPane(), options);
    add(editorGroup, new XsdCompletionOptions(), options);
    add(editorGroup, new OutlineOptionPane(), options);
    add(editorGroup, new DocumentTypeAssociationOptionPane(), options);
    add(editorGroup, new SchemaPropertiesOptionPane(), options);
    rootNode.add(editorGroup);
    add(rootNode, new XmlParserOptionPane(), options);
    add(rootNode, new SaxonOptionPane(), options);
    NamedOptionsNode diffGroup = new NamedOptionsNode(messages.getString("Diff"), DIFF_GROUP_KEY);
    add(diffGroup, new DiffOptionPane(), options);
    add(diffGroup, new DiffDirsAppearanceOptionPane(), options);
    rootNode.add(diffGroup);
    add(rootNode, new DataSourcesOptionPane(), options);
    add(rootNode, new PluginsOptionPane(), options);
  }

  /**
   * Initializes a page and adds it to a group.
   *
   * @param group The group.
   * @param pane The page.
   * @param options The options it shows and saves.
   */
  private static void add(OptionPaneCollection group, OptionPane pane, NotifyableMap options) {
    pane.init(options);
    group.add(pane);
  }

  /**
   * @param key The key of a page or group.
   * @return The page, <code>null</code> if the tree holds none with the key.
   */
  public OptionPane findPane(String key) {
    for (OptionPane pane : getAllPanes()) {
      if (key != null && key.equals(pane.getKey())) {
        return pane;
      }
    }
    return null;
  }

  /**
   * @return Every page and group of the tree, the groups before their pages, without the root.
   */
  public List<OptionPane> getAllPanes() {
    List<OptionPane> all = new ArrayList<>();
    collect((OptionPaneCollection) root, all);
    return all;
  }

  /**
   * @param group A group.
   * @param all Gets its pages, and theirs.
   */
  private static void collect(OptionPaneCollection group, List<OptionPane> all) {
    for (int i = 0; i < group.size(); i++) {
      OptionPane pane = (OptionPane) group.getAt(i);
      all.add(pane);
      if (pane instanceof OptionPaneCollection) {
        collect((OptionPaneCollection) pane, all);
      }
    }
  }

  /**
   * @param pane A page or group of the tree.
   * @return The nodes from the root to it, <code>null</code> if it is not in the tree.
   */
  public Object[] getPathTo(OptionPane pane) {
    List<Object> path = new ArrayList<>();
    path.add(root);
    return find((OptionPaneCollection) root, pane, path) ? path.toArray() : null;
  }

  /**
   * @param group A group.
   * @param pane The page searched.
   * @param path The path to the group; gets the path to the page when it is found.
   * @return <code>true</code> if the page is under the group.
   */
  private static boolean find(OptionPaneCollection group, OptionPane pane, List<Object> path) {
    for (int i = 0; i < group.size(); i++) {
      Object child = group.getAt(i);
      path.add(child);
      if (child == pane || (child instanceof OptionPaneCollection
          && find((OptionPaneCollection) child, pane, path))) {
        return true;
      }
      path.remove(path.size() - 1);
    }
    return false;
  }
}
