/*
 * Adds a stub method to the class whose name was flagged and places it first in the class body. It
 * scans the class's methods for a hashCode that takes no parameters and returns int. If there is
 * no such method, it inserts a hashCode stub that returns 0. If one exists, it inserts an
 * equals(Object) stub built from the class's simple name. The text goes in through a string
 * placeholder, and the rewrite is returned as a text edit on the given document.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.comparison;

import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.text.Collator;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("restriction")
public class RuleComparisonEqualsHashCodeQuickFix extends JavaCodeReviewQuickFix {
	
	/**
	 * Passed through Messages.bind, so literal braces are quoted as '{' and slots 0 to 2 all
	 * receive the class name; for class Point the stub checks obj instanceof Point and declares
	 * final Point instance = (Point)obj.
	 */
	private static final String RuleComparisonEqualsHashCodeQuickFix_Frag1 = "public boolean equals(Object obj) '{'\n" + //$NON-NLS-1$
															"\tif( !(obj instanceof {0}) ) '{'\n" + //$NON-NLS-1$
															"\t\treturn false;\n" + //$NON-NLS-1$
															"\t}\n\n" + //$NON-NLS-1$
															"\tfinal {1} instance = ({2})obj;\n" + //$NON-NLS-1$
															"\t//TODO Implement equals\n" + //$NON-NLS-1$
															"\treturn true;\n" + //$NON-NLS-1$
															"}"; //$NON-NLS-1$

	/**
	 * This text is not passed through bind, so its braces are written without quoting.
	 */
	private static final String RuleComparisonEqualsHashCodeQuickFix_Frag2 = "public int hashCode() {\n" + //$NON-NLS-1$
																	"\treturn 0;\n" + //$NON-NLS-1$
																	"}"; //$NON-NLS-1$
	
	private TypeDeclaration td = null;
	private static final String HASHCODE = "hashCode"; //$NON-NLS-1$
	private static final String INT = "int"; //$NON-NLS-1$
	

	public RuleComparisonEqualsHashCodeQuickFix(){
		super();
	}
	
	/**
	 * Handles only a SimpleName whose parent is a TypeDeclaration, which is the class's own name;
	 * any other node returns null.
	 */
	@SuppressWarnings("unchecked")
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		td = null;
		if (theNode instanceof SimpleName) {
			SimpleName sn = (SimpleName) theNode;
			ASTNode parentNode = sn.getParent();
			if (parentNode instanceof TypeDeclaration) {
				td = (TypeDeclaration)parentNode;
			}
		}
		
		if (td != null) {
			AST ast = td.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			MethodDeclaration[] mdList = td.getMethods();
			
			MethodDeclaration theMethod = checkHashCode(mdList);
			// td is always a TypeDeclaration here, so this selects
			// TypeDeclaration.BODY_DECLARATIONS_PROPERTY.
			ChildListPropertyDescriptor descriptor= td.getNodeType() == ASTNode.TYPE_DECLARATION ? TypeDeclaration.BODY_DECLARATIONS_PROPERTY : AnonymousClassDeclaration.BODY_DECLARATIONS_PROPERTY;
		    String insertString = null;
		    
		    if (theMethod == null) {
				// no hashCode method found
				insertString = RuleComparisonEqualsHashCodeQuickFix_Frag2;
		    } else {
		    	// The equals stub needs the resolved class name, which comes from the type
		    	// binding.
		    	ITypeBinding typeBinding = td.resolveBinding();
		    	if (typeBinding != null) {
		    		String className = typeBinding.getName();
		    		insertString = Messages.bind( RuleComparisonEqualsHashCodeQuickFix_Frag1, new Object[] {
			    			className, className, className } );
		    	}
		    }
						
			// insert method declaration
		    ASTNode newMethodDec = rewriter.createStringPlaceholder(insertString, ASTNode.METHOD_DECLARATION);
		    ListRewrite lrw = rewriter.getListRewrite(td, descriptor);
		    lrw.insertFirst(newMethodDec, null);
			
		    TextEdit edits = new MultiTextEdit();  
		    edits.addChild(rewriter.rewriteAST(docToChange, null));
			return edits;
		}
		return null;
	}

	
	/**
	 * Returns the first method named hashCode with no parameters whose resolved return type name
	 * is int, comparing names with a Collator; methods with unresolved bindings are skipped, and
	 * null means no method matched.
	 */
	private MethodDeclaration checkHashCode(MethodDeclaration[] mdList) {
		
		for (int i = 0; i < mdList.length; i++) {
			IBinding methodBinding = mdList[i].getName().resolveBinding();
			if(methodBinding != null && Collator.getInstance().equals(HASHCODE, methodBinding.getName())
					&& mdList[i].parameters().size() == 0){
				MethodDeclaration md = mdList[i];
				Type returnType = md.getReturnType2();
				ITypeBinding typeBinding = returnType.resolveBinding();
				if (typeBinding != null && Collator.getInstance().equals(INT, typeBinding.getName()) ) {
					return mdList[i];
				}
			}
		}
		return null;
	}

}
