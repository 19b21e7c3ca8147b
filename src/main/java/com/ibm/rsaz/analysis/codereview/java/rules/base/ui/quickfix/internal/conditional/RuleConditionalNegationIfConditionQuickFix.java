/*
 * Rewrites an if statement whose condition is a prefix expression. The operator is dropped from
 * the condition, and the then and else branches trade places. fixCodeReviewResult stores the
 * expression in prExpr and finds the nearest enclosing if. reorderIfStatement then queues all
 * three replacements on one ASTRewrite, which becomes a single text edit on the document.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.conditional;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class RuleConditionalNegationIfConditionQuickFix extends JavaCodeReviewQuickFix {
	
	/**
	 * Expression being fixed, shared with reorderIfStatement; reset at the start of each call so
	 * an earlier node is not reused.
	 */
	private PrefixExpression prExpr = null;

	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		prExpr = null;
		if(theNode instanceof PrefixExpression){
			prExpr = (PrefixExpression)theNode;
		}
		if(prExpr != null){
			// The enclosing type only supplies the AST that the rewriter records changes against.
			ASTNode enclosingClass =  getEnclosingClass(prExpr);
			AST ast = enclosingClass.getAST();			
			ASTRewrite rewriter = ASTRewrite.create(ast);			
			final IfStatement theIf = (IfStatement)getEnclosingIfStatement(prExpr);
			
			final Statement theThen = theIf.getThenStatement();
			final Statement theElse = theIf.getElseStatement();
			if(theElse != null && theElse instanceof IfStatement){
				reorderIfStatement(rewriter, theIf, theThen, theElse, true);
			}
			else{			
				reorderIfStatement(rewriter, theIf, theThen, theElse,false);
			}
			
			TextEdit edits = new MultiTextEdit();
			edits.addChild(rewriter.rewriteAST(docToChange, null));	
			return edits;
		}
		return null;
	}
	
	private ASTNode getEnclosingClass(ASTNode node){
		ASTNode currentNode = node;
		while(currentNode != null && !(currentNode instanceof AbstractTypeDeclaration) && currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION){
			currentNode = currentNode.getParent();
		}		
		return currentNode;		
	}
	
	
	private ASTNode getEnclosingIfStatement(ASTNode node){
		ASTNode currentNode = node;
		while(currentNode != null && currentNode.getNodeType() != ASTNode.IF_STATEMENT){
			currentNode = currentNode.getParent();
		}		
		return currentNode;		
	}
	
	private void reorderIfStatement(ASTRewrite rewriter, 
			                        IfStatement theIf, 
			                        Statement theThen, 
			                        Statement theElse, 
			                        boolean elseIsIf){		
		//Remove the prefix expression and replace exp with new node
		String expStr = getASTNodeAsString(prExpr);
		// Drops the leading operator character from the printed expression, so "!done" becomes
		// "done"; the text goes in as a placeholder and is not reparsed.
		expStr = expStr.substring(1, expStr.length());
		ASTNode newExpr = rewriter.createStringPlaceholder(expStr, ASTNode.EXPRESSION_STATEMENT);
		rewriter.replace(prExpr, newExpr, null);		
			
		ASTNode newThen = rewriter.createCopyTarget(theElse);
		// Without the block, an else-if moved into the then slot could claim the else added below
		// as its own (dangling else).
		if(elseIsIf){
			Block newBlock = theIf.getAST().newBlock();
			newBlock.statements().add(newThen);
			newThen = newBlock;
		}
		rewriter.replace(theThen, newThen,null);
		
		// Copies come from the original nodes, so the swap works even though both branches are
		// also being replaced.
		ASTNode newElse = rewriter.createCopyTarget(theThen);		
		rewriter.replace(theElse, newElse, null);							
	}
}
