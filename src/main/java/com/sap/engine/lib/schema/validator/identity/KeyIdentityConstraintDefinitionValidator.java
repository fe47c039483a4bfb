/*
 * Checks a key constraint on the collected tuples: every tuple must report isInitialized, and no
 * two tuples may match. Keyref validators that hold a reference to it also call contains, which
 * reads its current tuple list.
 */
package com.sap.engine.lib.schema.validator.identity;

import com.sap.engine.lib.schema.components.IdentityConstraintDefinition;
import com.sap.engine.lib.schema.validator.ValidationContext;

class KeyIdentityConstraintDefinitionValidator extends AbstractIdentityConstraintDefinitionValidator {
  KeyIdentityConstraintDefinitionValidator(IdentityConstraintDefinition identityConstrDef, ValidationContext context) {
    super(identityConstrDef, context);
  }
  /**
   * Compares each tuple with each later one, n·(n-1)/2 pairs, and an empty list passes. For tuples
   * (1),(2),(1), the pair at positions 0 and 2 matches, and the error names the later tuple.
   */
  public boolean validate() {
    int structuresCount=this.fieldsStructuresCollector.size();
    for (int i = 0; i < structuresCount; i++) {
      FieldsStructure structure=(FieldsStructure)this.fieldsStructuresCollector.get(i);
      if (structure.isInitialized()) {
        for (int j = i+1; j < structuresCount; j++) {
          FieldsStructure structureToMatch=(FieldsStructure)this.fieldsStructuresCollector.get(j);
          // An incomplete later tuple is reported here, before its own turn as the outer tuple
          // comes.
          if (structureToMatch.isInitialized()==false) {
            //error
            this.context.addError_Identity(new StringBuffer().
                append("the combination of the element information items ").
                append(structureToMatch.getRepresentation()).
                append(" which are represented by the key identity constraint definition with {").
                append(this.identityConstrDef.getTargetNamespace()).
                append("}:").append(this.identityConstrDef.getName()).
                append(" has to be present.").toString());
            return false;
          }
          if (structure.match(structureToMatch)==true) {
            //error
            this.context.addError_Identity(new StringBuffer().
                append("the combination of the element information items ").
                append(structureToMatch.getRepresentation()).
                append(" has to be unique accordng to the key identity constraint definition {").
                append(this.identityConstrDef.getTargetNamespace()).
                append("}:").
                append(this.identityConstrDef.getName()).
                append(".").toString());
            return false;
          }
        }
      } else {
        // error
        this.context.addError_Identity(new StringBuffer().
            append("the combination of the element information items ").
            append(structure.getRepresentation()).
            append(" which are represented by the key identity constraint definition with {").
            append(this.identityConstrDef.getTargetNamespace()).
            append("}:").append(this.identityConstrDef.getName()).
            append(" has to be present.").toString());
        // Reached when the outer tuple is incomplete, for example the first tuple or the only one.
        return false;
      }
    }
    return true;
  }
  
  /**
   * An incomplete tuple is never found. A complete one is found if it matches any complete own
   * tuple, checked by a linear scan.
   */
  boolean contains(FieldsStructure structure) {
    if (structure.isInitialized()==false) {
      return false;
    }
    for (int i = 0; i < this.fieldsStructuresCollector.size(); i++) {
      FieldsStructure ownStructure=(FieldsStructure)this.fieldsStructuresCollector.get(i);
      if (ownStructure.isInitialized()) {
        if (ownStructure.match(structure)==true) {
          return true;
        }
      }
    }
    return false;
  }
}
