package ro.dalvetec.ui;

import javax.swing.DefaultListModel;

/**
 * The model of a {@link NamedItemList}.
 */
public class NamedItemListModel extends DefaultListModel<Object> {
}
