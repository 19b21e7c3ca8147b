/*
 * Drives the constant-declaration quick fix through its name dialog and checks the
 * mixed-declaration split. An answer callback types a name and presses OK or Cancel; the result
 * must hold a private static final String field and use that name at every equal literal.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.declaration;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.assertFixedInAnEnum;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.press;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DeclarationQuickFixTest {

	/**
	 * The first slot is an optional declaration line and the other two are the literal sites; the
	 * int NAME field makes NAME a taken name.
	 */
	private static final String LITERALS = "class A {\n%s\tint NAME;\n\tString a = %s;\n\tString b = %s + \"y\";\n}\n";
	private static final String SOURCE = String.format(LITERALS, "", "\"x\"", "\"x\"");

	private static String declared(String name) {
		// Expected output when the constant is named name: the field, with its externalization
		// marker, comes before NAME, and both literals read name.
		return String.format(LITERALS, "\tprivate static final String " + name + " = \"x\"; //$NON-NLS-1$\n", name, name);
	}

	@Test
	public void declaresTheNamedConstantForEveryEqualLiteral() throws Exception {
		assertEquals(declared("LABEL"), fix(RuleDeclarationDeclareConstantsQuickfix.class, SOURCE, "\"x\"", shell -> {
			type(shell, "LABEL");
			press(shell, "OK");
		}));
		// Pressing OK without typing anything gives CONSTANT, as an empty name does below.
		assertEquals(declared("CONSTANT").replace("class A {", "enum A {;"), fix(RuleDeclarationDeclareConstantsQuickfix.class, SOURCE.replace("class A {", "enum A {;"), "\"x\"",
				shell -> press(shell, "OK")));
	}

	@Test
	public void namesTheConstantCONSTANTWhenNoNameIsGiven() throws Exception {
		assertEquals(declared("CONSTANT"), fix(RuleDeclarationDeclareConstantsQuickfix.class, SOURCE, "\"x\"", shell -> {
			type(shell, "");
			press(shell, "OK");
		}));
	}

	@Test
	public void numbersANameAlreadyTaken() throws Exception {
		// NAME is taken by the field, so the constant becomes NAME1.
		assertEquals(declared("NAME1"), fix(RuleDeclarationDeclareConstantsQuickfix.class, SOURCE, "\"x\"", shell -> {
			type(shell, "NAME");
			press(shell, "OK");
		}));
	}

	@Test
	public void changesNothingWhenCancelled() throws Exception {
		// Cancelling makes fix return null, meaning no edit.
		assertNull(fix(RuleDeclarationDeclareConstantsQuickfix.class, SOURCE, "\"x\"", shell -> press(shell, "Cancel")));
	}

	@Test
	public void declaresEachVariableInItsOwnStatement() throws Exception {
		String source = "class A {\n\tvoid m() {\n\t\tint a, b = 2;\n\t}\n}\n";
		// Each variable of "int a, b = 2" gets its own statement at the same indentation.
		assertEquals(source.replace("int a, b = 2;", "int a;\n\t\tint b = 2;"),
				fix(RuleDeclarationMixedDeclarationQuicfix.class, source, "int a, b = 2;"));
		assertFixedInAnEnum(RuleDeclarationMixedDeclarationQuicfix.class, source, "int a, b = 2;");
	}
}
