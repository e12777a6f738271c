package ro.dalvetec.ui.application;

/**
 * The scroll pane of a view that is edited in place (the schema diagram): a table scroll pane.
 */
public class EditableScrollPane extends TableScrollPane {
  private static final long serialVersionUID = 1L;
}
