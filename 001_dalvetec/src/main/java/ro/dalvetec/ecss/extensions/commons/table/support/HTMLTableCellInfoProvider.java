package ro.dalvetec.ecss.extensions.commons.table.support;

/**
 * The html table cell info provider.
 */
public class HTMLTableCellInfoProvider {
}
