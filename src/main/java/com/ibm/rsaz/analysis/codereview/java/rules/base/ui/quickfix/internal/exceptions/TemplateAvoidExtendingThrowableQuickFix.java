package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.exceptions;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

/**
 *  TemplateAvoidExtendingThrowableQuickFix: Quickfix that modifies the type of throwable
 *  to an Exception
 */

public class TemplateAvoidExtendingThrowableQuickFix extends TemplateAvoidExtendingClassQuickFix
{
    
    /**
     * Fixes rule violation by converting the type to an Exception
     * @param theNode The Throwable node
     * @param docToChange Document with subclass extending Throwable that needs fixing
     * @return edits The edits needed to convert the supertype to Exception
     */
    @Override
    public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
    {
        // The base fix returns null unless a type name is set, so it is set here before
        // delegating. The value stays on this instance.
        super.setType(THROWABLE);
        return super.fixCodeReviewResult(theNode, docToChange);
    }
}
