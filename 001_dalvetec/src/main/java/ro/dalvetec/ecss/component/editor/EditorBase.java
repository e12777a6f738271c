package ro.dalvetec.ecss.component.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.editor.values.CompletionValues;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.EditingEvent;
import ro.dalvetec.ecss.extensions.api.editor.InplaceEditingListener;
import ro.dalvetec.ecss.extensions.api.editor.InplaceRenderer;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The form controls of the Author view: the in-place editors that a style sheet asks for with
 * <code>oxy_editor(...)</code> (or <code>oxy_textfield</code>, <code>oxy_combobox</code>,
 * <code>oxy_checkbox</code>, <code>oxy_textArea</code>...). Each control edits the attribute its
 * <code>edit</code> property names (<code>@name</code>) or the text of its element
 * (<code>#text</code>). A control is drawn by the renderer of its type (a text area for the text
 * fields and text areas, {@link ComboBoxInplaceRenderer} for the combo boxes, a check box) and,
 * when the user clicks it, edited in place by the editor of its type
 * ({@link TextAreaInplaceEditor}, a combo box); a check box toggles its value at once. The value
 * edited is committed into the document through {@link InplaceEditingSupport}.
 */
public class EditorBase {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(EditorBase.class.getName());

  /** The component whose document the controls edit; <code>null</code> for none. */
  private final AuthorComponent4 component;

  /** Builds the contexts of the controls and commits their values. */
  private final InplaceEditingSupport support = new InplaceEditingSupport();

  /** Draws the text fields and text areas. */
  private TextAreaInplaceEditor textRenderer;

  /** Draws the combo boxes. */
  private ComboBoxInplaceRenderer comboRenderer;

  /** Draws the check boxes. */
  private final JCheckBox checkRenderer = new JCheckBox();

  /** Draws the controls of the types that have no renderer here: their value. */
  private final JLabel labelRenderer = new JLabel();

  /** Paints the renderer components. */
  private final CellRendererPane rendererPane = new CellRendererPane();

  /** The component of the editor shown, <code>null</code> when no control is edited. */
  private Component shownEditor;

  /**
   * A base with no document: the contexts it makes give no controller and no access.
   */
  public EditorBase() {
    this(null);
  }

  /**
   * @param component The component whose document the controls edit.
   */
  public EditorBase(AuthorComponent4 component) {
    this.component = component;
    checkRenderer.setOpaque(false);
  }

  /**
   * Draws a control where the layout placed it.
   *
   * @param g Where to draw.
   * @param editorComponent The control.
   * @param bounds Its bounds in the view.
   * @param host The component that shows the view.
   */
  public void paintEditor(Graphics g, AuthorEditorComponent editorComponent, java.awt.Rectangle bounds,
      Container host) {
    AuthorInplaceContext context = createContext((ContainerNode) editorComponent.node,
        editorComponent.content.getProperties(), editorComponent.index, null, null);
    Component renderer = getRendererComponent(context);
    if (rendererPane.getParent() != host) {
      host.add(rendererPane);
    }
    rendererPane.paintComponent(g, renderer, host, bounds.x, bounds.y, bounds.width, bounds.height, true);
  }

  /**
   * Shows the editor of a control over it, for the user to edit its value; a check box toggles
   * its value at once.
   *
   * @param editorComponent The control.
   * @param renderingContext The layout context, may be <code>null</code>.
   * @param rectangle The bounds of the control in the view.
   * @param indexInParent The index of the control among those of its node.
   */
  public void showEditor(AuthorEditorComponent editorComponent, LayoutContext renderingContext,
      Rectangle rectangle, int indexInParent) {
    stopEditing();
    final AuthorInplaceContext context = createContext((ContainerNode) editorComponent.node,
        editorComponent.content.getProperties(), indexInParent, renderingContext, null);
    String type = typeOf(context);
    if (CHECK.equals(type)) {
      toggle(context);
      return;
    }
    JComponent editor;
    if (COMBO.equals(type)) {
      editor = createComboEditor(context);
    } else if (TEXT.equals(type) || TEXT_AREA.equals(type)) {
      editor = createTextEditor(context, rectangle);
    } else {
      // The other controls are only shown.
      return;
    }
    shownEditor = editor;
    if (component != null && component.getEditorComponent() != null) {
      component.getEditorComponent().addComponent(editor, rectangle);
      component.getEditorComponent().revalidate();
    }
    Component focus = editor instanceof JScrollPane ? ((JScrollPane) editor).getViewport().getView() : editor;
    focus.requestFocusInWindow();
  }

  /**
   * @param editorComponent A control.
   * @param renderingContext The layout context, may be <code>null</code>.
   * @param indexInParent The index of the control among those of its node.
   * @return The size and the baseline the control is drawn with.
   */
  public RendererLayoutInfo computeLayoutInfo(AuthorEditorComponent editorComponent,
      LayoutContext renderingContext, int indexInParent) {
    AuthorInplaceContext context = createContext((ContainerNode) editorComponent.node,
        editorComponent.content.getProperties(), indexInParent, renderingContext, null);
    InplaceRenderer renderer = getRenderer(context);
    if (renderer != null) {
      return renderer.getRenderingInfo(context);
    }
    Component drawn = getRendererComponent(context);
    java.awt.Dimension size = drawn.getPreferredSize();
    return new RendererLayoutInfo(drawn.getBaseline(size.width, size.height),
        new Dimension(size.width, size.height));
  }

  /**
   * Builds the context of a control: its properties, with the value it edits
   * (<code>initial_value</code>), its values as proposals and its sizes.
   *
   * @param containerNode The element of the control.
   * @param properties The properties the style sheet gives it.
   * @param indexInParent The index of the control among those of its node.
   * @param layoutContext The layout context, may be <code>null</code>.
   * @param mouseLocation Where the mouse is relative to the control, may be <code>null</code>.
   * @return The context.
   */
  public AuthorInplaceContext createContext(ContainerNode containerNode, Map<String, Object> properties,
      int indexInParent, LayoutContext layoutContext, Object mouseLocation) {
    Map<String, Object> arguments = new LinkedHashMap<String, Object>();
    if (properties != null) {
      arguments.putAll(properties);
    }
    String type = (String) arguments.get("type");
    Object edit = arguments.get("edit");
    if (edit instanceof String && containerNode instanceof AuthorElement) {
      AuthorElement element = (AuthorElement) containerNode;
      String value = null;
      if (((String) edit).startsWith("@")) {
        AttrValue attribute = element.getAttribute(((String) edit).substring(1));
        value = attribute != null ? attribute.getValue() : null;
      } else if ("#text".equals(edit)) {
        try {
          value = element.getTextContent();
        } catch (javax.swing.text.BadLocationException e) {
          logger.debug(e.getMessage(), e);
        }
      }
      arguments.put("initial_value", value);
    }
    List<CIValue> values = toValues(arguments.get("values"));
    if (arguments.get("values") == null && component != null && edit instanceof String
        && containerNode instanceof AuthorElement) {
      // No values in the style sheet: those the schema gives the attribute or the text.
      String name = ((String) edit).startsWith("@") ? ((String) edit).substring(1) : null;
      if ((name != null && name.indexOf(':') < 0) || "#text".equals(edit)) {
        CompletionValues fromSchema = new CompletionValues(component.getController(), arguments,
            (AuthorElement) containerNode, name != null ? new QName(name) : null, null);
        values = fromSchema.getValues();
        if (!fromSchema.getUncheckedValues().isEmpty()) {
          arguments.putIfAbsent("uncheckedValues", fromSchema.getUncheckedValues().get(0).getValue());
        }
      }
    }
    arguments.put("values", values);
    if (arguments.get("labels") instanceof String) {
      arguments.put("labels", split((String) arguments.get("labels")));
    }
    for (String size : new String[] {"columns", "rows"}) {
      if (arguments.get(size) instanceof String) {
        try {
          arguments.put(size, Integer.valueOf(((String) arguments.get(size)).trim()));
        } catch (NumberFormatException e) {
          arguments.remove(size);
        }
      }
    }
    if (arguments.get("editable") instanceof String) {
      arguments.put("editable", Boolean.valueOf((String) arguments.get("editable")));
    } else if (COMBO.equals(type) && !arguments.containsKey("editable")) {
      arguments.put("editable", Boolean.FALSE);
    }
    if (TEXT.equals(type)) {
      // A text field is a text area of one line, whose Tab goes to the next control.
      arguments.putIfAbsent("rows", Integer.valueOf(1));
      arguments.putIfAbsent("columns", Integer.valueOf(10));
      arguments.put("indentOnTab", "false");
    }
    Styles styles = null;
    CssStyleTree styleTree = component != null ? component.getStyleSheet() : null;
    if (styleTree != null && containerNode != null) {
      styles = styleTree.getStyles(containerNode);
    } else if (layoutContext != null && layoutContext.getStylesProvider() != null && containerNode != null) {
      styles = layoutContext.getStylesProvider().getStyles(containerNode);
    }
    if (styles == null) {
      styles = new Styles(true);
    }
    if (styles.getFont() == null) {
      // The controls are drawn with the font of the view when the styles give none.
      styles = styles.clone();
      ro.dalvetec.exml.view.graphics.Font font = component != null ? component.getHostFont() : null;
      styles.setProperty(Styles.KEY_FONT, font != null ? font
          : new ro.dalvetec.exml.view.graphics.Font(java.awt.Font.SERIF, java.awt.Font.PLAIN, 14));
    }
    AuthorAccess access = component != null ? component.getAuthorAccess() : null;
    return support.buildInplaceContext(containerNode, arguments, -1,
        component != null ? component.getController() : null, null, styles,
        access, mouseLocation, component != null ? component.getAuthorExtensionsBundle() : null,
        component != null ? component.getEditorComponent() : null);
  }

  /**
   * @return <code>true</code> while a control is edited.
   */
  public boolean isEditing() {
    return shownEditor != null;
  }

  /**
   * Ends the editing of the control edited, without committing.
   */
  public void stopEditing() {
    if (shownEditor != null) {
      Component editor = shownEditor;
      shownEditor = null;
      if (component != null && component.getEditorComponent() != null) {
        component.getEditorComponent().removeComponent(editor);
        component.getEditorComponent().requestFocusInWindow();
      }
    }
  }

  /** The type of the text fields. */
  private static final String TEXT = "text";
  /** The type of the text areas. */
  private static final String TEXT_AREA = "textArea";
  /** The type of the combo boxes. */
  private static final String COMBO = "combo";
  /** The type of the check boxes. */
  private static final String CHECK = "check";

  /**
   * @return The type of the control of a context.
   */
  private static String typeOf(AuthorInplaceContext context) {
    Object type = context.getArguments().get("type");
    return type instanceof String ? (String) type : "";
  }

  /**
   * @return The renderer of the type of the control, <code>null</code> for the types drawn here.
   */
  private InplaceRenderer getRenderer(AuthorInplaceContext context) {
    String type = typeOf(context);
    if (TEXT.equals(type) || TEXT_AREA.equals(type)) {
      if (textRenderer == null) {
        textRenderer = new TextAreaInplaceEditor();
      }
      return textRenderer;
    }
    if (COMBO.equals(type)) {
      if (comboRenderer == null) {
        comboRenderer = new ComboBoxInplaceRenderer();
      }
      return comboRenderer;
    }
    return null;
  }

  /**
   * @return The component that draws the control of a context, laid out at its size.
   */
  private Component getRendererComponent(AuthorInplaceContext context) {
    InplaceRenderer renderer = getRenderer(context);
    if (renderer != null) {
      Component drawn = (Component) renderer.getRendererComponent(context);
      RendererLayoutInfo info = renderer.getRenderingInfo(context);
      drawn.setSize(info.getSize().width, info.getSize().height);
      drawn.doLayout();
      return drawn;
    }
    String value = (String) context.getArguments().get("initial_value");
    if (CHECK.equals(typeOf(context))) {
      List<CIValue> values = values(context);
      List<String> labels = labels(context);
      checkRenderer.setSelected(!values.isEmpty() && values.get(0).getValue().equals(value));
      checkRenderer.setText(!labels.isEmpty() ? labels.get(0) : "");
      return checkRenderer;
    }
    labelRenderer.setText(value != null ? value : "");
    return labelRenderer;
  }

  /**
   * Toggles the value of a check box: its first value when it was not set to it, else its
   * unchecked value (the attribute goes when it has none).
   */
  private void toggle(AuthorInplaceContext context) {
    List<CIValue> values = values(context);
    String checked = values.isEmpty() ? "true" : values.get(0).getValue();
    boolean isChecked = checked.equals(context.getArguments().get("initial_value"));
    String unchecked = null;
    Object uncheckedValues = context.getArguments().get("uncheckedValues");
    if (uncheckedValues instanceof String && !split((String) uncheckedValues).isEmpty()) {
      unchecked = split((String) uncheckedValues).get(0);
    }
    commit(context, isChecked ? unchecked : checked);
  }

  /**
   * Makes the editor of a text field or a text area: Enter (in a text field) and the loss of the
   * focus commit, Escape cancels.
   */
  private JComponent createTextEditor(final AuthorInplaceContext context, Rectangle bounds) {
    final TextAreaInplaceEditor editor = new TextAreaInplaceEditor();
    final JComponent editorComponent = (JComponent) editor.getEditorComponent(context, bounds, null);
    editor.addEditingListener(new InplaceEditingListener() {
      @Override
      public void editingOccured() {
        // The value is committed when the editing ends.
      }

      @Override
      public void commitValue(EditingEvent event) {
        if (shownEditor == editorComponent) {
          commit(context, event.getNewValue());
        }
      }

      @Override
      public void editingStopped(EditingEvent event) {
        commitValue(event);
      }

      @Override
      public void editingCanceled() {
        if (shownEditor == editorComponent) {
          stopEditing();
        }
      }

      @Override
      public void nextEditLocationRequested() {
        editor.stopEditing();
      }

      @Override
      public void previousEditLocationRequested() {
        editor.stopEditing();
      }
    });
    if (TEXT.equals(typeOf(context)) && editorComponent instanceof JScrollPane) {
      ((JScrollPane) editorComponent).getViewport().getView().addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            e.consume();
            editor.stopEditing();
          }
        }
      });
    }
    return editorComponent;
  }

  /**
   * Makes the editor of a combo box: choosing a value commits it, Escape cancels.
   */
  private JComponent createComboEditor(final AuthorInplaceContext context) {
    List<CIValue> values = values(context);
    List<String> labels = labels(context);
    final List<String> shown = new ArrayList<String>();
    for (int i = 0; i < values.size(); i++) {
      shown.add(i < labels.size() ? labels.get(i) : values.get(i).getValue());
    }
    final JComboBox<String> combo = new JComboBox<String>(shown.toArray(new String[0]));
    combo.setEditable(Boolean.TRUE.equals(context.getArguments().get("editable")));
    String initial = (String) context.getArguments().get("initial_value");
    int selected = -1;
    for (int i = 0; i < values.size(); i++) {
      if (values.get(i).getValue().equals(initial)) {
        selected = i;
      }
    }
    if (selected >= 0) {
      combo.setSelectedIndex(selected);
    } else if (combo.isEditable()) {
      combo.setSelectedItem(initial);
    }
    combo.addActionListener((ActionEvent e) -> {
      if (shownEditor == combo && "comboBoxChanged".equals(e.getActionCommand())) {
        int index = combo.getSelectedIndex();
        String value = index >= 0 && index < values.size() ? values.get(index).getValue()
            : (String) combo.getSelectedItem();
        commit(context, value);
      }
    });
    combo.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          stopEditing();
        }
      }
    });
    combo.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        if (shownEditor == combo && !combo.isPopupVisible() && e.getOppositeComponent() != null
            && !javax.swing.SwingUtilities.isDescendingFrom(e.getOppositeComponent(), combo)) {
          stopEditing();
        }
      }
    });
    return combo;
  }

  /**
   * Ends the editing and puts a value where the control of a context edits it: its attribute
   * (removed for a <code>null</code> value), or the text of its element.
   */
  private void commit(AuthorInplaceContext context, String value) {
    stopEditing();
    AuthorElement element = context.getElem();
    if (component == null || element == null) {
      return;
    }
    QName attribute = context.getAttributeToEditQName();
    String initial = (String) context.getArguments().get("initial_value");
    if (value == null ? initial == null : value.equals(initial)) {
      return;
    }
    if (attribute != null && value == null) {
      component.getController().removeAttribute(attribute.getLocalPart(), element);
    } else if (attribute != null || "#text".equals(context.getArguments().get("edit"))) {
      support.commitValue(component.getController(), element, attribute, value != null ? value : "", false);
    }
  }

  /**
   * @return The values a context proposes.
   */
  @SuppressWarnings("unchecked")
  private static List<CIValue> values(AuthorInplaceContext context) {
    Object values = context.getArguments().get("values");
    return values instanceof List ? (List<CIValue>) values : new ArrayList<CIValue>();
  }

  /**
   * @return The labels of the values a context proposes.
   */
  @SuppressWarnings("unchecked")
  private static List<String> labels(AuthorInplaceContext context) {
    Object labels = context.getArguments().get("labels");
    return labels instanceof List ? (List<String>) labels : new ArrayList<String>();
  }

  /**
   * @param values The values a style sheet gives a control: a comma separated list, or a list.
   * @return The values as proposals.
   */
  private static List<CIValue> toValues(Object values) {
    List<CIValue> proposals = new ArrayList<CIValue>();
    if (values instanceof String) {
      for (String value : split((String) values)) {
        proposals.add(new CIValue(value));
      }
    } else if (values instanceof List) {
      for (Object value : (List<?>) values) {
        proposals.add(value instanceof CIValue ? (CIValue) value : new CIValue(String.valueOf(value)));
      }
    }
    return proposals;
  }

  /**
   * @param list A comma separated list.
   * @return Its items, trimmed.
   */
  private static List<String> split(String list) {
    List<String> items = new ArrayList<String>();
    for (String item : list.split(",")) {
      if (!item.trim().isEmpty()) {
        items.add(item.trim());
      }
    }
    return items;
  }
}
