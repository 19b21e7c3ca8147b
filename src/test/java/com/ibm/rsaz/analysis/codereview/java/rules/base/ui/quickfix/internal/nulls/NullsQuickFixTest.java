/*
 * Checks quick fixes that replace a returned null with an empty value of the method's return type:
 * an array, an anonymous Enumeration, or an iterator over an empty list.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.nulls;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NullsQuickFixTest {


	@Test
	public void returnsAnEmptyArray() throws Exception {
		String source = "class A {\n\tString[][] m() {\n\t\treturn null;\n\t}\n}\n";
		// Each dimension of String[][] gets size zero.
		assertEquals(source.replace("null", "new String[0][0]"), fix(RuleNullEmptyArrayQuickFix.class, source, "null"));
		assertFixedInAnEnum(RuleNullEmptyArrayQuickFix.class, source, "null");
	}

	@Test
	public void returnsAnEmptyEnumeration() throws Exception {
		String source = "class A {\n\tjava.util.Enumeration m() {\n\t\treturn null;\n\t}\n}\n";
		// The anonymous Enumeration reports no elements and throws if asked for one.
		assertEquals(source.replace("null", "new Enumeration() {\n\t\t\tpublic boolean hasMoreElements() {\n\t\t\t\treturn false;\n\t\t}\n\t\t\n"
				+ "\t\t\tpublic Object nextElement() {\n\t\t\t\tthrow new UnsupportedOperationException();\n\t\t\t}\n\t\t}"),
				fix(RuleNullEnumerationQuickFix.class, source, "null"));
	}

	@Test
	public void returnsAnEmptyIteratorImportingCollections() throws Exception {
		String source = "import java.util.Iterator;\nclass A {\n\tIterator m() {\n\t\treturn null;\n\t}\n}\n";
		String fixed = source.replace("null", "Collections.EMPTY_LIST.iterator()");
		// Without the import, java.util.Collections is added right after the existing import.
		assertEquals(fixed.replace("Iterator;\n", "Iterator;\nimport java.util.Collections;\n"), fix(RuleNullIteratorQuickFix.class, source, "null"));
		String imported = "import java.util.Collections;\n" + source;
		// With the import already present, the source changes only at the return.
		assertEquals("import java.util.Collections;\n" + fixed, fix(RuleNullIteratorQuickFix.class, imported, "null"));
	}
}
