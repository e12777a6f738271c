/*
 * Enumerates the supported JSON Schema drafts, each giving its version name, meta-schema URL and
 * the keyword under which shared definitions are stored; only draft 4 overrides the "$id"
 * identifier keyword. Constants are declared oldest first, because isAtLeast compares drafts by
 * declaration order.
 */
package ro.dalvetec.oxygen.json.schema.generator;

public enum JSONSchemaSpec {
  DRAFT_4 {
    @Override
    public String idKeyword() {
      return "id";
    }

    @Override
    public String metaSchemaURL() {
      return "https://json-schema.org/draft-04/schema#";
    }
    
    @Override
    public String schemaVersion() {
      // These names are compared with the schema version option to pick a draft, so renaming one
      // stops that option value from selecting it.
      return "Draft 4";
    }

    @Override
    public String defsKeyword() {
      return "definitions";
    }
  },
  
  DRAFT_6 {
    @Override
    public String metaSchemaURL() {
      return "https://json-schema.org/draft-06/schema#";
    }
    
    @Override
    public String schemaVersion() {
      return "Draft 6";
    }

    @Override
    public String defsKeyword() {
      return DRAFT_4.defsKeyword();
    }
  },
  
  DRAFT_7 {
    @Override
    public String metaSchemaURL() {
      return "https://json-schema.org/draft-07/schema#";
    }
    
    @Override
    public String schemaVersion() {
      return "Draft 7";
    }

    @Override
    public String defsKeyword() {
      return DRAFT_4.defsKeyword();
    }
  },
  
  DRAFT_2019_09 {
    @Override
    public String metaSchemaURL() {
      return "https://json-schema.org/draft/2019-09/schema#";
    }
    
    @Override
    public String schemaVersion() {
      return "2019-09";
    }
    
    @Override
    public String defsKeyword() {
      return "$defs";
    }    
  },
  
  DRAFT_2020_12 {
    @Override
    public String metaSchemaURL() {
      return "https://json-schema.org/draft/2020-12/schema#";
    }
    
    @Override
    public String schemaVersion() {
      return "2020-12";
    }

    @Override
    public String defsKeyword() {
      return DRAFT_2019_09.defsKeyword();
    }
  };
  
  public String idKeyword() {
    return "$id";
  }
  
  public abstract String schemaVersion();
  
  public abstract String metaSchemaURL();
  
  public abstract String defsKeyword();
  
  /**
   * True for the given draft or any newer one; for example DRAFT_7.isAtLeast(DRAFT_6) compares
   * ordinals 2 >= 1, so adding a constant out of date order breaks these checks.
   */
  public boolean isAtLeast(JSONSchemaSpec specification) {
    return this.ordinal() >= specification.ordinal();
  }
}
