package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.initialization;

import com.ibm.rsaz.analysis.codereview.java.ast.ASTHelper;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;
import com.ibm.rsaz.analysis.core.AnalysisConstants;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * RuleInitChainingAssignmentsQuickfix: Template-based quickfix that replaces chained assignments
 * with code inserted in the placeholder for the RHS
 *  
 */
public class RuleInitChainingAssignmentsQuickfix extends JavaCodeReviewQuickFix 
	{
	/**
	 * Each assigned variable gets its own line ending in this marker. The marker is later swapped
	 * for the innermost right-hand side. For example, "a = b = c + 1;" builds "a = PLACE RHS HERE"
	 * and "b = PLACE RHS HERE", which become "a = c + 1;" and "b = c + 1;". The right-hand side is
	 * therefore evaluated once per line.
	 */
	private static final String PLACEHOLDER_EXP = " = PLACE RHS HERE" + AnalysisConstants.LINE_SEPARATOR; //$NON-NLS-1$
	/**
	 * This must equal the text inside PLACEHOLDER_EXP, or the final replace finds nothing to
	 * substitute.
	 */
	private static final String PLACEHOLDER = "PLACE RHS HERE"; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 * 
	 */
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
		{
		Assignment nestedAssignment = null;
		ParenthesizedExpression parenthesized = null;
		
		// Verify that the node is an Assignment
		// If the variable is in Assignment
		if (theNode.getNodeType() == ASTNode.ASSIGNMENT)
			{
			// Get the containing class
			ASTNode enclosingClass = ASTHelper.getEnclosingTypeDeclaration(theNode);
			
			// Create an AST and rewriter
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast); 
			
			// Cast the node to an assignment
			Assignment assignment = (Assignment)theNode;
			
			// Get information about the parent node
			ASTNode parent = theNode.getParent();
			
			// Get the left hand side and convert to replacing string
			// Get the right hand side
			Expression lhs = assignment.getLeftHandSide();
			String newExp = (lhs.toString()).concat(PLACEHOLDER_EXP);
			Expression rhs = assignment.getRightHandSide();
			
			// Get the right hand side out of a parenthesis expression if necessary
			while (rhs.getNodeType() == ASTNode.PARENTHESIZED_EXPRESSION)
				{
				// Parentheses are unwrapped so that a chain written as "a = (b = 0)" is still
				// followed.
				parenthesized = (ParenthesizedExpression)rhs;
				rhs = parenthesized.getExpression();
				}
			
			// Iteratively replace the left hand sides of the chain
			while (rhs.getNodeType() == ASTNode.ASSIGNMENT)
				{
				// Grab the lefthandside and see if it is a variable
				nestedAssignment = (Assignment)rhs;
				lhs = nestedAssignment.getLeftHandSide();

				// If the lhs is a variable, add the new replacement
				if (lhs.getNodeType() == ASTNode.SIMPLE_NAME)
					{
					// Nested targets that are not simple names, such as field accesses or array
					// elements, get no line of their own.
					newExp = newExp.concat(lhs.toString()).concat(PLACEHOLDER_EXP);
					}
				
				// Use the new rhs for future iterations
				rhs = nestedAssignment.getRightHandSide();
				
				// Get the right hand side out of a parenthesis expression if necessary
				while (rhs.getNodeType() == ASTNode.PARENTHESIZED_EXPRESSION)
					{
					parenthesized = (ParenthesizedExpression)rhs;
					rhs = parenthesized.getExpression();
					}
				}

			// String.replace substitutes every literal occurrence, so every line built above
			// receives the same right-hand side and semicolon.
			newExp = newExp.replace(PLACEHOLDER, rhs.toString().concat(";")); //$NON-NLS-1$
					
			// Replace the element with the single statement
			rewriter.replace(parent, rewriter.createStringPlaceholder(newExp,parent.getNodeType()), null);
			
			// Create a new edit for the object and rewrite the AST in it
			TextEdit edits = new MultiTextEdit();  
	
			// Add modification source edits to the class 
			edits.addChild(rewriter.rewriteAST(docToChange, null));
	           
			// return list of edits
			return edits;
			}
		// Verify that the node is a VariableDeclarationFragment
		// If the variable is in Initialization
		else if (theNode.getNodeType() == ASTNode.VARIABLE_DECLARATION_FRAGMENT)
			{
			// Get the containing class
			ASTNode enclosingClass = ASTHelper.getEnclosingTypeDeclaration(theNode);
			
			// Create an AST and rewriter
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast); 
			
			// Cast the node to a variable declaration fragment
			VariableDeclarationFragment fragment = (VariableDeclarationFragment)theNode;
			
			// Get information about the parent node
			ASTNode parent = theNode.getParent();
			
			// Get the left hand side and convert to replacing string
			// Get the right hand side
			String type = fragment.resolveBinding().getType().getName().concat(" "); //$NON-NLS-1$
			// Keep the modifiers of the declaration
			List<?> modifiers = (parent instanceof FieldDeclaration) ? ((FieldDeclaration)parent).modifiers()
				: (parent instanceof VariableDeclarationStatement) ? ((VariableDeclarationStatement)parent).modifiers() : Collections.emptyList();
			// The modifiers are walked backwards and each one is prepended, which keeps the source
			// order. For example, [private, static] with "int " gives "static int " and then
			// "private static int ".
			for (int i = modifiers.size() - 1; i >= 0; i--)
				type = getASTNodeAsString((ASTNode)modifiers.get(i)).concat(" ").concat(type); //$NON-NLS-1$
			Expression lhs = fragment.getName();
			String newExp = type.concat(lhs.toString()).concat(PLACEHOLDER_EXP);
			// A flagged fragment is expected to have an initializer, since the loops below
			// dereference it directly.
			Expression rhs = fragment.getInitializer();
			
			// Get the right hand side out of a parenthesis expression if necessary
			while (rhs.getNodeType() == ASTNode.PARENTHESIZED_EXPRESSION)
				{
				parenthesized = (ParenthesizedExpression)rhs;
				rhs = parenthesized.getExpression();
				}
	
			// Iteratively replace the left hand sides of the chain
			while (rhs.getNodeType() == ASTNode.ASSIGNMENT)
				{
				// Grab the lefthandside and see if it is a variable
				nestedAssignment = (Assignment)rhs;
				lhs = nestedAssignment.getLeftHandSide();

				// If the lhs is a variable, add the new replacement
				if (lhs.getNodeType() == ASTNode.SIMPLE_NAME)
					{
					newExp = newExp.concat(lhs.toString()).concat(PLACEHOLDER_EXP);
					}
				
				// Use the new rhs for future iterations
				rhs = nestedAssignment.getRightHandSide();
				
				// Get the right hand side out of a parenthesis expression if necessary
				while (rhs.getNodeType() == ASTNode.PARENTHESIZED_EXPRESSION)
					{
					parenthesized = (ParenthesizedExpression)rhs;
					rhs = parenthesized.getExpression();
					}
				}
		
			newExp = newExp.replace(PLACEHOLDER, rhs.toString().concat(";")); //$NON-NLS-1$
					
			// Replace the element with the single statement, put before the other variables of the declaration if any
			ASTNode newNode = rewriter.createStringPlaceholder(newExp,parent.getNodeType());
			// When the declaration has several fragments, only this fragment is removed, and the
			// new statements are inserted before the remaining declaration. For example, "int a =
			// b = 0, c;" becomes "int a = 0; b = 0;" followed by "int c;". Otherwise the whole
			// declaration is replaced.
			if (((List<?>)parent.getStructuralProperty(fragment.getLocationInParent())).size() > 1)
				{
				rewriter.remove(fragment, null);
				rewriter.getListRewrite(parent.getParent(), (ChildListPropertyDescriptor)parent.getLocationInParent()).insertBefore(newNode, parent, null);
				}
			else
				rewriter.replace(parent, newNode, null);
			
			// Create a new edit for the object and rewrite the AST in it
			TextEdit edits = new MultiTextEdit();  
	
			// Add modification source edits to the class 
			edits.addChild(rewriter.rewriteAST(docToChange, null));
	           
			// return list of edits
			return edits;
			}
		
		// Return null if the node is neither an assignment nor a variable declaration fragment
		return(null);
		}
	}
