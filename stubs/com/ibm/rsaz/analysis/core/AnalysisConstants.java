/*
 * Stand-in for the analysis product's AnalysisConstants: the constant the quick fixes read.
 * The product itself can't be had here.
 */
package com.ibm.rsaz.analysis.core;

public class AnalysisConstants {

	/**
	 * The platform's line separator
	 */
	public static final String LINE_SEPARATOR = System.lineSeparator();
}
