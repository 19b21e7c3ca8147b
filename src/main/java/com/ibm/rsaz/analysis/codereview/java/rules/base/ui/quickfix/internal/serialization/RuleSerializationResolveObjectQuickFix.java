/*
 * Makes the method that contains a flagged node protected. getMethodDeclaration finds the nearest
 * enclosing MethodDeclaration, and getReplacingModifier picks its first public or private keyword.
 * That keyword is replaced by protected, or protected is appended when neither is present. The
 * change is returned as a single MultiTextEdit built from an ASTRewrite; a node with no enclosing
 * method gives null.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.serialization;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * QuickFix for RuleSerializationResolveObject
 */
public class RuleSerializationResolveObjectQuickFix extends JavaCodeReviewQuickFix {

  /**
   * Set on every fix to the method found for the current node.
   */
  private MethodDeclaration md;

  /**
   * @see com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix#fixCodeReviewResult(org.eclipse.jdt.core.dom.ASTNode,
   *      org.eclipse.jface.text.IDocument)
   */
  @Override
  public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
    ListRewrite lr;
    Modifier newMod, oldMod;
    TextEdit edits;
    ASTRewrite rewriter;

    this.md = this.getMethodDeclaration(theNode);

    if (this.md != null) {

      ASTNode enclosingClass = this.getEnclosingClass(this.md);
      AST ast = enclosingClass.getAST();
      rewriter = ASTRewrite.create(ast);
      // The list rewrite covers annotations and keywords alike, so an inserted modifier follows
      // every existing entry.
      lr = rewriter.getListRewrite(this.md, MethodDeclaration.MODIFIERS2_PROPERTY);

      oldMod = this.getReplacingModifier(this.md.modifiers());
      newMod = ast.newModifier(Modifier.ModifierKeyword.PROTECTED_KEYWORD);

      // No public or private keyword means package access, so protected is appended, e.g. static
      // Object m() becomes static protected Object m().
      if (oldMod == null) {
        lr.insertLast(newMod, null);
      }
      else {
        rewriter.replace(oldMod, newMod, null);
      }

      edits = new MultiTextEdit();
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
    // The enclosing type is needed only to obtain the AST that the rewriter works on.
    while ((currentNode != null) && (!(currentNode instanceof AbstractTypeDeclaration))
      && (currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION)) {
      currentNode = currentNode.getParent();
    }
    return currentNode;
  }

  /**
   * Retrieves the parent method declaration of the node
   * 
   * @param node
   *            The specified node
   * @return the method declaration
   */
  private MethodDeclaration getMethodDeclaration(ASTNode node) {
    MethodDeclaration tempMd = null;
    ASTNode current = node;
    // Because each step checks the parent, the starting node is never returned itself; the loop
    // ends at the first MethodDeclaration parent or at the root with null.
    while (tempMd == null && current != null) {
      if (current.getParent() instanceof MethodDeclaration) {
        tempMd = (MethodDeclaration)current.getParent();
      }
      current = current.getParent();
    }
    return tempMd;
  }

  /**
   * Returns either the public or private modifier
   * 
   * @param modifiers
   *            The list of modifiers
   * @return The modifier against which the node violated
   */
  private Modifier getReplacingModifier(List<?> modifiers) {
    // Gives the first public or private keyword in list order, or null when the list has neither.
    Iterator iterator = modifiers.iterator();
    Modifier mod;
    while (iterator.hasNext()) {
      Object o = iterator.next();
      // annotations are part of the modifier list as well
      if (!(o instanceof Modifier)) {
        continue;
      }
      mod = (Modifier)o;
      if (Modifier.ModifierKeyword.PUBLIC_KEYWORD.equals(mod.getKeyword())) {
        return mod;
      }
      else if (Modifier.ModifierKeyword.PRIVATE_KEYWORD.equals(mod.getKeyword())) {
        return mod;
      }
    }
    return null;
  }
}
