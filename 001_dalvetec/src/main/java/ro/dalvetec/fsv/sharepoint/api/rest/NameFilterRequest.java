/*
 * Lists the children of a drive item, restricted to those whose name equals a given string, by
 * adding an OData $filter to the parent's query parameters.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;

public class NameFilterRequest extends ListDriveItemChildren {

  /**
   * The doubled apostrophes are MessageFormat escapes, so the output is name eq '<name>'.
   */
  private static final String NAME_FILTER_TEMPLATE = "name eq ''{0}''";

  private String name;

  public NameFilterRequest(String driveId, String itemPath, String name,
                           ResultCallback<DataPage<SpDriveItem>> callback, ErrorCallback errorCallback) {
    super(driveId, itemPath, null, callback, errorCallback);
    this.name = name;
  }

  @Override
  protected Map<String, String> queryParams() {
    Map<String, String> params = new HashMap<>(super.queryParams());
    // Apostrophes in the name are doubled for the OData literal, so O'Neil becomes name eq
    // 'O''Neil'; a null name throws NullPointerException here. The super map is copied because it
    // may be immutable.
    params.put("$filter", MessageFormat.format(NAME_FILTER_TEMPLATE, name.replace("'", "''")));
    return params;
  }
}
