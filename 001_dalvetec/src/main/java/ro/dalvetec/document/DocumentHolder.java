/*
 * Gets and sets the held text and switches whether it is editable.
 */
package ro.dalvetec.document;

public interface DocumentHolder {
  String getText();

  void setText(String text);

  void setEditable(boolean editable);
}
