/*
 * Tracks which list fields a view shows, starting from a list of default names. The constructor
 * copies the given fields and indexes them by name, then selects those named in defaultNames, in
 * that list's order. Names with no matching field are skipped, and a null list selects nothing.
 * Selection is kept twice, as an ordered list and as a name-to-true map, and setSelected updates
 * both together so they stay in step.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.fsv.sharepoint.webservice.lists.ListField;

public class DefaultFieldSelection implements FieldSelection
{
  /**
   * These five names always come first in getSelectedNames, ahead of the selected fields in
   * selection order.
   */
  private static final String[] DEFAULT_FIELD_NAMES = { "ServerUrl", "EncodedAbsUrl", "FSObjType", "FileRef", "ID" };

  private final List<ListField> allFields = new ArrayList<ListField>();
  private final List<ListField> selectedFields = new ArrayList<ListField>();
  private final Map<String, Boolean> selectionState = new HashMap<String, Boolean>();
  private final Map<String, ListField> fieldsByName = new HashMap<String, ListField>();

  public DefaultFieldSelection(List<ListField> fields, List<String> defaultNames)
  {
    if (fields != null)
    {
      allFields.addAll(fields);
    }

    applyInitialSelection(defaultNames);
  }

  public void setSelected(ListField field, boolean selected)
  {
    if (selected)
    {
      if (!selectedFields.contains(field))
      {
        selectedFields.add(field);
      }

      selectionState.put(field.getName(), Boolean.TRUE);
    }
    else
    {
      selectedFields.remove(field);
      selectionState.remove(field.getName());
    }
  }

  public boolean isSelected(String name)
  {
    Boolean result = selectionState.get(name);
    // Reference comparison with Boolean.TRUE; an absent name yields null, which gives false.
    return Boolean.TRUE == result;
  }

  private void applyInitialSelection(List<String> defaultNames)
  {
    for (ListField field : allFields)
    {
      fieldsByName.put(field.getName(), field);
    }

    if (defaultNames != null)
    {
      for (String name : defaultNames)
      {
        ListField field = fieldsByName.get(name);
        if (field != null)
        {
          setSelected(field, true);
        }
      }
    }
  }

  @Override
  public List<ListField> getSelectedFields()
  {
    return selectedFields;
  }

  @Override
  public List<String> getSelectedNames()
  {
    List<String> results = new ArrayList<String>(Arrays.asList(DEFAULT_FIELD_NAMES));

    for (ListField field : selectedFields)
    {
      results.add(field.getName());
    }

    return results;
  }

  @Override
  public List<? extends Column> getItems()
  {
    return getSelectedFields();
  }
}
