package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.exceptions;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

/**
 *  TemplateAvoidExtendingRuntimeExceptionQuickFix: Quickfix that modifies the type of RuntimeException
 *  to an Exception
 */

public class TemplateAvoidExtendingRuntimeExceptionQuickFix extends TemplateAvoidExtendingClassQuickFix
{
    
    /**
     * Fixes rule violation by converting the type to an Exception
     * @param theNode The RuntimeException node
     * @param docToChange Document with subclass extending RuntimeException that needs fixing
     * @return edits The edits needed to convert the supertype to Exception
     */
    @Override
    public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
    {
        // The base fix only rewrites when a type name has been set, so setType must come first.
        // The name stays stored on this instance for later calls.
        super.setType(RUNTIME);
        return super.fixCodeReviewResult(theNode, docToChange);
    }
}
