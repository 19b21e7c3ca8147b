/*
 * Checks that the statement under an if without braces is wrapped in a block, with the closing
 * brace on its own line at the if's indentation, in both a class and an enum.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.statement;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuleStatementSurroundWithBracesQuickFixTest {

	@Test
	public void wrapsTheStatementInABlock() throws Exception {
		String source = "class A {\n\tvoid m(boolean c) {\n\t\tif (c)\n\t\t\tm(false);\n\t}\n}\n";
		// The first "m(false);" is the call under the if, not the method header.
		assertEquals(source.replace("if (c)\n\t\t\tm(false);", "if (c) {\n\t\t\tm(false);\n\t\t}"), fix(RuleStatementSurroundWithBracesQuickFix.class, source, "m(false);"));
		assertFixedInAnEnum(RuleStatementSurroundWithBracesQuickFix.class, source, "m(false);");
	}
}
