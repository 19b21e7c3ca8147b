/*
 * Drives the System.getenv quick fix through its two-page wizard: the first page picks a type by
 * radio button, and the second optionally takes a default value. The expected output reads a
 * system property through the chosen type's accessor, passes any default as a second argument, and
 * rewrites a surrounding declaration to that type. Cancelling leaves no edit, and a non-numeric
 * default blocks Finish for Integer and Long.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.portability;

import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.enabled;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.fix;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.press;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.select;
import static com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.QuickFixTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class RulePortabilitySystemGetenvQuickFixTest {

	private static final String GETENV = "System.getenv(\"X\")";
	private static final String RETURN = "class A {\n\tObject m() {\n\t\treturn " + GETENV + ";\n\t}\n}\n";
	private static final String DECLARATION = "class A {\n\tvoid m() {\n\t\tString s = " + GETENV + ";\n\t}\n}\n";

	@Test
	public void readsABooleanChosenOnTheFirstPage() throws Exception {
		// Pressing Finish on the first page gives Boolean.getBoolean with no default.
		assertEquals(RETURN.replace(GETENV, "Boolean.getBoolean( \"X\" )"), fix(RulePortabilitySystemGetenvQuickFix.class, RETURN, GETENV, shell -> {
			select(shell, "Boolean");
			press(shell, "Finish");
		}));
	}

	@Test
	public void rewritesTheDeclarationOfAStringWithADefault() throws Exception {
		// With no type chosen, the result reads a String through System.getProperty; selecting Yes
		// and typing "d" adds "d" as the default.
		assertEquals(DECLARATION.replace(GETENV, "System.getProperty( \"X\", \"d\" )"), fix(RulePortabilitySystemGetenvQuickFix.class, DECLARATION, GETENV, shell -> {
			press(shell, "Next >");
			select(shell, "Yes");
			type(shell, "d");
			press(shell, "Finish");
		}));
	}

	@Test
	public void keepsTheModifiersAndTheOtherVariablesOfTheDeclaration() throws Exception {
		String field = "class A {\n\tprivate static String s = " + GETENV + ";\n}\n";
		// 3000000000 exceeds the int range, so the default needs an L suffix; the declaration
		// becomes final Long and keeps private static.
		assertEquals(field.replace("String s = " + GETENV, "final Long s = Long.getLong( \"X\", 3000000000L )"), fix(RulePortabilitySystemGetenvQuickFix.class, field, GETENV, shell -> {
			select(shell, "Long");
			press(shell, "Next >");
			select(shell, "Yes");
			type(shell, "3000000000");
			press(shell, "Finish");
		}));
		String variables = DECLARATION.replace("String s = " + GETENV, "final String s = " + GETENV + ", t = \"y\"");
		// Without Yes there is no default argument, and t is split into its own final String
		// declaration.
		assertEquals(DECLARATION.replace("String s = " + GETENV, "final String s = System.getProperty( \"X\" );\n\t\tfinal String t = \"y\""),
				fix(RulePortabilitySystemGetenvQuickFix.class, variables, GETENV, shell -> {
			press(shell, "Next >");
			press(shell, "Finish");
		}));
	}

	@Test
	public void refusesANonNumericDefaultForAnIntegerOrALong() throws Exception {
		assertNull(fix(RulePortabilitySystemGetenvQuickFix.class, DECLARATION, GETENV, shell -> {
			select(shell, "Integer");
			press(shell, "Next >");
			select(shell, "Yes");
			checkDefault(shell, Messages.WIZARD_SECOND_PAGE_ERROR_INTEGER);
			press(shell, "< Back");
			select(shell, "Long");
			press(shell, "Next >");
			// Yes is not selected again here, so the second page keeps that choice after Back and
			// Next.
			checkDefault(shell, Messages.WIZARD_SECOND_PAGE_ERROR_LONG);
			press(shell, "Cancel");
		}));
	}

	private static void checkDefault(Shell shell, String error) {
		// The test takes the wizard from the shell's data in order to read the current page's
		// error message.
		IWizardPage page = ((WizardDialog) shell.getData()).getCurrentPage();
		type(shell, "d");
		assertEquals(error, page.getErrorMessage());
		assertFalse(enabled(shell, "Finish"));
		// A decimal is as invalid as letters; only a whole number such as 12 clears the error and
		// enables Finish.
		type(shell, "1.5");
		assertEquals(error, page.getErrorMessage());
		type(shell, "12");
		assertNull(page.getErrorMessage());
		assertTrue(enabled(shell, "Finish"));
	}

	@Test
	public void changesNothingWhenCancelled() throws Exception {
		assertNull(fix(RulePortabilitySystemGetenvQuickFix.class, RETURN, GETENV, shell -> press(shell, "Cancel")));
	}
}
