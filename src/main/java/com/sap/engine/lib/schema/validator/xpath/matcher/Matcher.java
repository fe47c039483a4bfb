/*
 * Compiles an identity-constraint path expression once into lists of steps, one list per
 * alternative, then tests relative node paths against those lists by recursive backtracking. The
 * constructor turns each '|'-separated alternative into Steps: the empty token from "//" becomes a
 * descendants step, "." is dropped, and every other token becomes a name test whose prefix is
 * resolved through the given mappings at build time. A path matches when some alternative consumes
 * it entirely, and a descendants step tries every possible count of skipped path steps before
 * matching the rest.
 */
package com.sap.engine.lib.schema.validator.xpath.matcher;

import com.sap.engine.lib.schema.validator.xpath.XPathObject;
import com.sap.engine.lib.schema.validator.xpath.XPathStepObject;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Matches relative paths against an expression of the XPath subset that identity constraints use:
 * alternatives split by '|', steps split by '/', '.' for the node itself, './/' for any number of
 * element steps, 'child::', 'attribute::' and '@', and the name tests QName, '*' and 'prefix:*'.
 * An unprefixed name is in no namespace.
 */
public class Matcher {

  // elements - Vectors of the Steps of one alternative
  private Vector alternatives = new Vector();

  /**
   * @param xPathExpression the expression.
   * @param namespaceMappings prefix to namespace uri, for the prefixes of the expression.
   */
  public Matcher(String xPathExpression, Hashtable namespaceMappings) {
    // For example, "item | customer" gives two alternatives; the spaces around each are trimmed
    // afterwards.
    String[] paths = xPathExpression.split("\\|");
    for (int i = 0; i < paths.length; i ++) {
      Vector steps = new Vector();
      // The limit of -1 keeps empty tokens, so ".//item" splits into ".", "" and "item", giving a
      // descendants step followed by a name test for item.
      String[] tokens = paths[i].trim().split("/", -1);
      for (int j = 0; j < tokens.length; j ++) {
        String token = tokens[j].trim();
        // the empty token between the slashes of "//"
        if (token.length() == 0) {
          steps.add(new Step(true, false, null, null, namespaceMappings));
        }
        else if (token.equals(".") == false) {
          boolean isAttribute = token.startsWith("@") || token.startsWith("attribute::");
          // Only the first axis marker is stripped; "child::" is dropped with no effect, since the
          // element axis is the default.
          token = token.replaceFirst("^(@|attribute::|child::)", "").trim();
          int colon = token.indexOf(':');
          // Without a colon, substring(colon + 1) is the whole token; "p:id" gives prefix p and
          // name id, and "*" passes on the name "*".
          steps.add(new Step(false, isAttribute, (colon < 0) ? null : token.substring(0, colon), token.substring(colon + 1), namespaceMappings));
        }
      }
      alternatives.add(steps);
    }
  }

  /**
   * @param relativePath the path of a node below the context node.
   * @return true when some alternative of the expression selects the node.
   */
  public boolean matches(XPathObject relativePath) {
    Vector pathSteps = new Vector();
    relativePath.getXPathStepObjects(pathSteps);
    for (int i = 0; i < alternatives.size(); i ++) {
      if (matches((Vector)alternatives.get(i), 0, pathSteps, 0)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches the path steps from pathIndex on against the steps from stepIndex on.
   */
  private boolean matches(Vector steps, int stepIndex, Vector pathSteps, int pathIndex) {
    // An alternative succeeds only when the path is used up; for example, "item" against [item,
    // @id] fails.
    if (stepIndex == steps.size()) {
      return pathIndex == pathSteps.size();
    }
    Step step = (Step)steps.get(stepIndex);
    if (step.descendants) {
      // skip any number of path steps, then match the rest
      for (int i = pathIndex; i <= pathSteps.size(); i ++) {
        if (matches(steps, stepIndex + 1, pathSteps, i)) {
          return true;
        }
      }
      return false;
    }
    // A plain step consumes exactly one path step, and then matching goes on from the next one.
    return pathIndex < pathSteps.size() && step.matches((XPathStepObject)pathSteps.get(pathIndex))
           && matches(steps, stepIndex + 1, pathSteps, pathIndex + 1);
  }

  /**
   * One step of an alternative: "//", or a name test on the element or attribute axis.
   */
  private static class Step {

    private boolean descendants;
    private boolean isAttribute;
    // true for the name test "*"
    private boolean anyNamespace;
    // empty for no namespace, null for a prefix that is not declared
    private String namespace;
    // null for any local name
    private String localName;

    Step(boolean descendants, boolean isAttribute, String prefix, String localName, Hashtable namespaceMappings) {
      this.descendants = descendants;
      this.isAttribute = isAttribute;
      // Only an unprefixed "*" matches any namespace; "p:*" keeps p's uri and drops only the name
      // test.
      this.anyNamespace = prefix == null && "*".equals(localName);
      // An unprefixed name maps to "", which equals the uri of a no-namespace step; an undeclared
      // prefix maps to null, which getUri never equals, so that step never matches.
      this.namespace = (prefix == null) ? "" : (String)namespaceMappings.get(prefix);
      this.localName = "*".equals(localName) ? null : localName;
    }

    boolean matches(XPathStepObject pathStep) {
      // The axis must agree, so the name test "id" never matches the attribute @id.
      return pathStep.isAttribute() == isAttribute
             && (anyNamespace || pathStep.getUri().equals(namespace))
             && (localName == null || localName.equals(pathStep.getLocalName()));
    }
  }
}
