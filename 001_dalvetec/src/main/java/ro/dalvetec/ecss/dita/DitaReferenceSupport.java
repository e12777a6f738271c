package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.List;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.ecss.contentcompletion.AuthorContentCompletion;
import ro.dalvetec.ecss.dita.reference.KeyTarget;
import ro.dalvetec.ecss.dita.reference.ReferenceContentType;
import ro.dalvetec.ecss.dita.topic.info.TopicInfo;
import ro.dalvetec.ecss.dita.topic.info.TopicSelection;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefScope;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.text.TextPosition;

/**
 * The dita reference support.
 */
public interface DitaReferenceSupport {
  /**
   * Insert reference.
   */
  void insertReference(boolean findRelative, ReferenceContentType type, Object buf, boolean mapContext, KeyTarget keyr, URL baseURL, boolean searchInMap, String ruleLabel, TopicRefScope keyScope, CCManager cp, AuthorDocumentController controller) throws AuthorOperationException;

  /**
   * Insert keyrefs.
   */
  void insertKeyrefs(AuthorContentCompletion cc, TextPosition start, int end, Object cType, boolean keysOnly, boolean prefixSelected, TopicRefScope targetFilter, IKeyInfoFilter mapFilter, boolean useKeyNamespaces) throws AuthorOperationException;

  /**
   * Create topic selection.
   */
  TopicSelection createTopicSelection(List<AuthorElement> selectedElems, boolean isImage, Object customOptions);

  /**
   * Gets the topic info for url.
   */
  TopicInfo getTopicInfoForUrl(URL url, Object customOptions);

  /**
   * Show topicref actions.
   */
  void showTopicrefActions(AuthorAccess authorAccess);

  /**
   * Show key not found dialog.
   */
  void showKeyNotFoundDialog(AuthorAccess authorAccess, String keyName);

  /**
   * Resolve key target.
   */
  URL resolveKeyTarget(AuthorAccess authorAccess, String href);
}
