/*
 * Wraps a statement reported by a code review rule in a new brace block and returns the change as
 * text edits for the document. fixCodeReviewResult checks the node, takes the AST from its
 * enclosing type, replaces the statement with a block holding a copy of it, and renders that
 * rewrite against the document.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.statement;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Quick Fix to surround the statement with braces
 * 
 */
public class RuleStatementSurroundWithBracesQuickFix extends JavaCodeReviewQuickFix
{
	/* 
	 * The input statement
	 */
	private Statement st = null;
	
	@Override
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
	{
		// Reset on each call so a node that is not a statement cannot reuse the statement from a
		// previous call.
		st = null;
		if (theNode instanceof Statement)
			st = (Statement) theNode;
		
		if (st == null) //Invalid node
			return null;
		
		ASTNode enclosingClass = getEnclosingClass(st);
		
		// The new block must come from the same AST that owns the replaced statement.
		AST ast = enclosingClass.getAST();
        ASTRewrite rewriter = ASTRewrite.create(ast);
        
        // Copy the old statement inside the block
        ASTNode newStatement = rewriter.createCopyTarget(st); // Don't modify the original statement

        Block newBlock = ast.newBlock();
        newBlock.statements().add(newStatement);
        
        rewriter.replace(st, newBlock, null); // Replace the old statement with the new block
        
        TextEdit edits = new MultiTextEdit();
        edits.addChild(rewriter.rewriteAST(docToChange, null));
                
		return edits;
	}
	
	
	/**
	 * Walks up the parents until a named type declaration or an anonymous class is reached, or
	 * null past the root.
	 */
	private ASTNode getEnclosingClass(ASTNode node)
	{
		ASTNode currentNode = node;
		while ((currentNode != null) && 
		       (!(currentNode instanceof AbstractTypeDeclaration)) && 
		       (currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION)) {
			currentNode = currentNode.getParent();
		}
		return currentNode;
	}
}
