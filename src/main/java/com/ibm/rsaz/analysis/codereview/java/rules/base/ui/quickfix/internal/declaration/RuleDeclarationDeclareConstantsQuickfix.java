/*
 * Turns a selected string literal into a private static final String field and replaces every
 * literal with the same escaped text in the enclosing type or anonymous class. The matching
 * literals are collected first. The user is then asked for a field name, which
 * getUniqueFieldIdentifier makes distinct from existing fields. One ASTRewrite inserts the field
 * as the first body declaration and swaps each literal for its name. Cancelling the dialog returns
 * null and changes nothing.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.declaration;

import com.ibm.icu.text.NumberFormat;
import com.ibm.rsaz.analysis.codereview.java.CodeReviewVisitor;
import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class RuleDeclarationDeclareConstantsQuickfix extends  JavaCodeReviewQuickFix {
	
	/**
	 * {0} takes the field name and {1} the literal's escaped value, which already carries its
	 * quotes; MAX and "abc" give private static final String MAX = "abc";
	 */
	private static final String FRAG1 = "private static final String {0} = {1}; //$NON-NLS-1$"; //$NON-NLS-1$
	private static final String CONSTANT = "CONSTANT"; //$NON-NLS-1$
	/**
	 * Selected literal, kept in a field so getAllStringLiteralsToReplace can compare against it;
	 * reset on each call.
	 */
	private StringLiteral toRemove = null;

	/**
	 * Replaces the StringLiteral under review, and every equal StringLiteral
	 * in the enclosing class, with a simpleName of a new constant whose name
	 * is asked from the user.
	 * 
	 * @param theNode
	 * @param docToChange
	 * 
	 * @return the edits, or null if the dialog is cancelled
	 */
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		toRemove = null;
		if(theNode.getNodeType() == ASTNode.STRING_LITERAL){
			toRemove = (StringLiteral)theNode;	
		}
		
		// Matching literals are gathered before the dialog opens, across the whole enclosing type.
		ASTNode enclosingClass = getEnclosingClass(toRemove);
		List<StringLiteral> toReplace = getAllStringLiteralsToReplace(enclosingClass);
		
	
		// Pop Up Dialog asking for name of new Constant
        InputDialog dlg = new InputDialog(Display.getDefault().getActiveShell(),
        		                          Messages.DIALOG_TITLE_RULE_DECLARATION_CONSTANT_QUICKFIX,
        		                          Messages.DIALOG_MESSAGE_RULE_DECLARATION_CONSTANT_QUICKFIX,
        		                          CONSTANT,
        		                          new IInputValidator() {
        		                              // the name must be a Java identifier, or empty for CONSTANT
        		                              public String isValid(String newText) {
        		                                  IStatus status = JavaConventions.validateIdentifier(newText, JavaCore.latestSupportedJavaVersion(), JavaCore.latestSupportedJavaVersion());
        		                                  // An empty name is accepted here and becomes
        		                                  // CONSTANT below.
        		                                  return (newText.length() == 0 || status.isOK()) ? null : status.getMessage();
        		                              }
        		                          });
        if(dlg.open()==InputDialog.OK) {
        	String fieldIdentifier = CONSTANT;
        	String theValue = dlg.getValue();
        	if(theValue != null &&
        	   !Collator.getInstance().equals("", theValue) ) {
        		fieldIdentifier = theValue;
        	}
       
			// Names are checked against the body of the same type the field is added to, chosen by
			// whether it is a named type or an anonymous class.
			List<?> bodyDec = enclosingClass instanceof AbstractTypeDeclaration ? ((AbstractTypeDeclaration)enclosingClass).bodyDeclarations()
																																						                                    : ((AnonymousClassDeclaration)enclosingClass).bodyDeclarations();
			
			// Get Unique Field Identifier
	    
			fieldIdentifier = getUniqueFieldIdentifier(fieldIdentifier, bodyDec); 
			String replaceString = Messages.bind(FRAG1, new Object[] {fieldIdentifier, toRemove.getEscapedValue()});
			ChildListPropertyDescriptor descriptor = enclosingClass instanceof AbstractTypeDeclaration ? ((AbstractTypeDeclaration)enclosingClass).getBodyDeclarationsProperty()
	                                                                                                          : AnonymousClassDeclaration.BODY_DECLARATIONS_PROPERTY;
			AST ast = enclosingClass.getAST();			
			ASTRewrite rewriter = ASTRewrite.create(ast);			
			
			ASTNode fieldDecl = rewriter.createStringPlaceholder(replaceString, ASTNode.FIELD_DECLARATION);
			ListRewrite lrw = rewriter.getListRewrite(enclosingClass, descriptor); 
			
			// Put at top
			lrw.insertFirst(fieldDecl, null);
			for(StringLiteral node: toReplace){
				// A fresh SimpleName is made for each literal because one AST node can sit in only
				// one place in a tree.
				rewriter.replace(node, ast.newSimpleName(fieldIdentifier), null);
			}
			TextEdit edits = new MultiTextEdit();
			edits.addChild(rewriter.rewriteAST(docToChange, null));		
			return edits;
		}

		return null;
	}
	
	/**
	 * Gets the string literals in the given type that have the same
	 * escaped value as the string the user selected for replacement.
	 * 
	 * @return the string literals to replace
	 */
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	private List<StringLiteral> getAllStringLiteralsToReplace(ASTNode type){
		CodeReviewVisitor visitor = new CodeReviewVisitor(ASTNode.STRING_LITERAL);
		type.accept(visitor);
		List<ASTNode> strLiterals = visitor.getAstNodeList();
		List<StringLiteral> toReturn = new ArrayList<StringLiteral>(3);
		// The selected literal matches itself, so it is always in the returned list.
		String escapedValueToRemove = toRemove.getEscapedValue();
		for(ASTNode node: strLiterals){
			StringLiteral current = (StringLiteral)node;
			// Matching uses the escaped source text, quotes included, not the decoded string
			// value.
			if(Collator.getInstance().equals(current.getEscapedValue(), escapedValueToRemove)){
				toReturn.add(current);
			}			
		}
		return toReturn;
	}
	
	private ASTNode getEnclosingClass(ASTNode node){
		ASTNode currentNode = node;
		while(currentNode != null && !(currentNode instanceof AbstractTypeDeclaration) && currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION){
			currentNode = currentNode.getParent();
		}		
		return currentNode;		
	}
	
	/**
	 * Returns the requested name, or that name with a number appended, so that it matches no field
	 * declared directly in the type body. Only field names starting with the request are
	 * collected, since every candidate starts with it. Example: with fields CONSTANT and
	 * CONSTANT1, the first pass hits CONSTANT and tries CONSTANT1. The second pass hits that and
	 * tries CONSTANT2, and the third finds no match and returns it.
	 */
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	private String getUniqueFieldIdentifier(String fieldIdentifier, List<?> bodyDec) {
		String baseName = fieldIdentifier;
		List<String> vdfList = new ArrayList<String>(10);
		for(Object node: bodyDec){
			if(node instanceof FieldDeclaration){
				List<?> varFrag = ((FieldDeclaration)node).fragments();
				for(Object o: varFrag){
					VariableDeclarationFragment vdf = (VariableDeclarationFragment)o;
					String name = vdf.getName().getIdentifier();
					if(name.startsWith(fieldIdentifier)){
						vdfList.add(name);
					}
				}
			}
		}
		StringBuffer result = new StringBuffer(fieldIdentifier);
		boolean incremented = true;
		// With no collected names the inner loop never runs, index 0 equals size, and the name
		// comes back unchanged.
		int size = vdfList.size();
		int inc = 1;
		while(incremented){
			int index = 0;
			for(String name: vdfList){
				if(Collator.getInstance().equals(result.toString(), name)){
					// Each collision moves to the next number and restarts the scan from the first
					// name, since the new candidate may match an earlier entry.
					result = new StringBuffer(baseName).append(NumberFormat.getNumberInstance().format(inc));
					inc++;
					incremented = true;					
					break;					
				}
				else{
					index++;
					if(size == index){
						incremented = false;
						break;
					}
				}
			}
			// Stops once a full pass has found no collision.
			if(size == index){
				incremented = false;
			}
		}
		return result.toString();
	}
}
