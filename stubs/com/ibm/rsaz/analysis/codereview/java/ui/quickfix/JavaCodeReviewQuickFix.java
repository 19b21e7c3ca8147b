/*
 * Stand-in for the analysis product's JavaCodeReviewQuickFix, the base class of every
 * quick fix of a Java code-review rule. The product itself can't be had here.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.quickfix;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public abstract class JavaCodeReviewQuickFix {

	/**
	 * The property of the CompilationUnit that holds the source it was parsed from
	 */
	public static final String SOURCE_PROPERTY = "source"; //$NON-NLS-1$

	/**
	 * Fixes the code review result found at the given node
	 * 
	 * @param theNode the node that the code review result flagged
	 * @param docToChange the document the node was parsed from
	 * @return the edits that fix the result, or null when nothing is changed
	 */
	public abstract TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange);

	/**
	 * Returns the node as it is written in the source that its CompilationUnit was parsed from,
	 * its lines after the first without the indentation of its first line, since ASTRewrite
	 * indents the lines of a string placeholder itself
	 */
	protected String getASTNodeAsString(ASTNode node) {
		String source = (String) node.getRoot().getProperty(SOURCE_PROPERTY);
		int start = node.getStartPosition();
		int lineStart = source.lastIndexOf('\n', start - 1) + 1;
		int indentEnd = lineStart;
		while (indentEnd < start && Character.isWhitespace(source.charAt(indentEnd))) {
			indentEnd++;
		}
		String text = source.substring(start, start + node.getLength());
		return text.replace("\n" + source.substring(lineStart, indentEnd), "\n"); //$NON-NLS-1$
	}
}
