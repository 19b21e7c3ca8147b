/*
 * Checks that the quick fix splits a chained assignment or initializer into one statement per
 * target, each given the innermost value.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.initialization;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuleInitChainingAssignmentsQuickfixTest {

	@Test
	public void splitsAChainedAssignment() throws Exception {
		String source = "class A {\n\tvoid m(int a, int b) {\n\t\ta = b = 5;\n\t}\n}\n";
		// The expected text keeps a trailing newline and indent after the last new statement,
		// which is how the rewrite leaves it.
		assertEquals(source.replace("a = b = 5;", "a = 5;\n\t\tb = 5;\n\t\t"), fix(RuleInitChainingAssignmentsQuickfix.class, source, "a = b = 5"));
	}

	@Test
	public void splitsAChainedInitialization() throws Exception {
		String source = "class A {\n\tvoid m(int a) {\n\t\tint x = a = 5;\n\t}\n}\n";
		assertEquals(source.replace("int x = a = 5;", "int x = 5;\n\t\ta = 5;\n\t\t"), fix(RuleInitChainingAssignmentsQuickfix.class, source, "x = a = 5"));
	}

	@Test
	public void keepsTheModifiersAndTheOtherVariablesOfTheDeclaration() throws Exception {
		String source = "class A {\n\tvoid m(int a) {\n\t\tfinal int x = a = 5, y = 6;\n\t}\n}\n";
		// final stays on each new declaration, and y moves to its own declaration after that blank
		// indented line.
		assertEquals(source.replace("final int x = a = 5, y = 6;", "final int x = 5;\n\t\ta = 5;\n\t\t\n\t\tfinal int y = 6;"),
				fix(RuleInitChainingAssignmentsQuickfix.class, source, "x = a = 5"));
	}
}
