/*
 * Rewrites a clone-style method so that it gets its copy from super.clone(). It takes the method
 * declaration that is the parent of the flagged node and finds the nearest enclosing class. It
 * then looks inside the method for instance creations of that class and swaps each one for
 * super.clone(). When there are none, each return statement directly in the method body becomes
 * return super.clone(). The recorded changes become a text edit against the given document, which
 * the caller applies.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.cloneable;

import com.ibm.rsaz.analysis.codereview.java.ast.ASTHelper;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Makes a clone method use super.clone()
 *
 */
@SuppressWarnings("restriction")
public class RuleCloneableSuperCloneQuickfix extends JavaCodeReviewQuickFix {
	

	
	/**
	 * Placeholder text put in place of each matching instance creation expression, such as new
	 * Foo() inside class Foo.
	 */
	private static final String RuleCloneableSuperCloneQuickfix_Frag1 = "super.clone()"; //$NON-NLS-1$
	/**
	 * Placeholder statement used only when no matching creation is found; it replaces each
	 * top-level return statement.
	 */
	private static final String RuleCloneableSuperCloneQuickfix_Frag2 = "return super.clone();"; //$NON-NLS-1$
	
	/**
	 * Reset at the start of every call, so a method from an earlier fix is never reused.
	 */
	private MethodDeclaration methodDec = null;
	
	public RuleCloneableSuperCloneQuickfix(){
		super();
	}
	
	/**
	 * Returns null when the flagged node's parent is not a method declaration; otherwise returns a
	 * MultiTextEdit that wraps the rewrite computed against docToChange.
	 */
	@SuppressWarnings("unchecked")
	public TextEdit fixCodeReviewResult(ASTNode node, IDocument docToChange) {
		methodDec = null;
		ASTNode theNode = node.getParent();
		if( theNode instanceof MethodDeclaration) {
			methodDec = (MethodDeclaration) theNode;
		}
		
		if (methodDec!=null) {
			
			ASTNode enclosingClass = getEnclosingClass(methodDec);
			
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			
			//find out the name of the enclosing class
			String className = null;
			// For an anonymous class the name comes from its resolved binding, so className stays
			// null when the binding is unavailable and then no creation can match.
			if(enclosingClass instanceof TypeDeclaration){
				className = ((TypeDeclaration)enclosingClass).getName().toString();
			}else if(enclosingClass instanceof AnonymousClassDeclaration){
				ITypeBinding typeBinding = ((AnonymousClassDeclaration)enclosingClass).resolveBinding();
				if (typeBinding != null) {
					className = typeBinding.getName();
				}
			}
			
			// loop through the expression; if we see a class instance creation
			// of this class then replace with super.clone() else, just replace the 
			// return statement
			List<ASTNode> expList = ASTHelper.getExpressionList(methodDec);
			List<ASTNode> toReplaceList = new ArrayList<ASTNode>(expList.size());
			for(Iterator<ASTNode> it = expList.iterator(); it.hasNext();){
				Expression exp = (Expression)it.next();
				if (exp.getNodeType() == ASTNode.CLASS_INSTANCE_CREATION) {
					ITypeBinding typeBinding = ((ClassInstanceCreation)exp).resolveTypeBinding();
					// Matches on the simple type name using a Collator; for example, in class Foo
					// the statement Foo copy = new Foo(); becomes Foo copy = super.clone();.
					if (typeBinding != null && 
							Collator.getInstance().equals(typeBinding.getName(), className)) {
						toReplaceList.add(exp);
					}
				}
			}
			if(toReplaceList.size() > 0){
				for(Iterator<ASTNode> it1 = toReplaceList.iterator(); it1.hasNext();){
					ASTNode newClassInstantiation = rewriter.createStringPlaceholder(RuleCloneableSuperCloneQuickfix_Frag1, ASTNode.CAST_EXPRESSION);
				    rewriter.replace(it1.next(), newClassInstantiation, null);
				}
			}else{
				ASTNode returnStatement = rewriter.createStringPlaceholder(RuleCloneableSuperCloneQuickfix_Frag2, ASTNode.RETURN_STATEMENT);
				// Only statements directly in the body are scanned; return statements nested in
				// blocks or branches are left unchanged.
				List<Statement> bodyStatements = methodDec.getBody().statements();
				for (Statement st : bodyStatements) {
					if(st.getNodeType() == ASTNode.RETURN_STATEMENT){
						rewriter.replace(st, returnStatement, null);
					}
				}
			}
			
		    TextEdit edits = new MultiTextEdit();  
		    edits.addChild(rewriter.rewriteAST(docToChange, null));
			return edits;
		}
		return null;
	}
	
	/**
	 * Walks up the parents to the nearest TypeDeclaration or AnonymousClassDeclaration, and
	 * returns null if it reaches the root without finding one.
	 */
	private ASTNode getEnclosingClass(ASTNode node){
		ASTNode currentNode = node;
		while(currentNode != null){
			if(currentNode.getNodeType() == ASTNode.TYPE_DECLARATION || currentNode.getNodeType() == ASTNode.ANONYMOUS_CLASS_DECLARATION){
				return currentNode;
			}
			currentNode = currentNode.getParent();
		}
		return currentNode;
	}
	

}
