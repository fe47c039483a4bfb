/*
 * Tests IdentityConstraintDefinitionsValidator by driving it as one /root element would: start
 * builds the validator and activates every definition, add feeds field values at paths under
 * /root, and end validates and then inactivates. Calling activate again after end reuses the same
 * validator for a fresh pass. Errors collect in the shared ValidationContext for the whole test
 * method, since JUnit makes a new instance per method.
 */
package com.sap.engine.lib.schema.validator.identity;

import com.sap.engine.lib.schema.components.ComplexTypeDefinition;
import com.sap.engine.lib.schema.components.IdentityConstraintDefinition;
import com.sap.engine.lib.schema.components.SimpleTypeDefinition;
import com.sap.engine.lib.schema.components.TypeDefinitionBase;
import com.sap.engine.lib.schema.components.impl.ffacets.FundamentalFacets;
import com.sap.engine.lib.schema.exception.SchemaException;
import com.sap.engine.lib.schema.validator.ValidationContext;
import com.sap.engine.lib.schema.validator.xpath.XPathObject;
import com.sap.engine.lib.schema.validator.xpath.XPathStepObject;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import static org.junit.Assert.*;

public class IdentityConstraintDefinitionsValidatorTest {

  /**
   * The tests expect NUMBER values to compare by value ("01" duplicates "1", "1.0" matches key
   * "1") and to reject "one"; TEXT is used where plain strings suffice.
   */
  private static final SimpleTypeDefinition NUMBER = new SimpleTypeDefinition(null, "number", new FundamentalFacets(true));
  private static final SimpleTypeDefinition TEXT = new SimpleTypeDefinition(null, "text", new FundamentalFacets(false));

  private ValidationContext context = new ValidationContext();
  private IdentityConstraintDefinitionsValidator validator;
  private IdentityConstraintDefinition[] definitions;

  /**
   * Arguments are reordered for readability; the namespace is always urn:t, which is why errors
   * name the key as {urn:t}:k.
   */
  private static IdentityConstraintDefinition definition(String name, String category, IdentityConstraintDefinition referencedKey,
                                                         Node node, String selector, String... fields) {
    return new IdentityConstraintDefinition("urn:t", name, category, referencedKey, selector, fields, node);
  }

  private static IdentityConstraintDefinition key(String name, String selector, String... fields) {
    return definition(name, "key", null, null, selector, fields);
  }

  /** The path of /root followed by the steps, "@name" for an attribute, "{uri}name" for a namespace. */
  private static XPathObject path(String steps) {
    XPathObject path = new XPathObject();
    path.addXPathStepObject(new XPathStepObject(null, "root", false));
    // The empty check matters because "".split("/") yields one empty step, which would add a
    // nameless child of root.
    for (String step : steps.isEmpty() ? new String[0] : steps.split("/")) {
      boolean isAttribute = step.startsWith("@");
      String name = isAttribute ? step.substring(1) : step;
      int brace = name.indexOf('}');
      path.addXPathStepObject(new XPathStepObject(brace < 0 ? null : name.substring(1, brace), name.substring(brace + 1), isAttribute));
    }
    return path;
  }

  /** Builds the validator and activates the definitions on /root, as the element root would. */
  private void start(IdentityConstraintDefinition... definitions) {
    this.definitions = definitions;
    validator = new IdentityConstraintDefinitionsValidator(definitions, context);
    activate();
  }

  private void activate() {
    for (IdentityConstraintDefinition definition : definitions) {
      // Each definition is activated at path("") alone, the /root context node.
      validator.activate(definition.getQualifiedKey(), path(""));
    }
  }

  private void add(TypeDefinitionBase type, String steps, String value) throws SchemaException {
    // The final false is the nil flag; passing true is refused in fieldValuesThatCannotBeKeys.
    validator.addStructure(type, value, path(steps), false);
  }

  /** Validates at the end of /root and inactivates the definitions. */
  private boolean end() {
    // Validation must run before inactivate, because inactivate drops the collected rows.
    boolean valid = validator.validate(definitions);
    for (IdentityConstraintDefinition definition : definitions) {
      validator.inactivate(definition.getQualifiedKey());
    }
    return valid;
  }

  private String errors() {
    Vector errors = new Vector();
    context.getErrors(errors);
    return errors.toString();
  }

  @Test
  public void keyRefusesDuplicateAndIncompleteRows() throws Exception {
    start(key("k", "item", "@id"));
    add(NUMBER, "item/@id", "1");
    add(NUMBER, "item/@id", "2");
    assertTrue(end());
    activate();
    add(NUMBER, "item/@id", "2");
    // Only "2" is seen here, so the earlier "2" no longer counts after inactivate.
    assertTrue("inactivate dropped the rows", end());
    activate();
    add(NUMBER, "item/@id", "1");
    // As a number, "01" equals "1", so this row duplicates the previous one.
    add(NUMBER, "item/@id", "01");
    assertFalse(end());
    assertTrue(errors(), errors().contains("{urn:t}:k"));
    // start replaces the validator, but errors from the previous pass stay in the context.
    start(key("k2", "item", "@a", "@b"));
    add(NUMBER, "item/@a", "1");
    add(NUMBER, "item/@b", "2");
    // This second row has @a but no @b, and a key refuses such an incomplete row.
    add(NUMBER, "item/@a", "1");
    assertFalse(end());
    activate();
    add(NUMBER, "item/@b", "2");
    // Even a single row missing one of its fields makes the key invalid.
    assertFalse("the only row lacks a field", end());
  }

  @Test
  public void uniqueRefusesDuplicatesOfCompleteRowsOnly() throws Exception {
    start(definition("u", "unique", null, null, "customer", "@email", "@name"));
    add(TEXT, "customer/@email", "x@y");
    add(TEXT, "customer/@email", "x@y");
    // Rows missing @name are not compared by unique, so equal emails alone pass.
    assertTrue(end());
    activate();
    add(TEXT, "customer/@email", "x@y");
    add(TEXT, "customer/@name", "n");
    add(TEXT, "customer/@email", "x@y");
    add(TEXT, "customer/@name", "n");
    assertFalse(end());
    assertTrue(errors(), errors().contains("unique"));
  }

  @Test
  public void keyrefNeedsAnExistingKeyRowInEitherOrder() throws Exception {
    IdentityConstraintDefinition key = key("k", "item", "@id");
    start(key, definition("r", "keyref", key, null, "item", "@parent"));
    add(NUMBER, "item/@id", "1");
    add(NUMBER, "item/@id", "2");
    // "1.0" matches the key row "1" numerically.
    add(NUMBER, "item/@parent", "1.0");
    assertTrue(end());
    // The keyref is listed before its key here, so the check cannot depend on definition order.
    start(definition("r", "keyref", key, null, "item", "@parent"), key);
    add(NUMBER, "item/@id", "1");
    add(NUMBER, "item/@parent", "3");
    assertFalse(end());
    assertTrue(errors(), errors().contains("@parent=\"3\""));
  }

  @Test
  public void fieldPathsFollowTheXPathSubset() throws Exception {
    start(key("k", ".//item", "@id"));
    add(NUMBER, "item/@id", "1");
    add(NUMBER, "x/y/item/@id", "1");
    // ".//item" selects item at any depth, so both rows share one table and collide.
    assertFalse("any depth", end());
    start(key("k", "a|b", "@id"));
    add(NUMBER, "a/@id", "1");
    add(NUMBER, "b/@id", "1");
    assertFalse("alternatives", end());
    start(key("k", "item", "@id"));
    add(NUMBER, "item/id", "1");
    add(NUMBER, "item/id", "1");
    // Fields for element id do not fill the @id field, so no row is complete and nothing collides.
    assertTrue("an element named id is no attribute", end());
    Document schema = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader("<schema xmlns:p='urn:q'><element xmlns:p='urn:p'><key/></element></schema>")));
    // The prefix p resolves through the key node's nearest declaration, urn:p on element, not
    // urn:q on schema.
    start(definition("k", "key", null, schema.getElementsByTagName("key").item(0), "p:item", "@id"));
    add(NUMBER, "item/@id", "1");
    add(NUMBER, "{urn:q}item/@id", "1");
    add(NUMBER, "{urn:p}item/@id", "1");
    // The unprefixed and urn:q items are not selected, so the three rows never collide.
    assertTrue("only items in urn:p, the nearest declaration", end());
    activate();
    add(NUMBER, "{urn:p}item/@id", "1");
    add(NUMBER, "{urn:p}item/@id", "1");
    assertFalse(end());
  }

  @Test
  public void fieldValuesThatCannotBeKeys() throws Exception {
    start(key("k", "item", "@id"));
    try {
      // Each of these three calls is expected to throw SchemaException: a complex type, a nil
      // value, and text that is not a number.
      add(new ComplexTypeDefinition(null, "c", null), "item/@id", "1");
      fail("complex type");
    } catch (SchemaException e) {
    }
    try {
      validator.addStructure(NUMBER, "1", path("item/@id"), true);
      fail("nillable");
    } catch (SchemaException e) {
    }
    try {
      add(NUMBER, "item/@id", "one");
      fail("no number");
    } catch (SchemaException e) {
    }
  }
}
