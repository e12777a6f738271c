package ro.dalvetec.ecss.conditions;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.basic.util.concurrent.LazyImmutable;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.CIGroupValue;
import ro.dalvetec.ecss.component.EditorContext;
import ro.dalvetec.ecss.component.editor.profiling.ProfilingValuesProvider;
import ro.dalvetec.ecss.conditions.event.ConditionsChangeListener;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.ecss.css.AnonymousElement;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.EditorContent;
import ro.dalvetec.ecss.css.RelativeLength;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.StringContent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dita.CILevelValue;
import ro.dalvetec.ecss.dita.DitaDocumentDetector;
import ro.dalvetec.ecss.dita.KeysContextResolver;
import ro.dalvetec.ecss.dita.KeysManagerAccess;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.map.checker.filter.ConditionalFilter;
import ro.dalvetec.ecss.dita.map.checker.filter.DitavalConditionalFilter;
import ro.dalvetec.ecss.dita.map.checker.filter.DitavalConstants;
import ro.dalvetec.ecss.dita.reference.keyref.ElementAttributesProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeysEditingSupport;
import ro.dalvetec.ecss.dita.reference.keyref.KeysManager;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeChangeListener;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeEditor;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DitavalFiltersUtil;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilters;
import ro.dalvetec.exml.masterfiles.MasterFilesListener;
import ro.dalvetec.exml.masterfiles.MasterFilesSupport;
import ro.dalvetec.exml.modules.git.core.status.GitStatus;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.ColorUtil;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.PropertyEvent;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.ObjectEqualityUtil;

/**
 * Allows conditional styling.
 * 
 */
public class ProfilingConditionsStyler extends AbstractConditionsHandler
    implements ConditionsStyleProvider, ConditionsFilter, ConditionsDocumentListener, DocumentTypeChangeListener 
{
  private static class ValueProvider
  {
    private ConditionInfo info;
    private ProfilingConditionsStyler owner;
    private List<CIValue> values = null;
    private List<ConditionStyle> styles = null;

    public ValueProvider(ConditionInfo info, ProfilingConditionsStyler owner) {
      this.info = info;
      this.owner = owner;
    }

    private void computeValues()
    {
      if (values == null) {
        values = new ArrayList<CIValue>();
        styles = new ArrayList<ConditionStyle>();

        // Copies are used because matched values are removed below, leaving only values found in
        // the document but not configured.
        TreeSet set = info.getValuesCopy();
        Map allvalues = info.getGroupValuesCopy();

        boolean hasAttributes = false;
        for (ProfileConditionValuePO val : info.getConfiguredValues())
        {
          String groupAttr = null;
          
          ConditionStyle inheritedStyles;
          if (val instanceof ProfileConditionGroupPO) {
            groupAttr = ((ProfileConditionGroupPO) val).getGroupAttribute();
            inheritedStyles = ProfileConditions.resolveAttributeStyle(val.getValue(), info.getAttributeName(), groupAttr, info.getDocumentType());
          }
          else {
            inheritedStyles = ProfileConditions.resolveDefaultAttributeStyle(val.getValue(), info.getAttributeName(), info.getDocumentType());
          }
         
          // Resolve DITAVAL FO property style for the value
          ConditionStyle doStyle = owner.getDitavalStyle(info.getAttributeName(), val.getValue());
          // A style for the group attribute is used only when the condition attribute itself has
          // none.
          if (doStyle == null && groupAttr != null) {
            // DITAVAL styles defined for attribute
            doStyle = owner.getDitavalStyle(groupAttr, val.getValue());
          }
                    
          ConditionStyle valueStyles = ConditionStyles.merge(doStyle, inheritedStyles);

          // Only the style value matters; a null style for every value makes the styles list null.
          hasAttributes = hasAttributes || valueStyles != null && valueStyles != null;
          styles.add(valueStyles);

          String value = val.getValue() == null ? "" : val.getValue();
          String annotation = val.getDescription() == null ? "" : val.getDescription();

          CILevelValue civalue;
          if (groupAttr != null) {
            civalue = new CIGroupValue(value, val.getLevel(), groupAttr);
            if (allvalues.containsKey(groupAttr)) {
              Set set1 = (Set) allvalues.get(groupAttr);
              set1.remove(value);
              if (set1.isEmpty()) {
                allvalues.remove(groupAttr);
              }
            }
          }
          else {
            civalue = new CILevelValue(value, val.getLevel());
            set.remove(value);
          }
          civalue.setPresentationName(val.getRenderName());
          civalue.setAnnotation(annotation);
          values.add(civalue);
        }
        
        // Remaining values are not configured, so they get a plain value with no level or
        // description.
        for (Iterator i = set.iterator(); i.hasNext();) {
          String val = (String) i.next();
          values.add(new CIValue(val));
          ConditionStyle attributeStyle = ProfileConditions.resolveDefaultAttributeStyle(val, info.getAttributeName(), info.getDocumentType());
          hasAttributes = hasAttributes || attributeStyle != null;
          styles.add(attributeStyle);
        }
        
        for (Iterator i = allvalues.keySet().iterator(); i.hasNext();) {
          String attr = (String) i.next();
          Set set1 = (Set) allvalues.get(attr);
          for (Iterator j = set1.iterator(); j.hasNext();) {
            String value = (String) j.next();
            // Unconfigured group values are listed with level 0.
            values.add(new CIGroupValue(value, 0, attr));
            
            ConditionStyle attrStyle = ProfileConditions.resolveAttributeStyle(value, info.getAttributeName(), attr, info.getDocumentType());
            hasAttributes = hasAttributes || attrStyle != null;
            styles.add(attrStyle);
          }
        }
        // A null styles list tells the popup that no value has a style.
        if (!hasAttributes) {
          styles = null;
        }
      }
    }

    /**
     * The checked values.
     * 
     * @return the list of checked values.
     */
    public List<CIValue> getValues() {
      computeValues();
      return values;
    }

    /**
     * The list of styles for values.
     * 
     * @return the list of styles for values, <code>null</code> if no value has styles.
     */
    public List<ConditionStyle> getStyles() {
      computeValues();
      return styles;
    }
  }

  /**
   * Node cached data.
   * 
   *
   */
  private static class NodeCacheEntry {
    /**
     * Condition entries cache list.
     */
    List<ConditionEntry> entries;
    
    /**
     * Filtered cache.
     */
    Boolean filtered;
  }

  /**
   * The translator for strings.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * The colors used for the condition labels and borders.
   */
  private static Color backgroundColor;
  private static Color borderColor;
  private static Color nameForegroundColor;
  private static Color valuesForegroundColor;  

  private static final String solidBorderStyle = "solid";

  /**
   * Empty list of condition entries.
   */
  private static final List<ConditionEntry> emptyEntries = new ArrayList<ConditionEntry>(0); 

  /**
   * Thin (1 px) border width in pixels.
   */
  private static final Integer thinBorderWidth = NumberParserUtil.valueOfInteger(1);
  
  /**
   * Thick (3 px) border width in pixels.
   */
  private static final Integer thickBorderWidth = NumberParserUtil.valueOfInteger(3);
  
  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfilingConditionsStyler.class.getName());
  
  /**
   * The conditions set info.
   */
  private ProfileConditionsSetInfoPO conditionsSetInfo;

  /**
   * The ditaval filters used for ditaval actions.
   */
  private ConditionalFilter ditaMapChecker;
  
  /**
   * The node cache, both for condition entries and filtering.
   */
  private final Map<AuthorNode, NodeCacheEntry> nodeCache = new HashMap<AuthorNode, NodeCacheEntry>();

  /**
   * The profiling flag.
   */
  private boolean profilingEnabled;
  
  /**
   * The editor used to get document type. 
   */
  private final DocumentTypeEditor xmlEditor;
  
  /**
   * The instances of one style provider.
   */
  private static WeakHashSet<ProfilingConditionsStyler> instances = new WeakHashSet<ProfilingConditionsStyler>();

  /**
   * The callback used when re-styling.
   */
  private ScenarioException styleCallback;

  /**
   * The current document type.
   */
  private String currentDocumentType;
  
  /**
   * If the attributes have been scanned.
   */
  private boolean attributeNamesScanned = false;
  
  /**
   * The attribute names.
   */
  private Set<String> attributeNames;
  
  /**
   * Document provider.
   */
  private final DocumentProvider documentProvider;  
  /**
   * Popup handler.
   */
  private PopupHandler popupHandler;  
  /**
   * The editor context needed to create a ContentCompletionController.
   */
  private EditorContext editorContext;

  /**
   * Initializes services.
   */
  private static final LazyImmutable<Void> initializer = 
    new LazyImmutable<Void>()
    {
      @Override
      protected Void init()
      {
        registerListeners();
        return null;
      }
    };

  /**
   * The relayout callback thread marker.
   */
  private boolean refreshing = false;
  
  /**
   * Ditaval styles.
   */
  private List<ProfilingAttributeStylePO> ditavalStyles;
  
  /**
   * The list of ditaval URLs.
   */
  private List<URL> ditavalUrls;
  
  /**
   * Register listeners to monitor style changes.
   */
  private static void registerListeners() {
    loadColors();

    // Register options listeners for properties that can affect relayout
    profilingOptions.addConditionsChangeListener(new ConditionsChangeListener() {
      /**
       * @see ro.dalvetec.ecss.conditions.event.ConditionsChangeListener#conditionsChanged()
       */
      @Override
      public void conditionsChanged() {
        // Clear the static cache and allows conditions to be refetched
        relayoutAll(false);
      }

      /**
       * @see ro.dalvetec.ecss.conditions.event.ConditionsChangeListener#stylesChanged()
       */
      @Override
      public void stylesChanged() {
        // Clear editor style cache for all profiling style providers
        for (Iterator<ProfilingConditionsStyler> i = getInstances(); i.hasNext();){
          ScenarioException scenException = i.next().styleCallback;
          if(scenException != null) {
          	scenException.stylesChanged();
          }
        }

        // Relayout and reload the DITAVAL master files for all profiling style providers
        relayoutAll(false);
        refreshAll();
      }

      /**
       * @see ro.dalvetec.ecss.conditions.event.ConditionsChangeListener#visibilityChanged()
       */
      @Override
      public void visibilityChanged() {
        // Notify the callbacks of all profiling style providers
        for (Iterator<ProfilingConditionsStyler> instances = getInstances(); instances.hasNext();) {
          ScenarioException scenException = instances.next().styleCallback;
          if (scenException != null) {
            scenException.visibilityChanged();
          }
        }
      }

      /**
       * @see ro.dalvetec.ecss.conditions.event.ConditionsChangeListener#conditionSetsChanged()
       */
      @Override
      public void conditionSetsChanged() {
        // Clear caches and allow conditions to be refetched
        relayoutAll(false);
      }
    });

    // Options to monitor
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("profiling.conditions.list") {
          /**
           * @see ro.dalvetec.options.KeyedOptionListener#update()
           */
          @Override
          public void update() {
            // Relayout all instances to show visibility changes
            relayoutAll(true);
          }
        }); 
    
    // Options to monitor
    Options.getInstance().
      addPropertyListener(new KeyedOptionListener("show.profiling.attribute.name") {
        /**
         * @see ro.dalvetec.options.KeyedOptionListener#update()
         */
        @Override
        public void update() {
          // Clear caches and allow conditions to be refetched
          if(AbstractConditionsHandler.profilingOptions.isProfilingDisplayEnabled()) {
            relayoutAll(true);
          }
        }
      });
    
    // Register listener for the selected conditions options set
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("profiling.conditions.set.list") {
          /**
           * @see ro.dalvetec.options.KeyedOptionListener#update()
           */
          @Override
          public void update() {
            // Clear caches and allow conditions to be refetched
            relayoutAll(true);
          }
        });

    // Register listener color options
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("profiling.colors") {
          /**
           * @see ro.dalvetec.options.KeyedOptionListener#update()
           */
          @Override
          public void update() {
            // Reload the colors and repaint the highlights using the new colors
            loadColors();
            
            PersistentObject colorsOption = Options.getInstance().getObjectProperty("profiling.colors");
            // alwaysUpdate is true only when the stored values color equals the one just loaded,
            // which loadColors makes the usual case.
            boolean alwaysUpdate = 
                colorsOption != null
                && valuesForegroundColor !=null?
                    ((ProfilingAttributesPresentingColorsPO)colorsOption).getValuesForegroundColor() == valuesForegroundColor.getRGB()
                    :false;
                    
            for (Iterator<ProfilingConditionsStyler> instances = getInstances(); instances.hasNext();) {
              ScenarioException scenException = instances.next().styleCallback;
              if(scenException != null) {
                scenException.setAlwaysUpdate(alwaysUpdate);
              }
            }
            
          }
        });
    
    //Register listener for author profiling styles.
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("author.profiling.styles") {
          /**
           * @see ro.dalvetec.options.KeyedOptionListener#update()
           */
          @Override
          public void update() {
            // Repaint the highlights using the new styles
            if(AbstractConditionsHandler.profilingOptions.isProfilingStylesEnabled()) {
            for (Iterator<ProfilingConditionsStyler> instances = getInstances(); instances.hasNext();) {
              ScenarioException scenException = instances.next().styleCallback;
              if(scenException != null) {
                scenException.stylesChanged();
              }
            }
            }
          }
        });

    //Register listener for the option for the content completion key contexts to be updated
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("keys.context") {
          /**
           * @see ro.dalvetec.options.KeyedOptionListener#updateWithEvent(PropertyEvent)
           */
          @Override
          protected void updateWithEvent(PropertyEvent event) {
            // Null old or new values give a null url, passed on as is to the Git check.
            URL oldOptions = event.getOldValue() != null? 
                URLUtil.convertToURL(KeysContextResolver.resolve(event.getOldValue().toString())):
                null;
            URL newOptions = event.getNewValue() != null?
                URLUtil.convertToURL(KeysContextResolver.resolve(event.getNewValue().toString())):
                null;
            boolean oldUnderGIT = GitStatus.isUnderGit(oldOptions);
            boolean newUnderGIT = GitStatus.isUnderGit(newOptions);
            boolean gitStatusHasChanged = oldUnderGIT != newUnderGIT;
            // Relayout happens when the Git status of the key context flips, or always while the
            // new context is under Git.
            if(gitStatusHasChanged || newUnderGIT)	{
              // Clear caches and relayout
              relayoutAll(true);
            }
          }

          /**
           * @see ro.dalvetec.options.KeyedOptionListener#update()
           */
          @Override
          public void update() {
            //Do nothing
          }
        });

    
    registerMasterFilesListener();
  }

  /**
   * Register a listener to trigger .ditaval refresh for the master file using 
   * the default masterfiles mechanism.
   */
  private static void registerMasterFilesListener(){
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("auto.apply.styles.ditaval.main.files") {
          /**
           * @see ro.dalvetec.options.KeyedOptionListener#update()
           */
          @Override
          public void update() {
            refreshAll();
          }
        });
    
    MasterFilesSupport masterfilesSupport = 
      ApplicationContext.getInstance().getMasterFilesSupport();
    if(masterfilesSupport != null){
      masterfilesSupport.addMasterFilesListener(
        new MasterFilesListener() {
        /**
         * @see ro.dalvetec.exml.masterfiles.MasterFilesListener#getContentType()
         */
        @Override
        public String getContentType() {
          return "text/xml";
        }
        
        /**
         * @see ro.dalvetec.exml.masterfiles.MasterFilesListener#getExtensionFilter()
         */
        @Override
        public String getExtensionFilter() {
          //All files
          return null;
        }
        
        /**
         * @see ro.dalvetec.exml.masterfiles.MasterFilesListener#masterFilesChanged()
         */
        @Override
        public void masterFilesChanged() {
          refreshAll();
        }
        
        /**
         * @see ro.dalvetec.exml.masterfiles.MasterFilesListener#beforeMasterFilesChanged()
         */
        @Override
        public void beforeMasterFilesChanged() {
          
        }
        
        /**
         * @see ro.dalvetec.exml.masterfiles.MasterFilesListener#getSystemId()
         */
        @Override
        public String getSystemId() {
          return null;
        }
      });
    }
  }

  /**
   * Reload colors for attributes base on option keys.
   */
  private static void loadColors() {
    ProfilingAttributesPresentingColorsPO profilingColors = 
        (ProfilingAttributesPresentingColorsPO) Options.getInstance()
            .getObjectProperty("profiling.colors");
    
    // The colors option must exist; a missing option fails here.
    borderColor = new Color(profilingColors.getBorderColor()); 
    backgroundColor = new Color(profilingColors.getBackgroundColor());
    nameForegroundColor = new Color(profilingColors.getNameForegroundColor());
    valuesForegroundColor = new Color(profilingColors.getValuesForegroundColor());
  }

  
  /**
   * Creates a new styles provider.
   * 
   * @param editorContext The editor context used to get the editor's controller.
   * @param documentProvider the document provider.
   * @param xmlEditor The editor.
   * @param popupHandler The popup menu handler.
   * @param scenException the callback to be used when re-styling.
   */
  public ProfilingConditionsStyler(EditorContext editorContext, 
      DocumentProvider documentProvider, DocumentTypeEditor xmlEditor, 
      PopupHandler popupHandler, ScenarioException scenException) {
    // Ensure services are initialized
    initializer.get();
    
    this.editorContext = editorContext;
    this.popupHandler = popupHandler;
    this.styleCallback = scenException;
    this.documentProvider = documentProvider;
    this.xmlEditor = xmlEditor;
    if(xmlEditor != null) {
    	this.xmlEditor.addDocumentTypeListener(this);
    }
    // Registration is synchronized because static listeners iterate the set from other threads.
    synchronized (instances) {
      instances.add(this);
    }
    refresh();
  }
  
  /**
   * Get the document type.  
   * 
   * @see ro.dalvetec.ecss.conditions.ConditionsStyleProvider#getDocumentType()
   */
  @Override
  public String getDocumentType() {
    return ProfileConditions.getDocumentTypeName(xmlEditor);
  }

  // ///////////////////////////////////////////////////////
  // Styles provider implementation
  // ///////////////////////////////////////////////////////
  /**
   * Refresh the current document type and profiling settings.
   */
  public void refresh() {
    // Document-type dependent data is loaded only when no type is known yet; the master DITAVAL
    // urls are reloaded every time.
    if (currentDocumentType == null) {
      this.currentDocumentType = ProfileConditions
          .getDocumentTypeName(this.xmlEditor);
      // Obtain the selected conditions information
      updateConditionsSetInfo();
      // Obtain the profiling state
      updateProfilingEnabled();
    }
    ditavalUrls = loadMasterDitavalUrls();
  }
  
  /**
   * Update the information for a document if the document type changed.
   * 
   * @return <code>true</code> if the information was updated.
   */
  public boolean updateIfChanged() {
    boolean updated = false;
    if (currentDocumentType == null
        || !currentDocumentType.equals(ProfileConditions
            .getDocumentTypeName(this.xmlEditor))) {
      // Document type changed - specific document style settings not valid
      currentDocumentType = null;
      refresh();
      updated = true;
    }
    return updated;
  }

  /**
   * Update the styles callback. 
   * Other instances of the styles provider are not affected.
   *  
   * @param scenException The callback.
   */
  public void setStyleCallback(ScenarioException scenException) {
    this.styleCallback = scenException;
  }
  
  /**
   * Collect condition information for a document node.
   * The returned list is a shallow copy of the actual condition information 
   * and can be further modified.
   *  
   * @param node Node to collect the conditions on.
   * @param skipUnknown if <code>true</code>skip unknown conditions.
   * 
   * @return List of condition information for the node. <code>null</code> if no 
   *    condition information is found.
   */
  private List<ConditionInfo> collectConditionInfos(AuthorNode node, boolean skipUnknown) {
    List<ConditionInfo> conditionInfo = null;
    
    // Element node
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      // Get the current condition list
      List<ProfileConditionInfoPO> conditions = getConfiguredConditions(node);
      
      scanAttributeNames(node, conditions);
      
      if (conditions != null) {
        conditionInfo = new ArrayList<ConditionInfo>();
        for (int ic = 0, max = conditions.size(); ic < max; ic++) {
          ProfileConditionInfoPO curCondition = conditions.get(ic);
          // Create condition info for node using config information and value
          String attName = curCondition.getAttributeName();
          AttrValue attval = ((AuthorElement) node).getAttribute(attName);
          String value = (attval != null) ? attval.getValue() : null;
          
          // With skipUnknown, configured conditions whose attribute is absent on the element are
          // left out; otherwise they are kept without a value.
          if (!skipUnknown || (value != null)) {
            ConditionInfo info = new ConditionInfo(curCondition);
            if (value != null) {
              info.setValue(value);
            }
  
            conditionInfo.add(info);
          }
        }
      }
      // Discovered attributes that are not configured are appended as extra conditions, with
      // unknown values always skipped here regardless of the parameter.
      conditionInfo = addAttributeConditions(node, conditionInfo, true);
      if (conditionInfo != null) {
        // Sorting by name gives a stable label order independent of configuration and discovery
        // order.
        Collections.sort(conditionInfo, ProfileConditions.NAME_ORDER);
      }
    }
    
    return conditionInfo;
  }

  /**
   * Add all the attributes as a conditions.  
   * 
   * @param node The node where to check the attributes.
   * @param conditionInfo The condition info where to append the data. It can 
   *    be <code>null</code>.
   * @param skipUnknown if <code>true</code> skip the unknown conditions.
   *  
   * @return The condition info with the attribute conditions added. If the 
   * attribute does not add anything to the condition info a new condition 
   * info is created only if we need to append something.
   */
  private List<ConditionInfo> addAttributeConditions(AuthorNode node, 
      List<ConditionInfo> conditionInfo, boolean skipUnknown) {
    Iterator<String> attributeIter = null;
    // Add the attributes to the condition info.
    synchronized (this) {
      // The iterator is taken under the lock, but iteration happens outside it, relying on the
      // scan replacing the set rather than changing it after attributeNamesScanned is set.
      if (attributeNames != null && !attributeNames.isEmpty()) {
        attributeIter = attributeNames.iterator();
      }
    }
    
    if (attributeIter != null) {
      if (conditionInfo == null) {
        conditionInfo = new ArrayList<ConditionInfo>();
      }
      while (attributeIter.hasNext()) {
        String attr = attributeIter.next();
        AttrValue attval = ((AuthorElement) node).getAttribute(attr);
        String value = (attval != null) ? attval.getValue() : null;
        if (!skipUnknown || (value != null)) {
          // Each discovered attribute gets a fresh condition configuration with its own name as
          // display name, no configured values and a single space as value separator.
          ProfileConditionInfoPO curCondition =  new ProfileConditionInfoPO(attr, attr, true, 
              new ProfileConditionValuePO[] {}, " ", "DITA");
          ConditionInfo info = new ConditionInfo(curCondition);
          if (value != null) {
            info.setValue(value);
          }

          conditionInfo.add(info);
        }
      }
    }
    return conditionInfo;
  }
  
  /**
   * Scan the possible attribut names in order to present them as conditions.
   * 
   * @param node The node where to scan.
   * @param conditions All the existing conditions.
   */
  private void scanAttributeNames(AuthorNode node, List<ProfileConditionInfoPO> conditions) {
    synchronized (this) {
      // The scan runs only once per cache lifetime, on the first real element; anonymous elements
      // are skipped so they cannot trigger it.
      if (!attributeNamesScanned
          && node.getType() == AuthorNode.NODE_TYPE_ELEMENT
          && !(node instanceof AnonymousElement)) {
        // We don't have yet loaded the attribute names that have been 
        // queried.
        // Add all attributes as a perspective to be set to conditional
        // entries.
        KeyReferenceCollector kef = 
          new KeyReferenceCollector(node); 
        attributeNames = kef.collect();
        if (attributeNames != null) {
        	//add new attribute name "rev" in profile conditions
        	attributeNames.add("rev");
        }
        if (attributeNames != null && !attributeNames.isEmpty()
            && conditions != null) {
          // Remove the already configured attributes from the list of
          // attributes.
          attributeNames = new LinkedHashSet<String>(attributeNames);
          for (int i = 0, max = conditions.size(); i < max; i++) {
            ProfileConditionInfoPO curCondition = conditions.get(i);
            attributeNames.remove(curCondition.getAttributeName());
          }
        }
        attributeNamesScanned = true;
      }
    }
  }

  /**
   * Get the condition entries set on a node and on its ancestors.
   * 
   * @param node The node.
   * @return The condition entries.
   */
  public List<ConditionEntry> getConditionEntries(AuthorNode node) {
    // Check if the entries are cached for this node
    NodeCacheEntry entry = nodeCache.get(node);
    // A cached entry may exist only for the filtering decision, so a null entry list still means
    // the entries must be computed.
    if (entry != null) {
      List<ConditionEntry> props = entry.entries;
      if (props != null) {
        return props;
      }
    }

    List<ConditionEntry> result = emptyEntries;
    // Extract condition info for the current node and all its parents
    Map<AuthorNode, List<ConditionInfo>> nodeConditions =
        new LinkedHashMap<AuthorNode, List<ConditionInfo>>();
    boolean skipUnknown = true;
    // The walk goes from the node up to the root, and the linked map keeps that order, so the
    // nearest node's condition wins for each attribute.
    for (AuthorNode nodePathEntry = node; nodePathEntry != null; nodePathEntry =
        nodePathEntry.getParent()) {
      nodeConditions.put(nodePathEntry, collectConditionInfos(nodePathEntry, skipUnknown));
    }

    // Build the condition entries to show
    Set<String> processed = new HashSet<String>();
    for (Iterator<AuthorNode> j = nodeConditions.keySet().iterator(); j.hasNext();) {
      AuthorNode pathEntry = j.next();
      // Note that the collection may contain null values
      List<ConditionInfo> conditions = nodeConditions.get(pathEntry);
      if (conditions != null) {
        for (int ic = 0; ic < conditions.size(); ic++) {
          ConditionInfo info = conditions.get(ic);
          String qname = info.getAttributeName();
          // An attribute already seen on a closer node hides the same attribute on ancestors; only
          // the first occurrence is shown.
          if (!processed.contains(qname)) {
            processed.add(qname);
            StringBuilder stringVal = new StringBuilder();
            // The label has the form name [values groups] with a trailing space, e.g. platform
            // [linux windows] .
            stringVal.append(info.getDisplayName()).append(" [");

            boolean valuesPresent = false;
            for (String value : info.getValues()) {
              if (valuesPresent) {
                stringVal.append(" ");
              }
              else {
                valuesPresent = true;
              }
              // Translate values for predefined condition
              String valTranslated = info.translateValue(null, value);
              if (valTranslated != null) {
                stringVal.append(valTranslated);
              }
              else {
                stringVal.append(value);
              }
            }
            String groups = info.getGroupsLabel();
            if (!groups.isEmpty()) {
              if (valuesPresent) {
                stringVal.append(" ");
              }
              stringVal.append(groups);
            }
            stringVal.append("] ");

            ConditionEntry ce =
                new ConditionEntry(stringVal.toString(), pathEntry != node, info);
              
            // The shared empty list is kept when nothing is found, so it must never be modified; a
            // new list is created for the first entry.
            if (result == emptyEntries) {
              result = new ArrayList<ConditionEntry>();
            }
            result.add(ce);
          }
        }
      }
    }
    
    // Cache the entries for the node
    cacheEntries(node, result);
    
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.conditions.ConditionsFilter#isNodeAccepted(AuthorNode)
   */
  @Override
  public boolean isNodeAccepted(AuthorNode node) {
    // Unlike isFilteredOut, this looks only at the node itself and caches nothing, so ancestors
    // are not considered.
    boolean allowed = !hasConditions() || !isFilteredByChecker(node);
    
    return allowed;
  }

  /**
   * Check if a node is filtered out by the current conditions. The decision is cached.
   * 
   * @param node The node.
   * @return <code>true</code> if the node or one of its ancestors is filtered out.
   */
  public boolean isFilteredOut(AuthorNode node) {
    boolean result = false;
    
    if (hasConditions()) {
      // Find if decision is already cached - return cached value
      NodeCacheEntry entry = nodeCache.get(node);
      if (entry != null) {
        Boolean cached = entry.filtered;
        if (cached != null) {
          return cached;
        }
      }
      AuthorNode parentNode = node.getParent();
      // Filtering is inherited: the recursion walks up to the root first, and a filtered ancestor
      // marks every descendant filtered without running the DITAVAL checker on it.
      if (parentNode != null && isFilteredOut(parentNode)) {
        // If the parent of this node is filtered out,
        // this node is filtered out too.
        cacheFiltered(node, true);
        return true;
      }

      ensureFilters(node);
      ConditionalFilter checker = ditaMapChecker;

      if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT && checker != null) {
        result = !checker.accept(null, ((AuthorElement)node).getName(),
                                      new ElementAttributesProvider( (AuthorElement) node), null, node.getXMLBaseURL(), null, false);  
        // The checker holds per-call state, so it is reset after each accept call before it can be
        // used for another node.
        checker.reset();
        cacheFiltered(node, result);
      } else {
        // Text and other non-element nodes are never filtered by themselves; their result only
        // comes from the ancestor check above.
        cacheFiltered(node, false);
      }        
  
      return result;
    }
    
    return result;
  }
 
  /**
   * Check if a node is filtered out by the DITAVAL filters, without caching.
   * 
   * @param node The node.
   * @return <code>true</code> if the node is filtered out.
   */
  private boolean isFilteredByChecker(AuthorNode node) {
    boolean result = false;
    ensureFilters(node);
    ConditionalFilter checker = ditaMapChecker;

    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT && checker != null) {
      result = !checker.accept(null, ((AuthorElement)node).getName(),
                                    new ElementAttributesProvider( (AuthorElement) node), null, node.getXMLBaseURL(), null, false);  
      checker.reset();
    } 

    return result;
  }

  /**
   * Ensure the base DITAVAL filters are initialized.
   * 
   * @param node Node to filter.
   */
  private void ensureFilters(AuthorNode node) {
    // Create filters
    DitavalFilters ditavalFilters = null;
    // The styles and the checker are built lazily and reset to null in updateConditionsSetInfo, so
    // a condition set change rebuilds both on the next call.
    if (ditavalStyles == null) {
      URL filter = null;
      if (hasDitavalFile()) {
        // Apply current conditions
        final DITAVALFiltersPO filtersTmp = new DITAVALFiltersPO();
        filtersTmp.setUseCurrentConditionSet(true);
        ditavalFilters =
            DitavalFiltersUtil.createFilters(node.getOwnerDocument() != null? 
                node.getOwnerDocument().getSystemID() : null, filtersTmp, conditionsSetInfo);
        filter = ditavalFilters.getFilterURL();
      }
      // Load styles
      ditavalStyles =
          loadDitavalStyles(
              filter != null? new URL[] {filter} : null);
    }
    
    if (ditaMapChecker == null) {
      if(hasDitavalFile()) {
        // The filters created for the styles above are reused when both caches are empty in the
        // same call, so the filter URL is built only once.
        if (ditavalFilters == null) {
          DITAVALFiltersPO filtersTmp  = new DITAVALFiltersPO();
          filtersTmp.setUseCurrentConditionSet(true);        
          ditavalFilters =
              DitavalFiltersUtil.createFilters(node.getOwnerDocument() != null?
                  node.getOwnerDocument().getSystemID() : null, filtersTmp, conditionsSetInfo);
        }
        URL filter = ditavalFilters.getFilterURL();
        ditaMapChecker = 
          new DitavalConditionalFilter(KeysManagerAccess.getKeysManager(), filter, this,
          false, false, true);

           // Pass the collected attribute names to the filter
           Set<String> invalidChains =  new KeyReferenceCollector(node).collect();   
           if (ditaMapChecker instanceof DitavalConditionalFilter) {
             ((DitavalConditionalFilter) ditaMapChecker).setAttributeNames(invalidChains);
           }

      } else {
        // Without a DITAVAL file the filter is built from the conditions of the current set; an
        // empty or null content leaves the checker null, and then no node is filtered.
        String ditavalContent = DITAVALFiltersPO.createDITAValContent(conditionsSetInfo);
        if(ditavalContent != null && !ditavalContent.isEmpty()) {
          ditaMapChecker = new DitavalConditionalFilter(new InputSource(new StringReader(ditavalContent)), 
              this, false, false, true);
        }
      }
    }
  }
 
  
  /**
   * Returns <code>true</code> if there are any conditions on this filter.
   * 
   * @return <code>true</code> if there are any conditions on this filter.
   */
  public boolean hasConditions() {
    // Conditions count as present when either a condition map or a DITAVAL file is configured.
    return conditionsSetInfo != null && 
        (conditionsSetInfo.getConditions() != null || conditionsSetInfo.getDITAVALFile() != null);
  }
  
  /**
   * Preserve filtering information for a node in the node cache.
   * 
   * @param node The node.
   * @param filtered Filtering decision.
   */
  private synchronized void cacheFiltered(AuthorNode node, boolean filtered) {
    NodeCacheEntry entry = nodeCache.get(node);
    if (entry == null) {
      entry = new NodeCacheEntry();
      nodeCache.put(node, entry);
    }
    entry.filtered = filtered;
  }

  /**
   * Preserve computed entries in the node cache.
   * 
   * @param node The node.
   * @param entries Entries to preserve.
   */
  private synchronized void cacheEntries(AuthorNode node,
      List<ConditionEntry> entries) {
    NodeCacheEntry entry = nodeCache.get(node);
    if (entry == null) {
      entry = new NodeCacheEntry();
      nodeCache.put(node, entry);
    }
    entry.entries = entries;
  }

  /**
   * Update the conditions.
   * 
   * @return <code>true</code> if changed.
   */
  private boolean updateConditionsSetInfo() {
    boolean changed = false;
    ProfileConditionsSetInfoPO tmp = 
      ProfileConditions.findConditionSetForEditor(xmlEditor, getKeysUrl());
    // A change is reported when exactly one of the old and new sets is null or when both are
    // present but unequal; two nulls count as unchanged.
    if (tmp != null && conditionsSetInfo != null) {
      changed = !tmp.equals(conditionsSetInfo);
    } else if (tmp != null && conditionsSetInfo == null
        || tmp == null && conditionsSetInfo != null) {
      changed = true;
    }
    // Set conditions set info and reset invalid cache data
    conditionsSetInfo = tmp;
    // Both derived caches depend on the condition set, so they are always dropped, even when the
    // set did not change.
    ditavalStyles = null;
    ditaMapChecker = null;

    return changed;
  }

  /**
   * Gets the Keyspace options URL.
   * 
   * @return The URL.
   */
  protected URL getKeysUrl() {
    final KeysManagerBase manager = 
      this.getKeysManager();
    // Only a KeysManager provides a key context URL; other managers give null.
    if(manager instanceof KeysManager) {
      return ((KeysManager) manager).getKeysContextURL();
    } else {
      return null;
    }
  }
  
  /**
   * Clear the profiling style cache and relayout the document.
   * 
   * @param relayoutIfChanged <code>true</code> if relayout should be done when 
   * styles change.
   * @param force Force relayout if value is passed.
   */
  public void clearCacheAndRelayout(boolean relayoutIfChanged, boolean force) {
    if(logger.isDebugEnabled()) {
      logger.debug("Clear cache relayout. Relayout if conditions changed: " 
          + relayoutIfChanged + ". Force relayout: " + force + ".");
    }
    
    // Attribute names, conditions and node results are cleared together under the lock so readers
    // never see names from one scan mixed with cached entries from another.
    synchronized (this) {
      attributeNamesScanned = false;
      attributeNames = null;
      conditionsCache = null; 

      // Clear cached data
      nodeCache.clear();
    }

    // Obtain the profiling states
    boolean updateEnabledStatus = updateProfilingEnabled();

    // Obtain the selected conditions information
    boolean updateConditionsInfo = updateConditionsSetInfo();

    // Do an update when relayout is required
    if (styleCallback != null && (force || 
        relayoutIfChanged && (updateEnabledStatus || updateConditionsInfo))) {
      // The flag stays true until the queued relayout runs, so applyStyles hands out placeholder
      // styles meanwhile; the finally block clears it even if relayout throws.
      refreshing = true;
      if (updateConditionsInfo) {
        ditavalStyles = null;
        styleCallback.conditionsChanged();
      }

      // Relayout later, through invokeLater
      ApplicationContext.getInstance().invokeLater(new Runnable() {
        @Override
        public void run() {
          // The DITAVAL styles are dropped again just before relayout, because styles computed
          // between this call and the queued run may have reloaded them from stale data.
          ditavalStyles = null;
          try {
            styleCallback.relayout();
          } finally {
            refreshing = false;
          }
        }
      });
    } 
  }

  /**
   * Decide if an element is visible with the current conditions. Implements
   * the ConditionsStyleProvider interface.
   * 
   * @param node Node describing the style path.
   * @return <code>true</code> if the node is visible.
   */
  @Override
  public boolean isNodeVisible(AuthorNode node) {
    // Each short-circuit avoids the filter work: showing excluded content or having no conditions
    // makes every node visible.
    return profilingOptions.isShowExcludedContent() || !hasConditions() || !isFilteredOut(node);
  }
  
  /**
   * Style an element. Implements the ConditionsStyleProvider interface.
   * 
   * @param stylesTree Styles used by the caller for the current element.
   * @param style Hint on the pass and the current style.
   * @param node Node describing the style path.
   * @return The result style.
   */
  @Override
  public Styles applyStyles(CssStyleTree stylesTree, Styles style,
      AuthorNode node) {
  
    boolean cloned = false;
    boolean filteredOut = isFilteredOut(node);
    boolean filterHidden = filteredOut && !profilingOptions.isShowExcludedContent();
    // Apply element styles
    if (style != null && !filterHidden) {
      ConditionStyle styles = 
        getNodeStyle(node);
      if (styles != null) {
        // The incoming style may be shared by the style cache, so it is cloned before any change;
        // every later mutation checks the cloned flag to clone at most once.
        style = style.clone();
        cloned = true;
        applyConditionStyles(style, node, styles);
      }
    }
    
    // Apply border and condition info styling
    if (profilingEnabled && !filterHidden) {
      AuthorNode conditionInfoNode = node;
      // If the current node is a pseudo element,
      // consider present conditions on the parent instead
      List<ConditionEntry> info = null;
      // Type 6 marks a pseudo element; its conditions are taken from the parent.
      if (node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
        conditionInfoNode = node.getParent();
      }
      info = getConditionEntries(conditionInfoNode);
      if (info != null && info.size() > 0) {
        boolean isFiltered = hasOwnEntries(info);
       
        // Apply left and right border to table cell if needed
        boolean isFirstCell = true; 
        boolean isLastCell = true;
        Integer borderWidth = thinBorderWidth;
        if (!isFiltered && node.getType() != CssNode.NODE_TYPE_PSEUDO_ELEMENT
            && style != null && "table-cell".equals(style.getDisplay())) {
          // If this is a table cell check the entries of the parent row
          // and apply left and right border for the current cell.
          conditionInfoNode = node.getParent();
          AuthorNode cellNode = node;
          info = getConditionEntries(conditionInfoNode);
          isFiltered = hasOwnEntries(info);
          if (isFiltered) {
            // The row has own condition entries
            borderWidth = thickBorderWidth;
            if (conditionInfoNode instanceof AuthorParentNode) {
              List<AuthorNode> siblings =
                  ((AuthorParentNode) conditionInfoNode).getContentNodes();
              // With a single cell, both flags stay true and the one cell gets left and right
              // borders, closing the box.
              if (siblings != null && siblings.size() > 1) {
                isFirstCell = siblings.get(0) == cellNode;
                isLastCell = siblings.get(siblings.size() - 1) == cellNode;
              }
            }
          }
        }
        
        if (isFiltered) {
          if (node.getType() != CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
            if (!cloned && style != null) {
              style = style.clone();
              cloned = true;
            }
            applyBorderStyles(style, isFirstCell, isLastCell, borderWidth);
          } else if ("after".equals(node.getName())) {
            if (style == null) {
              // Create a dummy style set
              style = createPlaceholderStyles(stylesTree, node);
              cloned = true;
            }
            if (!cloned) {
              style = style.clone();
              cloned = true;
            }
            applyAfterStyles(stylesTree, style, info, node);
          }
        }
      }
    }

    if (style != null && filteredOut) {
      if (!cloned) {
        style = style.clone();
        cloned = true;
      }
      // The filtered-out marker is set even when excluded content is shown, so the renderer can
      // still paint it differently; display none is only added when it must be hidden.
      style.setProperty(Styles.KEY_FILTERED_OUT, Boolean.TRUE);
      if (filterHidden) {
        // Set display property to none
        style.setProperty(Styles.KEY_DISPLAY, "none");
      }
    }

    // Create a dummy style set if one is not available during refresh
    if (refreshing && style == null) {
      style = createPlaceholderStyles(stylesTree, node);
    }
    
    return style;
  }

  /**
   * Apply condition styles on the xml doc structure.
   * 
   * @param style Style to apply.
   * @param node Node to style.
   * @param provider Conditions provider.
   */
  private void applyConditionStyles(Styles style, AuthorNode node,
      ConditionStyle provider) {
    if (provider != null) {
      // Clear existing default styles.
      style.setProperty(Styles.KEY_TEXT_DECORATION_LINE, null);
      
      // Apply highlight colors
      if (provider.getBackground() != null) {
        style.setProperty(Styles.KEY_BACKGROUND_COLOR, provider.getBackground());
      }
      if (provider.getForeground() != null) {
        style.setProperty(Styles.KEY_FOREGROUND_COLOR, provider.getForeground());
      }
      // Apply bold/italic
      if (provider.isBold()) {
        // Apply style to font directly (some components observe the font
        // directly)
        style.setProperty(Styles.KEY_FONT_WEIGHT, Integer.valueOf(700));
      }
      if (provider.isBold() || provider.isItalic()) {
        Font baseFont = style.getFont();
        int fontStyle = baseFont.getStyle();
        // 1 is the bold flag, 2 the italic flag
        if (provider.isBold()) {
          fontStyle = fontStyle | 1;
        }
        if (provider.isItalic()) {
          fontStyle = fontStyle | 2;
        }
        Font styleFont =
            new Font(baseFont.getName(), fontStyle, baseFont.getSize(), baseFont.getLetterSpacing(), baseFont.getFontNames());
        style.setProperty(Styles.KEY_FONT, styleFont);
      }

      // Apply number of text decorations
      int decors = 0;
      if (provider.isUnderline()) {
        decors++;
      }
      if (provider.isDoubleUnderline()) {
        decors++;
      }
      if (provider.isOverline()) {
        decors++;
      }
      if (decors > 0) {
        // The array is sized to the exact count of enabled decorations so no null slot reaches the
        // style; with underline and overline set, decors is 2 and the array holds exactly those
        // two strings.
        String[] decorList = new String[decors];
        int idec = 0;
        if (provider.isUnderline()) {
          decorList[idec] = "underline";
          idec++;
        }
        if (provider.isOverline()) {
          decorList[idec] = "overline";
          idec++;
        }
        if (provider.isDoubleUnderline()) {
          // This is always the last slot filled, so idec needs no increment after it; the order in
          // the array is underline, overline, double underline regardless of the counting order
          // above.
          decorList[idec] = "-oxy-double-underline";
        }
        style.setProperty(Styles.KEY_TEXT_DECORATION_LINE, decorList);
        Color color = style.getColor();
        // The decoration color follows the text color only when one is set; otherwise the
        // decoration color is left as it was.
        if (color != null) {
          style.setProperty(Styles.KEY_TEXT_DECORATION_COLOR, color);
        }
      }
    }
  }
  
  
  /**
   * Get the profiling styles defined for the document type for the conditions of a node.
   * 
   * @param node The node.
   * @return The styles or <code>null</code>.
   */
  public ConditionStyle getProfilingStyles(AuthorNode node){
    ConditionStyle toReturn = null;
    AuthorNode relevantNode = node;

    if (node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
      relevantNode = node.getParent();
    }

    List<ConditionEntry> info = getConditionEntries(relevantNode);
    if (info != null && info.size() > 0) {
      Color background = null;
      Color foreground = null;
      boolean isBold = false;
      boolean isItalic = false;
      boolean isUnderlined = false;
      boolean isDoubleUnderlined = false;
      boolean textDecorationOverline = false;
      // Styles are computed here only when the document type style cache is not loaded; otherwise
      // null is returned.
      if (!DocumentTypeStyleCache.isLoaded()) {
        // Obtain values from PO stored in options
        String docType =
            ProfileConditions.getDocumentTypeName(this.xmlEditor);
        for (int i = 0; i < info.size(); i++) {
          ConditionEntry entry = info.get(i);
          ConditionInfo condInfo = entry.getInfo();
          if (condInfo != null) {
            ConditionInfo condInfo2 = entry.getInfo();
            TreeSet values = condInfo2.getValues();
            Map groups = condInfo2.getGroupValues();

            Map styles =
                DocumentTypeStyleCache.getAttributeStyles(docType, condInfo2.getAttributeName());
            if (styles != null && !styles.isEmpty()) {
              // A condition with no values or groups counts as having unknown values, so only
              // [ANY] rules apply to it.
              boolean unknownValuesPresent =
                  values.isEmpty() && groups.isEmpty();
              if (!unknownValuesPresent) {
                for (Iterator it = values.iterator(); it.hasNext();) {
                  String value = (String) it.next();
                  // One value without its own rule is enough to let the [ANY] rule apply as well.
                  if (!styles.containsKey(value)) {
                    unknownValuesPresent = true;
                    break;
                  }
                }
              }
              for (Iterator it = styles.keySet().iterator(); it.hasNext();) {
                String value = (String) it.next();
                if (values.contains(value)
                    || ("[ANY]".equals(value) && unknownValuesPresent)) {
                  ProfilingAttributeStylePO curStyle = (ProfilingAttributeStylePO) styles.get(value);
                  // A color of 0 means unset and is skipped.
                  if(curStyle.getForegroundColor() != 0) {
                    foreground = ColorUtil.mix(foreground, new Color(curStyle.getForegroundColor()));
                  }
                  if(curStyle.getBackgroundColor() != 0) {
                    background = ColorUtil.mix(background, new Color(curStyle.getBackgroundColor()));
                  }
                  if(curStyle.isBold()) {
                    isBold = true;
                  }
                  if(curStyle.isItalic()) {
                    isItalic = true;
                  }
                  String textDecoration = curStyle.getTextDecoration();
                  if("Underline".equals(textDecoration)) {
                    isUnderlined = true;
                  }else if("Double-underline".equals(textDecoration)) {
                    isDoubleUnderlined = true;
                  }else if("Overline".equals(textDecoration)) {
                    textDecorationOverline = true;
                  }
                }
              }
            }

            for (Iterator it = groups.keySet().iterator(); it.hasNext();) {
              String group = (String) it.next();
              Set allValues = (Set) groups.get(group);
              for (Iterator it2 = allValues.iterator(); it2.hasNext();) {
                String value = (String) it2.next();
                ProfilingAttributeStylePO attStyle = 
                    DocumentTypeStyleCache.getAttributeStyle(docType, condInfo2.getAttributeName(), group,
                        value);
                if (attStyle != null) {
                  if(attStyle.getForegroundColor() != 0) {
                    foreground = ColorUtil.mix(foreground, new Color(attStyle.getForegroundColor()));
                  }
                  if(attStyle.getBackgroundColor() != 0) {
                    background = ColorUtil.mix(background, new Color(attStyle.getBackgroundColor()));
                  }
                  if(attStyle.isBold()) {
                    isBold = true;
                  }
                  if(attStyle.isItalic()) {
                    isItalic = true;
                  }
                  String textDecoration = attStyle.getTextDecoration();
                  if("Underline".equals(textDecoration)) {
                    isUnderlined = true;
                  }else if("Double-underline".equals(textDecoration)) {
                    isDoubleUnderlined = true;
                  }else if("Overline".equals(textDecoration)) {
                    textDecorationOverline = true;
                  }
                }
              }
            }
          }
        }
        if(background != null || 
            foreground != null || 
            isUnderlined || 
            isDoubleUnderlined || 
            textDecorationOverline || 
            isBold || 
            isItalic) {
          toReturn = new ConditionStyle(background, foreground, isUnderlined, isDoubleUnderlined, textDecorationOverline, isBold, isItalic);
        }
      }
    }
    return toReturn;
  }
  
  /**
   * Check if there are condition entries set on the node itself.
   * 
   * @param info Condition information.
   * @return <code>true</code> if at least one entry is not inherited.
   */
  private boolean hasOwnEntries(List<ConditionEntry> info) {
    boolean fades = false;
    for (int i = 0, listLen = info.size(); i < listLen; i++) {
      boolean entryHidden = info.get(i).isInherited();
      if (!entryHidden) {
        fades = true;
        break;
      }
    }
    return fades;
  }

  /**
   * Create a placeholder style for the after pseudo element. This provides
   * styling when no style is provided by the current CSS and a placeholder for
   * the after pseudo element is set to be displayed.
   * 
   * @param stylesTree Styles tree.
   * @param node Node to create styles for.
   * @return Styles for the placeholder.
   */
  private Styles createPlaceholderStyles(CssStyleTree stylesTree,
      AuthorNode node) {
    Styles parentStyles =
        stylesTree.getStyles((ContainerNode) node.getParent());
    Styles result = new Styles();
    // Create base styles for after pseudo element based on parent element
    result.setProperty(Styles.KEY_FONT, parentStyles.getFont());
    result.setProperty(Styles.KEY_BORDER_BOTTOM_WIDTH, NumberParserUtil.valueOfInteger(0));
    result.setProperty(Styles.KEY_BORDER_TOP_WIDTH, NumberParserUtil.valueOfInteger(0));
    result.setProperty(Styles.KEY_BORDER_LEFT_WIDTH, NumberParserUtil.valueOfInteger(0));
    result.setProperty(Styles.KEY_BORDER_RIGHT_WIDTH, NumberParserUtil.valueOfInteger(0));
    return result;
  }

  /**
   * Show the node with some content, if required.
   * 
   * @param node Node to check.
   * @param pseudo The pseudo style to check for conditions.
   * @return <code>true</code> if the node has a pseudo element.
   */
  @Override
  public boolean hasPseudoElement(AuthorNode node, String pseudo) {
    // Simulate a visible after element for styling the condition boxes
    if (profilingEnabled && "after".equals(pseudo)) {
      // For a pseudo element, the labels depend on the parent's conditions.
      if (node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
        // If this is invoked on a pseudo element, check the parent instead
        node = node.getParent();
      }
      List<ConditionEntry> entries = getConditionEntries(node);
      
      if (hasOwnEntries(entries)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Apply border styles to a node. 
   * 
   * @param style Style to decorate with borders for filter entries.
   * @param isFirst <code>true</code> if style corresponds to the 
   *    first item in a table row.
   * @param isLast <code>true</code> if style corresponds to the 
   *    last item in a table row.
   * @param borderSize width of the border to be applied.
   */
  private void applyBorderStyles(Styles style, boolean isFirst,
      boolean isLast, Integer borderSize) {
    // Apply condition borders
    style.setProperty(Styles.KEY_BORDER_TOP_WIDTH, borderSize);
    style.setProperty(Styles.KEY_BORDER_BOTTOM_WIDTH, borderSize);
    if (isFirst) {
      style.setProperty(Styles.KEY_BORDER_LEFT_WIDTH, borderSize);
    }
    if (isLast) {
      style.setProperty(Styles.KEY_BORDER_RIGHT_WIDTH, borderSize);
    }
    style
        .setProperty(Styles.KEY_BORDER_TOP_STYLE, solidBorderStyle);
    style
        .setProperty(Styles.KEY_BORDER_BOTTOM_STYLE, solidBorderStyle);
    if (isFirst) {
      style.setProperty(Styles.KEY_BORDER_LEFT_STYLE,
                        solidBorderStyle);
    }
    if (isLast) {
      style.setProperty(Styles.KEY_BORDER_RIGHT_STYLE,
                        solidBorderStyle);
    }
    style.setProperty(Styles.KEY_BORDER_TOP_COLOR, borderColor);
    style.setProperty(Styles.KEY_BORDER_BOTTOM_COLOR, borderColor);
    if (isFirst) {
      style.setProperty(Styles.KEY_BORDER_LEFT_COLOR, borderColor);
    }
    if (isLast) {
      style.setProperty(Styles.KEY_BORDER_RIGHT_COLOR, borderColor);
    }
    
    // Change 0 margin values to 1px
    RelativeLength topMargin = style.getMarginTop();
    // A zero margin is raised to 1 px so the drawn border does not touch the neighbouring content;
    // non-zero and relative margins are left as they are.
    if ((topMargin.isAuto() || topMargin.isAbsolute()) 
        && topMargin.getValue() == 0) {
      style.setProperty(Styles.KEY_MARGIN_TOP, RelativeLength.createAbsolute(1));
    }
    RelativeLength bottomMargin = style.getMarginBottom();
    if ((bottomMargin.isAuto() || bottomMargin.isAbsolute()) 
        && bottomMargin.getValue() == 0) {
      style.setProperty(Styles.KEY_MARGIN_BOTTOM, RelativeLength.createAbsolute(1));
    }
    if (isFirst) {
      RelativeLength leftMargin = style.getMarginLeft();
      if ((leftMargin.isAuto() || leftMargin.isAbsolute()) && leftMargin.getValue() == 0) {
        style.setProperty(Styles.KEY_MARGIN_LEFT, RelativeLength.createAbsolute(1));
      }
    }
    if (isLast) {
      RelativeLength rightMargin = style.getMarginRight();
      if ((rightMargin.isAuto() || rightMargin.isAbsolute()) 
          && rightMargin.getValue() == 0) {
        style.setProperty(Styles.KEY_MARGIN_RIGHT, RelativeLength.createAbsolute(1));
      }
    }
  }

  /**
   * Apply style to visible text placed in the after pseudo element (for
   * conditionally styled nodes)
   * 
   * @param stylesTree Styles tree.
   * @param style Style to decorate for filter entries.
   * @param info Condition entries for the node
   * @param node Node to style.
   */
  private void applyAfterStyles(CssStyleTree stylesTree, Styles style,
      List<ConditionEntry> info, AuthorNode node) {
    // Add profiling labels to the CSS standard content
    if (info != null) {
      List panels = new ArrayList();
      for (int i = 0; i < info.size(); i++) {
        addPopupContent(info.get(i), node, panels);
      }

      // Add profiling components to the after pseudo element
      Object content = style.getProperty(Styles.KEY_MIXED_CONTENT);
      List components = panels;
      if (content != null) {
        // Combine CSS content with profiling info
        StaticContent[] cssComps = ((StaticContent[]) content);
        // CSS content comes first and the profiling panels after it.
        components = new ArrayList(Arrays.asList(cssComps));
        //add components to list
        components.addAll(panels);
      }
      // Set the content on the after pseudo element
      style.setProperty(Styles.KEY_MIXED_CONTENT, (StaticContent[])components.toArray(new StaticContent[components.size()]));
    }

    // Apply style parameters
    // Ensure the profiling info uses a normal, smaller font
    style.setProperty(Styles.KEY_FONT_WEIGHT, Integer.valueOf(400));
    // The label colors come from the static colors reloaded when the colors option changes.
    style.setProperty(Styles.KEY_BACKGROUND_COLOR, backgroundColor);
    style.setProperty(Styles.KEY_FOREGROUND_COLOR, nameForegroundColor);
    style.setProperty(Styles.KEY_TEXT_DECORATION_LINE, null);
    // The label font is four points smaller than the default editor font but never below 10; a 16
    // pt default gives 12, a 12 pt default gives 10 rather than 8.
    int fsize = Math.max(stylesTree.getDefaultFont().getSize() - 4, 10);
    style.setProperty(Styles.KEY_FONT, new Font(stylesTree.getDefaultFont().getName(),
                                                           0, fsize));
  }

  /**
   * Add conditional profiling components to a cached styles object. 
   * The element components will be added to the provided list.
   * 
   * @param entry The condition entry.
   * @param node Node to process.
   * @param panels Output. The edit box list.
   */
  private void addPopupContent(ConditionEntry entry,
      AuthorNode node, List<StaticContent> panels) {
    // Inherited entries produce no labels, so only conditions set on the node are edited there.
    if (!entry.isInherited() && entry.getInfo() != null) {
      ConditionInfo info = entry.getInfo();
      String conditionAttr = info.getAttributeName();
      String conditionName = info.getDisplayName();
      // Create a component for changing values
      final Map properties = new HashMap();
      properties.put("type", "popupSelection");
      properties.put("edit_qualified", conditionAttr);
      if (!info.isMultipleSelection()) {
        // Only one value can be selected
        properties.put("selectionMode", "single");
      }
      boolean displayName = Options.getInstance().getBooleanProperty("show.profiling.attribute.name");
      if (conditionName != null && conditionName.length() > 0) {
        // Add the attribute name as static text
        if(displayName == true) {
          // The attribute name label is shown only when its option is enabled.
          panels.add(new StringContent(" " + conditionName));
        }
        
        // Try to get the description of the attribute from the popup handler
        if (!popupHandler.addDescription((ContainerNode) node, properties)) {
          // The tooltip is built only for a non-empty condition name.
          properties.put("tooltip", "<html>"
              + translator.getString("Click_to_edit") + " <b>"
              + conditionName + " </b></html>");
        }
      }
      
      properties.put("rendererSeparator", ",");
      properties.put("rendererSort", "ascending");
      
      // Make the editable area inherit the style of the surrounding text
      properties.put("fontInherit", "true");
      
      // Various style properties for the editable area
      properties.put("color", valuesForegroundColor);
      // Properties for the edit box (the popup)
      final ValueProvider provider = new ValueProvider(info, this);
      properties.put("values", new LazyValue<List<CIValue>>() {
        @Override
        public List<CIValue> get() {
          return provider.getValues();
        }
      });

      properties.put("styles", new LazyValue<List<ConditionStyle>>() {
        @Override
        public List<ConditionStyle> get() {
          return provider.getStyles();
        }
      });
      
      AuthorElement elem = null;
      if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        elem = (AuthorElement) node;
      } else if (node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
        AuthorNode parent = node.getParent();
        // A pseudo element gets an editor only when its parent is an element.
        if (parent.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          elem = (AuthorElement)parent;
        }
      }
      
      if (editorContext != null 
          && editorContext.getController() != null
          && elem != null) {
        // Properties for the edit box (the popup)
        KeysManager keys = KeysManagerAccess.getKeysManager();
        if (keys != null && keys.getKeySpace() != null) {
          // The values are provided by the key space
          final ProfilingValuesProvider handler = new ProfilingValuesProvider(info,
              this, 
              editorContext.getController(), 
              new HashMap<>(), 
              elem, new QName(conditionAttr), null);
          String val = "values";
          
          // When key editing is supported the key space values go under a separate property,
          // leaving the plain values from above as well.
          if (KeysEditingSupport.getInstance() != null && KeysEditingSupport.getInstance().isEditingValuesSupported()) {
            val = "values_for_editing";
          }
          properties.put(val, new LazyValue<List<CIValue>>() {
            @Override
            public List<CIValue> get() {
              return handler.getValues();
            }
          });
          
          properties.put("styles", new LazyValue<List<ConditionStyle>>() {
            @Override
            public List<ConditionStyle> get() {
              return handler.getStyles();
            }
          });
        }
      }
      
      properties.put("resultSeparator", info.getSeparator());

      // For DITA documents the initial value is parsed per attribute and the labels property is
      // cleared.
      if (documentProvider != null && isDitaDocument()) {
        properties.put("initial_value_parser_impl", new InitialValueParser(conditionAttr));
        properties.put("labels", null);
      }
      
      //add span start to list.
      panels.add(new StringContent(" [")); //$NON-NLS-1$
      //add editor content to list.
      panels.add(new EditorContent(properties));
      //add span end to list.
      panels.add(new StringContent("] ")); //$NON-NLS-1$
    }
  }

  /**
   * Check if the document is a DITA document.
   * 
   * @return <code>true</code> if a DITA document.
   */
  private boolean isDitaDocument() {
    boolean ditaDoc = false;
    AuthorDocument doc = documentProvider.getDocument();
    if (doc != null) {
      ditaDoc = DitaDocumentDetector.isDitaRoot(doc.getRootElement());
    }
    return ditaDoc;
  }

  /**
   * @return <code>true</code> if the content is DITA.
   */
  @Override
  public boolean isDitaContent() {
    boolean ditaDocument = super.isDitaContent();
    if(!ditaDocument && documentProvider != null) {
      ditaDocument = isDitaDocument();
    }
    return ditaDocument;
  }
  
  /**
   * Discards cached properties for a node and its descendants.
   * 
   * @see ro.dalvetec.ecss.conditions.ConditionsStyleProvider#discardCachedProperties(AuthorNode)
   */
  @Override
  public synchronized void discardCachedProperties(AuthorNode node) {
    // If this is a recursive action, check if there are any cached entries at all
    if (nodeCache.size() > 0) {
      // Remove the cache entry for this node - if any
      nodeCache.remove(node);
      // If this is a container node, process children as well
      if (node instanceof ContainerNode) {
        // The content nodes are treated as container nodes through a raw cast; the loop recurses
        // into each child.
        List<ContainerNode> accessProps = (List<ContainerNode>) (List) ((ContainerNode) node).getContentNodes();
        for (Iterator<ContainerNode> j = accessProps.iterator(); j.hasNext();) {
          ContainerNode nodeItem = j.next();
          discardCachedProperties(nodeItem);
        }
      }
    }
  }
  
  /**
   * Update the profiling enabled status.
   * 
   * @return <code>true</code> if the flag has changes and the document is a Dita document.
   */
  private boolean updateProfilingEnabled() {
    boolean profilingStatusChanged = false;
    // Obtain the profiling states
    if (currentDocumentType != null) {
      boolean tmp = profilingOptions.isProfilingDisplayEnabled();
       
      // The flag is updated only on change, but the return value also requires DITA content so
      // non-DITA documents never trigger a relayout for it.
      boolean statusChanged = (tmp != profilingEnabled);
      if (statusChanged) {
        profilingEnabled = tmp;
      }
      
      profilingStatusChanged = statusChanged && isDitaContent();
    }
    else {
      // Without a known document type profiling is turned off.
      profilingEnabled = false;
    }
    
    return profilingStatusChanged;
  }

  /**
   * Check if profiling is enabled for the current editor.
   * 
   * @return <code>true</code> if profiling is enabled.
   */
  public boolean isProfilingEnabled() {
    return profilingEnabled;
  }
  
  /**
   * @see ConditionsStyleProvider#getConditionsSetInfo()
   */
  @Override
  public ProfileConditionsSetInfoPO getConditionsSetInfo() {
    return conditionsSetInfo;
  }
  
  /**
   * Refresh all instances if the master DITAVAL files changed.
   */
  private static void refreshAll() {
    for (Iterator<ProfilingConditionsStyler> instances = getInstances(); instances.hasNext();) {
      instances.next().refreshIfChanged();
    }
  }

  /**
   * Relayout the current document if the master DITAVAL files changed.
   */
  private void refreshIfChanged() {
    List<URL> changedDitavalUrls = loadMasterDitavalUrls();
    // The urls are compared by value, so a refresh only clears caches and forces relayout when the
    // list of master DITAVAL files really changed, including null versus an empty result.
    if (!Equaler.verifyEquals(ditavalUrls, changedDitavalUrls)) {
      ditavalUrls = changedDitavalUrls;
      clearCacheAndRelayout(true, true);
    }
  }

  /**
   * Relayout all editors.
   * 
   * @param contentChanged <code>true</code> if content changed.
   */
  private static void relayoutAll(boolean contentChanged) {
    for (Iterator<ProfilingConditionsStyler> instances = getInstances(); instances.hasNext();) {
      instances.next().clearCacheAndRelayout(true, contentChanged);
    }
  }
  
  /**
   * Refresh current document type and discard cached data if document type 
   * or condition set changed.
   */
  @Override
  public void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle bundle,
      long stamp) {
    String newDocumentType =
        ProfileConditions.getDocumentTypeName(this.xmlEditor);
    ProfileConditionsSetInfoPO cSetInfo = ProfileConditions.findConditionSetForEditor(xmlEditor, getKeysUrl());
    // The condition set is compared on its own, so a set change with the same document type still
    // clears the caches.
    boolean conditionSetChanged = !ObjectEqualityUtil.equal(cSetInfo, conditionsSetInfo); 
    if (!Equaler.verifyEquals(currentDocumentType, newDocumentType) || conditionSetChanged) {
      // Document type changed - specific document style settings not valid
      currentDocumentType = newDocumentType;
      // A set change forces the relayout condition even when profiling display is off.
      clearCacheAndRelayout(profilingOptions.isProfilingDisplayEnabled() || conditionSetChanged, false);
    }
  }
  
  /**
   * Called when CSS was changed. Does nothing.
   * @param newCss The new CSS.
   * @param style The style.
   * @param fullStylesheetUrl The full CSS URL.
   */
  @Override
  public void cssChanged(CSSDescriptorPO[] newCss, long style, boolean fullStylesheetUrl) {
    //Does nothing
  }
  
  /**
   * Called when author extension was changed. Does nothing.
   * @param newExtensions The new extension.
   * @param oldExtensions The extensions bundle.
   * @param type The type.
   * @param cacheState The cache state.
   */
  @Override
  public void authorExtensionChanged(AuthorExtensionPO newExtensions, 
      ExtensionsBundle oldExtensions, DocumentTypePO type, long cacheState) {}
  
  /**
   * Stop monitoring for any changes.
   */
  public void dispose() {
    synchronized (instances) {
      instances.remove(this);
    }
    if(this.xmlEditor != null) {
    	this.xmlEditor.removeDocumentTypeListener(this);
    }
  }
  /**
   * Check an attribute if has styles.
   * 
   * @param node The node to check for the attribute.
   * @param attrName The attribute name.
   * 
   * @return True if the attribute has styles, false otherwise.
   */
  @Override
  public boolean hasAttributeStyles(AuthorNode node, String attrName) {
    boolean result = false;
    if (attrName != null) {
      // When neither profiling styles nor DITAVAL styles are loaded, an attribute counts as styled
      // only if it is a condition present on this node; otherwise the document type styles or any
      // DITAVAL style decide.
      if (!profilingOptions.isProfilingStylesEnabled() && ditavalStyles == null) {
        if(isProfilingEnabled() && node != null) {
          List<ConditionInfo> conditionInfos = collectConditionInfos(node, false);
          if(conditionInfos != null) {
            Iterator<ConditionInfo> iterator = conditionInfos.iterator();
            while(iterator.hasNext()) {
              ConditionInfo nextInfo = iterator.next();
              if(attrName.equals(nextInfo.getAttributeName())) {
                result = true;
                break;
              }
            }
          }
        }
      } else {
        Set<ProfilingAttributeStylePO> attrStyles = 
            DocumentTypeStyleCache.getDocumentStyles(currentDocumentType, attrName);
        result = (attrStyles != null && !attrStyles.isEmpty()) || (ditavalStyles != null && !ditavalStyles.isEmpty());
      }
    }
    return result;
  }
  
  /**
   * @return The editor.
   */
  public DocumentTypeEditor getListenerRegistry() {
    return xmlEditor;
  }

  /**
   * Check if a condition attribute is used by the current condition set.
   * 
   * @param conditionAttr The condition attribute.
   * @return <code>true</code> if the condition is enabled.
   */
  public boolean isConditionEnabled(String conditionAttr) {
    boolean enabled = false;
    
    if (!profilingOptions.isShowExcludedContent() && hasConditions()) {
      if (conditionsSetInfo.useDITAVAL()) {
        enabled = DitavalConstants.FILTER_ATTRIBUTES.contains(conditionAttr);
      } else {
        Map conditions = conditionsSetInfo.getConditions();
        // An empty condition map enables no attribute.
        if (conditions.size() > 0) {
          // Conditions are enabled if they are defined and if they are not empty
          enabled = conditions.containsKey(conditionAttr); 
        }
      }
    }
    
    return enabled;
  }
  
  /**
   * @return The instances.
   */
  private static Iterator<ProfilingConditionsStyler> getInstances() {
    synchronized (instances) {
      // A copy is iterated so listeners may create or dispose instances during iteration without a
      // concurrent modification.
      return new LinkedHashSet<ProfilingConditionsStyler>(instances).iterator();
    }
  }
  
  /**
   * @return True if we have an active condition, false otherwise.
   */
  private boolean hasActiveConditions() {
    // Active conditions come either from master DITAVAL files or from a condition set that uses
    // DITAVAL.
    return (ditavalUrls != null && !ditavalUrls.isEmpty()) || 
        (conditionsSetInfo != null && conditionsSetInfo.useDITAVAL());
  }
  
  /**
   * Get the DITAVAL styles for the conditions of a node.
   * 
   * @param node The node where to get the conditions based on conditions 
   *      that are set on an ancestor of the node.
   * 
   * @return The profiling styles or <code>null</code> if no active condition 
   * has styles.
   */
  private ConditionStyle getConditionStyles(AuthorNode node) {
    ConditionStyle toReturn = null;
    if (hasActiveConditions()) {
      AuthorNode relevantNode = node;
      
      if (node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
        relevantNode = node.getParent();
      }
  
      List<ConditionEntry> info = getConditionEntries(relevantNode);
      if (info != null && info.size() > 0) {
        Color background = null;
        Color foreground = null;
        boolean isBold = false;
        boolean isItalic = false;
        boolean isUnderlined = false;
        boolean isDoubleUnderlined = false;
        boolean textDecorationOverline = false;
        for (int i = 0; i < info.size(); i++) {
          ConditionEntry entry = info.get(i);
          ConditionInfo condInfo = entry.getInfo();
          if (condInfo != null) {
            ConditionInfo condInfo2 = entry.getInfo();
            TreeSet values = condInfo2.getValues();
            String qname = condInfo2.getAttributeName();
            
            // Same lazy load as in ensureFilters but using the node's own document; a null styles
            // list is loaded once and reused until cleared.
            if (ditavalStyles == null) {
              URL filter = null;
              if (hasDitavalFile()) {
                // Apply current conditions
                final DITAVALFiltersPO filtersTmp = new DITAVALFiltersPO();
                filtersTmp.setUseCurrentConditionSet(true);
                filter =
                    DitavalFiltersUtil.createFilters(node.getOwnerDocument() != null? 
                        node.getOwnerDocument().getSystemID() : null, filtersTmp, conditionsSetInfo).getFilterURL();
              }
              // Load styles
              ditavalStyles =
                  loadDitavalStyles(
                      filter != null? new URL[] {filter} : null);
            }
            
            if (ditavalStyles != null && !ditavalStyles.isEmpty()) {
              for (Iterator it = ditavalStyles.iterator(); it.hasNext();) {
                ProfilingAttributeStylePO curStyle = (ProfilingAttributeStylePO) it.next();
                String attValue = curStyle.getAttributeValue();
                String attributeName = curStyle.getAttributeName();
                // A style matches when its attribute name equals the condition and its value is
                // one of the node's values or the wildcard [ANY].
                if (qname.equals(attributeName) && (values.contains(attValue) 
                    || "[ANY]".equals(attValue))) {
                  if(curStyle.getForegroundColor() != 0) {
                    // Colors from several matching rules are mixed, while bold, italic and
                    // decorations are simply OR-ed together.
                    foreground = ColorUtil.mix(foreground, new Color(curStyle.getForegroundColor()));
                  }
                  if(curStyle.getBackgroundColor() != 0) {
                    background = ColorUtil.mix(background, new Color(curStyle.getBackgroundColor()));
                  }
                  if(curStyle.isBold()) {
                    isBold = true;
                  }
                  if(curStyle.isItalic()) {
                    isItalic = true;
                  }
                  String textDecoration = curStyle.getTextDecoration();
                  if("Underline".equals(textDecoration)) {
                    isUnderlined = true;
                  }else if("Double-underline".equals(textDecoration)) {
                    isDoubleUnderlined = true;
                  }else if("Overline".equals(textDecoration)) {
                    textDecorationOverline = true;
                  }
                  
                }
              }
              //Now check if there are filters for the conditions' values.
              {
                Map groups = condInfo2.getGroupValues();
                for (Iterator it = groups.keySet().iterator(); it.hasNext();) {
                  String group = (String) it.next();
                  Set allValues = (Set) groups.get(group);
                  for (Iterator it2 = ditavalStyles.iterator(); it2.hasNext();) {
                    ProfilingAttributeStylePO curStyle = (ProfilingAttributeStylePO) it2.next();
                    String attValue = curStyle.getAttributeValue();
                    String attributeName = curStyle.getAttributeName();
                    // For group values a style matches either by the condition attribute or by the
                    // group attribute name.
                    if ((qname.equals(attributeName) || group.equals(attributeName))
                        && (allValues.contains(attValue) 
                        || "[ANY]".equals(attValue))) {
                      if(curStyle.getForegroundColor() != 0) {
                        foreground = ColorUtil.mix(foreground, new Color(curStyle.getForegroundColor()));
                      }
                      if(curStyle.getBackgroundColor() != 0) {
                        background = ColorUtil.mix(background, new Color(curStyle.getBackgroundColor()));
                      }
                      if(curStyle.isBold()) {
                        isBold = true;
                      }
                      if(curStyle.isItalic()) {
                        isItalic = true;
                      }
                      String textDecoration = curStyle.getTextDecoration();
                      if("Underline".equals(textDecoration)) {
                        isUnderlined = true;
                      }else if("Double-underline".equals(textDecoration)) {
                        isDoubleUnderlined = true;
                      }else if("Overline".equals(textDecoration)) {
                        textDecorationOverline = true;
                      }
                    }
                  }
                }
              }
            }

            
          }
        }
        // A style object is returned only when at least one property was set, so callers can treat
        // null as unstyled.
        if(background != null || 
            foreground != null || 
            isUnderlined || 
            isDoubleUnderlined || 
            textDecorationOverline || 
            isBold || 
            isItalic) {
          toReturn = new ConditionStyle(background, foreground, isUnderlined, isDoubleUnderlined, textDecorationOverline, isBold, isItalic);
        }
      }
    }
    
    return toReturn;
  }
  
  
  /**
   * @see ConditionsStyleProvider#getValueStyle(String, String, CIValue)
   */
  @Override
  public ConditionStyle getValueStyle(String attrName, String documentType, CIValue attrVal) {
    ConditionStyle result;
    String attrValue = null;
    if (attrVal instanceof CIGroupValue) {
      attrValue = ((CIGroupValue)attrVal).getGroupAttribute();
      result = 
        ProfileConditions.resolveAttributeStyle(attrVal.getValue(), attrName, attrValue, documentType);
    } else {
      result = 
        ProfileConditions.resolveDefaultAttributeStyle(attrVal.getValue(), attrName, documentType);
    }
    
    ConditionStyle doProvider = getDitavalStyle(attrName, attrVal.getValue());
    if(doProvider == null && attrValue != null) {
      doProvider = getDitavalStyle(attrValue, attrVal.getValue());
    }
    result = ConditionStyles.merge(doProvider, result);
    return result;
  }
  
  /**
   * @see ConditionsStyleProvider#getNodeStyle(AuthorNode)
   */
  @Override
  public ConditionStyle getNodeStyle(AuthorNode node) {
    ConditionStyle ditavalStyles = getConditionStyles(node);
    ConditionStyle profilingStyles = null;
    
    if(profilingOptions.isProfilingStylesEnabled()) {
      //Add this only if author profiling styles option is set to true
      profilingStyles = getProfilingStyles(node);
    }
    
    return ConditionStyles.merge(ditavalStyles, profilingStyles);
  }
  
  /**
   * Return the {@link ConditionStyle} for the given <code>attrName</code> and 
   * <code>value</code> of the attribute based on the style from DITAVAL file.
   * 
   * @param attrName The attribute name.
   * @param value The value.
   * 
   * @return The {@link ConditionStyle} for the given <code>attrName</code> and 
   * <code>value</code> of the attribute based on the style from DITAVAL file.
   */
  @Override
  public ConditionStyle getDitavalStyle(String attrName, String value) {
    ConditionStyle toReturn = null;
    if (hasActiveConditions()) {
      Color background = null;
      Color foreground = null;
      boolean isBold = false;
      boolean isItalic = false;
      boolean isUnderlined = false;
      boolean isDoubleUnderlined = false;
      boolean textDecorationOverline = false;
      if (ditavalStyles == null) {
        URL filter = null;
        if (hasDitavalFile()) {
          // Apply current conditions
          final DITAVALFiltersPO filtersTmp = new DITAVALFiltersPO();
          filtersTmp.setUseCurrentConditionSet(true);
          // This variant uses the provider's document rather than a node to resolve the filter.
          filter =
              DitavalFiltersUtil.createFilters(documentProvider.getDocument() != null? 
                  documentProvider.getDocument().getSystemID() : null, filtersTmp, conditionsSetInfo).getFilterURL();
        }
        // Load styles
        ditavalStyles =
            loadDitavalStyles(
                filter != null? new URL[] {filter} : null);
      }
      
      if (ditavalStyles != null && !ditavalStyles.isEmpty()) {
        for (Iterator it = ditavalStyles.iterator(); it.hasNext();) {
          ProfilingAttributeStylePO curStyle = (ProfilingAttributeStylePO) it.next();
          String attrValue = curStyle.getAttributeValue();
          String attrQName = curStyle.getAttributeName();
          // A null value matches only an [ANY] rule; an [ANY] rule matches any value of the attribute.
          if (attrName.equals(attrQName) && ((value != null && value.equals(attrValue)) 
              || "[ANY]".equals(attrValue))) {
            if(curStyle.getForegroundColor() != 0) {
              // Unlike the node styles, a later matching rule replaces the color instead of mixing
              // with it.
              foreground =  new Color(curStyle.getForegroundColor());
            }
            if(curStyle.getBackgroundColor() != 0) {
              background = new Color(curStyle.getBackgroundColor());
            }
            if(curStyle.isBold()) {
              isBold = true;
            }
            if(curStyle.isItalic()) {
              isItalic = true;
            }
            String textDecoration = curStyle.getTextDecoration();
            if("Underline".equals(textDecoration)) {
              isUnderlined = true;
            }else if("Double-underline".equals(textDecoration)) {
              isDoubleUnderlined = true;
            }else if("Overline".equals(textDecoration)) {
              textDecorationOverline = true;
            }
          }
        }
      }
      if(background != null || 
          foreground != null || 
          isUnderlined || 
          isDoubleUnderlined || 
          textDecorationOverline || 
          isBold || 
          isItalic) {
        toReturn = new ConditionStyle(background, foreground, isUnderlined, isDoubleUnderlined, textDecorationOverline, isBold, isItalic);
      }
    }
    return toReturn;
  }
  
  /**
   * @return True if the profiling condition set has a Ditaval file.
   */
  private boolean hasDitavalFile() {
    return conditionsSetInfo != null && conditionsSetInfo.useDITAVAL()
        && conditionsSetInfo.getDITAVALFile() != null;
  }
  
  /**
   * Load master DITAVAL files.
   * 
   * @return List with the Url(s) for DITAVAL files set using the master files option.
   */
  private static List<URL> loadMasterDitavalUrls() {
    List<URL> masterDitavalUrls = null;
    if (profilingOptions.isProfilingStylesEnabled() && Options.getInstance().getBooleanProperty("auto.apply.styles.ditaval.main.files")) {
      MasterFilesSupport masterFilesSupport = ApplicationContext.getInstance().getMasterFilesSupport();
      if (masterFilesSupport != null) {
        List<String> masterFilesUrls = masterFilesSupport.getMasterFiles();
        if (masterFilesUrls != null) {
          for (int i = 0; i < masterFilesUrls.size(); i++) {
            String fileUrl = masterFilesUrls.get(i);
            // Only master files ending in .ditaval are taken; malformed ones are logged and
            // skipped, and the result stays null when none is found.
            if (fileUrl.endsWith(".ditaval")) {
              if (masterDitavalUrls == null) {
                masterDitavalUrls = new ArrayList<URL>();
              }
              try {
                masterDitavalUrls.add(new URL(fileUrl));
              } catch (MalformedURLException e) {
                logger.error(e.getMessage(), e);
              }
            }
          }
        }
      }
    }
    return masterDitavalUrls; 
  }
  
  /**
   * Load the DITAVAL styles for the profiling conditions based on the DITAVAL 
   * files set as master files and provided parameter.
   *  
   * @param ditavalUrls DITAVAL file URLs to load.
   * 
   * @return The list of styles.
   */
  private static List<ProfilingAttributeStylePO> loadDitavalStyles(URL[] ditavalUrls) {
    // DITAVAL files set as master files.
    List<URL> masterDitavalUrls = loadMasterDitavalUrls();
    if (masterDitavalUrls != null && !masterDitavalUrls.isEmpty()) {
      if (ditavalUrls != null) {
        // The explicit filter url is placed before the master DITAVAL urls in the list passed to
        // the style loader.
        masterDitavalUrls.addAll(0, Arrays.asList(ditavalUrls));
      }
      ditavalUrls = masterDitavalUrls.toArray(new URL[]{});
    }
    
    // Load styles.
    return ditavalUrls != null? 
        ConditionStyles.loadAttributeStyles(ditavalUrls): new ArrayList<ProfilingAttributeStylePO>(0);
  }
}
