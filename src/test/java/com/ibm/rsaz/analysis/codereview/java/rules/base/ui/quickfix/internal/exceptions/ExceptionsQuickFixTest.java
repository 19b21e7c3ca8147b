/*
 * Checks that a broad throws clause is replaced by the types the method throws, and that each of
 * the three superclass templates makes the class extend Exception.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.exceptions;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExceptionsQuickFixTest {

	@Test
	public void throwsTheExceptionsThatTheMethodCreates() throws Exception {
		String source = "class A {\n\tvoid m(int i) throws Exception {\n\t\tif (i > 0) throw new java.io.IOException();\n\t\tthrow new IllegalStateException();\n\t}\n}\n";
		// The first "Exception" is in the throws clause; the listed types keep their written form
		// and order.
		assertEquals(source.replace("throws Exception", "throws java.io.IOException, IllegalStateException"),
				fix(RuleExceptionsSpecificExceptionsQuickfix.class, source, "Exception"));
	}

	@Test
	public void extendsExceptionInstead() throws Exception {
		// These sources end without a newline, so the expected strings have none either.
		assertEquals("class E extends Exception {}", fix(TemplateAvoidExtendingRuntimeExceptionQuickFix.class, "class E extends RuntimeException {}", "RuntimeException"));
		assertEquals("class E extends Exception {}", fix(TemplateAvoidExtendingErrorQuickFix.class, "class E extends Error {}", "Error"));
		assertEquals("class E extends Exception {}", fix(TemplateAvoidExtendingThrowableQuickFix.class, "class E extends Throwable {}", "Throwable"));
	}
}
