package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.exceptions;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

/**
 *  TemplateAvoidExtendingErrorQuickFix: Quickfix that modifies the type of Error
 *  to an Exception
 */

public class TemplateAvoidExtendingErrorQuickFix extends TemplateAvoidExtendingClassQuickFix
{
    
    /**
     * Fixes rule violation by converting the type to an Exception
     * @param theNode The Error node
     * @param docToChange Document with subclass extending Error that needs fixing
     * @return edits The edits needed to convert the supertype to Exception
     */
    @Override
    public TextEdit fixCodeReviewResult(ASTNode theNode, IDocument docToChange)
    {
        // The type must be set before delegating, because the base fix returns null while it is
        // unset. Once set, the value stays on this instance.
        super.setType(ERROR);
        return super.fixCodeReviewResult(theNode, docToChange);
    }
}
