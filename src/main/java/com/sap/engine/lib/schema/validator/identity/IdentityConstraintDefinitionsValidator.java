/*
 * Owns one collecting validator per identity constraint and moves each between an inactive and an
 * active table, keyed by the constraint's qualified key. The constructor builds all of them in the
 * inactive table. activate starts one at a given element path, and addStructure feeds every field
 * value to all active ones. validate checks a chosen set, and inactivate returns a validator to
 * the inactive table with its tuples cleared. Each keyref validator holds the validator object of
 * the key it refers to, so one object can be reached through two entries.
 */
package com.sap.engine.lib.schema.validator.identity;

import com.sap.engine.lib.schema.components.IdentityConstraintDefinition;
import com.sap.engine.lib.schema.components.TypeDefinitionBase;
import com.sap.engine.lib.schema.exception.SchemaException;
import com.sap.engine.lib.schema.validator.ValidationContext;
import com.sap.engine.lib.schema.validator.xpath.XPathObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IdentityConstraintDefinitionsValidator {

  /**
   * Only these receive values from addStructure and can be looked up by validate.
   */
  protected Hashtable                                 activeValidators;
  protected Hashtable                                 inactiveValidators;
  
  public IdentityConstraintDefinitionsValidator(IdentityConstraintDefinition[] identityConstrDefs, ValidationContext context) {
    this.activeValidators=new Hashtable(); // qualifiedKey of the identityConstraintDef==>AbstractIdentityConstraintDefinitionValidator
    this.inactiveValidators=new Hashtable(); // qualifiedKey of the identityConstraintDef==>AbstractIdentityConstraintDefinitionValidator
    // first process the key and unique identity constraint definitions
    Vector keyrefIdentConstrDefsCollector=new Vector();
    // Key and unique validators are built in this first pass so that a keyref can find its
    // referenced key. A keyref whose key appears later in the array waits for the second pass.
    for (int i = 0; i < identityConstrDefs.length; i++) {
      IdentityConstraintDefinition identityConstrDef=identityConstrDefs[i];
      AbstractIdentityConstraintDefinitionValidator  processor=null;
      if (identityConstrDef.isIdentityConstraintCategoryKey()) {
        processor=new KeyIdentityConstraintDefinitionValidator(identityConstrDef, context);
      } else if (identityConstrDef.isIdentityConstraintCategoryUnique()) {
        processor=new UniqueIdentityConstraintDefinitionValidator(identityConstrDef, context);
      } else { // keyref identity constraint definition
        IdentityConstraintDefinition referedKeyIdentityConstrDef=identityConstrDef.getReferencedKey();
        // Looked up in the inactive table, which is the only table filled during construction.
        KeyIdentityConstraintDefinitionValidator referedKeyIdentityConstrDefProcessor=(KeyIdentityConstraintDefinitionValidator)this.inactiveValidators.get(referedKeyIdentityConstrDef.getQualifiedKey());
        if (referedKeyIdentityConstrDefProcessor!=null) { // the refered key identity constraint definition was already added to the validation collector
          processor=new KeyrefIdentityConstraintDefinitionValidator(identityConstrDef, referedKeyIdentityConstrDefProcessor, context);          
        } else {
          // postpone adding of keyref identity constraint definitions to the collector
          keyrefIdentConstrDefsCollector.add(identityConstrDef);
        }
      }
      if (processor!=null) {
        this.inactiveValidators.put(processor.identityConstrDef.getQualifiedKey(), processor);
      }
    }
    // now add the keyref identity constraint definitions
    for (int i = 0; i < keyrefIdentConstrDefsCollector.size(); i++) {
      IdentityConstraintDefinition keyrefIdentityConstrDef=(IdentityConstraintDefinition)keyrefIdentConstrDefsCollector.get(i);
      IdentityConstraintDefinition referedKeyIdentityConstrDef=keyrefIdentityConstrDef.getReferencedKey();
      // By this point every key in the array has a validator, so keys listed after their keyrefs
      // are found too.
      KeyIdentityConstraintDefinitionValidator referedKeyIdentityConstrDefProcessor=(KeyIdentityConstraintDefinitionValidator)this.inactiveValidators.get(referedKeyIdentityConstrDef.getQualifiedKey());
      KeyrefIdentityConstraintDefinitionValidator processor=new KeyrefIdentityConstraintDefinitionValidator(keyrefIdentityConstrDef, referedKeyIdentityConstrDefProcessor, context);        
      this.inactiveValidators.put(processor.identityConstrDef.getQualifiedKey(), processor);      
    }
  }
  
  
  /**
   * Has no effect if the key is unknown or already active. The stored context is a clone of the
   * given path.
   */
  public void activate(String key, XPathObject xPathObj) {
    AbstractIdentityConstraintDefinitionValidator processor=(AbstractIdentityConstraintDefinitionValidator)this.inactiveValidators.get(key);
    if (processor!=null) {
      this.inactiveValidators.remove(key);
      processor.setContextXPathObject(xPathObj.cloneXPathObject());
      this.activeValidators.put(key, processor);
    }
  }
  
  /**
   * Clearing drops the collected tuples, so validate must run before this call. A keyref's check
   * also reads its key's tuples, so the key has to keep its data until the keyref has been
   * validated.
   */
  public void inactivate(String key) {
    AbstractIdentityConstraintDefinitionValidator processor=(AbstractIdentityConstraintDefinitionValidator)this.activeValidators.get(key);
    if (processor!=null) {
      this.activeValidators.remove(key);
      this.inactiveValidators.put(key, processor);
      processor.clear();
    }
  } 
  
  /**
   * Every active validator sees every value and filters it with its own matchers. A
   * SchemaException from one validator ends the loop, and validators not yet reached never get the
   * value.
   */
  public void addStructure(TypeDefinitionBase typeDefBase, String value, XPathObject xPathObj, boolean isNillable) throws SchemaException {
    Enumeration enumeration=this.activeValidators.elements();
    while (enumeration.hasMoreElements()) {    
      AbstractIdentityConstraintDefinitionValidator processor=(AbstractIdentityConstraintDefinitionValidator)enumeration.nextElement();
      processor.add(typeDefBase, value, xPathObj, isNillable);
    }    
  }
  
  
  /**
   * Each given definition must be active; otherwise the lookup yields null and the call on it
   * throws. The loop stops at the first failing constraint, so each call reports at most one
   * error.
   */
  public boolean validate(IdentityConstraintDefinition[] identConstrDefinitions) {
    for (int i = 0; i < identConstrDefinitions.length; i++) {
      IdentityConstraintDefinition identConstrDef=identConstrDefinitions[i];
      String key=identConstrDef.getQualifiedKey();
      AbstractIdentityConstraintDefinitionValidator  processor=(AbstractIdentityConstraintDefinitionValidator)this.activeValidators.get(key);
      if (!processor.validate()) {
        return false;
      }
    }
    return true;
  }
}
