/*
 * Splits a local variable declaration statement that declares several variables into one statement
 * per variable. For example, int a = 1, b; becomes int a = 1; and int b; on separate lines.
 * createReplaceString builds the new text. If every variable's binding resolves,
 * fixCodeReviewResult replaces the whole statement with that text through a string placeholder.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.declaration;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;
import com.ibm.rsaz.analysis.core.AnalysisConstants;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Quickfix for the Rule mixed declaration. Rewrites the VariableDeclaration
 * so that each VariableDeclarationFragment is declared in its own statement.
 *
 */
public class RuleDeclarationMixedDeclarationQuicfix extends  JavaCodeReviewQuickFix {
	
	private static final String SEMI_COLON = ";"; //$NON-NLS-1$
	private static final String EQUALS = " = "; //$NON-NLS-1$
	/**
	 * Statement being split; createReplaceString reads its modifiers, so it must be set before
	 * that call.
	 */
	private VariableDeclarationStatement varDecStateToReplace = null;

	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		varDecStateToReplace = null;
		if(theNode instanceof VariableDeclarationStatement){
			varDecStateToReplace = (VariableDeclarationStatement)theNode;	
		}
		if(varDecStateToReplace != null){
			List<?> fStateList = varDecStateToReplace.fragments();
			if(fStateList.size() > 0){
				StringBuffer s = new StringBuffer();
				// Null means some binding did not resolve; the partly built text in s is dropped
				// and the source is left as it was.
				if(createReplaceString(fStateList, s) == null){
					// If nothing comes back then return null
					return null;
				}
				else{
					ASTNode enclosingClass =  getEnclosingClass(varDecStateToReplace);
					AST ast = enclosingClass.getAST();			
					ASTRewrite rewriter = ASTRewrite.create(ast);
						
					// The placeholder carries several statements as plain text and is not parsed.
					ASTNode newVarDecStatement = rewriter.createStringPlaceholder(s.toString(), ASTNode.VARIABLE_DECLARATION_STATEMENT);							
					rewriter.replace(varDecStateToReplace, newVarDecStatement, null);			
					
					TextEdit edits = new MultiTextEdit();
					edits.addChild(rewriter.rewriteAST(docToChange, null));		
					return edits;		
				}
			}	
		}
		return null;
	}
	
	private StringBuffer createReplaceString(List<?> fragList, StringBuffer s){
		Iterator<?> it = fragList.iterator();
		while(it.hasNext()){
			VariableDeclarationFragment vdFrag = (VariableDeclarationFragment)it.next();
			String rightExp = null;							
			if(vdFrag.getInitializer() != null){
				rightExp = getASTNodeAsString(vdFrag.getInitializer());					
			}										
			IVariableBinding binding = vdFrag.resolveBinding();
			if(binding == null){
				// Can not resolve so quit
				return null;
			}
			// Modifiers such as final are repeated on every new statement.
			for(Object modifier : varDecStateToReplace.modifiers()){
				s.append(getASTNodeAsString((ASTNode)modifier)).append(" "); //$NON-NLS-1$
			}
			// The type is written from the resolved binding's name, not copied from the declared
			// type node.
			s.append(binding.getType().getName()).append(" ").append(binding.getName()); 
			if(rightExp != null){
				s.append(EQUALS).append(rightExp);							
			}
			s.append(SEMI_COLON);
			// Separators go only between statements, so nothing extra follows the last one.
			if(it.hasNext()){
				s.append(AnalysisConstants.LINE_SEPARATOR);
			}			
		}
		return s;
	}

	/**
	 * Used only to reach the AST for creating the rewriter.
	 */
	private ASTNode getEnclosingClass(ASTNode node){
		ASTNode currentNode = node;
		while(currentNode != null && !(currentNode instanceof AbstractTypeDeclaration) && currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION){
			currentNode = currentNode.getParent();
		}		
		return currentNode;		
	}

}
