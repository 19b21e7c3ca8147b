/*
 * Checks two quick fixes on if statements: one drops a negated condition and swaps the branches,
 * the other turns an if-else that assigns or returns into a ternary. Each expectation is the input
 * with only the rewritten statement replaced, so indentation must match exactly.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.conditional;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConditionalQuickFixTest {

	@Test
	public void dropsTheNegationAndSwapsTheBranches() throws Exception {
		// The %s slot is the condition, and the two %d slots are the values returned by the then
		// and else branches.
		String source = "class A {\n\tint m(boolean c) {\n\t\tif (%s) {\n\t\t\treturn %d;\n\t\t} else {\n\t\t\treturn %d;\n\t\t}\n\t}\n}\n";
		// Input "!c" returning 1 then 2 must become "c" returning 2 then 1.
		assertEquals(String.format(source, "c", 2, 1), fix(RuleConditionalNegationIfConditionQuickFix.class, String.format(source, "!c", 1, 2), "!c"));
		assertFixedInAnEnum(RuleConditionalNegationIfConditionQuickFix.class, String.format(source, "!c", 1, 2), "!c");
	}

	@Test
	public void keepsTheElseOfTheNegatedIfWhenTheElseIsAnIf() throws Exception {
		String source = "class A {\n\tint m(boolean c, boolean d) {\n\t\tif (!c) {\n\t\t\treturn 1;\n\t\t} else if (d) {\n\t\t\treturn 2;\n\t\t}\n\t\treturn 3;\n\t}\n}\n";
		// The else-if moves, wrapped in a block, under the now positive condition, and the old
		// then-branch becomes the else; the trailing return 3 is untouched.
		assertEquals(source.replace("if (!c) {\n\t\t\treturn 1;\n\t\t} else if (d) {\n\t\t\treturn 2;\n\t\t}", "if (c) {\n\t\t\tif (d) {\n\t\t\t\treturn 2;\n\t\t\t}\n\t\t} else {\n\t\t\treturn 1;\n\t\t}"),
				fix(RuleConditionalNegationIfConditionQuickFix.class, source, "!c"));
	}

	@Test
	public void turnsAnIfElseIntoATernary() throws Exception {
		String assign = "class A {\n\tint x;\n\tvoid m(boolean c) {\n\t\tif (c) {\n\t\t\tx = 1;\n\t\t} else {\n\t\t\tx = 2;\n\t\t}\n\t}\n}\n";
		// Only "if (c)" is flagged, yet the whole if-else is replaced by an assignment of a
		// parenthesized ternary.
		assertEquals(assign.replace("if (c) {\n\t\t\tx = 1;\n\t\t} else {\n\t\t\tx = 2;\n\t\t}", "x = ( c ) ? 1 : 2;"),
				fix(RuleConditionalTernaryQuickFix.class, assign, "if (c)"));
		String ret = "class A {\n\tint m(boolean c) {\n\t\tif (c) return 1; else return 2;\n\t}\n}\n";
		assertEquals(ret.replace("if (c) return 1; else return 2;", "return ( c ) ? 1 : 2;"), fix(RuleConditionalTernaryQuickFix.class, ret, "if (c) return 1; else return 2;"));
		assertFixedInAnEnum(RuleConditionalTernaryQuickFix.class, ret, "if (c) return 1; else return 2;");
	}

	@Test
	public void keepsTheOneStatementOfSameBranches() throws Exception {
		String source = "class A {\n\tint x;\n\tvoid m(boolean c) {\n\t\tif (c) x = 1; else x = 1;\n\t}\n}\n";
		// When both branches are the same statement, the condition is dropped and the statement is
		// kept once.
		assertEquals(source.replace("if (c) x = 1; else x = 1;", "x = 1;"), fix(RuleConditionalTernaryQuickFix.class, source, "if (c) x = 1; else x = 1;"));
	}

	@Test
	public void putsTheTernaryInABlockUnderAnElse() throws Exception {
		String source = "class A {\n\tint x;\n\tvoid m(boolean b, boolean c) {\n\t\tif (b) x = 0; else if (c) x = 1; else x = 2;\n\t}\n}\n";
		// The flagged if is the else of an outer if, so the ternary goes into a new block after
		// else.
		assertEquals(source.replace("if (b) x = 0; else if (c) x = 1; else x = 2;", "if (b) x = 0;\n\t\telse {\n\t\t\tx = ( c ) ? 1 : 2;\n\t\t}"),
				fix(RuleConditionalTernaryQuickFix.class, source, "if (c) x = 1; else x = 2;"));
	}
}
