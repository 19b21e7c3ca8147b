/*
 * Starts the plug-in inside a fresh OSGi framework, checks its bundle's symbolic name and one
 * resolved message, then stops the framework and expects the shared plug-in instance to be
 * cleared.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.QuickFixRunner;

import org.junit.Test;
import org.osgi.framework.launch.Framework;

public class CodeReviewRulesPluginTest {

	@Test
	public void startsAsTheBundleAndStopsWithTheFramework() throws Exception {
		Framework framework = QuickFixRunner.newFramework();
		QuickFixRunner.startPlugin(framework);
		assertEquals(CodeReviewRulesPlugin.PLUGIN_PATH, CodeReviewRulesPlugin.getDefault().getBundle().getSymbolicName());
		assertEquals("Declare Constant", Messages.DIALOG_TITLE_RULE_DECLARATION_CONSTANT_QUICKFIX);
		framework.stop();
		// A timeout of zero waits without limit, so the bundle has fully stopped before getDefault
		// is read.
		framework.waitForStop(0);
		assertNull(CodeReviewRulesPlugin.getDefault());
	}
}
