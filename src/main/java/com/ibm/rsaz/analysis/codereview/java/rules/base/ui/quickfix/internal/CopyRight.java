package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal;

public class CopyRight {

	/**
	 * Holds the notice as a single compile-time constant string.
	 */
	public static final transient String IBMCopyRight = "\ufffd Copyright Sample Software Ltd. 2005, 2017. All rights reserved."; //$NON-NLS-1$
}
