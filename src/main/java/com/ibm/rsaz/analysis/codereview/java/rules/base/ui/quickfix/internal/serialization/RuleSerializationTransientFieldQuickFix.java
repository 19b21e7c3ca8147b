/*
 * Removes the transient keyword from a flagged field declaration. fixCodeReviewResult accepts only
 * a FieldDeclaration node. It locates the keyword with getReplacingModifier and removes it through
 * a list rewrite of the field's modifiers, returning the change as one MultiTextEdit. Any other
 * node type gives null.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.serialization;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * QuickFix for RuleSerializationTransientField
 */
public class RuleSerializationTransientFieldQuickFix extends JavaCodeReviewQuickFix {

  private FieldDeclaration fd = null;

  /**
   * @see com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix#fixCodeReviewResult(org.eclipse.jdt.core.dom.ASTNode,
   *      org.eclipse.jface.text.IDocument)
   */
  @Override
  public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
    // Reset so that a node of another type leaves fd null and no edit is made.
    this.fd = null;
    if (theNode instanceof FieldDeclaration) {
      this.fd = (FieldDeclaration)theNode;
    }

    if (this.fd != null) {
      // The enclosing type supplies only the AST for the rewriter.
      ASTNode enclosingClass = this.getEnclosingClass(fd);
      AST ast = enclosingClass.getAST();

      ASTRewrite rewriter = ASTRewrite.create(ast);

      ListRewrite lr = rewriter.getListRewrite(this.fd, FieldDeclaration.MODIFIERS2_PROPERTY);

      Modifier oldMod = this.getReplacingModifier(this.fd.modifiers());

      // Removal through the list rewrite drops just the keyword, e.g. private transient int x;
      // becomes private int x;.
      lr.remove(oldMod, null);

      TextEdit edits = new MultiTextEdit();
      edits.addChild(rewriter.rewriteAST(docToChange, null));

      return edits;
    }

    return null;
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
    // Climbs to the nearest AbstractTypeDeclaration or anonymous class body, or returns null at
    // the root.
    while ((currentNode != null) && (!(currentNode instanceof AbstractTypeDeclaration))
      && (currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION)) {
      currentNode = currentNode.getParent();
    }
    return currentNode;
  }

  /**
   * Returns the transient modifier
   * 
   * @param modifiers
   *            The list of modifiers
   * @return The modifier against which the node violated
   */
  private Modifier getReplacingModifier(List<?> modifiers) {
    // Returns the first transient keyword while skipping annotations and other keywords; a list
    // without it gives null.
    Iterator iterator = modifiers.iterator();
    Modifier mod;
    while (iterator.hasNext()) {
      Object o = iterator.next();
      // annotations are part of the modifier list as well
      if (!(o instanceof Modifier)) {
        continue;
      }
      mod = (Modifier)o;
      if (Modifier.ModifierKeyword.TRANSIENT_KEYWORD.equals(mod.getKeyword())) {
        return mod;
      }
    }
    return null;
  }
}
