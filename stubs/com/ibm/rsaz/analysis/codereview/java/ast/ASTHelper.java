/*
 * Stand-in for the analysis product's ASTHelper: the two AST look-ups that the quick fixes call.
 * The product itself can't be had here.
 */
package com.ibm.rsaz.analysis.codereview.java.ast;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Expression;

public class ASTHelper {

	/**
	 * Returns every Expression under the node, in source order
	 */
	public static List<ASTNode> getExpressionList(ASTNode node) {
		final List<ASTNode> expressions = new ArrayList<ASTNode>();
		node.accept(new ASTVisitor() {
			public void preVisit(ASTNode current) {
				if (current instanceof Expression) {
					expressions.add(current);
				}
			}
		});
		return expressions;
	}

	/**
	 * Returns the nearest type declaration (a class, an interface, an enum...) that encloses the node, or null if there is none
	 */
	public static AbstractTypeDeclaration getEnclosingTypeDeclaration(ASTNode node) {
		ASTNode currentNode = node;
		while (currentNode != null && !(currentNode instanceof AbstractTypeDeclaration)) {
			currentNode = currentNode.getParent();
		}
		return (AbstractTypeDeclaration) currentNode;
	}
}
