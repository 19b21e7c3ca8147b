/*
 * Stand-in for the analysis product's AnalysisCorePlugin: the string helper the quick fixes call.
 * The product itself can't be had here.
 */
package com.ibm.rsaz.analysis.core;

public class AnalysisCorePlugin {

	/**
	 * Returns the source with every occurrence of find replaced by replacement
	 */
	public static String replace(String source, String find, String replacement) {
		return source.replace(find, replacement);
	}
}
