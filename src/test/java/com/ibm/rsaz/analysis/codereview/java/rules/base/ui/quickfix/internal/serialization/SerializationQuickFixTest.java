/*
 * Checks quick fixes on serializable classes: a serialVersionUID field is inserted, readObject is
 * made private, readResolve is made protected, and transient is removed from a field. Most cases
 * also run on the same source declared as an enum.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.serialization;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SerializationQuickFixTest {

	@Test
	public void insertsSerialVersionUIDInTheClass() throws Exception {
		String source = "class A implements java.io.Serializable {\n\tint x;\n}\n";
		// Flagging "A" finds the class name; the field goes first in the body, package-private,
		// with value 1L.
		assertEquals(source.replace("{\n", "{\n\tstatic final long serialVersionUID = 1L;\n"), fix(RuleSerialVersionUIDQuickFix.class, source, "A"));
	}

	@Test
	public void insertsSerialVersionUIDInTheAnonymousClass() throws Exception {
		String source = "class A {\n\tObject o = new java.io.Serializable() {\n\t\tint x;\n\t};\n}\n";
		// Flagging the instantiated type targets the anonymous class, whose body gets the field at
		// its own indentation.
		assertEquals(source.replace("() {\n", "() {\n\t\tstatic final long serialVersionUID = 1L;\n"), fix(RuleSerialVersionUIDQuickFix.class, source, "java.io.Serializable"));
	}

	@Test
	public void makesReadObjectPrivate() throws Exception {
		String source = "class A {\n\tpublic void readObject(java.io.ObjectInputStream in) {}\n}\n";
		// Only the modifier changes, and flagging the method name is enough.
		assertEquals(source.replace("public", "private"), fix(RuleSerializationReadWriteObjectQuickFix.class, source, "readObject"));
		assertFixedInAnEnum(RuleSerializationReadWriteObjectQuickFix.class, source, "readObject");
	}

	@Test
	public void makesReadResolveProtected() throws Exception {
		String source = "class A {\n\tprivate Object readResolve() { return this; }\n}\n";
		// Here the method has a one-line body, which must stay exactly as written.
		assertEquals(source.replace("private", "protected"), fix(RuleSerializationResolveObjectQuickFix.class, source, "readResolve"));
		assertFixedInAnEnum(RuleSerializationResolveObjectQuickFix.class, source, "readResolve");
	}

	@Test
	public void removesTransient() throws Exception {
		String source = "class A {\n\tprivate transient int x;\n}\n";
		// The other modifier and the rest of the declaration stay.
		assertEquals(source.replace("transient ", ""), fix(RuleSerializationTransientFieldQuickFix.class, source, "private transient int x;"));
		assertFixedInAnEnum(RuleSerializationTransientFieldQuickFix.class, source, "private transient int x;");
	}
}
