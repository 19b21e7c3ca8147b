/*
 * Checks that notify calls become notifyAll and that an overriding method gains synchronized
 * before its return type.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.threads;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThreadsQuickFixTest {

	@Test
	public void callsNotifyAll() throws Exception {
		String source = "class A {\n\tvoid m(Object x) {\n\t\tx.notify();\n\t\tsuper.notify();\n\t}\n}\n";
		// Only the flagged call changes; the receiver may be a variable or super.
		assertEquals(source.replace("x.notify", "x.notifyAll"), fix(RuleThreadNotifyAllQuickfix.class, source, "x.notify()"));
		assertEquals(source.replace("super.notify", "super.notifyAll"), fix(RuleThreadNotifyAllQuickfix.class, source, "super.notify()"));
		assertFixedInAnEnum(RuleThreadNotifyAllQuickfix.class, source, "x.notify()");
	}

	@Test
	public void synchronizesTheOverridingMethod() throws Exception {
		// run overrides Thread's method, and yield() is called unqualified as the inherited static
		// method.
		String source = "class A extends Thread {\n\t@Override\n\tpublic void run() {\n\t\tyield();\n\t}\n}\n";
		// synchronized lands after @Override and public, right before void.
		assertEquals(source.replace("void", "synchronized void"), fix(RuleThreadOverriveSynchronizableQuickfix.class, source, "run"));
	}

	@Test
	public void synchronizesBeforeTheReturnTypeEvenWhenTheJavadocNamesIt() throws Exception {
		String source = "class A extends Thread {\n\t/** Returns void */\n\tpublic void run() {\n\t}\n}\n";
		// The Javadoc also contains "void", so the insertion must go into the declaration, not the
		// comment.
		assertEquals(source.replace("public void", "public synchronized void"), fix(RuleThreadOverriveSynchronizableQuickfix.class, source, "run"));
	}
}
