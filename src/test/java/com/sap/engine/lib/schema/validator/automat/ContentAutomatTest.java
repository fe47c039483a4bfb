/*
 * Drives ContentAutomat through small content models built from two shared declarations, a and b.
 * Helper methods wrap each term in a type whose content particle appears once, and accepts resets
 * the automat, feeds names in no namespace, and reports whether all were matched and the automat
 * ended final. The tests cover sequence, choice and all groups, occurrence bounds, named groups,
 * substitution chains, wildcards, empty content, namespaces, the starting state, and the states
 * that display prints.
 */
package com.sap.engine.lib.schema.validator.automat;

import com.sap.engine.lib.schema.components.Base;
import com.sap.engine.lib.schema.components.ComplexTypeDefinition;
import com.sap.engine.lib.schema.components.ElementDeclaration;
import com.sap.engine.lib.schema.components.ModelGroup;
import com.sap.engine.lib.schema.components.ModelGroupDefinition;
import com.sap.engine.lib.schema.components.Particle;
import com.sap.engine.lib.schema.components.Wildcard;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;

import org.junit.Test;

import static org.junit.Assert.*;

public class ContentAutomatTest {

  private static ElementDeclaration a = new ElementDeclaration(null, "a", null);
  private static ElementDeclaration b = new ElementDeclaration(null, "b", null);

  private static Particle p(int min, int max, Base term) {
    // A negative max marks the particle unbounded; for example, p(1, -1, b) means one or more b,
    // and the -1 is never read.
    return new Particle(min, max, max < 0, term);
  }

  private static Particle one(Base term) {
    return p(1, 1, term);
  }

  private static ModelGroup group(String compositor, Particle... particles) {
    return new ModelGroup(compositor, particles);
  }

  private static ContentAutomat automat(Base term) {
    // Every tested term is wrapped in a particle with min and max 1 inside a type named "t".
    return new ContentAutomat(new ComplexTypeDefinition(null, "t", one(term)));
  }

  /** Feeds the names in no namespace; true when each is matched and the automat ends final. */
  private static boolean accepts(ContentAutomat automat, String... names) {
    // Resetting first makes each call independent; without it, the state left by the previous call
    // would carry over.
    automat.reset();
    for (String name : names) {
      // The first unmatched name ends the call at once, so the remaining names are never fed.
      if (automat.switchState(null, name) == null) {
        return false;
      }
    }
    return automat.isInFinalState();
  }

  @Test
  public void checksTheChildrenOfAParent() {
    // This is the same shape as the order model in OrderCheck, with c and d standing for the two
    // choice branches.
    ContentAutomat automat = automat(group("sequence", one(a), p(1, -1, b),
        p(0, 1, group("choice", one(new ElementDeclaration(null, "c", null)), one(new ElementDeclaration(null, "d", null))))));
    assertTrue(accepts(automat, "a", "b"));
    assertTrue(accepts(automat, "a", "b", "b", "b", "d"));
    automat.reset();
    // b is rejected first because a is required before it.
    assertNull(automat.switchState(null, "b"));
    // a alone is not final, because b must appear at least once.
    assertFalse(accepts(automat, "a"));
    assertTrue(accepts(automat, "a", "b", "c"));
    // The automat still stands where the previous call left it, after c; the optional choice is
    // already used, so d is rejected.
    assertNull(automat.switchState(null, "d"));
  }

  @Test
  public void allGroupTakesEachParticleOnceInAnyOrder() {
    ModelGroup all = group("all", one(a), one(b));
    ContentAutomat automat = automat(all);
    assertTrue(accepts(automat, "a", "b"));
    assertTrue(accepts(automat, "b", "a"));
    // Each particle of an all group may be taken once, so a second a fails.
    assertFalse(accepts(automat, "a", "a"));
    automat.reset();
    // The result reports the all group that the matched particle belongs to.
    assertSame(all, automat.switchState(null, "b").getScopeModelGroupAll());
    // For a match inside a sequence, the reported all group is null.
    assertNull(automat(group("sequence", one(a))).switchState(null, "a").getScopeModelGroupAll());
  }

  @Test
  public void occurrenceBounds() {
    ContentAutomat twoToThree = automat(group("sequence", p(2, 3, a)));
    assertFalse(accepts(twoToThree, "a"));
    assertTrue(accepts(twoToThree, "a", "a"));
    assertTrue(accepts(twoToThree, "a", "a", "a"));
    // The fourth a exceeds the maximum of 3.
    assertFalse(accepts(twoToThree, "a", "a", "a", "a"));
    ContentAutomat optional = automat(group("sequence", p(0, 2, a), one(b)));
    assertTrue(accepts(optional, "b"));
    assertTrue(accepts(optional, "a", "a", "b"));
    // A third a goes beyond the maximum of 2 and is rejected even though b follows.
    assertFalse(accepts(optional, "a", "a", "a", "b"));
    ContentAutomat any = automat(group("sequence", p(0, -1, a)));
    // No names at all is accepted because a's minimum is 0.
    assertTrue(accepts(any));
    assertTrue(accepts(any, "a", "a", "a", "a", "a"));
  }

  @Test
  public void termsOtherThanPlainDeclarations() {
    assertTrue(accepts(automat(new ModelGroupDefinition(null, "g", group("sequence", one(a), one(b)))), "a", "b"));
    ElementDeclaration head = new ElementDeclaration(null, "h", null);
    // mm names m as its head and m names h, so the automat accepts mm through two levels, while
    // getSubstitutableElementDeclarations on h returns only m.
    ElementDeclaration memberOfMember = new ElementDeclaration(null, "mm", new ElementDeclaration(null, "m", head));
    ContentAutomat automat = automat(group("sequence", one(head)));
    // The result's getBase is the declaration actually matched, not the head declared in the
    // model.
    DescendentMappingStructure structure = automat.switchState(null, "mm");
    assertSame(memberOfMember, structure.getBase());
    assertTrue(structure.isSubstitution());
    automat.reset();
    assertFalse(automat.switchState(null, "h").isSubstitution());
    Wildcard wildcard = new Wildcard();
    // A wildcard matches any namespace and name, and getBase returns the wildcard itself.
    assertSame(wildcard, automat(group("sequence", one(wildcard))).switchState("urn:x", "anything").getBase());
    ContentAutomat empty = new ContentAutomat(new ComplexTypeDefinition(null, "t", null));
    // With null content the automat is final from the start and rejects every child.
    assertTrue(empty.isInFinalState());
    assertNull(empty.switchState(null, "a"));
  }

  @Test
  public void namesMatchWithTheirNamespace() {
    ContentAutomat automat = automat(group("sequence", one(new ElementDeclaration("urn:x", "a", null)), one(b)));
    // The test relies on these rejected calls leaving the automat still able to accept a in urn:x.
    assertNull(automat.switchState(null, "a"));
    assertNull(automat.switchState("urn:y", "a"));
    assertNotNull(automat.switchState("urn:x", "a"));
    // An empty namespace matches a declaration made with a null namespace.
    assertNotNull(automat.switchState("", "b"));
    assertTrue(automat.isInFinalState());
  }

  @Test
  public void resetAndDisplay() {
    ContentAutomat automat = automat(group("sequence", one(a), p(0, -1, b)));
    assertTrue(automat.isInStartingState());
    automat.switchState(null, "a");
    assertFalse(automat.isInStartingState());
    automat.reset();
    assertTrue(automat.isInStartingState());
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // display writes to System.out, so output is captured by swapping the stream, and the finally
    // block restores it even if display throws.
    System.setOut(new PrintStream(printed));
    try {
      automat.display();
    } finally {
      System.setOut(out);
    }
    HashSet states = new HashSet();
    int count = 0;
    // Only lines beginning "State : " are counted, after splitting the output on "\n".
    for (String line : printed.toString().split("\n")) {
      if (line.startsWith("State : ")) {
        states.add(line);
        count ++;
      }
    }
    // the start, the state after a, and the end that loops on b
    assertEquals(3, count);
    // A set of distinct lines equal in size to the count shows that each state is printed only
    // once.
    assertEquals(3, states.size());
  }
}
