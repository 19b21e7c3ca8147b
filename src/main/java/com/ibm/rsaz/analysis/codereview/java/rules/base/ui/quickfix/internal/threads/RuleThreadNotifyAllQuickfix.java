/*
 * Quick fix that turns a reported notify() call into notifyAll() by rewriting the call's source
 * text. For a plain or super method invocation, it takes the node's text from getASTNodeAsString
 * and passes it through AnalysisCorePlugin.replace. It then swaps the node for a string
 * placeholder holding the new text, using an ASTRewrite built on the enclosing type's AST. The
 * rewrite's edit is wrapped in a MultiTextEdit for the caller to apply, and any other node kind
 * yields null.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.threads;

import com.ibm.rsaz.analysis.codereview.java.ast.ASTHelper;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;
import com.ibm.rsaz.analysis.core.AnalysisCorePlugin;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class RuleThreadNotifyAllQuickfix extends JavaCodeReviewQuickFix {
	/**
	 * Both strings include the parentheses, so the substitution targets the call text, for example
	 * obj.notify() becomes obj.notifyAll().
	 */
	private static final String NOTIFY = "notify()"; //$NON-NLS-1$
	private static final String NOTIFYALL = "notifyAll()"; //$NON-NLS-1$
	
	@Override
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		if (theNode.getNodeType() == ASTNode.METHOD_INVOCATION) {
			// ASTRewrite.create needs the AST that owns the node being replaced, and the enclosing
			// type declaration belongs to that same tree.
			ASTNode enclosingClass = ASTHelper.getEnclosingTypeDeclaration(theNode);
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			
			// Get the method invocation
			MethodInvocation mi = (MethodInvocation) theNode;
			
			// Replace the notify() with notifyAll()
			String newMiStr = AnalysisCorePlugin.replace(this.getASTNodeAsString(mi), NOTIFY, NOTIFYALL);
			
			// Set the new method
			rewriter.replace(mi, rewriter.createStringPlaceholder(newMiStr, ASTNode.METHOD_INVOCATION), null);
	
			// Finally apply changes to the document
			TextEdit edits = new MultiTextEdit();
			// Passing null options makes the rewrite use the global JDT formatting options when it
			// computes the edit against the document.
			edits.addChild(rewriter.rewriteAST(docToChange, null));
			return edits;
		} else if (theNode.getNodeType() == ASTNode.SUPER_METHOD_INVOCATION) {
			// Same steps as the branch above, but the placeholder is typed SUPER_METHOD_INVOCATION
			// to match the replaced node, so super.notify() becomes super.notifyAll().
			ASTNode enclosingClass = ASTHelper.getEnclosingTypeDeclaration(theNode);
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			
			// Get the super method invocation
			SuperMethodInvocation smi = (SuperMethodInvocation) theNode;
			
			// Replace the notify() with notifyAll()
			String newMiStr = AnalysisCorePlugin.replace(this.getASTNodeAsString(smi), NOTIFY, NOTIFYALL);
			
			// Set the new method
			rewriter.replace(smi, rewriter.createStringPlaceholder(newMiStr, ASTNode.SUPER_METHOD_INVOCATION), null);
	
			// Finally apply changes to the document
			TextEdit edits = new MultiTextEdit();
			edits.addChild(rewriter.rewriteAST(docToChange, null));
			return edits;
		} else {
			// Null tells the caller there is no edit for this node kind.
			return null;
		}
	}
}
