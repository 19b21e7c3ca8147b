/*
 * Adds a serialVersionUID field, written as static final long with value 1L, as the first member
 * of a class body. The flagged node picks the target. A SimpleName leads to its nearest enclosing
 * type, which is taken as a TypeDeclaration. A Type is read as the type of an instance creation
 * whose anonymous class body receives the field. Both paths pass an ASTRewrite and a list rewrite
 * of the body declarations to doTextEdit; any other node gives null.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.serialization;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * QuickFix for SerialVersionUID
 */
public class RuleSerialVersionUIDQuickFix extends JavaCodeReviewQuickFix {

  /**
   * Inserted as raw source text with no access modifier, so the field gets package access.
   */
  private final static String NEW_FIELD = "static final long serialVersionUID = 1L;"; //$NON-NLS-1$

  private SimpleName sn = null;
  private Type type = null;

  /**
   * @see com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix#fixCodeReviewResult(org.eclipse.jdt.core.dom.ASTNode,
   *      org.eclipse.jface.text.IDocument)
   */
  @Override
  public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {

    // Both are reset so that only the branch matching this call's node runs.
    this.sn = null;
    this.type = null;
    if (theNode instanceof SimpleName) {
      this.sn = (SimpleName)theNode;
    }
    else if (theNode instanceof Type) {
      this.type = (Type)theNode;
    }

    if (this.sn != null) {

      ASTNode enclosingClass = this.getEnclosingClass(this.sn);
      AST ast = enclosingClass.getAST();
      ASTRewrite rewriter = ASTRewrite.create(ast);
      ListRewrite lRewriter;

      TypeDeclaration td = (TypeDeclaration)enclosingClass;

      // The descriptor for the member list comes from the declaration itself.
      ChildListPropertyDescriptor descriptor = td.getBodyDeclarationsProperty();
      lRewriter = rewriter.getListRewrite(enclosingClass, descriptor);
      return doTextEdit(rewriter, lRewriter, docToChange);

    }
    else if (this.type != null) {

      // Here the Type's parent is the ClassInstanceCreation, as in new Serializable() { ... }, and
      // the field goes into its anonymous body.
      AnonymousClassDeclaration acd = ((ClassInstanceCreation)this.type.getParent()).getAnonymousClassDeclaration();
      AST ast = acd.getAST();
      ASTRewrite rewriter = ASTRewrite.create(ast);
      ListRewrite lRewriter;
      ChildListPropertyDescriptor descriptor = AnonymousClassDeclaration.BODY_DECLARATIONS_PROPERTY;
      lRewriter = rewriter.getListRewrite(acd, descriptor);
      return doTextEdit(rewriter, lRewriter, docToChange);

    }

    return null;
  }

  /**
   * Inserts the serialVersionUID field as the first body declaration
   * 
   * @param rewriter
   *            The rewriter of the AST
   * @param lRewriter
   *            The rewriter of the body declaration list
   * @param docToChange
   *            The document to change
   * @return TextEdit
   */
  private TextEdit doTextEdit(ASTRewrite rewriter, ListRewrite lRewriter, IDocument docToChange) {
    TextEdit edits;
    ASTNode newFieldVar = rewriter.createStringPlaceholder(NEW_FIELD, ASTNode.FIELD_DECLARATION);
    // insertFirst puts the field ahead of all existing members, so a body holding foo and bar
    // becomes serialVersionUID, foo, bar.
    lRewriter.insertFirst(newFieldVar, null);
    edits = new MultiTextEdit();
    edits.addChild(rewriter.rewriteAST(docToChange, null));
    return edits;
  }

  /**
   * Retrieves the node's enclosing class/type
   * 
   * @param node
   *            The specified node.
   * @return The enclosing class/type ASTNode
   */
  private ASTNode getEnclosingClass(ASTNode node) {
    ASTNode currentNode = node;
    // This walk stops only at TYPE_DECLARATION or anonymous class bodies, so enum and annotation
    // type declarations are passed over; null is returned if none is reached.
    while ((currentNode != null) && (currentNode.getNodeType() != ASTNode.TYPE_DECLARATION)
      && (currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION)) {
      currentNode = currentNode.getParent();
    }
    return currentNode;
  }
}
