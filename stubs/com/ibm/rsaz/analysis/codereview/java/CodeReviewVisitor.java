/*
 * Stand-in for the analysis product's CodeReviewVisitor: collects the visited nodes of one type.
 * The product itself can't be had here.
 */
package com.ibm.rsaz.analysis.codereview.java;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;

public class CodeReviewVisitor extends ASTVisitor {

	private final int nodeType;
	private final List<ASTNode> astNodeList = new ArrayList<ASTNode>();

	/**
	 * @param nodeType the type of the nodes to collect, such as ASTNode.STRING_LITERAL
	 */
	public CodeReviewVisitor(int nodeType) {
		this.nodeType = nodeType;
	}

	public void preVisit(ASTNode node) {
		if (node.getNodeType() == nodeType) {
			astNodeList.add(node);
		}
	}

	/**
	 * Returns the visited nodes of the type, in the order they were visited
	 */
	public List<ASTNode> getAstNodeList() {
		return astNodeList;
	}
}
