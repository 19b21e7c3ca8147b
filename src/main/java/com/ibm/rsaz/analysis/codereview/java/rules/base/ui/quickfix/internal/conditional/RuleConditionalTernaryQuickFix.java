package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.conditional;

import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.text.Collator;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Quick fix that replaces an if/else, where each branch holds one assignment or one return, with a
 * single statement using the conditional operator.
 */
public class RuleConditionalTernaryQuickFix extends JavaCodeReviewQuickFix {
	
	private final static String RuleConditionalTernaryQuickFix_Frag1 = "{0} = ( {1} ) ? {2} : {3};";
	private final static String RuleConditionalTernaryQuickFix_Frag2 = "return ( {0} ) ? {1} : {2};";
	/**
	 * The braces are quoted so they come out literally, since unquoted braces mark arguments. "x =
	 * 1;" becomes "{", a tab and "x = 1;", then "}" on three lines.
	 */
	private final static String RuleConditionalTernaryQuickFix_Frag3 = "'{'\n\t{0}\n'}'";
	private IfStatement ifStatement = null;

	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		ifStatement = null;
		if(theNode instanceof IfStatement){
			ifStatement = (IfStatement)theNode;
		}
		if(ifStatement != null){
			ASTNode enclosingClass =  getEnclosingClass(ifStatement);
			AST ast = enclosingClass.getAST();			
			ASTRewrite rewriter = ASTRewrite.create(ast);
						
			final Expression ifCondition = ifStatement.getExpression();
			// A block branch must hold at least one statement, and only its first statement is
			// read. The if must have an else branch.
			final Statement thenStatement = ifStatement.getThenStatement() instanceof Block ? (Statement)((Block)ifStatement.getThenStatement()).statements().get(0) : ifStatement.getThenStatement();
			final Statement elseStatement = ifStatement.getElseStatement() instanceof Block ? (Statement)((Block)ifStatement.getElseStatement()).statements().get(0) : ifStatement.getElseStatement();
			
			String replaceString = null;
			boolean isAssign = false;
			// Both branches are the same, so the statement is kept as is
		    if(Collator.getInstance().equals(getASTNodeAsString(thenStatement), getASTNodeAsString(elseStatement))) {
		    	if(thenStatement instanceof ExpressionStatement) {
		    		isAssign = true;
		    	}
		    	replaceString = getASTNodeAsString(thenStatement);
		    }
		    else {			
			    
			    if(thenStatement instanceof ExpressionStatement) {
			    	ExpressionStatement thenExp = (ExpressionStatement)thenStatement;
			    	// Both branches must be expression statements holding assignments. The target
			    	// comes from the then branch only, so both are taken to assign the same
			    	// variable. For example, x = 1 and x = 2 under a > b give "x = ( a > b ) ? 1 :
			    	// 2;".
			    	ExpressionStatement elseExp = (ExpressionStatement)elseStatement;
			    
			    	Assignment thenAssign = (Assignment)thenExp.getExpression();
			       	Assignment elseAssign = (Assignment)elseExp.getExpression();
			       	replaceString = Messages.bind(RuleConditionalTernaryQuickFix_Frag1, new Object[] {getASTNodeAsString(thenAssign.getLeftHandSide()), getASTNodeAsString(ifCondition), getASTNodeAsString(thenAssign.getRightHandSide()), getASTNodeAsString(elseAssign.getRightHandSide())});
			    	isAssign = true;
			    }
			    else if(thenStatement instanceof ReturnStatement) {
			    	ReturnStatement thenReturn = (ReturnStatement)thenStatement;
			    	ReturnStatement elseReturn = (ReturnStatement)elseStatement;
			       	replaceString = Messages.bind(RuleConditionalTernaryQuickFix_Frag2, new Object[] {getASTNodeAsString(ifCondition), getASTNodeAsString(thenReturn.getExpression()), getASTNodeAsString(elseReturn.getExpression())});
			       	isAssign = false;
			    }
		    }
		    
		    ASTNode newNode = null;
		    
		    // When the if is itself a branch of another if, as an else-if is, the new statement is
		    // wrapped in braces before it takes that branch slot.
		    if(ifStatement.getParent() instanceof IfStatement){
		    	final String replaceString2 = Messages.bind(RuleConditionalTernaryQuickFix_Frag3, replaceString);
		    	newNode = rewriter.createStringPlaceholder(replaceString2, ASTNode.BLOCK);
		    } 
		    else {
		    	// The placeholder kind follows isAssign; the text already ends with a semicolon in
		    	// both cases.
		    	newNode = isAssign ? rewriter.createStringPlaceholder(replaceString, ASTNode.ASSIGNMENT) 
		    	                   : rewriter.createStringPlaceholder(replaceString, ASTNode.RETURN_STATEMENT);
		    }
				
            // if-then-else is replaced with the new node
			rewriter.replace(ifStatement, newNode, null);			
			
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
	
}
