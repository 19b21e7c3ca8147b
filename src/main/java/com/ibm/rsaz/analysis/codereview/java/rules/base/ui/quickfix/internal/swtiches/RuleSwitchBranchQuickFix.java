package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.swtiches;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.text.Collator;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Quick fix - Switch Branch
 *
 */
public class RuleSwitchBranchQuickFix extends JavaCodeReviewQuickFix
{
	
	private final String equalsWithSpaces = " == ";
	/* 
	 * The input switch statement
	 */
	private SwitchStatement swSt = null;

	
	@Override
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
	{
		// Cleared first because getCondition and addStatements read this field, so it must hold
		// the current switch.
		swSt = null;
		if (theNode instanceof SwitchStatement)
			swSt = (SwitchStatement) theNode;
		
		if (swSt == null) //Invalid node
			return null;
		
		ASTNode enclosingClass = getEnclosingClass(swSt);
		
		AST ast = enclosingClass.getAST();
        ASTRewrite rewriter = ASTRewrite.create(ast);
        
        // Find the first and second switch cases
        int firstSc = -1;
        int secondSc = -1;
       
        int stSize = swSt.statements().size();
        for (int i=0; i<stSize ; i++){
        	Statement st = (Statement) swSt.statements().get(i);
        	if (st instanceof SwitchCase){
        		if (firstSc == -1)
        			firstSc = i;
        		else
        			if (secondSc == -1)
        				secondSc = i;
        	}
        	
        }    
        
        // There are at least two SwitchCases
        if ((firstSc >= 0) && (secondSc > 0)){
        	
        	//There are two switch cases in the Switch Statement, we can use the if/else approach
        	
        	IfStatement newIf = ast.newIfStatement();
        	IfStatement elseIf = null;
        	Block newBlock = ast.newBlock();
            Block newBlock2 = ast.newBlock();
            SwitchCase sc1 = (SwitchCase)swSt.statements().get(firstSc);
            SwitchCase sc2 = (SwitchCase)swSt.statements().get(secondSc);
            // The first switch case falls through into the second unless it ends with a jump
            Statement lastSt = (Statement)swSt.statements().get(secondSc - 1);
            // If the first case ends with a jump, its block stops at the second label. Otherwise
            // the first case falls through and copies everything to the end. For example, [case A,
            // x(), break, case B, y()] gives firstEnd 3 and a block of x(). [case A, x(), case B,
            // y()] gives firstEnd 4 and a block of x(), y(). An empty first case has its own label
            // as lastSt, so it also runs to the end.
            int firstEnd = (lastSt instanceof BreakStatement || lastSt instanceof ReturnStatement
            		|| lastSt instanceof ThrowStatement || lastSt instanceof ContinueStatement) ? secondSc : stSize;
            // First statement isn't the default label
        	if (!sc1.isDefault() && sc2.isDefault()){
        		 // 1) create the expression
            	 String replaceString = getCondition(sc1);
        		 // The condition text is inserted verbatim. The placeholder is created with the
        		 // INFIX_EXPRESSION type so the cast holds.
        		 InfixExpression ie = (InfixExpression)rewriter.createStringPlaceholder(
                         replaceString, ASTNode.INFIX_EXPRESSION);
                 newIf.setExpression(ie);
                 
                // 2) create the first block
                newBlock = addStatements(firstSc, firstEnd, newBlock, rewriter);
                newIf.setThenStatement(newBlock);
                
                // 3) create the second block
                newBlock2 = addStatements(secondSc, stSize, newBlock2, rewriter);
                newIf.setElseStatement(newBlock2);
                
                
        	} else if( !sc1.isDefault() && !sc2.isDefault()) { //No switch case is the default label
        		// 1(a) create the expression
           	 	String replaceString = getCondition(sc1);
        		InfixExpression ie = (InfixExpression)rewriter.createStringPlaceholder(
                        replaceString, ASTNode.INFIX_EXPRESSION);
                newIf.setExpression(ie);
                
                // 2(a) create the first block
                newBlock = addStatements(firstSc, firstEnd, newBlock, rewriter);
                newIf.setThenStatement(newBlock);
                
                // 1(b) create the else's expression
                replaceString = getCondition(sc2);
                // Neither label is the default, so the second case becomes a nested if in the else
                // branch. Values that match no label then run nothing, as in the switch.
                elseIf = ast.newIfStatement();
                ie = (InfixExpression)rewriter.createStringPlaceholder(
                        replaceString, ASTNode.INFIX_EXPRESSION);
                elseIf.setExpression(ie);
                
                // 2(b) create the else block 
                newBlock2 = addStatements(secondSc, stSize, newBlock2, rewriter);
                elseIf.setThenStatement(newBlock2);
                
               // 3(b) assign the else's if to the else statement
                newIf.setElseStatement(elseIf);
                
        	} else if (sc1.isDefault() && !sc2.isDefault()){
        		 // 1) create the expression
            	 String replaceString = getCondition(sc2);
        		 // When the default comes first, the condition is built from the second label, and
        		 // the default body moves to the else branch.
        		 InfixExpression ie = (InfixExpression)rewriter.createStringPlaceholder(
                         replaceString, ASTNode.INFIX_EXPRESSION);
                 newIf.setExpression(ie);
                 
                // 2) create the then block
                newBlock = addStatements(secondSc, stSize, newBlock, rewriter);
                newIf.setThenStatement(newBlock);
                
                // 3) create the else block
                newBlock2 = addStatements(firstSc, firstEnd, newBlock2, rewriter);
                newIf.setElseStatement(newBlock2);
                
        		
        	} // case first and second switch cases are the default statement is not possible
            		
        	rewriter.replace(swSt, newIf, null); 
            
        } else if ((firstSc >= 0) && (secondSc == -1)) {
        	// There is only one switch case
        	IfStatement newIf = ast.newIfStatement();
        	Block newBlock = ast.newBlock();
        	SwitchCase sc1 = (SwitchCase)swSt.statements().get(firstSc);
            // Is the only SwitchCase the default label?
        	if (sc1.isDefault()){
        		// 1) create the expression
               	 BooleanLiteral bl = ast.newBooleanLiteral(true);
                 newIf.setExpression(bl);
                 
                 // 2) create the then block
                 newBlock = addStatements(firstSc, stSize, newBlock, rewriter);
                 newIf.setThenStatement(newBlock);
        	} else {
        		// 1) create the expression
           	 	String replaceString = getCondition(sc1);
                InfixExpression ie = (InfixExpression)rewriter.createStringPlaceholder(
                        replaceString, ASTNode.INFIX_EXPRESSION);
                newIf.setExpression(ie);
                
                // 2) create the then block
                newBlock = addStatements(firstSc, stSize, newBlock, rewriter);
                newIf.setThenStatement(newBlock);
        	}	
                
            rewriter.replace(swSt, newIf, null); 
            
        } else {
        	
        	// A switch with no labels runs no statement, so it is removed.
        	rewriter.remove(swSt,null);
        }
        
        
        TextEdit edits = new MultiTextEdit();
        edits.addChild(rewriter.rewriteAST(docToChange, null));
                
		return edits;
	}
	
	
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
	
	/**
	 * Returns the condition under which the switch goes to the switch case: equals for a String,
	 * and the constant qualified by its type for an enum
	 */
	private String getCondition(SwitchCase sc)
	{
		// Builds the test from source text. An enum switch on c with case RED gives "c ==
		// <qualified enum name>.RED". A String switch on s with case "a" gives "\"a\".equals(s)",
		// which keeps the literal on the left. An unresolved binding or any other type falls back
		// to ==.
		String expression = getASTNodeAsString(swSt.getExpression());
		String caseExpression = getASTNodeAsString(sc.getExpression());
		ITypeBinding type = swSt.getExpression().resolveTypeBinding();
		if (type != null && type.isEnum())
			return expression + equalsWithSpaces + type.getQualifiedName() + '.' + caseExpression;
		if (type != null && Collator.getInstance().equals("java.lang.String", type.getQualifiedName())) //$NON-NLS-1$
			return caseExpression + ".equals(" + expression + ')'; //$NON-NLS-1$
		return expression + equalsWithSpaces + caseExpression;
	}
	
	/**
	 * Add the sts from switch statement to the block (without Break statements and switch cases)
	 */
	private Block addStatements(int firstIndex, int secondIndex, Block block, ASTRewrite rewriter){
		// Copies the statements strictly between the two indexes, so the label at firstIndex is
		// skipped. Breaks and labels are dropped wherever they are, but return, throw and continue
		// are kept.
		for (int i=(firstIndex+1);i<secondIndex;i++){
			Statement st = (Statement)swSt.statements().get(i);
			 if(!(st instanceof BreakStatement) && !(st instanceof SwitchCase)) {
               st = (Statement)rewriter.createCopyTarget(st); //Duplicate old statement (don't modify the original one...)
               block.statements().add(st);
			 }
		}
		return block;
	}

}
