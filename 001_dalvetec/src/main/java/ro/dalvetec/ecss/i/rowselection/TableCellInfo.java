package ro.dalvetec.ecss.i.rowselection;

/**
 * The table cell info.
 */
public class TableCellInfo {
}
