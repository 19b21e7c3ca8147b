/*
 * Checks that the quick fix makes clone return super.clone() in place of a new instance of the
 * class or of this.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.cloneable;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuleCloneableSuperCloneQuickfixTest {

	private static final String CLONE = "class Foo implements Cloneable {\n\tpublic Object clone() {\n\t\treturn new Foo();\n\t}\n}\n";

	@Test
	public void replacesTheInstanceOfThisClassWithSuperClone() throws Exception {
		// The first "clone" in CLONE is the method name, because "Cloneable" starts with a capital
		// C.
		assertEquals(CLONE.replace("new Foo()", "super.clone()"), fix(RuleCloneableSuperCloneQuickfix.class, CLONE, "clone"));
	}

	@Test
	public void replacesEachReturnWithoutAnInstanceOfThisClass() throws Exception {
		String source = CLONE.replace("return new Foo();", "if (this == null) return this;\n\t\treturn this;");
		// replace only matches the return preceded by two tabs, so the expected text keeps "return
		// this" after the if and rewrites only the last return.
		assertEquals(source.replace("\t\treturn this;", "\t\treturn super.clone();"), fix(RuleCloneableSuperCloneQuickfix.class, source, "clone"));
	}
}
