package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.exceptions;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import java.text.Collator;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 *  TemplateAvoidExtendingClassQuickFix: Quickfix that modifies the type of throwable
 *  to an Exception
 */

public class TemplateAvoidExtendingClassQuickFix extends JavaCodeReviewQuickFix
{
    public static final String RUNTIME = "RuntimeException";
    public static final String ERROR = "Error";
    public static final String THROWABLE = "Throwable";
    public static final String EXCEPTION = "Exception";
    
    /**
     * These fields hold per-call state on the instance. type is reset on every call, and theType
     * must be set by a subclass through setType before delegating.
     */
    private Type type = null;
    private String theType = null;
    
    /**
     * Fixes rule violation by converting the type to an Exception
     * @param theNode The Throwable, Error, or RuntimeException node
     * @param docToChange Document with subclass extending exception that needs fixing
     * @return edits The edits needed to convert the supertype to Exception
     */
    public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
    {
        // The reset keeps a non-Type node from reusing the node of an earlier call. Such a call
        // returns null.
        type = null;
        if(theNode instanceof Type)
        {
            type = (Type) theNode;
        }
        if (type != null && theType != null)
        {
            //Get enclosing class
            ASTNode enclosingClass = getEnclosingClass(type);
            
            //Create AST and rewriter
            AST ast = enclosingClass.getAST();
            ASTRewrite rewriter = ASTRewrite.create(ast);
            
            // Collator.getInstance() compares under the default locale's collation rules rather
            // than String.equals. If theType is none of the three names, nothing is replaced, but
            // an edit from the unchanged rewriter is still returned.
            if(Collator.getInstance().equals(RUNTIME,getType()) ||
               Collator.getInstance().equals(ERROR,getType()) ||
               Collator.getInstance().equals(THROWABLE,getType()))
               {
                // The placeholder inserts the raw text. Exception is in java.lang, so no import is
                // needed.
                ASTNode newType = rewriter.createStringPlaceholder( EXCEPTION, Type.SIMPLE_TYPE);
                rewriter.replace( type, newType, null);
               }
            
            //Create a new edit for the object and rewrite the AST in it
            TextEdit edits = new MultiTextEdit();
            //Add modification source edits to the class 
            edits.addChild(rewriter.rewriteAST(docToChange, null));
               
            //return list of edits
            return edits;
        }
        return null;
    }
    
    /**
     * Sets the type to be replaced by Exception
     * @param type the super type
     */
    protected void setType(String type)
    {
        theType = type;
    }
    /**
     * Returns the type to be replaced by Exception
     */
    protected String getType()
    {
        return theType;
    }
    /**
     * Returns the enclosing type or anonymous class declaration, or null if none is found
     */
    private ASTNode getEnclosingClass(ASTNode node)
    {
        ASTNode currentNode = node;
        
        while (currentNode != null && currentNode.getNodeType() != ASTNode.TYPE_DECLARATION && //not a named class
                         currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION) //not an anonymous class
        {
            currentNode = currentNode.getParent();
        }
        return currentNode;
    }
}
