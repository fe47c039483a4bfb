/*
 * Collects field values for one identity constraint while a document is walked, and groups them
 * into FieldsStructure tuples that subclasses check in validate. The constructor builds one
 * Matcher per field. add takes each incoming node path relative to the context path set by
 * setContextXPathObject, tests it against every matcher, and stores the value in the slot of each
 * field that matches. validate reads the collected tuples and clear empties them, so results must
 * be checked before clear is called.
 */
package com.sap.engine.lib.schema.validator.identity;

import com.sap.engine.lib.schema.components.ComplexTypeDefinition;
import com.sap.engine.lib.schema.components.IdentityConstraintDefinition;
import com.sap.engine.lib.schema.components.SimpleTypeDefinition;
import com.sap.engine.lib.schema.components.TypeDefinitionBase;
import com.sap.engine.lib.schema.components.impl.ffacets.Value;
import com.sap.engine.lib.schema.exception.SchemaException;
import com.sap.engine.lib.schema.validator.ValidationContext;
import com.sap.engine.lib.schema.validator.xpath.XPathObject;
import com.sap.engine.lib.schema.validator.xpath.XPathStepObject;
import com.sap.engine.lib.schema.validator.xpath.matcher.Matcher;
import com.sap.engine.lib.xml.dom.DOM;

import java.util.Vector;

abstract class AbstractIdentityConstraintDefinitionValidator {
  
  protected IdentityConstraintDefinition  identityConstrDef;
  /**
   * Tuples in arrival order; add starts a new one whenever the last tuple cannot take the current
   * field.
   */
  protected Vector                        fieldsStructuresCollector;
  /**
   * A matcher's array index is the slot its values occupy in every FieldsStructure.
   */
  protected Matcher[]                     matchers;
  protected ValidationContext             context;
  /**
   * Path of the element the constraint is active on; add needs it to compute relative paths.
   */
  protected XPathObject                   contextXPathObj;
  
  protected AbstractIdentityConstraintDefinitionValidator(IdentityConstraintDefinition identityConstrDef, ValidationContext context) {
    this.identityConstrDef=identityConstrDef;
    this.context=context;
    String selector=identityConstrDef.getSelector();
    Vector fieldsCollector=new Vector();
    identityConstrDef.getFields(fieldsCollector);
    // Each matcher gets each alternative of the selector joined to each alternative of one field,
    // so selector "a/b|c" with field "@id" gives "a/b/@id|c/@id". Prefixes resolve against the
    // namespaces in scope at the constraint's own DOM node.
    String[] selectorPaths=selector.split("\\|");
    // One matcher per field, in the order getFields returns them.
    this.matchers=new Matcher[fieldsCollector.size()];
    for (int i = 0; i < fieldsCollector.size(); i++) {
      String[] fieldPaths=((String)fieldsCollector.get(i)).split("\\|");
      String xPathExpression="";
      for (int j = 0; j < selectorPaths.length; j++) {
        for (int k = 0; k < fieldPaths.length; k++) {
          xPathExpression+=((xPathExpression.length()==0)?"":"|")+selectorPaths[j].trim()+"/"+fieldPaths[k].trim();
        }
      }
      this.matchers[i]=new Matcher(xPathExpression,DOM.getNamespaceMappingsInScope(identityConstrDef.getAssociatedDOMNode()));
    }
    fieldsStructuresCollector=new Vector();
  }
  
  protected void add(TypeDefinitionBase typeDefBase, String value, XPathObject xPathObj, boolean isNillable) throws SchemaException {
    // Matching uses the path below the context element, not the absolute document path.
    XPathObject subXPathObj=xPathObj.getSubXPathObject(this.contextXPathObj);
    // A node that matches several fields is stored once for each matching field.
    for (int i = 0; i < this.matchers.length; i++) {
      Matcher matcher=this.matchers[i];
      if (matcher.matches(subXPathObj)) {
        // A null type skips both checks; otherwise only a simple, non-nillable type may supply a
        // field value, and anything else throws SchemaException.
        if (typeDefBase!=null) {
          if (typeDefBase instanceof ComplexTypeDefinition) {
            throw new SchemaException();
          }
          if (isNillable) {
            throw new SchemaException();
          }
        }
        // Casting null is legal here; simpleTypeDef is only used below when typeDefBase is
        // non-null.
        SimpleTypeDefinition simpleTypeDef=(SimpleTypeDefinition)typeDefBase;
        FieldsStructure structure=null;
        // Tuples fill in arrival order: with two fields, values arriving for field 0, field 1,
        // field 0 give tuples [v0,v1] and [v2,-], because the third value finds the last tuple
        // complete.
        if (this.fieldsStructuresCollector.size()==0) {
          structure=new FieldsStructure(this.matchers.length);
          this.fieldsStructuresCollector.add(structure);
        } else {
          structure=(FieldsStructure)this.fieldsStructuresCollector.lastElement();
          if (structure.isInitialized() || structure.isInitialized(i)) {
            structure=new FieldsStructure(this.matchers.length);
            this.fieldsStructuresCollector.add(structure);
          }
        }
        XPathStepObject lastXPathStep=subXPathObj.lastXPathStepObject();
        // Without a type no typed Value is parsed, and only the raw string and the step name
        // without position are kept.
        Value ffacetsValue=(typeDefBase==null)?null:simpleTypeDef.getFundamentalFacets().parse(value);
        structure.add(new ValueStructure(ffacetsValue, value, lastXPathStep.getQNameWithoutPosition()),i);
      }
    }
  }
  
  protected void setContextXPathObject(XPathObject xPathObj) {
    this.contextXPathObj=xPathObj;
  }
  
  /**
   * Used on inactivation, so the next scope of the constraint starts with no tuples.
   */
  protected void clear() {
    this.fieldsStructuresCollector.clear();
  }
  
  /**
   * Each implementation reports one error to the context before returning false.
   */
  public abstract boolean validate();
  
}
