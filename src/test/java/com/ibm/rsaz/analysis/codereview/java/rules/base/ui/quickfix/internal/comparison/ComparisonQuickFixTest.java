/*
 * Runs four comparison quick fixes on small sources and compares the rewritten text exactly,
 * whitespace included; most cases also check that the same source declared as an enum comes out
 * the same. Class-name comparisons become Class comparisons, a missing hashCode or equals is
 * generated, a literal receiver is moved to the front, and == or != on references become equals
 * calls.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.comparison;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComparisonQuickFixTest {

	@Test
	public void comparesTheClassesInsteadOfTheirNames() throws Exception {
		String source = "class A {\n\tboolean m(Object x) throws Exception {\n\t\treturn x.getClass().getName().equals(\"A\");\n\t}\n}\n";
		// Class.forName throws a checked exception, which the method in the source already
		// declares.
		assertEquals(source.replace("getName().equals(\"A\")", "equals(Class.forName(\"A\"))"),
				fix(RuleComparisonClassNameQuickFix.class, source, "x.getClass().getName().equals(\"A\")"));
		assertFixedInAnEnum(RuleComparisonClassNameQuickFix.class, source, "x.getClass().getName().equals(\"A\")");
	}

	@Test
	public void insertsHashCodeWhenThereIsNone() throws Exception {
		String source = "class Foo {\n\tint x;\n}\n";
		// The generated hashCode returns 0 and goes at the top of the body, above the existing
		// field.
		assertEquals("class Foo {\n\tpublic int hashCode() {\n\t\treturn 0;\n\t}\n\n\tint x;\n}\n",
				fix(RuleComparisonEqualsHashCodeQuickFix.class, source, "Foo"));
	}

	@Test
	public void insertsEqualsForTheClassWhenItHasHashCode() throws Exception {
		String source = "class Foo {\n\tpublic int hashCode() {\n\t\treturn 1;\n\t}\n}\n";
		assertEquals("class Foo {\n\tpublic boolean equals(Object obj) {\n\t\tif( !(obj instanceof Foo) ) {\n\t\t\treturn false;\n\t\t}\n\t\n"
				+ "\t\tfinal Foo instance = (Foo)obj;\n\t\t//TODO Implement equals\n\t\treturn true;\n\t}\n\n\tpublic int hashCode() {\n\t\treturn 1;\n\t}\n}\n",
				fix(RuleComparisonEqualsHashCodeQuickFix.class, source, "Foo"));
	}

	@Test
	public void placesTheConstantFirst() throws Exception {
		String source = "class A {\n\tboolean m(String s) {\n\t\treturn s.equals(\"c\");\n\t}\n}\n";
		// Flagging the literal alone is enough; the rewrite puts spaces inside the call's
		// parentheses.
		assertEquals(source.replace("s.equals(\"c\")", "\"c\".equals( s )"), fix(RuleComparisonPlaceConstantsQuickFix.class, source, "\"c\""));
		assertFixedInAnEnum(RuleComparisonPlaceConstantsQuickFix.class, source, "\"c\"");
	}

	@Test
	public void comparesReferencesWithEquals() throws Exception {
		String source = "class A {\n\tboolean m(String a, String b) {\n\t\treturn a == b || a != b;\n\t}\n}\n";
		assertEquals(source.replace("a == b", "a.equals( b )"), fix(RuleComparisonReferenceEqualityQuickFix.class, source, "a == b"));
		// != becomes a negated equals call, and each flagged operator is rewritten without
		// touching the other one.
		assertEquals(source.replace("a != b", "!a.equals( b )"), fix(RuleComparisonReferenceEqualityQuickFix.class, source, "a != b"));
		assertFixedInAnEnum(RuleComparisonReferenceEqualityQuickFix.class, source, "a == b");
	}
}
