/*
 * Replaces a == or != comparison between two operands with an equals call on the left operand,
 * negated for !=. The operand texts are bound into a template and inserted as a method-invocation
 * placeholder over the whole infix expression. The rewrite is then returned as a text edit on the
 * given document.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.comparison;

import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("restriction")
public class RuleComparisonReferenceEqualityQuickFix extends JavaCodeReviewQuickFix {
	
	/**
	 * Used for every operator except !=; for example, a == b becomes a.equals( b ).
	 */
	private static final String RuleComparisonReferenceEqualityQuickFix_Frag1 = "{0}.equals( {1} )"; //$NON-NLS-1$

	/**
	 * For a != b the result is !a.equals( b ), which keeps the meaning of the inequality.
	 */
	private static final String RuleComparisonReferenceEqualityQuickFix_Frag2 = "!{0}.equals( {1} )"; //$NON-NLS-1$

	private InfixExpression infixExpr = null;
		
	public RuleComparisonReferenceEqualityQuickFix(){
		super();
	}
	
	/**
	 * Returns null unless the flagged node is itself an InfixExpression.
	 */
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {

		infixExpr = null;
		if( theNode instanceof InfixExpression) {
			infixExpr = (InfixExpression) theNode;
		}
		
		if (infixExpr!=null) {
			
			ASTNode enclosingClass = getEnclosingClass(infixExpr);
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			Expression left = infixExpr.getLeftOperand();
			Expression right = infixExpr.getRightOperand();
			
			String replaceString = null;
			InfixExpression.Operator op = infixExpr.getOperator();
			// NOT_EQUALS selects the negated template; == and any other operator fall through to
			// the plain one.
			if (InfixExpression.Operator.NOT_EQUALS.equals(op)) { 
				replaceString = Messages.bind(RuleComparisonReferenceEqualityQuickFix_Frag2, new Object[] {
						getASTNodeAsString(left), getASTNodeAsString(right) });
			} else {
				replaceString = Messages.bind(RuleComparisonReferenceEqualityQuickFix_Frag1, new Object[] {
						getASTNodeAsString(left), getASTNodeAsString(right) });
			}
							
			// Replace the infix expression
			ASTNode methodInv = rewriter.createStringPlaceholder(replaceString, ASTNode.METHOD_INVOCATION);

			rewriter.replace(infixExpr, methodInv, null);
			
			TextEdit edits = new MultiTextEdit();  
			edits.addChild(rewriter.rewriteAST(docToChange, null));
			return edits;
		}
		return null;
	}

	/**
	 * Walks the parents to the nearest type or anonymous class declaration, whose AST backs the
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
