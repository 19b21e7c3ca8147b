package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.loop;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.WhileStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 *  RuleLoopNoInitIncrForLoopQuickFix: Quickfix that modifies the for loop node by converting it to a While loop
 * 
 */
public class RuleLoopNoInitIncrForLoopQuickFix extends JavaCodeReviewQuickFix {
	
	private ForStatement forStatement = null;
	
	/**
	 * Fixes rule violation by converting the For Loop to a While loop
	 */
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		// The reset keeps a non-ForStatement node from reusing the loop of an earlier call. Such a
		// call returns null.
		forStatement = null;
		if (theNode instanceof ForStatement) {
			forStatement = (ForStatement)theNode;
			}
		if (forStatement != null) {
			
			// Get enclosing class
			ASTNode enclosingClass = getEnclosingClass(forStatement);
			
			// Create AST and rewriter
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			
			// Create new While loop
			WhileStatement newWhile = ast.newWhileStatement();
			
			// Replace the infinite boolean expression with Java's equivalent (true)
			ASTNode newExpr = null;
			// A for loop without a condition runs forever. A while loop requires an expression, so
			// a literal true keeps that behavior.
			if(forStatement.getExpression() != null){
			    newExpr = rewriter.createCopyTarget(forStatement.getExpression());
			}
			else {
			    newExpr = ast.newBooleanLiteral(true);
			}			
			newWhile.setExpression((Expression)newExpr);
			
			// Copy the body of the for statement into the new while loop and drop the initializer
			ASTNode newSt = rewriter.createCopyTarget(forStatement.getBody());
			// Initializers and updaters are not carried over, so the result is only equivalent for
			// loops that have neither. The body is copied as its original source text.
			newWhile.setBody((Statement)newSt);

			// Replace the for loop with the new while loop
			rewriter.replace(forStatement, newWhile, null);

			//Create a new edit for the object and rewrite the AST in it
			TextEdit edits = new MultiTextEdit();
			//Add modification source edits to the class 
			edits.addChild(rewriter.rewriteAST(docToChange, null));
			
			//return list of edits
			return edits;
			}
		return null;
		}
	
	/**
	 * Returns the enclosing type or anonymous class declaration, or null if none is found
	 */
	private ASTNode getEnclosingClass(ASTNode node) {
		
		ASTNode currentNode = node;
		
		// Checking AbstractTypeDeclaration also stops at enums and annotation types, not only at
		// classes and interfaces.
		while (currentNode != null && 									//stop at the root
				!(currentNode instanceof AbstractTypeDeclaration) && //not a named class
                currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION) //not an anonymous class
            {
			currentNode = currentNode.getParent();
	        }
		return currentNode;
		}
	}
