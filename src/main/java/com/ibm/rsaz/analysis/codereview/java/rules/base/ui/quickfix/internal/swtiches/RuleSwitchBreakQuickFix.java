package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.swtiches;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Quick Fix to add a break in the specified case
 * 
 */
public class RuleSwitchBreakQuickFix extends JavaCodeReviewQuickFix
{
	/* 
	 * The input switch case
	 */
	private SwitchCase sc = null;
	
	@Override
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
	{
		sc = null;
		if (theNode instanceof SwitchCase)
			sc = (SwitchCase) theNode;
		
		if (sc == null) //Invalid node
			return null;
		
		ASTNode enclosingClass = getEnclosingClass(sc);
		
		AST ast = enclosingClass.getAST();
        ASTRewrite rewriter = ASTRewrite.create(ast);
        
        // The cast assumes the case's parent is the switch statement itself.
        SwitchStatement swSt = (SwitchStatement)sc.getParent();
        // Find the last statement in the block
        List<?> sts = swSt.statements();
        
        ChildListPropertyDescriptor descriptor = SwitchStatement.STATEMENTS_PROPERTY;
        ListRewrite lr = rewriter.getListRewrite(swSt, descriptor);
        
        int index = 0;
    	
    	Iterator<?> it = sts.iterator();
    	
    	// Get to the switch case
		while (!it.next().equals(sc))
			index++;
		
		// If no later label is found, the break goes after the last statement of the whole switch.
		Statement lastStatement = (Statement)sts.get(sts.size() - 1);
		
		// Find the following switch case
		while (it.hasNext()) 
		{
			Statement statement = (Statement) it.next();
			index++;			
			if (statement.getNodeType() == ASTNode.SWITCH_CASE)
			{
				// The statement just before the next label. For [case A, x(), case B] with sc at
				// 0, index reaches 2 and x() is chosen. An empty case gives sc itself.
				lastStatement = (Statement)sts.get(index - 1);				
				break;
			}
		}
	
		// Create a break statement after the last statement and before the switch case
		BreakStatement br = ast.newBreakStatement();
		// Inserted through the list rewrite, so the break lands in the switch's statements between
		// the two cases.
		lr.insertAfter(br, lastStatement, null);
        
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
}
