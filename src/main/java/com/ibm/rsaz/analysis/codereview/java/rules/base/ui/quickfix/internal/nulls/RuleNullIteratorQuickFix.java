package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.nulls;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * This is a marker resolution class that helps to solve problems with defining a null Iterator method.
 */
public class RuleNullIteratorQuickFix extends JavaCodeReviewQuickFix {

    private static final String IMPORT_COLLECTIONS = "java.util.Collections";//$NON-NLS-1$

    /**
     * Fixes the code review result by replacing the NullLiteral for an empty iterator. 
     * <p>
     * Iterators can be implemented in several ways. It can maintain an underlying datatype which it can proceed into the direction
     * and/or opposite direction; it can be implemented to provide something that one could call "A snapshot view" of the underlying 
     * datatype. In its most simplest form, it can provide an empty context.
     * </p>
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
            ASTNode enclosingClass = getEnclosingClass(nullLit);
            AST ast = enclosingClass.getAST();
            ASTRewrite rewriter = ASTRewrite.create(ast);
            // The node must belong to an AST parsed from a whole compilation unit, or this cast
            // fails.
            CompilationUnit rootNode = (CompilationUnit) theNode.getRoot();
            
            // The replacement reads the raw empty list's iterator, whose hasNext is always false.
            ASTNode ci = rewriter.createStringPlaceholder(RETURN_EMPTY_ITERATOR, ASTNode.CLASS_INSTANCE_CREATION);
            rewriter.replace(nullLit, ci, null);

            //check whether we are already importing the collections class
            List<?> imports = rootNode.imports();
            boolean addImport = true;
            Iterator<?> it = imports.iterator();
            // Only a single-type import of java.util.Collections counts. "import java.util.*;" has
            // the name "java.util", so the explicit import is still added next to it.
            while (it.hasNext() && addImport) {
                ImportDeclaration ip = (ImportDeclaration) it.next();
                if (IMPORT_COLLECTIONS.equals(ip.getName().getFullyQualifiedName())) {
                    addImport = false;
                }
            }

            // Add the import statement to the code being fixed
            if (addImport) {
                // Appended after the existing imports as verbatim text.
                ASTNode newImport = rewriter.createStringPlaceholder(IMPORT, ASTNode.IMPORT_DECLARATION);
                ListRewrite lr = rewriter.getListRewrite(rootNode, CompilationUnit.IMPORTS_PROPERTY);
                lr.insertLast(newImport, null);
            }
            // One rewriter recorded both the replacement and the import, so a single edit applies
            // them together.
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
        // Stops at the innermost named type or anonymous class; returns null only after passing
        // the root without finding one.
        ASTNode currentNode = node;
        while (currentNode != null && !(currentNode instanceof AbstractTypeDeclaration) &&
               currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION) {
            currentNode = currentNode.getParent();
        }
        return currentNode;
    }
    
    private static final String IMPORT = "import java.util.Collections;"; //$NON-NLS-1$
    private static final String RETURN_EMPTY_ITERATOR = "Collections.EMPTY_LIST.iterator()"; //$NON-NLS-1$
    /*
     * Maintain a reference to the null literal node if that's the kind of object that was passed in on the
     * fixCodeReviewResult(ASTNode, IDocument) call.
     */
    private NullLiteral nullLit = null; 
}
