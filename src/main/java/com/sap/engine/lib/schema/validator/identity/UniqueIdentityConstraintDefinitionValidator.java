/*
 * Checks a unique constraint: among tuples that report isInitialized, no two may match. Incomplete
 * tuples are ignored here, whereas a key reports them as errors.
 */
package com.sap.engine.lib.schema.validator.identity;

import com.sap.engine.lib.schema.components.IdentityConstraintDefinition;
import com.sap.engine.lib.schema.validator.ValidationContext;

class UniqueIdentityConstraintDefinitionValidator extends AbstractIdentityConstraintDefinitionValidator {
  UniqueIdentityConstraintDefinitionValidator(IdentityConstraintDefinition identityConstrDef, ValidationContext context) {
    super(identityConstrDef, context);
  }
  public boolean validate() {
    // The bound is size()-1 because the last tuple has no later partner. With zero or one tuple
    // the loop does not run, and the check passes.
    for (int i = 0; i < this.fieldsStructuresCollector.size()-1; i++) {
      FieldsStructure structure=(FieldsStructure)this.fieldsStructuresCollector.get(i);
      if (structure.isInitialized()) {
        for (int j = i+1; j < this.fieldsStructuresCollector.size(); j++) {
          FieldsStructure structureToMatch=(FieldsStructure)this.fieldsStructuresCollector.get(j);
          // A pair is compared only when both tuples are complete.
          if (structureToMatch.isInitialized()) {
            if (structure.match(structureToMatch)) {
              //error
              this.context.addError_Identity(new StringBuffer().
                  append("the combination of element information items ").
                  append(structureToMatch.getRepresentation()).
                  append(", represented by the unique identity constraint definition {").
                  append(this.identityConstrDef.getTargetNamespace()).
                  append("}:").
                  append(this.identityConstrDef.getName()).
                  append(", has to be unique.").toString());
              return false;
            }
          }
        }
      }
    }
    return true;
  }
}
