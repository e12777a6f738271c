package ro.dalvetec.ecss.extensions.api;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.webapp.attributes.EditorSettings;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.util.crashguard.CrashGuardFactory;

/**
 * The author schema aware editing handler adapter.
 */
public class AuthorSchemaAwareEditingHandlerAdapter {
  /** The application context. */
  public Object ApplicationContext;

  /** The editor settings. */
  public Object EditorSettings;

  /** The equaler. */
  public Scenario Equaler;

  /** The i18n support. */
  public Object I18nSupport;

  /** The options. */
  public Object Options;

  /** The persistent highlight type. */
  public Object PersistentHighlightType;

  /** The usage statistics. */
  public CrashGuardFactory UsageStatistics;

  /**
   * Change elements to move up down.
   */
  public Object changeElementsToMoveUpDown(List<AuthorNode> list) {
    return null;
  }
}
