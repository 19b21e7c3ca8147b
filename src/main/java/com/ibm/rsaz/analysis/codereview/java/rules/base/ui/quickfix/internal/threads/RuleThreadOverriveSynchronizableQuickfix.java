/*
 * Quick fix that makes a reported method synchronized. A fix is offered only when the reported
 * node's direct parent is a method declaration. In that case a synchronized modifier is appended
 * to the method's modifier list through an ASTRewrite, and the resulting edit is returned inside a
 * MultiTextEdit. Otherwise the result is null.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.threads;

import com.ibm.rsaz.analysis.codereview.java.ast.ASTHelper;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class RuleThreadOverriveSynchronizableQuickfix extends JavaCodeReviewQuickFix {

	@Override
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		// The reported node sits inside the declaration, so the parent is what gets modified.
		ASTNode parentNode = theNode.getParent();
		if (parentNode.getNodeType() == ASTNode.METHOD_DECLARATION) {
			// Get the method
			MethodDeclaration md = (MethodDeclaration) parentNode;
			
			// The rewriter must be built on the AST that owns md. insertLast places the keyword
			// after the existing modifiers, so public void run() becomes public synchronized void
			// run().
			ASTNode enclosingClass = ASTHelper.getEnclosingTypeDeclaration(theNode);
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			
			// Add synchronized to the modifiers, just before the return type
			rewriter.getListRewrite(md, MethodDeclaration.MODIFIERS2_PROPERTY).insertLast(ast.newModifier(Modifier.ModifierKeyword.SYNCHRONIZED_KEYWORD), null);
		  
			// Finally apply changes to the document
			TextEdit edits = new MultiTextEdit();
			// Null options fall back to the global JDT formatting options.
			edits.addChild(rewriter.rewriteAST(docToChange, null));
			return edits;
		} else {
			// Null means no edit is produced.
			return null;
		}
	}

}
