/*
 * Gathers settings through chained setters, then build() turns them into an author document model
 * through the loader that a subclass returns from createBuilder(). A normal build needs a user
 * tied to the current thread, registers the session, checks that user's license and locks the
 * document on open; a background build uses a session tracker that does nothing and skips all of
 * these steps. The content type comes from a "contentType" session attribute, else from the URL's
 * file extension, else "text/xml". getContentType reads the path of systemId, so setSystemId has
 * to be called before build().
 */
package ro.dalvetec.ecss.extensions.api.webapp;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.extensions.api.webapp.license.UserNotLicensedException;
import ro.dalvetec.ecss.webapp.BaseAuthorDocumentModel;
import ro.dalvetec.ecss.webapp.WebappDocumentModelLoader;
import ro.dalvetec.ecss.webapp.ModelRegistry;
import ro.dalvetec.ecss.webapp.license.SessionFactory;
import ro.dalvetec.ecss.webapp.license.LicensedUser;
import ro.dalvetec.ecss.webapp.license.LicenseUserManager;

/**
 * Builds the WebappDocumentModel object, having as input an required Url, a Reader for fetching data.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public abstract class InternalDocumentBuilderBase {
private static final Logger logger = LoggerFactory.getLogger(InternalDocumentBuilderBase.class.getName());
  
  /**
   * Only "json" is mapped; any other extension gives null here, so the next choice in
   * getContentType is used.
   */
  private static ImmutableMap<String, String> EXTENSION_TO_CONTENT_TYPE = ImmutableMap.of(
      "json", "text/json"
      );
  
  boolean background = false;
  private URL systemId;
  private Map<String, ?> sessionAttributes = Collections.emptyMap();
  private Reader reader;
  
  /**
   * Stays at the "not captured" record unless setContentEtag is called.
   */
  private ETagDataRecord eTagDataRecord = ETagDataRecord.ETAG_DATA_NOT_CAPTURED;
  
  /**
   * Null until a setContent method runs; setContent(reader) alone sets an empty list.
   */
  private List<Byte> bomBytes;
  
  /**
   * Sets whether this is a background model.
   * @param background If this is a background model (used to execute operations on content
   * instead of using the normal-setup one outside of computing the final result).
   */
  public InternalDocumentBuilderBase setBackground(boolean background) {
  	this.background = background;
  	return this;
  }

  public InternalDocumentBuilderBase setSystemId(URL systemId) {
    this.systemId = systemId;
    return this;
  }

  public InternalDocumentBuilderBase setSessionAttributes(Map<String, ?> sessionAttributes) {
    this.sessionAttributes = sessionAttributes;
    return this;
  }

  /**
   * Sets the content reader, with no BOM bytes.
   */
  public InternalDocumentBuilderBase setContent(Reader reader) {
    this.reader = reader;
    this.bomBytes = new ArrayList<>();
    return this;
  }

  public InternalDocumentBuilderBase setContent(Reader reader, List<Byte> bomBytes) {
    this.reader = reader;
    // Copies the list, so later changes to the caller's list do not reach the loader.
    this.bomBytes = new ArrayList<>(bomBytes);
    return this;
  }

  public InternalDocumentBuilderBase setContentEtag(ETagDataRecord eTagDataRecord) {
    this.eTagDataRecord = eTagDataRecord;
    return this;
  }
  
  private String getContentType() {
    // Tolerates a null map passed to setSessionAttributes; the attribute is then treated as
    // absent.
    String contentTypeFromSessionAttribute = sessionAttributes != null
        ? (String) sessionAttributes.get("contentType") : null;
    
    String path = systemId.getPath();
    String extension = URLUtil.getExtension(path);
    String contentTypeFromExtension = EXTENSION_TO_CONTENT_TYPE.get(extension);
    
    // Takes the first non-null choice: with no attribute, "/docs/a.json" gives "text/json" and
    // "/docs/a.xml" gives "text/xml".
    return Stream
        .of(contentTypeFromSessionAttribute, contentTypeFromExtension,"text/xml")
        .filter(x -> x!= null)
        .findFirst()
        .orElseThrow(IllegalStateException::new);
  }

  public AuthorDocumentModel build() throws SAXException, IOException {
    SessionFactory sessionFactory;
    String userId;
    if (background) {
      /*
       *  The notification for opened content has to be done only for real editing, not just computing
       *  an operation transform.
       */
      sessionFactory = new BackgroundSessionTracker();
      userId = null;
    } else {
      /*
       * Determine the user associated with the current thread.
       */
      sessionFactory = SessionFactory.getInstance();
      userId = LicenseUserManager.getInstance().getCurrentUserId();
      if(userId == null) {
        logger.debug("No user associated with the current thread");
        throw new ro.dalvetec.ecss.extensions.api.webapp.license.UserNotLicensedException();
      }
    }
    
    WebappDocumentModelLoader builder = createBuilder();
    // When the attributes are null, no parameters are passed to the loader.
    if(sessionAttributes != null) {
      builder.setParameters(sessionAttributes);
    }
    BaseAuthorDocumentModel model = builder
        .setSessionFactory(sessionFactory)
        .setEditorId(userId)
        .setDocumentUrl(systemId)
        .setContentType(getContentType())
        .loadDocumentModelWithRecord(reader, eTagDataRecord, bomBytes);
    
    if (!background) {
      // The session is registered first because the license check needs the user returned by
      // sessionCreated.
      LicensedUser licensedUser = sessionFactory.sessionCreated(model, userId);
      checkUserLicense(model, licensedUser);
      
      // Only editing models take the lock on open; background models are never locked here.
      model.lockOnOpen();
    }
    
    return model;
  }

  public abstract WebappDocumentModelLoader createBuilder();

  private static void checkUserLicense(AuthorDocumentModel model, LicensedUser currentUser) {
    try {
      // On failure the model is disposed and the same exception is rethrown, so the caller gets
      // the license error without an open model left behind.
      currentUser.checkLicensed();
    } catch (UserNotLicensedException e) {
      // Cleanup when the document model cannot be opened due to license errors. 
      model.dispose();
      throw e;
    }
    final String gracePeriodMessage = currentUser.getGracePeriodMessage(); 
    // A grace-period message does not stop the open; it is added to the model's messages, whose
    // provider is cast to ModelRegistry.
    if (gracePeriodMessage != null) {
      ModelRegistry msgProvider= (ModelRegistry) model.getMessageProvider();
      msgProvider.addMessage(new WebappMessage(2, "License expired", gracePeriodMessage, true));
    }
  }
  /**
   * Used only for background builds: sessionCreated returns null, which build() never passes to
   * checkUserLicense, and sessionActivated throws, so a background model cannot be activated.
   */
  public class BackgroundSessionTracker extends SessionFactory {

    @Override
    public synchronized void sessionActivated(ModelRegistry modelManager) {
      throw new IllegalStateException();
    }

    @Override
    public synchronized LicensedUser sessionCreated(AuthorDocumentModel model, String editorId) {
      return null;
    }

    @Override
    public void sessionDestroyed(AuthorDocumentModel model, String editorId) {
      
    }
  }
}
