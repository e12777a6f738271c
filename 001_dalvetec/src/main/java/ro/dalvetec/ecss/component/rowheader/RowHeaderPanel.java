package ro.dalvetec.ecss.component.rowheader;

/**
 * The row header panel.
 */
public class RowHeaderPanel {
}
