package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.nulls;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.LambdaExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * This is a marker resolution class that helps to solve problems with returning the null value where an array of size
 * zero should be returned.
 */
public class RuleNullEmptyArrayQuickFix extends JavaCodeReviewQuickFix {
    private static final String BRACKETED_ZERO = "[0]"; //$NON-NLS-1$
    private static final String NEW = "new "; //$NON-NLS-1$
    /*
     * Maintain a reference to the null literal node if that's the kind of object that was passed in on the
     * fixCodeReviewResult(ASTNode, IDocument) call.
     */
    private NullLiteral nullLit = null;

    /**
     * Fixes the code review result by replacing the {@link NullLiteral} for an empty array declaration.
     *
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

            // Null when the literal is returned from a lambda body; no edit is offered then.
            Type returnType = getMethodReturnType();
            if (returnType == null) {
                return null;
            }

            StringBuffer replaceString = new StringBuffer(NEW);
            // JDT returns a null binding when bindings were not resolved for this AST, and without
            // one the element type name cannot be derived.
            ITypeBinding typeBinding = returnType.resolveBinding();
            if (typeBinding == null) {
                return null;
            }

            // For a declared return type int[][], the element type name is "int" and dims is 2, so
            // the text becomes "new int[0][0]".
            replaceString.append(typeBinding.getElementType().getName());
            int dims = typeBinding.getDimensions();
            for (int i = 0; i < dims; i++) {
                replaceString.append(BRACKETED_ZERO);
            }

            // The placeholder text is inserted verbatim, so no AST nodes are built for the array
            // type.
            ASTNode ac = rewriter.createStringPlaceholder(replaceString.toString(), ASTNode.ARRAY_CREATION);
            rewriter.replace(nullLit, ac, null);

            // A single root edit covers everything the rewriter recorded.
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

    /**
     * Obtain the return type for the method enclosing the return statement containing the nullLit reference for the detected
     * problem.
     *
     * @return Return Type for containing method declaration, or <code>null</code> when a lambda, not a method, returns it.
     */
    private Type getMethodReturnType() {
        ReturnStatement rs = null;
        // The flagged literal is expected to sit inside a return statement; a lambda met first
        // means the value is the lambda's result.
        ASTNode tempNode = nullLit.getParent();
        while (rs == null) {
            if (tempNode instanceof ReturnStatement) {
                rs = (ReturnStatement) tempNode;
            } else if (tempNode instanceof LambdaExpression) {
                // returned by a lambda, not by the method
                return null;
            } else {
                tempNode = tempNode.getParent();
            }
        }

        MethodDeclaration md = null;
        // A lambda between the return and the method means the return belongs to the lambda.
        tempNode = rs.getParent();
        while (md == null) {
            if (tempNode instanceof MethodDeclaration) {
                md = (MethodDeclaration) tempNode;
            } else if (tempNode instanceof LambdaExpression) {
                // returned by a lambda, not by the method
                return null;
            } else {
                tempNode = tempNode.getParent();
            }
        }
        // JDT gives no return type for constructors, so this can be null.
        return md.getReturnType2();
    }
}
