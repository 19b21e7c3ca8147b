/*
 * Rebuilds the method invocation that is the flagged node's parent as an equals call with its
 * receiver and first argument swapped, and returns the rewrite as a text edit on the given
 * document.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.comparison;

import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("restriction")
public class RuleComparisonPlaceConstantsQuickFix extends JavaCodeReviewQuickFix {
	
	/**
	 * Slot 0 takes the former first argument and slot 1 the former receiver; for example,
	 * name.equals("abc") becomes "abc".equals( name ).
	 */
	private static final String RuleComparisonPlaceConstantsQuickFix_Frag1 = "{0}.equals( {1} )"; //$NON-NLS-1$

	private MethodInvocation mi = null;
	public RuleComparisonPlaceConstantsQuickFix(){
		super();
	}
	
	/**
	 * Returns null unless the node's parent is a MethodInvocation. The invocation must have at
	 * least one argument. Its method name is not read, so the output always calls equals.
	 */
	public TextEdit fixCodeReviewResult(ASTNode node, IDocument docToChange) {
		mi = null;
		ASTNode theNode = node.getParent();
		
		if( theNode instanceof MethodInvocation) {
			mi = (MethodInvocation) theNode;
		}
		
		if (mi != null) {
			ASTNode enclosingClass = getEnclosingClass(mi);
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
							
			// Swap the receiver and the argument of the equals call
			String replaceString = Messages.bind( RuleComparisonPlaceConstantsQuickFix_Frag1, new Object[] {
				mi.arguments().get(0).toString(), getASTNodeAsString(mi.getExpression() ) } );
			ASTNode newMi = rewriter.createStringPlaceholder(replaceString, ASTNode.METHOD_INVOCATION);
					
			rewriter.replace(mi, newMi, null);
			
			TextEdit edits = new MultiTextEdit();  
			edits.addChild(rewriter.rewriteAST(docToChange, null));
			return edits;
		}
		return null;
	}

	/**
	 * Finds the nearest enclosing type or anonymous class, whose AST is used to create the
	 * rewriter, and returns null if there is none.
	 */
	private ASTNode getEnclosingClass(ASTNode node) {
		ASTNode currentNode = node;
		while (currentNode != null) {
			if (currentNode instanceof AbstractTypeDeclaration
					|| currentNode.getNodeType() == ASTNode.ANONYMOUS_CLASS_DECLARATION) {
				return currentNode;
			}
			currentNode = currentNode.getParent();
		}
		return currentNode;
	}	
}
