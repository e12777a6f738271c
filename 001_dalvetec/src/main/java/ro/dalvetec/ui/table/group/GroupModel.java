package ro.dalvetec.ui.table.group;

import javax.swing.table.TableModel;

/**
 * The model of a {@link GroupTable}.
 */
public interface GroupModel extends TableModel {
}
