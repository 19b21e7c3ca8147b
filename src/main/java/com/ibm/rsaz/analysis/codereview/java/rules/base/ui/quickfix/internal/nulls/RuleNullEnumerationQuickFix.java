package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.nulls;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;
import com.ibm.rsaz.analysis.core.AnalysisConstants;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * This is a marker resolution class that helps to solve problems with defining a null Enumeration method.
 */
public class RuleNullEnumerationQuickFix extends JavaCodeReviewQuickFix {

    /**
     * Inserted verbatim as source text: hasMoreElements always returns false and nextElement
     * always throws. This class adds no import for Enumeration, so the name must already resolve
     * in the edited file.
     */
    private static final String EMPTY_ENUMERATION = new StringBuilder("new Enumeration() {").append(AnalysisConstants.LINE_SEPARATOR) //$NON-NLS-1$
                                                                             .append("\tpublic boolean hasMoreElements() {") //$NON-NLS-1$
                                                                             .append(AnalysisConstants.LINE_SEPARATOR)
                                                                             .append("\t\treturn false;") //$NON-NLS-1$
                                                                             .append(AnalysisConstants.LINE_SEPARATOR)
                                                                             .append("}") //$NON-NLS-1$
                                                                             .append(AnalysisConstants.LINE_SEPARATOR)
                                                                             .append(AnalysisConstants.LINE_SEPARATOR)
                                                                             .append("\tpublic Object nextElement() {") //$NON-NLS-1$
                                                                             .append(AnalysisConstants.LINE_SEPARATOR)
                                                                             .append("\t\tthrow new UnsupportedOperationException();") //$NON-NLS-1$
                                                                             .append(AnalysisConstants.LINE_SEPARATOR)
                                                                             .append("\t}") //$NON-NLS-1$
                                                                             .append(AnalysisConstants.LINE_SEPARATOR)
                                                                             .append("}").toString(); //$NON-NLS-1$

    /*
     * Maintain a reference to the null literal node if that's the kind of object that was passed in on the
     * fixCodeReviewResult(ASTNode, IDocument) call.
     */
    private NullLiteral nullLit = null;
    
    /**
     * Fixes the code review result by replacing the <code>NullLiteral</code> for empty <code>Enumeration</code> implementation. Creates an instance of <code>Enumeration</code> whose result is always false for the method <code>hasMoreElements()</code> and which throws <code>UnsupportedOperationException</code> for <code>nextElement()</code> implementations.
     * @param theNode - the node that is flagged by this rule as a problem.
     * @param docToChange document object
     * @return - a TextEdit that shows where the code needs to change.
     */
    public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
        // Cleared first so a node from an earlier call is never reused when the new node is not a
        // NullLiteral.
        nullLit = null;
        if (theNode instanceof NullLiteral) {
            nullLit = (NullLiteral) theNode;
        }

        if (nullLit != null) {
            // The rewriter is built on the AST that owns the literal, so the replace and
            // rewriteAST calls work on the same tree.
            ASTNode enclosingClass = getEnclosingClass(nullLit);
            AST ast = enclosingClass.getAST();
            ASTRewrite rewriter = ASTRewrite.create(ast);

            // The anonymous class text is given as a class instance creation placeholder, so its
            // body is not parsed into nodes.
            ASTNode ci = rewriter.createStringPlaceholder(EMPTY_ENUMERATION, ASTNode.CLASS_INSTANCE_CREATION);
            rewriter.replace(nullLit, ci, null);

            // A single root edit carries the recorded replacement.
            TextEdit edits = new MultiTextEdit();
            edits.addChild(rewriter.rewriteAST(docToChange, null));
            return edits;
        }
        return null;
    }

    /**
     * Retrieves the parent class to the specified node. The current node is checked first. If it is not a type declaration
     * or anonymous class declaration, parents are retrieved until the class is reached or no parent is left.
     *
     * <p>
     * If the current node is a type declaration or anonymous class declaration, it is returned. If the current node is not
     * and no parent class could be found, then <code>null</code> is returned.
     * </p>
     *
     * @param node - the current node in the IDE.
     * @return An AbstractTypeDeclaration or AnonymousClassDeclaration or <code>null</code> if one could not be found. Note that
     *         it is possible classes can be nested in which case the innermost one is returned.
     */
    private ASTNode getEnclosingClass(ASTNode node) {
        ASTNode currentNode = node;
        // Stops at the innermost named type or anonymous class; returns null only after passing
        // the root without finding one.
        while (currentNode != null && !(currentNode instanceof AbstractTypeDeclaration) &&
               currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION) {
            currentNode = currentNode.getParent();
        }
        return currentNode;
    }
}
