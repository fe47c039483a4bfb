/*
 * Checks one XML order file, named by the first argument, against a content model and three
 * identity constraints, all built in code. The root's element children are walked once. Each child
 * is fed to a ContentAutomat to check its order. Each of its attributes is offered to an
 * IdentityConstraintDefinitionsValidator, along with its full path from the root and a number or
 * text type. After the walk, the automat must stand in a final state and the identity validator
 * must pass. Messages collected in the shared ValidationContext are printed, and "valid" appears
 * only when no check failed.
 */
import com.sap.engine.lib.schema.components.ComplexTypeDefinition;
import com.sap.engine.lib.schema.components.ElementDeclaration;
import com.sap.engine.lib.schema.components.IdentityConstraintDefinition;
import com.sap.engine.lib.schema.components.ModelGroup;
import com.sap.engine.lib.schema.components.Particle;
import com.sap.engine.lib.schema.components.SimpleTypeDefinition;
import com.sap.engine.lib.schema.components.impl.ffacets.FundamentalFacets;
import com.sap.engine.lib.schema.exception.SchemaException;
import com.sap.engine.lib.schema.validator.ValidationContext;
import com.sap.engine.lib.schema.validator.automat.ContentAutomat;
import com.sap.engine.lib.schema.validator.identity.IdentityConstraintDefinitionsValidator;
import com.sap.engine.lib.schema.validator.xpath.XPathObject;
import com.sap.engine.lib.schema.validator.xpath.XPathStepObject;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Checks an order document against a small schema built in code: the children of the root
 * element order, and the key, unique and keyref constraints declared on it.
 * Run after the build: java -cp target/classes examples/OrderCheck.java FILE
 */
public class OrderCheck {

  public static void main(String[] args) throws Exception {
    // order: sequence(customer, item{1..unbounded}, choice(note, comment){0..1})
    ModelGroup noteOrComment = new ModelGroup("choice", new Particle[] {
        new Particle(1, 1, false, new ElementDeclaration(null, "note", null)),
        new Particle(1, 1, false, new ElementDeclaration(null, "comment", null))});
    // The item particle passes a maxOccurs of 0, but the unbounded flag is true, so that 0 is
    // never read and item may appear one or more times.
    ModelGroup content = new ModelGroup("sequence", new Particle[] {
        new Particle(1, 1, false, new ElementDeclaration(null, "customer", null)),
        new Particle(1, 0, true, new ElementDeclaration(null, "item", null)),
        new Particle(0, 1, false, noteOrComment)});
    // The sequence is wrapped in a particle that must appear exactly once; the automat is built
    // from this type.
    ComplexTypeDefinition orderType = new ComplexTypeDefinition(null, "orderType", new Particle(1, 1, false, content));

    // Numeric facets make parse read the literal as a BigDecimal, and a non-number throws the
    // SchemaException that is reported below.
    SimpleTypeDefinition number = new SimpleTypeDefinition(null, "decimal", new FundamentalFacets(true));
    // Non-numeric facets keep the literal as its own value, so email values are compared exactly
    // as written.
    SimpleTypeDefinition text = new SimpleTypeDefinition(null, "string", new FundamentalFacets(false));
    // The key is held in a variable because the keyref below refers to this very object as its
    // referenced key.
    IdentityConstraintDefinition itemKey = new IdentityConstraintDefinition(null, "itemKey", "key", null, "item", new String[] {"@id"}, null);
    // Each selector names a child of the root and each field an attribute of that child, since the
    // constraints are activated at the root's path.
    IdentityConstraintDefinition[] constraints = {
        itemKey,
        new IdentityConstraintDefinition(null, "emailUnique", "unique", null, "customer", new String[] {"@email"}, null),
        new IdentityConstraintDefinition(null, "parentRef", "keyref", itemKey, "item", new String[] {"@parent"}, null)};

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed because the local names read below come from getLocalName,
    // which may return null on a parser that is not namespace aware.
    factory.setNamespaceAware(true);
    // The file path is taken from args[0], so running without an argument throws
    // ArrayIndexOutOfBoundsException.
    Element root = factory.newDocumentBuilder().parse(new File(args[0])).getDocumentElement();

    // This flag only ever turns false, so every check still runs after the first failure and all
    // problems are printed.
    boolean valid = true;
    ContentAutomat automat = new ContentAutomat(orderType);
    ValidationContext context = new ValidationContext();
    // The identity validator shares the context, and its messages are read back from the context
    // after validation.
    IdentityConstraintDefinitionsValidator identity = new IdentityConstraintDefinitionsValidator(constraints, context);
    XPathObject rootPath = new XPathObject();
    // This one-step path for the root is the context node for every constraint; child and
    // attribute paths are built by extending clones of it.
    rootPath.addXPathStepObject(new XPathStepObject(root.getNamespaceURI(), root.getLocalName(), false));
    for (IdentityConstraintDefinition constraint : constraints) {
      // Constraints are activated under their qualified key; for example, namespace null and name
      // "itemKey" give "{}itemKey".
      identity.activate(constraint.getQualifiedKey(), rootPath);
    }

    // Only direct children are examined, so grandchildren and their attributes reach neither the
    // automat nor the identity validator.
    for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Text, whitespace and comment nodes are skipped, so they never count as content.
      if (child.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      // A null result means the child is not allowed in the current state; it is reported and the
      // walk goes on, so later children are still checked.
      if (automat.switchState(child.getNamespaceURI(), child.getLocalName()) == null) {
        System.out.println("not allowed here: " + child.getLocalName());
        valid = false;
      }
      // Cloning keeps rootPath unchanged for the next child, because appending to it would make
      // every later path longer.
      XPathObject childPath = rootPath.cloneXPathObject();
      childPath.addXPathStepObject(new XPathStepObject(child.getNamespaceURI(), child.getLocalName(), false));
      NamedNodeMap attributes = child.getAttributes();
      for (int i = 0; i < attributes.getLength(); i ++) {
        Node attribute = attributes.item(i);
        XPathObject attributePath = childPath.cloneXPathObject();
        attributePath.addXPathStepObject(new XPathStepObject(attribute.getNamespaceURI(), attribute.getLocalName(), true));
        // id and parent are numbers: 1 and 01 are the same id
        boolean isNumber = attribute.getLocalName().equals("id") || attribute.getLocalName().equals("parent");
        try {
          // Every attribute is offered, whether or not a constraint field names it; for example,
          // <item id="01"/> is offered as a number with path order/item/@id.
          identity.addStructure(isNumber ? number : text, attribute.getNodeValue(), attributePath, false);
        } catch (SchemaException e) {
          // Any attribute named id or parent is parsed as a number on any child, so customer
          // parent="x" is also reported here.
          System.out.println("not a number: " + attribute.getNodeName() + "=\"" + attribute.getNodeValue() + "\"");
          valid = false;
        }
      }
    }
    // This runs after the last child; an order holding only a customer ends here, because item
    // needs at least one appearance.
    if (automat.isInFinalState() == false) {
      System.out.println("content incomplete");
      valid = false;
    }

    // validate is called before the && so that it always runs; written the other way, an earlier
    // failure would skip the identity check.
    valid = identity.validate(constraints) && valid;
    // A raw Vector is used because getErrors fills a caller-supplied Vector.
    Vector errors = new Vector();
    context.getErrors(errors);
    for (int i = 0; i < errors.size(); i ++) {
      System.out.println(errors.get(i));
    }
    if (valid) {
      System.out.println("valid");
    }
  }
}
