/*
 * Loads localized strings for the quick-fix dialogs and wizards: the static initializer has NLS
 * fill each public static String field from the plug-in's messages bundle, matching property keys
 * to field names.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Built from the running plug-in's symbolic name, so the plug-in instance must already exist
	 * when this class is first loaded; otherwise getDefault() returns null and class
	 * initialization fails.
	 */
	private static final String BUNDLE_NAME = CodeReviewRulesPlugin.getDefault().getBundle().getSymbolicName() + ".messages"; //$NON-NLS-1$

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	public static String DIALOG_TITLE_RULE_DECLARATION_CONSTANT_QUICKFIX;
	public static String DIALOG_MESSAGE_RULE_DECLARATION_CONSTANT_QUICKFIX;

	
	public static String WIZARD_TITLE_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX;
	public static String WIZARD_FIRST_PAGE_INFO_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX;
	public static String WIZARD_FIRST_PAGE_LABEL_TEXT_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX;
	public static String WIZARD_SECOND_PAGE_INFO_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX;
	public static String WIZARD_SECOND_PAGE_LABEL_TEXT_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX;
	public static String WIZARD_SECOND_PAGE_DEFAULT_VALUE_LABEL_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX;
	
	public static String WIZARD_SECOND_PAGE_ERROR_LONG;
	public static String WIZARD_SECOND_PAGE_ERROR_INTEGER;

}
