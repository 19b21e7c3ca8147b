/*
 * Turns a comparison against a class-name string into a comparison of Class objects. It takes a
 * one-argument invocation whose receiver is itself a method invocation. It keeps the receiver of
 * that inner call and the argument text, binds them into an equals call on Class.forName, and
 * replaces the whole invocation with the result.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.comparison;

import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("restriction")
public class RuleComparisonClassNameQuickFix extends JavaCodeReviewQuickFix {

	/**
	 * Slot 0 takes the inner call's receiver and slot 1 the argument; for example,
	 * o.getClass().getName().equals("p.C") becomes o.getClass().equals(Class.forName("p.C")).
	 */
	private static final String RuleComparisonClassNameQuickFix_Frag1 = "{0}.equals(Class.forName({1}))"; //$NON-NLS-1$
	private MethodInvocation mi = null;

	public RuleComparisonClassNameQuickFix(){
		super();
	}

	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		mi = null;
		if( theNode instanceof MethodInvocation) {
			mi = (MethodInvocation) theNode;
		}
		if (mi != null) {
			ASTNode enclosingClass = getEnclosingClass(mi);
			
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			
			List<?> argsList = mi.arguments();
			String arg = null;
			// Any argument count other than one returns null; when the argument text is null, no
			// replacement is recorded, but an edit is still returned.
			if(argsList.size() == 1){
				Expression argExp = (Expression)argsList.get(0);
				arg = getASTNodeAsString(argExp);
				if(arg != null){
					// The receiver must be a method invocation, because this cast throws for any
					// other kind of expression.
					MethodInvocation innerMethodInvoc = (MethodInvocation)mi.getExpression();
					Expression innerExpression = innerMethodInvoc.getExpression();
					String replaceString = Messages.bind(RuleComparisonClassNameQuickFix_Frag1, new Object[] {getASTNodeAsString(innerExpression), arg}); 
					ASTNode methodInvExp = rewriter.createStringPlaceholder(replaceString, ASTNode.METHOD_INVOCATION); 
					rewriter.replace(mi, methodInvExp, null);
				}
				TextEdit edits = new MultiTextEdit();
				edits.addChild(rewriter.rewriteAST(docToChange, null));
				return edits;
			}
			
		}
		return null;
	}
	
	/**
	 * Because it tests for AbstractTypeDeclaration, the walk also stops at enum and annotation
	 * type declarations, as well as at anonymous classes.
	 */
	private ASTNode getEnclosingClass(ASTNode node){
		ASTNode currentNode = node;
		while(currentNode != null){
			if(currentNode instanceof AbstractTypeDeclaration || currentNode.getNodeType() == ASTNode.ANONYMOUS_CLASS_DECLARATION){
				return currentNode;
			}
			currentNode = currentNode.getParent();
		}
		return currentNode;
	}
}
