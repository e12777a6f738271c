package ro.dalvetec.ecss.webapp.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorSchemaAwareOptions;
import ro.dalvetec.ecss.extensions.api.webapp.ce.RoomsManager;
import ro.dalvetec.exml.options.Options;

/**
 * Main responsibility is to expose server's build-in options to the client.
 */
public class ClientOptionsBuilder {
  /**
   * Logger for logging
   */
   private static final Logger logger = LoggerFactory.getLogger(ClientOptionsBuilder.class.getName());

   /**
    * Keys of the options sent to the client.
    */
   private static final String ROOM_FACTORY_REGISTERED_KEY = "room.factory.registered";
   /**
    * These are the key names the client sees.
    */
   private static final String SHOW_CC_ON_ENTER_KEY = "show.cc.on.enter";
   private static final String EDIT_PROFILING_KEY = "enable.edit.profiling.attributes";
   private static final String SHOW_ADMIN_LINK_KEY = "show.admin.link";
   private static final String TAGS_DISPLAY_MODE_KEY = "tags.display.mode.persistence";
   
   /**
    * System property with the URL where problems are reported.
    */
   private static final String REPORT_PROBLEM_URL_KEY = "com.valtevik.report.problems.url";

   /**
    * ID to Name
    */
   private static final ImmutableMap<Integer, String> TAGS_MODE_BY_ID = 
       ImmutableMap.<Integer, String>builder()
         .put(1, "no-tags")
         .put(3, "partial-tags")
         .put(5, "inline-tags")
         .put(2, "block-tags")
         .put(0, "full-tags")
         .put(4, "full-tags-with-attributes")
       .build();

  /**
   * The listed options are copied from the server options to the client.
   */
  private static final Set<String> BOOLEAN_OPTION_KEYS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      "show.caret.position.info",
      "validate.as.you.type",
      "always.send.keepalive",
      "document.change.no.reload",
      "ime_interface"
      )));
  
  /**
   * Contains all the options of interest for the client
   */
  private final Map<String, Object> options = new HashMap<>(BOOLEAN_OPTION_KEYS.size() + 5);

  /**
   * Server options.
   */
  private final Options serverOptions;
  

  /**
   * Constructor.
   * 
   * @param options Server options.
   */
  public ClientOptionsBuilder(Options options) {
    // serverOptions must be assigned before the add methods run. Each add method writes its own
    // key, so their order does not matter.
    this.serverOptions = options;
    addShowCcOnEnter();
    addAdminLinkFlag();
    addTagsMode();
    addTagsDisplayMode();
    addSamesiteCookies();
    addRoomFactoryFlag();
    addReportProblemsUrl();
    addEditProfilingAttributes();
    
    for (String optionKey : BOOLEAN_OPTION_KEYS) {
      // Whatever getObject returns, null included, is sent, so these keys always appear in the
      // JSON.
      this.options.put(optionKey, options.getObject(optionKey, Object.class));
    }
  }

  /**
   * Copy the report bug URL property.
   */
  private void addReportProblemsUrl() {
    // Added only when the system property is set.
    String reportProblemUrl = System.getProperty(REPORT_PROBLEM_URL_KEY);
    if (reportProblemUrl != null) {
      options.put(REPORT_PROBLEM_URL_KEY, reportProblemUrl);
    }
  }

  /**
   * Add the room factory flag.
   */
  private void addRoomFactoryFlag() {
    // The key is added only when rooms are enabled; it is never sent as false.
    if (RoomsManager.INSTANCE.isEnabled()) {
      options.put(ROOM_FACTORY_REGISTERED_KEY, Boolean.TRUE);
    }
  }

  /**
   * Add the admin link flag, only when the server shows the link and
   * the admin page is not disabled.
   */
  private void addAdminLinkFlag() {
    // The admin link key is present only with the value true.
    boolean showAdminPage = serverOptions.getBooleanProperty("WEBAPP_SHOW_ADMIN_PAGE_LINK") 
        && !serverOptions.getBooleanProperty("ADMIN_PAGE_IS_DISABLED");
    if (showAdminPage) {
      options.put(SHOW_ADMIN_LINK_KEY, showAdminPage);
    }
  }
  
  /**
   * Copy the tags display mode option. 
   */
  private void addTagsDisplayMode() {
    String displayMode = serverOptions.getStringProperty(TAGS_DISPLAY_MODE_KEY);
    if (displayMode != null) {
      options.put(TAGS_DISPLAY_MODE_KEY, displayMode);
    }
  }

  /**
   * Copy the "Show available CC items on enter" option to the client. 
   */
  private void addShowCcOnEnter() {
    // The "author.editing.mode" property must hold AuthorSchemaAwareOptions, or the constructor
    // throws ClassCastException.
    boolean showAvailableCCItemsOnEnter = ((AuthorSchemaAwareOptions) serverOptions
        .getObjectProperty("author.editing.mode"))
            .isShowAvailableCCItemsOnEnter();
    options.put(SHOW_CC_ON_ENTER_KEY, showAvailableCCItemsOnEnter);
  }
  
  /**
   * Copy the option of the tags representation mode.
   */
  private void addTagsMode() {
    int displayModeId = serverOptions.getIntegerProperty("tagless.editor.tags.display.mode");
    // Ids 0 to 5 map to names, for example 3 gives "partial-tags". Any other id gives null, which
    // is sent as JSON null.
    String tagsModeName = TAGS_MODE_BY_ID.get(displayModeId);
    options.put("tags-mode", tagsModeName);
  }

  /**
   * Add session samesite
   */
  private void addSamesiteCookies() {
    boolean forceCookieSameSite = serverOptions.getBooleanProperty("force.cookies.samesite.none");
    options.put("force.cookies.samesite.none", forceCookieSameSite);
  }

  /**
   * Add the edit profiling attributes flag.
   */
  private void addEditProfilingAttributes() {
    // Sent as a string, or as null when the option is unset.
    options.put(EDIT_PROFILING_KEY, serverOptions.getStringProperty("WEBAPP_ALLOW_EDIT_PROFILING_ATTRIBUTES"));
  }
  
  
  /**
   * @return The options for the client, encoded as JSON.
   */
  public String toJson() {
    try {
      // On failure an empty string is returned, not "{}".
      return new ObjectMapper().writeValueAsString(options);
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }

    return "";
  }
}
