/*
 * Checks that a for loop with no initializer or updater becomes a while loop with the same
 * condition and body.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.loop;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuleLoopNoInitIncrForLoopQuickFixTest {

	private static final String BODY = "\n\t\t\ti++;";
	/**
	 * The slot takes the loop header; BODY follows it as the loop's single unbraced statement.
	 */
	private static final String LOOP = "class A {\n\tvoid m(int i) {\n\t\t%s" + BODY + "\n\t}\n}\n";

	@Test
	public void turnsTheForLoopIntoAWhileLoop() throws Exception {
		// The flagged text spans both header and body, so the whole for statement is the target.
		assertEquals(String.format(LOOP, "while (i < 3)"), fix(RuleLoopNoInitIncrForLoopQuickFix.class, String.format(LOOP, "for (; i < 3;)"), "for (; i < 3;)" + BODY));
		assertFixedInAnEnum(RuleLoopNoInitIncrForLoopQuickFix.class, String.format(LOOP, "for (; i < 3;)"), "for (; i < 3;)" + BODY);
	}

	@Test
	public void loopsWhileTrueWithoutACondition() throws Exception {
		// An empty condition becomes true.
		assertEquals(String.format(LOOP, "while (true)"), fix(RuleLoopNoInitIncrForLoopQuickFix.class, String.format(LOOP, "for (;;)"), "for (;;)" + BODY));
	}
}
