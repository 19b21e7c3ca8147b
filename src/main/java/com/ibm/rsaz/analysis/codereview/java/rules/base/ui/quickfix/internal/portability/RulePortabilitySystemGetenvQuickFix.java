/*
 * Rewrites a flagged method invocation into a system-property lookup chosen through a two-page
 * wizard: the first page supplies the target type name and the second an optional default value.
 * fixCodeReviewResult stores the invocation and the wizard answers in instance fields.
 * createProperASTNode then reads those fields to build the replacement source text as a string
 * placeholder. When the call initialises a declared variable, a new declaration statement with a
 * matching type is built; otherwise only the call expression is swapped. Null means no edit: the
 * node is not an invocation, the dialog was cancelled, or a numeric default did not parse.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.portability;

import com.ibm.icu.text.NumberFormat;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.text.Collator;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * QuickFix for RulePortabilitySystemGetenv
 */
public class RulePortabilitySystemGetenvQuickFix extends JavaCodeReviewQuickFix {

  /**
   * Type names for the new declaration and text fragments for the new call; each getter prefix
   * ends in "( " and is closed by " )", giving for example Integer.getInteger( key, 5 ).
   */
  private final static String LONG = "Long"; //$NON-NLS-1$
  private final static String LONG_GET_LONG = "Long.getLong( "; //$NON-NLS-1$
  private final static String INTEGER = "Integer"; //$NON-NLS-1$
  private final static String INTEGER_GET_INTEGER = "Integer.getInteger( "; //$NON-NLS-1$
  private final static String BOOLEAN = "boolean"; //$NON-NLS-1$
  private final static String BOOLEAN_GET_BOOLEAN = "Boolean.getBoolean( "; //$NON-NLS-1$
  private final static String STRING = "String"; //$NON-NLS-1$
  private final static String SYSTEM_GET_PROPERTY = "System.getProperty( "; //$NON-NLS-1$
  private final static String CLOSE_PAREN = " )"; //$NON-NLS-1$
  /**
   * Only the String form quotes its default, as in System.getProperty( key, "x" ); the Integer and
   * Long forms use COMMA_SPACE and leave the default unquoted.
   */
  private final static String COMMA_QUOTE = ", \""; //$NON-NLS-1$
  private final static String QUOTE_BRACKET = "\" )"; //$NON-NLS-1$
  private final static String COMMA_SPACE = ", "; //$NON-NLS-1$

  /**
   * Per-run state shared between fixCodeReviewResult, the wizard callbacks and
   * createProperASTNode, which reads these fields instead of taking them as parameters.
   */
  private MethodInvocation mi = null;
  private String defaultValue = null;
  private String returnType = null;

  /**
   * @see com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix#fixCodeReviewResult(org.eclipse.jdt.core.dom.ASTNode,
   *      org.eclipse.jface.text.IDocument)
   */
  @Override
  public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange) {
    TextEdit edits;
    // Cleared first so that a node which is not a MethodInvocation leaves mi null and the method
    // returns null instead of reusing the previous call.
    mi = null;
    ASTRewrite rewriter;

    if (theNode instanceof MethodInvocation) {
      mi = (MethodInvocation)theNode;
    }

    if (mi != null) {
      ASTNode enclosingClass = this.getEnclosingClass(mi);
      AST ast = enclosingClass.getAST();
      rewriter = ASTRewrite.create(ast);

      // Reset so that a dialog closed without performFinish leaves no answers from an earlier run.
      this.defaultValue = null;
      this.returnType = null;
      WizardDialog wd = new WizardDialog(Display.getDefault().getActiveShell(), new Wizard() {

        @Override
        public void addPages() {
          addPage(new AvoidSystemGetEnvFirstPage());
          addPage(new AvoidSystemGetEnvSecondPage());
        }

        @Override
        public boolean performFinish() {
          // Pages are looked up by PAGE_NAME; for Boolean the default is dropped because
          // Boolean.getBoolean takes only the property name.
          AvoidSystemGetEnvFirstPage first = (AvoidSystemGetEnvFirstPage)getPage(AvoidSystemGetEnvFirstPage.PAGE_NAME);
          AvoidSystemGetEnvSecondPage second = (AvoidSystemGetEnvSecondPage)getPage(AvoidSystemGetEnvSecondPage.PAGE_NAME);
          if (first != null && Collator.getInstance().equals("java.lang.Boolean", first.getReturnType())) { //$NON-NLS-1$
            returnType = first.getReturnType();
            defaultValue = null;
          }
          else if (second != null) {
            returnType = first.getReturnType();
            defaultValue = second.getDefaultValue();
          }
          return true;

        }

        @Override
        public boolean performCancel() {
          // Cancel clears both answers; open then returns a value other than OK, and no edit is
          // produced.
          returnType = null;
          defaultValue = null;
          return true;
        }
      });
      wd.create();
      if (wd.open() == Window.OK) {
        // For an initialiser, the parent is the fragment and this grandparent is the statement or
        // field declaration that holds it.
        ASTNode old = mi.getParent().getParent();
        if (mi.getParent() instanceof VariableDeclarationFragment) {
          // replace the whole declaration statement
          ASTNode newNode = createProperASTNode(returnType, false, rewriter, ast);
          if (newNode == null)
            return null;
          // The fragment list is read through the property the fragment occupies. With several
          // fragments, as in String a = f(k), b;, only the fragment with the call is removed and a
          // new single-variable statement is inserted in the list that holds the old declaration.
          if (((List<?>)old.getStructuralProperty(mi.getParent().getLocationInParent())).size() > 1) {
            // the other variables stay in their declaration, after the new one
            rewriter.remove(mi.getParent(), null);
            rewriter.getListRewrite(old.getParent(), (ChildListPropertyDescriptor)old.getLocationInParent()).insertBefore(newNode, old, null);
          }
          else
            rewriter.replace(old, newNode, null);

        }
        else {
          // just replace node
          ASTNode newNode = createProperASTNode(returnType, true, rewriter, ast);
          if (newNode == null)
            return null;
          rewriter.replace(mi, newNode, null);
        }
        // All rewrite changes are computed against the document and wrapped in a single
        // MultiTextEdit.
        edits = new MultiTextEdit();
        edits.addChild(rewriter.rewriteAST(docToChange, null));
        return edits;
      }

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
    // Climbs the parents up to any AbstractTypeDeclaration or anonymous class body; if neither is
    // found, the result is null.
    ASTNode currentNode = node;
    while ((currentNode != null) && (!(currentNode instanceof AbstractTypeDeclaration))
      && (currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION)) {
      currentNode = currentNode.getParent();
    }
    return currentNode;
  }

  /**
   * Builds the replacement from the chosen type name, the defaultValue field and the first
   * argument of mi. With createMi true, it returns only the new call; otherwise it returns a
   * one-fragment declaration that keeps the variable name and the old modifiers. It returns null
   * when a numeric default does not parse.
   */
  private ASTNode createProperASTNode(String type, boolean createMi, ASTRewrite rewriter, AST ast) {

    VariableDeclarationFragment vf = null;
    SimpleName varName = null;
    if (!createMi) {
      ASTNode parent = mi.getParent();
      if (parent instanceof VariableDeclarationFragment) {
        vf = (VariableDeclarationFragment)parent;
        // A copy target lets the rewriter reproduce the original name node's text in the new
        // fragment.
        varName = (SimpleName)rewriter.createCopyTarget(vf.getName());
      }
    }

    // Only the first argument, the key expression, is carried over, as source text from
    // getASTNodeAsString.
    Expression exp = (Expression)mi.arguments().get(0);
    VariableDeclarationFragment vfNew = ast.newVariableDeclarationFragment();
    StringBuffer replaceString = null;
    String name = null;

    if (Collator.getInstance().equals("java.lang.String", type)) { //$NON-NLS-1$
      replaceString = new StringBuffer(SYSTEM_GET_PROPERTY);
      // Example: key KEY with default /tmp gives System.getProperty( KEY, "/tmp" ), and a null
      // default gives System.getProperty( KEY ).
      replaceString = (defaultValue == null) ? replaceString.append(getASTNodeAsString(exp)).append(CLOSE_PAREN) : replaceString.append(
        getASTNodeAsString(exp)).append(COMMA_QUOTE).append(defaultValue).append(QUOTE_BRACKET);
      name = STRING;
    }
    else if (Collator.getInstance().equals("java.lang.Boolean", type)) { //$NON-NLS-1$
      replaceString = new StringBuffer(BOOLEAN_GET_BOOLEAN);
      replaceString = replaceString.append(getASTNodeAsString(exp)).append(CLOSE_PAREN);
      name = BOOLEAN;
    }
    else if (Collator.getInstance().equals("java.lang.Integer", type)) { //$NON-NLS-1$
      if (defaultValue != null) {
        // validate that the default value is numeric
        try {
          // Both parsers must accept the text. The locale parse throws ParseException on
          // non-numbers, and Integer.parseInt throws NumberFormatException on grouping or
          // out-of-range text such as 1,000 or 3000000000.
          NumberFormat.getNumberInstance().parse(defaultValue).intValue();
          Integer.parseInt(defaultValue);
        }
        catch (ParseException e) {
          return null;
        }
        catch (NumberFormatException e) {
          return null;
        }
      }

      replaceString = new StringBuffer(INTEGER_GET_INTEGER);
      replaceString = (defaultValue == null) ? replaceString.append(getASTNodeAsString(exp)).append(CLOSE_PAREN) : replaceString.append(
        getASTNodeAsString(exp)).append(COMMA_SPACE).append(defaultValue).append(CLOSE_PAREN);
      name = INTEGER;
    }
    else if (Collator.getInstance().equals("java.lang.Long", type)) { //$NON-NLS-1$
      if (defaultValue != null) {
        // validate that the default value is numeric
        try {
          NumberFormat.getNumberInstance().parse(defaultValue).longValue();
          // The same two-step check as for Integer, with Long.parseLong setting the range.
          Long.parseLong(defaultValue);
        }
        catch (ParseException e) {
          return null;
        }
        catch (NumberFormatException e) {
          return null;
        }
      }
      replaceString = new StringBuffer(LONG_GET_LONG);
      replaceString = (defaultValue == null) ? replaceString.append(getASTNodeAsString(exp)).append(CLOSE_PAREN) : replaceString.append(
        getASTNodeAsString(exp)).append(COMMA_SPACE).append(defaultValue).append('L').append(CLOSE_PAREN);
      name = LONG;
    }
    // The text is inserted as is; the placeholder is only typed as a method invocation and is not
    // parsed.
    ASTNode newMi = rewriter.createStringPlaceholder(replaceString.toString(), ASTNode.METHOD_INVOCATION);
    if (createMi) {
      return newMi;
    }
    vfNew.setName(varName);
    vfNew.setInitializer((Expression)newMi);

    VariableDeclarationStatement newVs = ast.newVariableDeclarationStatement(vfNew);
    // keep the modifiers of the declaration, of a field too
    ASTNode declaration = vf.getParent();
    List<?> modifiers = (declaration instanceof FieldDeclaration) ? ((FieldDeclaration)declaration).modifiers()
      : (declaration instanceof VariableDeclarationStatement) ? ((VariableDeclarationStatement)declaration).modifiers() : Collections.emptyList();
    boolean isFinal = false;
    for (Object modifier : modifiers) {
      newVs.modifiers().add(rewriter.createCopyTarget((ASTNode)modifier));
      isFinal |= (modifier instanceof Modifier) && ((Modifier)modifier).isFinal();
    }
    // String declarations stay non-final. Every other type gets final unless a copied modifier was
    // already final, so the keyword never appears twice.
    if (!isFinal && !Collator.getInstance().equals("java.lang.String", type)) //$NON-NLS-1$
      newVs.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.FINAL_KEYWORD));
    // Boolean maps to primitive boolean, matching the return of Boolean.getBoolean; the other
    // types use the simple name held in name, such as Integer.
    if (Collator.getInstance().equals("java.lang.Boolean", type)) { //$NON-NLS-1$
      newVs.setType(ast.newPrimitiveType(PrimitiveType.BOOLEAN));
    }
    else {
      newVs.setType(ast.newSimpleType(ast.newName(name)));
    }

    return newVs;
  }

}
