package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.threads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.rsaz.analysis.codereview.java.ast.ASTHelper;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class RuleThreadOverriveSynchronizableQuickfix extends JavaCodeReviewQuickFix {
	private static final String SYNCHRONIZED = "synchronized "; //$NON-NLS-1$

	@Override
	public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
		ASTNode parentNode = theNode.getParent();
		if (parentNode.getNodeType() == ASTNode.METHOD_DECLARATION) {
			// Get the method
			MethodDeclaration md = (MethodDeclaration) parentNode;
			
			ASTNode enclosingClass = ASTHelper.getEnclosingTypeDeclaration(theNode);
			AST ast = enclosingClass.getAST();
			ASTRewrite rewriter = ASTRewrite.create(ast);
			
			// Replace the return type to add the synchronized 
			String typeString = md.getReturnType2().toString();
			String newTypeString = SYNCHRONIZED.concat(typeString);
			String newMiStr = this.getASTNodeAsString(md).replaceFirst(Pattern.quote(typeString), Matcher.quoteReplacement(newTypeString));
			
			// Finally modify the ast add the new instance
			rewriter.replace(md, rewriter.createStringPlaceholder(newMiStr, ASTNode.METHOD_INVOCATION), null);
		  
			// Finally apply changes to the document
			TextEdit edits = new MultiTextEdit();
			edits.addChild(rewriter.rewriteAST(docToChange, null));
			return edits;
		} else {
			return null;
		}
	}

}
