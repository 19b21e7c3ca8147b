package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.swtiches;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;
import com.ibm.rsaz.analysis.core.AnalysisConstants;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Quick Fix to add the default case at the end of the switch
 * 
 */
public class RuleSwitchDefaultLabelQuickFix extends JavaCodeReviewQuickFix
{
	/*
	 * New default case statement
	 */
	private static final String NEW_CASE = "default: " + AnalysisConstants.LINE_SEPARATOR +  //$NON-NLS-1$
												"\t" + "//TODO: Implement 'default' statement" + AnalysisConstants.LINE_SEPARATOR + //$NON-NLS-1$ //$NON-NLS-2$
										   		"\t" + "break;"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/* 
	 * The input switch statement
	 */
	private SwitchStatement swSt = null;
	
	@Override
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
	{
		// Cleared first so an earlier call's switch is never reused when the node is not a
		// SwitchStatement.
		swSt = null;
		if (theNode instanceof SwitchStatement)
			swSt = (SwitchStatement) theNode;
		
		if (swSt == null) //Invalid node
			return null;
		
		ASTNode enclosingClass = getEnclosingClass(swSt);
		
		AST ast = enclosingClass.getAST();
        ASTRewrite rewriter = ASTRewrite.create(ast);
        ChildListPropertyDescriptor descriptor = SwitchStatement.STATEMENTS_PROPERTY;
        ListRewrite lRewriter = rewriter.getListRewrite(swSt, descriptor);
        
        ASTNode newSwitchCase = rewriter.createStringPlaceholder(NEW_CASE, ASTNode.SWITCH_CASE);
        // The new case is appended after the existing statements, so the default always ends the
        // switch. Nothing checks for an existing default label.
        lRewriter.insertLast(newSwitchCase, null);
        	
        TextEdit edits = new MultiTextEdit();
        edits.addChild(rewriter.rewriteAST(docToChange, null));
                
		return edits;
	}
	
	
	/**
	 * Returns the nearest enclosing type or anonymous class declaration, or null when there is
	 * none.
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
