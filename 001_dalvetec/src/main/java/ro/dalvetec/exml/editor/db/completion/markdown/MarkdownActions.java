/*
 * Builds the Markdown editing actions and the tag display mode actions for a host editor. Each
 * Markdown action reads the caret or selection and calls a MarkdownEditing helper on the editor's
 * document. It then moves the caret to the returned offset when one is given, and refocuses the
 * editor. The seven display mode actions each pass an integer mode to the host, and activateAction
 * keeps exactly one of them disabled and flagged active. getComponent builds a drop-down button
 * over those mode actions that shows the flagged one. findAction looks up only the Markdown
 * actions, matching by tag and name.
 */
package ro.dalvetec.exml.editor.db.completion.markdown;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.LocationDescriptor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.component.ui.actions.AuthorAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.NodeSelection;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.ActionsProvider;
import ro.dalvetec.exml.editor.db.LinkDialogCallback;
import ro.dalvetec.exml.editor.db.MarkdownEditing;
import ro.dalvetec.exml.editor.db.completion.MarkdownHost;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.DropDownActionButton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ActionFilter;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.action.LocalizedAction;
import ro.dalvetec.ui.application.action.MenuDescriptor;
import ro.dalvetec.ui.application.action.SimpleAction;
import ro.dalvetec.ui.application.action.TaggedAction;

/**
 * Markdown actions.
 */
public class MarkdownActions implements ActionsProvider {

  /**
   * Translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The property used to store if the action is the ctive display mode for tags.
   */
  private static final String ACTIVE_DISPLAY_MODE_KEY = "active.display.mode";

  /**
   * The actions returned by this provider.
   */
  private final List<TaggedAction> actions = new ArrayList<TaggedAction>();

  /**
   * The actions to change tags display mode.
   */
  private final List<TaggedAction> tagActions = new ArrayList<TaggedAction>();

  /**
   * Tag display mode: Full tags with attributes.
   */
  private LocalizedAction fullTagsWithAttributesAction;

  /**
   * Tag display mode: Full tags.
   */
  private LocalizedAction fullTagsAction;

  /**
   * Tag display mode: Block tags.
   */
  private LocalizedAction blockTagsAction;

  /**
   * Tag display mode: Block tags without element names.
   */
  private LocalizedAction blockTagsWithoutNamesAction;

  /**
   * Tag display mode: Partial tags.
   */
  private LocalizedAction partialTagsAction;

  /**
   * Tag display mode: Inline tags.
   */
  private LocalizedAction inlineTagsAction;

  /**
   * Tag display mode: No tags.
   */
  private LocalizedAction noTagsAction;

  /**
   * Configure tag display mode.
   */
  private LocalizedAction configureTagsDisplayModeAction;

  /**
   * Tags display mode toolbar.
   */
  private DropDownActionButton toolbar;
  
  /**
   * The Markdown host.
   */
  private MarkdownHost host;

  /**
   * Constructor.
   * 
   * @param descriptor The location descriptor.
   * @param host The Markdown host.
   */
  public MarkdownActions(final LocationDescriptor descriptor, MarkdownHost host) {
    this.host = host;
    final CCEditor editor = host.getEditor();
    // The editor's document is cast to SyntaxDocumentBase; any other document type throws
    // ClassCastException here.
    final SyntaxDocumentBase document = (SyntaxDocumentBase) editor.getDocument();

    // Add actions.
    actions.add(new LocalizedAction(messages, "Heading1", Icons
        .getIcon("/images/Heading1_24.png"), "Markdown", false) {
      protected void performAction(ActionEvent e) {
        // insertHeading returns the caret offset to use after the insert, and the value 1, 2 or 3
        // selects the heading level.
        editor.setCaretPosition(MarkdownEditing.insertHeading(
            editor.getCaretPosition(), document, 1));
        // The caret is not in edit mode after button click. This will set it.
        editor.requestFocus();
      }
    });
    actions.add(new LocalizedAction(messages, "Heading2", Icons
        .getIcon("/images/Heading2_24.png"), "Markdown", false) {
      protected void performAction(ActionEvent e) {
        editor.setCaretPosition(MarkdownEditing.insertHeading(
            editor.getCaretPosition(), document, 2));
        // The caret is not in edit mode after button click. This will set it.
        editor.requestFocus();
      }
    });
    actions.add(new LocalizedAction(messages, "Heading3", Icons
        .getIcon("/images/Heading3_24.png"), "Markdown", false) {
      protected void performAction(ActionEvent e) {
        editor.setCaretPosition(MarkdownEditing.insertHeading(
            editor.getCaretPosition(), document, 3));
        // The caret is not in edit mode after button click. This will set it.
        editor.requestFocus();
      }
    });
    actions.add(new LocalizedAction(messages, "Bold", Icons
        .getIcon("/images/Bold24.png"), "Markdown", false) {
      @Override
      protected void performAction(ActionEvent actionevent) {
        try {
          // A compound edit makes the whole wrap undo as one step. The finally block ends it even
          // if wrapWithStyle throws, keeping begin and end paired.
          editor.beginCompoundUndoableEdit();
          int selectionStart = editor.getSelectionStart();
          int selectionEnd = editor.getSelectionEnd();
          // The length is zero when nothing is selected. For example, a selection from 10 to 15
          // gives start 10 and length 5.
          int selectionLength = selectionEnd - selectionStart;
          int changedCaretPosition = 
              MarkdownEditing.wrapWithStyle(document, selectionStart, selectionLength, MarkdownEditing.TextStyle.BOLD);
          // A return of -1 leaves the caret where it is.
          if (changedCaretPosition != -1) {
            editor.setCaretPosition(changedCaretPosition);
          }
        } finally {
          editor.endCompoundUndoableEdit();
          // The caret is not in edit mode after button click. This will set it.
          editor.requestFocus();
        }
      }
    });

    actions.add(new LocalizedAction(messages, "Italic", Icons
        .getIcon("/images/Italic24.png"), "Markdown", false) {
      @Override
      protected void performAction(ActionEvent actionevent) {
        try {
          editor.beginCompoundUndoableEdit();
          int selectionStart = editor.getSelectionStart();
          int selectionEnd = editor.getSelectionEnd();
          int selectionLength = selectionEnd - selectionStart;
          // Same flow as Bold, with the ITALIC style.
          int changedCaretPosition = 
              MarkdownEditing.wrapWithStyle(document, selectionStart, selectionLength, MarkdownEditing.TextStyle.ITALIC);
          if (changedCaretPosition != -1) {
            editor.setCaretPosition(changedCaretPosition);
          }
        } finally {
          editor.endCompoundUndoableEdit();
          // The caret is not in edit mode after button click. This will set it.
          editor.requestFocus();
        }
      }
    });

    actions.add(new LocalizedAction(messages, "Strike",Icons
        .getIcon("/images/StrikeThrough24.png"), "Markdown", false) {
      @Override
      protected void performAction(ActionEvent actionevent) {
        try {
          editor.beginCompoundUndoableEdit();
          int selectionStart = editor.getSelectionStart();
          int selectionEnd = editor.getSelectionEnd();
          int selectionLength = selectionEnd - selectionStart;
          // Same flow as Bold, with the STRIKETHROUGH style.
          int changedCaretPosition = 
              MarkdownEditing.wrapWithStyle(document, selectionStart, selectionLength, MarkdownEditing.TextStyle.STRIKETHROUGH);
          if (changedCaretPosition != -1) {
            editor.setCaretPosition(changedCaretPosition);
          }
        } finally {
          editor.endCompoundUndoableEdit();
          // The caret is not in edit mode after button click. This will set it.
          editor.requestFocus();
        }
      }
    });

    actions.add(new LocalizedAction(messages, "Code_block", Icons
        .getIcon("/images/CodeBlock24.png"), "Markdown", false) {

      @Override
      protected void performAction(ActionEvent actionevent) {
        try {
          editor.beginCompoundUndoableEdit();
          int selectionStart = editor.getSelectionStart();
          int selectionEnd = editor.getSelectionEnd();
          int selectionLength = selectionEnd - selectionStart;
          int changedCaretPosition = 
              MarkdownEditing.insertCodeBlock(selectionStart, selectionLength, document);
          // Unlike the style actions, this result is applied without a -1 check.
          editor.setCaretPosition(changedCaretPosition);
        }finally {
          editor.endCompoundUndoableEdit();
          // The caret is not in edit mode after button click. This will set it.
          editor.requestFocus();
        }
      }
    });

    actions.add(new LocalizedAction(messages, "Quote", Icons
        .getIcon("/images/Quote24.png"), "Markdown", false) {
      @Override
      protected void performAction(ActionEvent actionevent) {
        try {
          editor.beginCompoundUndoableEdit();
          int selectionStart = editor.getSelectionStart();
          int selectionEnd = editor.getSelectionEnd();
          int selectionLength = selectionEnd - selectionStart;
          int changedCaretPosition = 
              MarkdownEditing.insertBlockQuote(selectionStart, selectionLength, document);
          editor.setCaretPosition(changedCaretPosition);
        }finally {
          editor.endCompoundUndoableEdit();
          // The caret is not in edit mode after button click. This will set it.
          editor.requestFocus();
        }
       }
    });

    // The key is built by concatenation as "insert.table_description".
    actions.add(new LocalizedAction(messages, "insert" + '.' + "table_description", Icons
        .getIcon("/images/Table24.png"), "Markdown", false) {
      protected void performAction(ActionEvent e) {
        editor.setCaretPosition(MarkdownEditing.insertTable(
            editor.getCaretPosition(), document));
        // The caret is not in edit mode after button click. This will set it.
        editor.requestFocus();
      }
    });

    // Two instances of one class cover the link and the image cases; the flag picks the icon, the
    // label and the dialog mode.
    actions.add(new InsertLinkAction(document, editor, descriptor, false));
    actions.add(new InsertLinkAction(document, editor, descriptor, true));
    
    actions.add(new LocalizedAction(messages, "orderedList_description", Icons
        .getIcon("/images/OrderedList24.png"), "Markdown", false) {
      @Override
      protected void performAction(ActionEvent actionevent) {
        try {
          editor.beginCompoundUndoableEdit();
          int selectionStart = editor.getSelectionStart();
          int selectionEnd = editor.getSelectionEnd();
          // The list actions pass the selection end, not a length, to MarkdownEditing.
          int changedCaretPosition = 
              MarkdownEditing.insertNumberedList(selectionStart, selectionEnd, document);
          if (changedCaretPosition != -1) {
            editor.setCaretPosition(changedCaretPosition);
          }
        } finally {
          editor.endCompoundUndoableEdit();
          editor.requestFocus();
        }
      }
    });

    actions.add(new LocalizedAction(messages, "unorderedList_description", Icons
        .getIcon("/images/UnorderedList24.png"), "Markdown", false) {
      @Override
      protected void performAction(ActionEvent actionevent) {
        try {
          editor.beginCompoundUndoableEdit();
          int selectionStart = editor.getSelectionStart();
          int selectionEnd = editor.getSelectionEnd();
          int changedCaretPosition = 
              MarkdownEditing.insertBulletList(selectionStart, selectionEnd, document);
          if (changedCaretPosition != -1) {
            editor.setCaretPosition(changedCaretPosition);
          }
        } finally {
          editor.endCompoundUndoableEdit();
          editor.requestFocus();
        }
      }
    });

    actions.add(new LocalizedAction(messages, "taskList_description", Icons
        .getIcon("/images/TaskList24.png"), "Markdown", false) {
      @Override
      protected void performAction(ActionEvent actionevent) {
        try {
          editor.beginCompoundUndoableEdit();
          int selectionStart = editor.getSelectionStart();
          int selectionEnd = editor.getSelectionEnd();
          int changedCaretPosition = 
              MarkdownEditing.insertTaskList(selectionStart, selectionEnd, document);
          if (changedCaretPosition != -1) {
            editor.setCaretPosition(changedCaretPosition);
          }
        } finally {
          editor.endCompoundUndoableEdit();
          editor.requestFocus();
        }
      }
    });

    actions.add(new LocalizedAction(messages, "Horizontal_rule", Icons
        .getIcon("/images/SeparatorHorizontal24.png"), "Markdown", false) {
      protected void performAction(ActionEvent e) {
        // The caret is not moved, because the helper's return value is not used.
        MarkdownEditing.insertHorizontalRule(editor.getCaretPosition(), document);
        // The caret is not in edit mode after button click. This will set it.
        editor.requestFocus();
      }
    });

    // Add tag actions.
    fullTagsWithAttributesAction = new AuthorAction(null, "Full_tags_with_attributes", 
        Icons.getIcon("/images/FullTagsWithAttrs24.png"),
        Icons.getIcon("/images/FullTagsWithAttrs16.png"), "Author") {
      @Override
      protected void executeAction(final ActionEvent event) {
        // Each mode action sends its integer to the host, then marks itself active. The numbers
        // here must match the switch in getTagAction: 4 full with attributes, 0 full, 2 block, 6
        // block without names, 5 inline, 3 partial, 1 none.
        host.setDisplayMode(4);
        activateAction(this);
      }

      @Override
      protected boolean isApplicable(ContainerNode container,
          NodeSelection currentSel) {
        // Always applicable, so no selection disables a mode action; only activateAction changes
        // their enabled state.
        return true;
      }

    };
    tagActions.add(fullTagsWithAttributesAction);

    fullTagsAction = new AuthorAction(null, "Full_tags",
        Icons.getIcon("/images/FullTags24.png"), Icons.getIcon("/images/FullTags16.png"), "Author") {
      @Override
      protected void executeAction(final ActionEvent event) {
        host.setDisplayMode(0);
        activateAction(this);
      }

      @Override
      protected boolean isApplicable(ContainerNode container,
          NodeSelection currentSel) {
        return true;
      }

    };
    tagActions.add(fullTagsAction);

    blockTagsAction = new AuthorAction(null, "Block_tags", Icons
        .getIcon("/images/BlockTags24.png"),
         Icons.getIcon("/images/BlockTags16.png"), "Author") {
      @Override
      protected void executeAction(final ActionEvent event) {
        host.setDisplayMode(2);
        activateAction(this);
      }

      @Override
      protected boolean isApplicable(ContainerNode container,
          NodeSelection currentSel) {
        return true;
      }

    };
    tagActions.add(blockTagsAction);

    blockTagsWithoutNamesAction = new AuthorAction(null, "Block_tags_without_element_names", 
        Icons.getIcon("/images/EmptyBlockTags24.png"),
        Icons.getIcon("/images/EmptyBlockTags16.png"), "Author") {

      @Override
      protected void executeAction(ActionEvent event) {
        host.setDisplayMode(6);
        activateAction(this);
      }

      @Override
      protected boolean isApplicable(ContainerNode container,
          NodeSelection currentSel) {
        return true;
      }

    };
    tagActions.add(blockTagsWithoutNamesAction);

    inlineTagsAction = new AuthorAction(null, "Inline_tags", 
        Icons.getIcon("/images/InlineTags24.png"), Icons.getIcon("/images/InlineTags16.png"), "Author") {
      @Override
      protected void executeAction(final ActionEvent event) {
        host.setDisplayMode(5);
        activateAction(this);
      }

      @Override
      protected boolean isApplicable(ContainerNode container,
          NodeSelection currentSel) {
        return true;
      }

    };
    tagActions.add(inlineTagsAction);

    partialTagsAction = new AuthorAction(null, "Partial_tags", 
        Icons.getIcon("/images/PartialTags24.png"), Icons.getIcon("/images/PartialTags16.png"), "Author") {
      @Override
      protected void executeAction(final ActionEvent event) {
        host.setDisplayMode(3);
        activateAction(this);
      }

      @Override
      protected boolean isApplicable(ContainerNode container,
          NodeSelection currentSel) {
        return true;
      }
    };
    tagActions.add(partialTagsAction);

    noTagsAction = new AuthorAction(null, "No_tags", 
        Icons.getIcon("/images/NoTags24.png"), Icons.getIcon("/images/NoTags16.png"), "Author") {

      @Override
      protected void executeAction(ActionEvent event) {
        host.setDisplayMode(1);
        activateAction(this);
      }

      @Override
      protected boolean isApplicable(ContainerNode container,
              NodeSelection currentSel) {
        return true;
      }

    };
    tagActions.add(noTagsAction);

    configureTagsDisplayModeAction = new AuthorAction(null, "Configure_tags_display_mode", null, null, "Author",
        true) {

      @Override
      protected void executeAction(ActionEvent event) {
        // Opens the options dialog with that page shown as the selected one.
        OptionsDialogOpener.showOptionPages(new String[] { "key.author.editor.option.pane" }, "key.author.editor.option.pane");
      }

      @Override
      protected boolean isApplicable(ContainerNode container,
          NodeSelection currentSel) {
        return true;
      }
    };
    // Because configure is in tagActions, activateAction also re-enables it and clears its active
    // flag on every switch.
    tagActions.add(configureTagsDisplayModeAction);

    // This runs last because getTagAction reads the action fields assigned above. The toolbar is
    // still null here, so only the flags and the host change.
    setTagsDisplayMode(Options.getInstance().getIntegerProperty("tagless.editor.tags.display.mode"));
  }

  @Override
  public Action findAction(String actionName, String extensionName) {
    // Only the Markdown actions list is searched, so mode actions are never returned. The first
    // match wins, and null is returned when nothing matches.
    Action toReturn = null;
    for (Action action : actions) {
      if (!(action instanceof TaggedAction)) {
        continue;
      }
      TaggedAction ecaction = (TaggedAction) action;
      if (ecaction.getTag().equals(extensionName) && ecaction.getActionName().equals(actionName)) {
        toReturn = ecaction;
        break;
      }
    }
    return toReturn;
  }

  @Override
  public Component getMenuComponent(MenuDescriptor menu) {
    // No menu components are contributed for any menu.
    return null;
  }

  @Override
  public Component getComponent(String type) {
    // Each call builds a new button and replaces the toolbar field; any other type returns null.
    if ("Tags_display_mode".equals(type)) {
      return createTagsDisplayModeComponent();
    }
    return null;
  }

  /**
   * Create the tags display mode component.
   *
   * @return The component.
   */
  private Component createTagsDisplayModeComponent() {
    // Count the actions that are displayed in Author mode in order to
    // not filter the actions.
    int modeActionCount = 0;
    // modeActionCount counts the mode actions that pass ActionFilter; it becomes the separator
    // index. For example, with all seven allowed plus configure, the separator goes at index 7,
    // just before configure.
    boolean includeConfigureAction = false;
    List<Action> actions = new ArrayList<Action>();
    if (ActionFilter.isAllowed("Author", fullTagsWithAttributesAction)) {
      actions.add(fullTagsWithAttributesAction);
      modeActionCount++;
    }
    if (ActionFilter.isAllowed("Author", fullTagsAction)) {
      actions.add(fullTagsAction);
      modeActionCount++;
    }
    if (ActionFilter.isAllowed("Author", blockTagsAction)) {
      actions.add(blockTagsAction);
      modeActionCount++;
    }
    if (ActionFilter.isAllowed("Author", blockTagsWithoutNamesAction)) {
      actions.add(blockTagsWithoutNamesAction);
      modeActionCount++;
    }
    if (ActionFilter.isAllowed("Author", inlineTagsAction)) {
      actions.add(inlineTagsAction);
      modeActionCount++;
    }
    if (ActionFilter.isAllowed("Author", partialTagsAction)) {
      actions.add(partialTagsAction);
      modeActionCount++;
    }
    if (ActionFilter.isAllowed("Author", noTagsAction)) {
      actions.add(noTagsAction);
      modeActionCount++;
    }

    // Configure is added last, so it sits after the separator.
    if (ActionFilter.isAllowed("Author", configureTagsDisplayModeAction)) {
      includeConfigureAction = true;
      actions.add(configureTagsDisplayModeAction);
    }

    /**
     * The tags display mode toolbar.
     */
    toolbar = new DropDownActionButton(true, false, true, false) {

      // The button face is built from a placeholder action carrying only the icon and tooltip of
      // the given action; the placeholder's actionPerformed is empty. The large icon is preferred
      // and the small one is the fallback. An action that is not a LocalizedAction leaves both
      // null.
      @Override
      public void setAction(Action action) {
        Icon icon = null;
        String name = null;
        if (action instanceof LocalizedAction) {
          LocalizedAction authorAction = (LocalizedAction) action;
          icon = authorAction.getLargeIcon();
          if (icon == null) {
            icon = authorAction.getIcon();
          }
          name = (String) authorAction.getValue(Action.NAME);
        }
        SimpleAction tbAction = new SimpleAction("", icon) {
          @Override
          public void actionPerformed(ActionEvent event) {}
        };
        tbAction.setTooltipText(name);
        super.setAction(tbAction);
      }
      
    };
    // Measured before the separator is inserted, so it counts only real actions.
    final boolean hasToolbarActions = actions.size() > 0;
    toolbar.setActions(actions);
    
    // The separator is added only outside the simplified UI, only when configure is present, and
    // only when at least one mode action precedes it.
    if (!EditorSettings.isSimplifiedUI() && includeConfigureAction &&
        modeActionCount > 0) {
      toolbar.insertSeparator(modeActionCount);
    }
    
    // Look for active display mode and make it current.
    for (Object a : actions) {
      if (Boolean.TRUE.equals(((Action) a).getValue(ACTIVE_DISPLAY_MODE_KEY))) {
        toolbar.setAction((Action) a);
        break;
      }
    }

    // When the filter removed every action, null is returned, but the toolbar field stays
    // assigned, so later activateAction calls still update it.
    return hasToolbarActions ? toolbar : null;
  }

  /**
   * Get the action associated to the given display mode.
   *
   * @param displayMode The display mode.
   *
   * @return The action.
   */
  private Action getTagAction(int displayMode) {
    // Any mode outside 0 to 6 falls back to partial tags. For example, mode 9 selects
    // partialTagsAction.
    Action toSelect;
    switch (displayMode) {
      case 4:
        toSelect = fullTagsWithAttributesAction;
        break;
      case 0:
        toSelect = fullTagsAction;
        break;
      case 2:
        toSelect = blockTagsAction;
        break;
      case 6:
        toSelect = blockTagsWithoutNamesAction;
        break;
      case 5:
        toSelect = inlineTagsAction;
        break;
      case 3:
        toSelect = partialTagsAction;
        break;
      case 1:
        toSelect = noTagsAction;
        break;
      default:
        toSelect = partialTagsAction;
        break;
    }
    return toSelect;
  }

  /**
   * Set tags display mode.
   * 
   * @param mode The mode.
   */
  public void setTagsDisplayMode(int mode) {
    Action action = getTagAction(mode);
    activateAction(action);
    // The raw mode goes to the host even when getTagAction fell back. So mode 9 marks partial tags
    // active while the host receives 9.
    host.setDisplayMode(mode);
  }

  /**
   * Activate tags display action.
   * 
   * @param action The action to activate.
   */
  private void activateAction(Action action) {
    // First every tag action is reset to enabled and not active. Then only the chosen one is
    // disabled and flagged, so it cannot be re-chosen, and createTagsDisplayModeComponent can find
    // it.
    for (TaggedAction action2 : tagActions) {
      action2.setEnabled(true);
      action2.putValue(ACTIVE_DISPLAY_MODE_KEY, false);
    }
    action.setEnabled(false);
    action.putValue(ACTIVE_DISPLAY_MODE_KEY, true);

    // The toolbar stays null until getComponent has built it.
    if (toolbar != null) {
      toolbar.setAction(action);
    }
  }
  
  /**
   * Inset link/image action.
   */
  private static class InsertLinkAction extends LocalizedAction {
    private CCEditor editor;
    private SyntaxDocumentBase document;
    private LocationDescriptor locationDescriptor;
    private boolean image;
    
    public InsertLinkAction(SyntaxDocumentBase document, CCEditor editor, 
        LocationDescriptor locationDescriptor, boolean image) {
      super(messages, (image ? "Insert_image" : "Insert_link"), 
          Icons.getIcon(image ? 
              "/images/Image24.png" : 
              "/images/Link24.png"), 
              "Markdown", false);
      this.document = document;
      this.editor = editor;
      this.locationDescriptor = locationDescriptor;
      this.image = image;
    }
    
    @Override
    protected void performAction(ActionEvent actionevent) {
      // MarkdownEditing receives a callback that shows the dialog and reads its result once
      // setVisible(true) returns. The callback yields {text, url, title, id} on OK and null
      // otherwise. The base URL is null when there is no location descriptor.
      MarkdownEditing.insertLinkFromUrl(
    
        new LinkDialogCallback() {
        
        @Override
        public String[] getLinkParts(URL baseURL, boolean image) {
          InsertLinkDialog dialog = new InsertLinkDialog(baseURL, image);
          dialog.setVisible(true);
          return dialog.getResult() == BaseDialog.OK ? dialog.getValues() : null;
        }
      }, document, editor.getCaretPosition(), locationDescriptor != null ? 
          locationDescriptor.getEditorLocation() : null, image);
      // The editor is refocused whether or not the dialog was confirmed.
      editor.requestFocus();
    }
  }
}
