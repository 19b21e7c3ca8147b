package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.QuickFixRunner;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Runs a quick fix as the product does, and answers the dialogs it opens
 */
public class QuickFixTesting {

	/**
	 * Applies the quick fix to the node that spans the first occurrence of flagged in the source
	 * 
	 * @return the rewritten source, or null when the quick fix returns no edit
	 */
	public static String fix(Class<?> quickFix, String source, String flagged) throws Exception {
		// Only the first occurrence of flagged is used. If flagged is not in the source, an offset
		// of -1 is passed on unchecked.
		return QuickFixRunner.run(quickFix.getName(), source, source.indexOf(flagged), flagged.length());
	}

	/**
	 * Applies the quick fix while answer works the dialog that it opens
	 */
	public static String fix(Class<?> quickFix, String source, String flagged, final Consumer<Shell> answer) throws Exception {
		final Display display = Display.getDefault();
		// The timer is set before the quick fix runs because that call does not return while its
		// dialog is open. The timer then fires from the event loop on this same thread.
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				// If no shell is open yet, poll again every 100 ms. Only shells[0] is answered,
				// and if no dialog ever opens the timer keeps rescheduling itself.
				if (shells.length == 0) {
					display.timerExec(100, this);
				} else {
					answer.accept(shells[0]);
				}
			}
		});
		return fix(quickFix, source, flagged);
	}

	/**
	 * Types the text in the first text field of the shell
	 */
	public static void type(Shell shell, String text) {
		((Text) find(shell, Text.class, null)).setText(text);
	}

	/**
	 * Applies the quick fix to the source, whose type is "class A {", and to the same source in an enum:
	 * the enum must come out as the class does
	 */
	public static void assertFixedInAnEnum(Class<?> quickFix, String source, String flagged) throws Exception {
		String fixed = fix(quickFix, source, flagged);
		assertNotNull(fixed);
		// The enum source must give the class result with the header swapped back. "enum A {;"
		// needs the semicolon so that members can follow an empty constant list.
		assertEquals(fixed.replace("class A {", "enum A {;"), fix(quickFix, source.replace("class A {", "enum A {;"), flagged));
	}

	/**
	 * Selects the radio button with the label, and no other button beside it, as a click does
	 */
	public static void select(Shell shell, String label) {
		Button button = (Button) find(shell, Button.class, label);
		// setSelection sends no event, so the other buttons are cleared by hand and the listeners
		// are then notified as a real click would do.
		for (Control sibling : button.getParent().getChildren()) {
			if (sibling instanceof Button) {
				((Button) sibling).setSelection(sibling == button);
			}
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Tells whether the button with the label is enabled
	 */
	public static boolean enabled(Shell shell, String label) {
		return find(shell, Button.class, label).isEnabled();
	}

	/**
	 * Presses the button with the label, which must be enabled
	 */
	public static void press(Shell shell, String label) {
		// notifyListeners runs the listeners even on a disabled button, so this assertion keeps a
		// press to buttons a user could click.
		assertTrue(label, enabled(shell, label));
		find(shell, Button.class, label).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Depth-first search that returns the first match, or null. A non-null label is read as a
	 * Button's text with '&' mnemonic markers removed, so a label works only when type is Button.
	 */
	private static Control find(Control control, Class<?> type, String label) {
		if (type.isInstance(control) && (label == null || label.equals(((Button) control).getText().replace("&", "")))) {
			return control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Control found = find(child, type, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
