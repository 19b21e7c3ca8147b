package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.exceptions;

import com.ibm.rsaz.analysis.codereview.java.ast.ASTHelper;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * RuleExceptionsSpecificExceptionsQuickfix: Template-based quickfix that modifes the text of the method declaration to include
 * the correct number of throw statements in order to validate the Declare Specific Checked Exceptions rule
 *  
 */
public class RuleExceptionsSpecificExceptionsQuickfix extends JavaCodeReviewQuickFix 
	{
	/**
	 * replaceFirst reads this as a regular expression, but the word has no metacharacters, so it
	 * matches literally. Only its first occurrence in the whole declaration text is replaced, so
	 * the generated list goes wherever "Exception" first appears.
	 */
	private static final String EXCEPTION = "Exception"; //$NON-NLS-1$

	/**
	 * Method to fix the chosen code review result 
	 * 
     * @see com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix#fixCodeReviewResult(ASTNode, IDocument)
	 */
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
		{
		// Declare variables to use
		ASTNode parentNode = theNode.getParent();
	
		// Verify that the parent node is the method declaration
		if (parentNode.getNodeType() == ASTNode.METHOD_DECLARATION)
			{
			// Get the containing class
			ASTNode enclosingClass = ASTHelper.getEnclosingTypeDeclaration(theNode);
			
			// Create an AST and rewriter
			AST ast = enclosingClass.getAST();
			// The rewriter must be built on the same AST that owns methodDeclaration, because
			// replace and rewriteAST only accept nodes from the rewriter's own AST.
			ASTRewrite rewriter = ASTRewrite.create(ast); 
			
			// Find the method declaration
			MethodDeclaration methodDeclaration = (MethodDeclaration)parentNode;
			
			// Grab the string version (written code) of the method declaration
			String methodDeclarationStr = getASTNodeAsString(methodDeclaration);
			
			// Create a string buffer for the new string of exceptions to be thrown
			StringBuffer newThrowStr = new StringBuffer();
			
			// Grab the list of expressions that exist in the method (throw declarations)
			List<ASTNode> expList = ASTHelper.getExpressionList(methodDeclaration);
			
			// Iterate through the list of expressions found
			for (ASTNode node : expList)
				{
				// Grab the expression
				Expression expression = (Expression)node;
				
				// Verify that the expression is a class instance creation node
				// and that the parent node is a throw statement (Precautionary check)
				if ((expression.getNodeType() == ASTNode.CLASS_INSTANCE_CREATION) &&
					(expression.getParent().getNodeType() == ASTNode.THROW_STATEMENT))
					{
					// Convert the expression to a class instance creation node
					ClassInstanceCreation creation = (ClassInstanceCreation)expression;
					
					// Get the instance creation's type name (if it is a valid throw declaration, the
					// class instance creation node will be an exception class)
					String typeName = creation.getType().toString();
					
					// Append a comma if new throws types have already been added
					if (newThrowStr.length() > 0) {
						// Only "throw new X(...)" expressions add a name, in the order ASTHelper
						// returns them, joined by ", ". For example, new IOException() then new
						// ParseException(s, 0) give "IOException, ParseException". Repeated types
						// are not removed. With no matches the buffer stays empty and the word is
						// replaced by nothing.
						newThrowStr.append(", "); //$NON-NLS-1$
						}
					
					// Add the new exception throw type
					newThrowStr.append(typeName);
					}
				}
			
			// Replace the exception with the new throw declarations (one occurrence)
			String newMethodDeclarationStr = methodDeclarationStr.replaceFirst(EXCEPTION, newThrowStr.toString());
			
			// Flag the method declaration to be replaced
			rewriter.replace(methodDeclaration, rewriter.createStringPlaceholder(newMethodDeclarationStr, ASTNode.METHOD_DECLARATION), null);
			
			// Create a new edit for the object and rewrite the AST in it
			TextEdit edits = new MultiTextEdit();  
	
			// Add modification source edits to the class 
			edits.addChild(rewriter.rewriteAST(docToChange, null));
	           
			// return list of edits
			return edits;
			}
			
		// Return null if the parent node is not the method declaration
		return(null);
		}
	}
