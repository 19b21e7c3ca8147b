package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.portability;

import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This wizard page is used by the quickfix {@link RulePortabilitySystemGetenvQuickFix}. This page displays the first page of the 
 * shared wizard pages created by the quickfix <code>RulePortabilitySystemGetenvQuickFix</code>.
 * 
 *<p>
 * The first page of the wizard prompts the user for the type of the default value to return in the call to
 * <code>System.getenv</code>. The available choices include<br>
 * <ol>
 * <li><code>String</code></li>
 * <li><code>Boolean</code></li>
 * <li><code>Integer</code></li>
 * <li><code>Long</code></li>
 * </ol>
 * </p>
 */
public final class AvoidSystemGetEnvFirstPage extends AvoidSystemGetEnvWizardPage implements SelectionListener {
    
    /** Data type name. */
    private static final String TYPE_LONG = "Long";
    private static final String TYPE_BOOLEAN = "Boolean";
    private static final String TYPE_STRING = "String";
    private static final String TYPE_INTEGER = "Integer";

    /**
     * Name under which this page is registered with the wizard.
     */
    public static final String PAGE_NAME = "AVOID_GET_ENV_PAGE1"; //$NON-NLS-1$
    
    /** First page buttons. */
    private Button[] buttons;
    
    /** Page completion flag. */
    private boolean isPageComplete;

    /** Stores the return type selected by the user for the shared wizard page defined in {@link RulePortabilitySystemGetenvQuickFix}. */
    private String returnType = null;
    
    /**
     * Constructs the first page of the shared wizard pages defined in the {@link RulePortabilitySystemGetenvQuickFix}. 
     * Initializes the wizard page with default values. The title is set to the 
     * <code>WIZARD_TITLE_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX</code> string value and the wizard message set to the 
     * <code>WIZARD_FIRST_PAGE_INFO_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX</code> string value.
     */
    public AvoidSystemGetEnvFirstPage() {
        super(PAGE_NAME, Messages.WIZARD_TITLE_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX, null);
        
        setMessage(Messages.WIZARD_FIRST_PAGE_INFO_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX);
    }

    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        initializeDialogUnits(container);
        
        // Label for choosing the type of the default value for the System.getenv call.
        Label label = new Label(container, SWT.NONE);
        label.setText(Messages.WIZARD_FIRST_PAGE_LABEL_TEXT_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX);
        
        // Display the radio buttons for choosing the return type of the default value
        createButtons(container);
        
        // Finish setting the control
        container.pack();
        setControl(container);
        Dialog.applyDialogFont(container);
    }

    /**
     * Checks whether the <code>Boolean</code> button is selected. If it is selected, the wizard cannot flip 
     * to the next page. Otherwise it can.
     * 
     * @return <code>false</code> if the <code>Boolean</code> button is selected, <code>true</code> otherwise
     */
    public boolean canFlipToNextPage() {
        // Button order is 0 String, 1 Boolean, 2 Integer, 3 Long. Boolean needs no default value,
        // so the wizard ends on this page. createControl must have run first, because buttons is
        // only built there.
        if(buttons[1].getSelection()){
            // The 'Boolean' button is selected and we cannot flip to the next page.
            return false;
        }
        
        // Otherwise we can flip to the next page
        return true;
    }
    
    /**
     * Gets the title for this wizard page and marks the page as not complete.
     * 
     * @return the title of this wizard page
     */
    @Override
    public String getTitle() {
        // Not complete  yet
        isPageComplete = false;
        // The flag was just cleared, so asking for the title leaves the page incomplete until
        // getNextPage or a Boolean selection sets it again.
        return super.getTitle();
    }
        
    /**
     * Returns the next wizard page.
     * 
     * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
     */
    @Override
    public IWizardPage getNextPage() {
        // Now complete
        isPageComplete = true;
        
        // Recomputed when leaving the page. Boolean has no branch here, so returnType keeps the
        // value set by the last selection event.
        if (buttons[0].getSelection()) {
            returnType = "java.lang.String";
        }
        else if (buttons[2].getSelection()) {
            returnType = "java.lang.Integer";
        }
        else if (buttons[3].getSelection()) {
            returnType = "java.lang.Long";
        }
        
        return super.getNextPage();
    }
    
    /**
     * Answers from the local flag, not from the value last passed to setPageComplete.
     */
    public boolean isPageComplete() {
        return isPageComplete;
    }
    
    /**
     * User selected the <i>Finish</i> button.
     * 
     * @return <code>true</code>
     */
    public boolean performFinish() {
        // Finishing needs no work on this page.
        return true;
    }
    
    /**
     * Creates a group of radio buttons with corresponding data type labels used for the default value returned
     * by the <code>System.getenv</code> call.
     * 
     * @param parent - the parent composite.
     */
    private void createButtons(Composite parent) {
        // The array order fixes the indices used by canFlipToNextPage, getNextPage and
        // widgetSelected.
        buttons = new Button[4];
        // Create the 'String' radio button and register the SelectionAdapter
        buttons[0] = createButton(parent, createGridDataWithHIdent(4), TYPE_STRING, SWT.RADIO, true, true);
        buttons[0].addSelectionListener(this);
        
        // Create the 'Boolean' radio button and register the SelectionAdapter
        buttons[1] = createButton(parent, createGridDataWithHIdent(4), TYPE_BOOLEAN, SWT.RADIO, false, true);
        buttons[1].addSelectionListener(this);
        
        // Create the 'Integer' radio button and register the SelectionAdapter
        buttons[2] = createButton(parent, createGridDataWithHIdent(4), TYPE_INTEGER, SWT.RADIO, false, true);
        buttons[2].addSelectionListener(this);
        
        // Create the 'Long' radio button and register the SelectionAdapter
        buttons[3] = createButton(parent, createGridDataWithHIdent(4), TYPE_LONG, SWT.RADIO, false, true);
        buttons[3].addSelectionListener(this);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // SWT radio buttons also send a selection event when they are deselected, so the source
        // alone does not tell which type is now chosen.
        if (e.getSource().equals(buttons[0]) || e.getSource().equals(buttons[2]) || e.getSource().equals(buttons[3])) {
            // If the user selects the String, Integer or Long button, the page is not complete yet
            // since a default value can be entered on the next page.
            isPageComplete = false;
            
            // The current selections are read again. If none of String, Integer or Long is
            // selected, returnType is left unchanged.
            if (buttons[0].getSelection()) {
                returnType = "java.lang.String";
            }
            else if (buttons[2].getSelection()) {
                returnType = "java.lang.Integer";
            }
            else if (buttons[3].getSelection()) {
                returnType = "java.lang.Long";
            }
            
            // One of the radio buttons were selected
            setPageComplete(false);
        }
        else if (e.getSource().equals(buttons[1])) {      
            // Page is now complete            
            isPageComplete = true;
            
            // The 'Boolean' button was selected
            returnType = "java.lang.Boolean";
            
            // Set this page as completed
            setPageComplete(true);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    
    /**
     * Null until a selection is made or the page is left. The second page treats null as no type
     * chosen.
     */
    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }
}
