/*
 * Checks three switch quick fixes: one rewrites a switch as an if chain, one inserts a break
 * before the next label, and one appends a default label. Sources come from METHOD, whose slot
 * holds the statement in m, and assertFixed compares the whole rewritten text.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.swtiches;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SwitchQuickFixTest {

	/**
	 * a and b are declared so that the calls in the cases compile.
	 */
	private static final String METHOD = "class A {\n\tvoid m(int i) {\n\t\t%s\n\t}\n\tvoid a() {}\n\tvoid b() {}\n}\n";
	/**
	 * Ends with two tabs so that the next label lines up with case 1.
	 */
	private static final String CASE_1 = "case 1:\n\t\t\ta();\n\t\t";

	private static void assertFixed(Class<?> quickFix, String expected, String labels, String flagged) throws Exception {
		String switchStatement = "switch (i) {\n\t\t" + labels + "}";
		// A null flagged value flags the whole switch statement.
		assertEquals(String.format(METHOD, expected), fix(quickFix, String.format(METHOD, switchStatement), flagged == null ? switchStatement : flagged));
	}

	@Test
	public void turnsALabelAndDefaultIntoIfElse() throws Exception {
		// The break is dropped and the default becomes the else.
		assertFixed(RuleSwitchBranchQuickFix.class, "if (i == 1) {\n\t\t\ta();\n\t\t} else {\n\t\t\tb();\n\t\t}", CASE_1 + "\tbreak;\n\t\tdefault:\n\t\t\tb();\n\t\t", null);
	}

	@Test
	public void turnsTwoLabelsIntoIfElseIf() throws Exception {
		// Without a default, the second label becomes else if and no else follows.
		assertFixed(RuleSwitchBranchQuickFix.class, "if (i == 1) {\n\t\t\ta();\n\t\t} else if (i == 2) {\n\t\t\tb();\n\t\t}", CASE_1 + "\tbreak;\n\t\tcase 2:\n\t\t\tb();\n\t\t", null);
	}

	@Test
	public void turnsDefaultFirstIntoTheElse() throws Exception {
		// A default placed first still becomes the last else, after the label's branch.
		assertFixed(RuleSwitchBranchQuickFix.class, "if (i == 2) {\n\t\t\tb();\n\t\t} else {\n\t\t\ta();\n\t\t}", "default:\n\t\t\ta();\n\t\t\tbreak;\n\t\tcase 2:\n\t\t\tb();\n\t\t", null);
	}

	@Test
	public void keepsTheFallThroughOfTheFirstLabel() throws Exception {
		// case 1 has no statements and falls through to case 2, so both branches call b().
		assertFixed(RuleSwitchBranchQuickFix.class, "if (i == 1) {\n\t\t\tb();\n\t\t} else if (i == 2) {\n\t\t\tb();\n\t\t}", "case 1:\n\t\tcase 2:\n\t\t\tb();\n\t\t", null);
	}

	@Test
	public void comparesAStringWithEqualsAndAnEnumWithItsQualifiedConstant() throws Exception {
		String strings = "class A {\n\tvoid m(String s) {\n\t\tswitch (s) {\n\t\tcase \"x\":\n\t\t\tm(s);\n\t\t}\n\t}\n}\n";
		// A String switch compares with equals, with the literal first.
		assertEquals(strings.replace("switch (s) {\n\t\tcase \"x\":\n\t\t\tm(s);\n\t\t}", "if (\"x\".equals(s)) {\n\t\t\tm(s);\n\t\t}"),
				fix(RuleSwitchBranchQuickFix.class, strings, "switch (s) {\n\t\tcase \"x\":\n\t\t\tm(s);\n\t\t}"));
		String enums = "class A {\n\tenum E { X }\n\tvoid m(E e) {\n\t\tswitch (e) {\n\t\tcase X:\n\t\t\tm(e);\n\t\t}\n\t}\n}\n";
		// An enum constant is compared with == and qualified through the enclosing class.
		assertEquals(enums.replace("switch (e) {\n\t\tcase X:\n\t\t\tm(e);\n\t\t}", "if (e == A.E.X) {\n\t\t\tm(e);\n\t\t}"),
				fix(RuleSwitchBranchQuickFix.class, enums, "switch (e) {\n\t\tcase X:\n\t\t\tm(e);\n\t\t}"));
	}

	@Test
	public void fixesASwitchInAnEnum() throws Exception {
		String switchStatement = "switch (i) {\n\t\t" + CASE_1 + "}";
		String source = String.format(METHOD, switchStatement);
		assertFixedInAnEnum(RuleSwitchBranchQuickFix.class, source, switchStatement);
		// The break fix is flagged at "case 1:" rather than at the switch.
		assertFixedInAnEnum(RuleSwitchBreakQuickFix.class, source, "case 1:");
		assertFixedInAnEnum(RuleSwitchDefaultLabelQuickFix.class, source, switchStatement);
	}

	@Test
	public void turnsOneLabelIntoIf() throws Exception {
		assertFixed(RuleSwitchBranchQuickFix.class, "if (i == 1) {\n\t\t\ta();\n\t\t}", CASE_1, null);
	}

	@Test
	public void breaksBeforeTheNextLabel() throws Exception {
		String case2 = "case 2:\n\t\t\tb();\n\t\t";
		// The break is inserted after a() at the body's indentation, before case 2.
		assertFixed(RuleSwitchBreakQuickFix.class, "switch (i) {\n\t\t" + CASE_1 + "\tbreak;\n\t\t" + case2 + "}", CASE_1 + case2, "case 1:");
	}

	@Test
	public void addsADefaultLabelAtTheEnd() throws Exception {
		assertFixed(RuleSwitchDefaultLabelQuickFix.class, "switch (i) {\n\t\t" + CASE_1 + "default: \n\t\t\t//TODO: Implement 'default' statement\n\t\t\tbreak;\n\t\t}", CASE_1, null);
	}
}
