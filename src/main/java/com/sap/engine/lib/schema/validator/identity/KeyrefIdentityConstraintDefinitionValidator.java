/*
 * Checks a keyref constraint: each collected tuple must report isInitialized and must be found by
 * the referenced key validator's contains. The key validator's tuples are read when this check
 * runs, so both validators must still hold their data at that time.
 */
package com.sap.engine.lib.schema.validator.identity;

import com.sap.engine.lib.schema.components.IdentityConstraintDefinition;
import com.sap.engine.lib.schema.validator.ValidationContext;

class KeyrefIdentityConstraintDefinitionValidator extends AbstractIdentityConstraintDefinitionValidator {
  /**
   * The same object the key constraint uses for its own checks.
   */
  private KeyIdentityConstraintDefinitionValidator keyIdentityConstraintDefProcessor;
  
  KeyrefIdentityConstraintDefinitionValidator(IdentityConstraintDefinition identityConstrDef, KeyIdentityConstraintDefinitionValidator keyIdentityConstraintDefProcessor, ValidationContext context) {
    super(identityConstrDef, context);
    this.keyIdentityConstraintDefProcessor=keyIdentityConstraintDefProcessor;
  }
  /**
   * Stops at the first failing tuple. An empty list passes whatever the key holds.
   */
  public boolean validate() {
    int structuresCount=this.fieldsStructuresCollector.size();
    for (int i = 0; i < structuresCount; i++) {
      FieldsStructure structure=(FieldsStructure)this.fieldsStructuresCollector.get(i);
      if (structure.isInitialized()==false) {
        // error
        this.context.addError_Identity(new StringBuffer().
                append("combination of element information items, represented by the keyref identity constraint definition {").
                append(this.identityConstrDef.getTargetNamespace()).
                append("}:").append(this.identityConstrDef.getName()).
                append(", must be present.").toString());
          return false;
      } else {
        // Each lookup scans the key's whole tuple list.
        if (this.keyIdentityConstraintDefProcessor.contains(structure)==false) {
          // error
          this.context.addError_Identity(new StringBuffer().
                append("combination of element information items ").
                append(structure.getRepresentation()).
                append(" must be identical to some of element information items combinations, represented by the referenced key of keyref identity constraint definition {").
                append(this.identityConstrDef.getTargetNamespace()).
                append("}:").append(this.identityConstrDef.getName()).
                append(".").toString());
          return false;
        }
      }
    }
    return true;
  }
}
