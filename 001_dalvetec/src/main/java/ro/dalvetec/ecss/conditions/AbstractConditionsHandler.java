package ro.dalvetec.ecss.conditions;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.ecss.conditions.settings.AbstractProfilingSettings;
import ro.dalvetec.ecss.conditions.settings.ProfilingSettingsFactory;
import ro.dalvetec.ecss.dita.DitaContext;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * Handles the profiling conditions of the documents of one document type: the conditions
 * configured for it, its condition sets and the one applied. The document type comes from
 * {@link #getDocumentTypeName()}.
 */
public abstract class AbstractConditionsHandler implements ProfileConditionsSetManager {
  /** The global profiling settings (shown attributes, colors and styles, excluded content). */
  protected static final AbstractProfilingSettings profilingOptions =
      ProfilingSettingsFactory.createSettings();

  /**
   * The configured conditions by element context (element name and document URL);
   * <code>null</code> after the cache is cleared.
   */
  protected Map<String, List<ProfileConditionInfoPO>> conditionsCache;

  /** The condition set chosen in this handler, <code>null</code> when none was chosen. */
  private ProfileConditionsSetInfoPO currentSet;

  /** <code>true</code> when a condition set was chosen in this handler. */
  private boolean modified;

  /**
   * @return The name of the document type whose conditions are handled. By default the document
   * type of {@link #getDocumentType()}.
   */
  public String getDocumentTypeName() {
    return getDocumentType();
  }

  /**
   * @return The document type of the handled document; a handler bound to no document has none
   * and gives <code>null</code>.
   */
  public String getDocumentType() {
    return null;
  }

  /**
   * @return The manager of the DITA keys, which gives the values that map keys define.
   */
  protected KeysManagerBase getKeysManager() {
    return DitaContext.getInstance();
  }

  /**
   * @return <code>true</code> when the handled documents are DITA content (their document type
   * is a DITA one).
   */
  public boolean isDitaContent() {
    String documentType = getDocumentTypeName();
    return documentType != null && documentType.toUpperCase().contains("DITA");
  }

  /**
   * The conditions configured for the document type, as they apply to an element.
   *
   * @param authorNode The element.
   * @return The conditions.
   */
  public synchronized List<ProfileConditionInfoPO> getConfiguredConditions(AuthorNode authorNode) {
    final String elementName = authorNode != null ? authorNode.getName() : null;
    final URL url = authorNode != null ? authorNode.getXMLBaseURL() : null;
    String key = elementName + "|" + url;
    if (conditionsCache == null) {
      conditionsCache = new HashMap<String, List<ProfileConditionInfoPO>>();
    }
    List<ProfileConditionInfoPO> conditions = conditionsCache.get(key);
    if (conditions == null && !conditionsCache.containsKey(key)) {
      final AuthorElement element =
          authorNode instanceof AuthorElement ? (AuthorElement) authorNode : null;
      ConditionContext context = new ConditionContext() {
        @Override
        public String getElementName() {
          return elementName;
        }

        @Override
        public Set<String> getAttributeNames() {
          Set<String> names = null;
          if (element != null) {
            names = new LinkedHashSet<String>();
            for (int i = 0; i < element.getAttributesCount(); i++) {
              names.add(element.getAttributeAtIndex(i));
            }
          }
          return names;
        }

        @Override
        public URL getUrl() {
          return url;
        }

        @Override
        public boolean hasClassAttribute() {
          AttrValue classAttr = element != null ? element.getAttribute("class") : null;
          return classAttr != null;
        }
      };
      conditions = ProfileConditions.getProfileConditions(
          getDocumentTypeName(), context, getKeysManager(), null);
      conditionsCache.put(key, conditions);
    }
    return conditions;
  }

  /**
   * @see ro.dalvetec.ecss.conditions.ProfileConditionsProvider#getConditions()
   */
  @Override
  public List<ProfileConditionInfoPO> getConditions() {
    return ProfileConditions.getProfileConditions(getDocumentTypeName(), null, getKeysManager(), null);
  }

  /**
   * @see ro.dalvetec.ecss.conditions.ProfileConditionsSetManager#isModified()
   */
  @Override
  public boolean isModified() {
    return modified;
  }

  /**
   * @see ro.dalvetec.ecss.conditions.ProfileConditionsSetManager#getConditionsSets()
   */
  @Override
  public List<ProfileConditionsSetInfoPO> getConditionsSets() {
    DocumentTypePO documentType = null;
    String documentTypeName = getDocumentTypeName();
    if (documentTypeName != null) {
      documentType = new DocumentTypePO();
      documentType.setName(documentTypeName);
    }
    return ProfileConditions.getConditionSetsForDocumentType(documentType);
  }

  /**
   * @return The condition set chosen in this handler, else the one applied to the document type.
   * @see ro.dalvetec.ecss.conditions.ProfileConditionsSetManager#getCurrentSet()
   */
  @Override
  public ProfileConditionsSetInfoPO getCurrentSet() {
    return modified ? currentSet : ProfileConditions.getConditionSetForDocument(getDocumentTypeName());
  }

  /**
   * @see ro.dalvetec.ecss.conditions.ProfileConditionsSetManager#getCurrentName()
   */
  @Override
  public String getCurrentName() {
    ProfileConditionsSetInfoPO set = getCurrentSet();
    return set != null ? set.getConditionSetName() : null;
  }

  /**
   * @see ro.dalvetec.ecss.conditions.ProfileConditionsSetManager#setCurrentSet(ProfileConditionsSetInfoPO)
   */
  @Override
  public void setCurrentSet(ProfileConditionsSetInfoPO currentSet) {
    this.currentSet = currentSet;
    this.modified = true;
  }

  /**
   * Forgets the condition set chosen in this handler.
   *
   * @see ro.dalvetec.ecss.conditions.ProfileConditionsSetManager#reset()
   */
  @Override
  public void reset() {
    currentSet = null;
    modified = false;
  }

  /**
   * Applies a condition set to the documents of the handled document type (its applied set among
   * those of the profiling settings is replaced; the listeners of the settings are told, so the
   * editors of such documents show them filtered by it), and makes it the current set.
   *
   * @param conditionSet The set to apply, <code>null</code> to apply none.
   */
  public void applyConditionSet(ProfileConditionsSetInfoPO conditionSet) {
    String documentType = getDocumentTypeName();
    AbstractProfilingSettings settings =
        ro.dalvetec.ecss.conditions.applied.ProfileAppliedConditionSetStore.getInstance();
    java.util.List<ProfileAppliedConditionSetPO> applied = new java.util.ArrayList<ProfileAppliedConditionSetPO>();
    if (conditionSet != null) {
      applied.add(new ProfileAppliedConditionSetPO(documentType, conditionSet.getConditionSetName()));
    }
    ro.dalvetec.options.PersistentObject[] current = settings.getAppliedConditionSets();
    if (current != null) {
      for (ro.dalvetec.options.PersistentObject set : current) {
        String pattern = ((ProfileAppliedConditionSetPO) set).getDocumentTypePattern();
        if (!java.util.Objects.equals(pattern, documentType)) {
          applied.add((ProfileAppliedConditionSetPO) set);
        }
      }
    }
    this.currentSet = conditionSet;
    this.modified = true;
    settings.changeAppliedConditionSets(applied.toArray(new ProfileAppliedConditionSetPO[0]));
  }
}
