package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.portability;

import com.ibm.icu.text.NumberFormat;
import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.Messages;

import java.text.Collator;
import java.text.ParseException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This wizard page is used by the quickfix {@link RulePortabilitySystemGetenvQuickFix}. This page displays the second page of the 
 * shared wizard pages created by the quickfix <code>RulePortabilitySystemGetenvQuickFix</code>.
 * 
 *<p>
 * The second page of the wizard asks the user whether to specify a default value to return in the call
 * to <code>System.getenv()</code>. 
 * </p>
 * 
 * <p>
 * User can choose from <code>Yes</code> or <code>No</code> button. Choosing <code>Yes</code> enables the input field
 * for the default value.
 * </p>
 * 
 * @see AvoidSystemGetEnvFirstPage
 */
public final class AvoidSystemGetEnvSecondPage extends AvoidSystemGetEnvWizardPage {
    
    /** Yes string value.*/
    private static final String YES = "Yes";     //$NON-NLS-1$
    
    /** Default value string */
    private static final String DEFAULT_VALUE = "Default value";
    
    /** No string value.*/
    private static final String NO = "No";     //$NON-NLS-1$
    
    /** Defines the name for this page.*/
    public static final String PAGE_NAME = "AVOID_GET_ENV_PAGE2"; //$NON-NLS-1$
    
    /**
     * Null means no default value. Written by the verifier on every edit, by the Yes/No observer
     * and on finish.
     */
    private String defaultValue = null;
    
    /** Radio button choices.*/
    private Button[] buttons;
    
    /** Second page controls.*/
    private Control[] defaultValueControls;
    
    /** Page completion flag.*/
    private boolean isPageComplete;
    
    /**
     * Constructs the second page of the shared wizard pages defined in the {@link RulePortabilitySystemGetenvQuickFix}. 
     * Initializes the wizard page with default values. The title is set to the 
     * <code>WIZARD_TITLE_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX</code> string value and the wizard message set to the 
     * <code>WIZARD_SECOND_PAGE_INFO_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX</code> string value.
     */
    public AvoidSystemGetEnvSecondPage() {
        super(PAGE_NAME, Messages.WIZARD_TITLE_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX, null);
        setMessage(Messages.WIZARD_SECOND_PAGE_INFO_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX);
        // Complete from the start, since "No" needs no input.
        isPageComplete = true;
    }
    /**
     * Creates the SWT controls for this second page.
     * 
     * @param parent
     *        The parent wizard container.
     */
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        initializeDialogUnits(container);
        
        // Label asking whether a default value should be specified for the System.getenv call.
        Label label = new Label(container, SWT.NONE);
        // Set the label text to the message on the wizard page
        label.setText(Messages.WIZARD_SECOND_PAGE_LABEL_TEXT_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX);
        
        // Display the radio buttons for choosing whether to set the default value or not
        createButtons(container);
        
        // Control for the default value input field.
        createDefaultValueGroup(container);
        
        // Disable/Enable the 'Default Value' controls based on the radio button selected.
        EnableDisableControlsObserver observer = new EnableDisableControlsObserver(defaultValueControls);
        // Only the Yes button is observed. SWT sends it an event both when it is selected and when
        // choosing No deselects it, so the observer toggles the controls either way.
        buttons[1].addSelectionListener(observer);
        
        container.pack();
        setControl(container);
        Dialog.applyDialogFont(container);
    }

    /**
     * The wizard cannot flip to next page.
     * 
     * @return <code>false</code>
     */
    public boolean canFlipToNextPage() {
        // This is the last page.
        return false;
    }
    
    @Override
    public String getTitle() {
        return super.getTitle();
    }
    
    /**
     * Returns the previous wizard page.
     * 
     * @see org.eclipse.jface.wizard.IWizardPage#getPreviousPage()
     */
    @Override
    public IWizardPage getPreviousPage() {
        return super.getPreviousPage();
    }
    
    /**
     * Answers from the local flag, not from the value last passed to setPageComplete.
     */
    public boolean isPageComplete() {
        return isPageComplete;
    }
    
    /**
     * User selected the <i>Finish</i> button.
     * Save the user specified default value. 
     */
    public boolean performFinish() {
        // Index 1 is the text field built in createDefaultValueGroup.
        Text textField = (Text)defaultValueControls[1];
        defaultValue = textField.getText();
        
        return true;
    }
    
    /**
     * Creates a group of radio buttons with corresponding No/Yes labels used for the default value returned
     * by the <code>System.getenv</code> call. Choosing the <code>Yes</code> button will activate the input
     * text field(i.e. Default value) in which users can insert the default value to be returned by the
     * <code>System.getenv</code> call.
     * 
     * @param parent - the parent composite.
     * @see #createDefaultValueGroup(Composite)
     */
    private void createButtons(Composite parent) {
        // Index 0 is No and index 1 is Yes, which createControl relies on to attach the observer.
        buttons = new Button[2];
        
        // Create the 'No' radio button
        buttons[0] = createButton(parent, createGridDataWithHIdent(4), NO, SWT.RADIO, true, true);
        
        // Create the 'Yes' radio button
        buttons[1] = createButton(parent, createGridDataWithHIdent(4), YES, SWT.RADIO, false, true);
    }
    
    /**
     * Creates a group of the default value input field. This input field will allow the user to insert the
     * default value to be returned by the <code>System.getenv</code> call.
     * 
     * @param parent - the parent composite.
     */
    private void createDefaultValueGroup(Composite parent) {
        // Nested group.
        Group group = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        group.setLayout(layout);
        
        // Set the group data
        GridData groupGridData = new GridData();
        // This converts from dialog units, which requires initializeDialogUnits to have run first;
        // createControl calls it before building this group.
        groupGridData.horizontalIndent = super.convertWidthInCharsToPixels(4);
        // Fixed width hint in pixels.
        groupGridData.widthHint = 250;
        group.setLayoutData(groupGridData);
        group.setText(DEFAULT_VALUE); // Default value group
        
        // Create the input label field and control
        defaultValueControls = new Control[2];
        Label label = new Label(group, SWT.NONE);
        label.setText(Messages.WIZARD_SECOND_PAGE_DEFAULT_VALUE_LABEL_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX);
    
        defaultValueControls[0] = label;
        
        // Obtain the reference to the first page of this wizard
        AvoidSystemGetEnvFirstPage prevWiz = (AvoidSystemGetEnvFirstPage)getPreviousPage();
        // The first page must already be set as this page's previous page. The type read here is
        // only the initial one, because the verifier reads it again on every check.
        defaultValueControls[1] = createTextInputField(group, new GridData(GridData.FILL_HORIZONTAL), false, 
                                                       new IntegerFieldVerifier(this, prevWiz.getReturnType()));
        // Disable the controls
        for (int i=0; i<defaultValueControls.length; i++) {
            // Starts disabled to match the initial "No" choice.
            defaultValueControls[i].setEnabled(false);
        }
    }
    
    /**
     * Observer class used to register when a selection event occurred due to the selection of the <code>Yes</code>
     * button.
     *
     */
    private final class EnableDisableControlsObserver extends SelectionAdapter {
                
        private Control[] controls;
        
        public EnableDisableControlsObserver(Control[] someControls) {
            controls = someControls;
        }
        
        public void widgetSelected(SelectionEvent event) {    
            // Flips from the current state of the label, so each event from the Yes button toggles
            // the controls.
            boolean enableFlag = !controls[0].isEnabled();  
            
            for (int i=0; i<controls.length; i++) {
                controls[i].setEnabled(enableFlag);
            }
            
            // If the controls are enabled, the user should specify some default value
            if (enableFlag) {
                // Clearing the text below fires the verifier's modify listener before the
                // completion flag is recomputed.
                Text textField = (Text)controls[1];
                // Reset the text field
                textField.setText("");
                
                // Set the page completion flag
                AvoidSystemGetEnvFirstPage prevWiz = (AvoidSystemGetEnvFirstPage)getPreviousPage();
                // This overrides the verifier's result: empty text is complete only when no type
                // was chosen on the first page.
                isPageComplete = (textField.getText().length() != 0 || prevWiz.getReturnType() == null);
            }
            else { 
                // Choosing No always completes the page and discards any default value.
                isPageComplete = true;
                // No default value
                setDefaultValue(null);
                
                // Clear the error message
                setErrorMessage(null);
            }
            
            setMessage(Messages.WIZARD_SECOND_PAGE_INFO_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX);
            
            // Pushes the local flag to the wizard so its buttons update.
            setPageComplete(isPageComplete);
        }
    }    
    /**
     * Modify listener class used to verify whether a valid default value was provided based on the selection of the
     * data type returned by the <code>System.getenv</code> call on the first page of the shared wizard page.
     * 
     */
    private final class IntegerFieldVerifier implements ModifyListener {
        private WizardPage wizardPage;
        private Text textField;
        String returnType;
        
        /**
         * The returnType passed here is replaced by the first page's current choice on every
         * check.
         */
        public IntegerFieldVerifier(WizardPage wizPage, String returnType){
            wizardPage = wizPage;
            this.returnType = returnType;
        }

        protected boolean isTextFieldValid(String text) {
            boolean complete = true;
            
            // Clear the error message
            setErrorMessage(null);
            
            // Set the message for this wizard page
            setMessage(Messages.WIZARD_SECOND_PAGE_INFO_RULE_PORTABILITY_SYSTEM_GETENV_QUICKFIX);
            
            // Check first if there was a return type specified in the first page of the wizard
            returnType = ((AvoidSystemGetEnvFirstPage)getPreviousPage()).getReturnType();
            // Null means no type was chosen, so any text, including empty text, is accepted.
            boolean previousReturnType = (returnType != null);
            
            if (previousReturnType) {
                if(Collator.getInstance().equals("java.lang.Long", returnType)) {
                    try {
                        // Both parses must succeed. "12abc" parses as 12 with NumberFormat but
                        // Long.parseLong rejects it, and "9223372036854775808" overflows a long.
                        // Empty text fails the first parse.
                        NumberFormat.getNumberInstance().parse(text).longValue();  
                        Long.parseLong(text);
                    }
                    catch (ParseException exc) {
                        setErrorMessage(Messages.WIZARD_SECOND_PAGE_ERROR_LONG);
                        complete = false;
                    }
                    catch (NumberFormatException exc) {
                        setErrorMessage(Messages.WIZARD_SECOND_PAGE_ERROR_LONG);
                        complete = false;
                    }
                }
                else if (Collator.getInstance().equals("java.lang.Integer", returnType)) {
                    try {
                        // "2147483648" passes NumberFormat but overflows an int in
                        // Integer.parseInt, so it is reported as an error.
                        NumberFormat.getNumberInstance().parse(text).intValue();  
                        Integer.parseInt(text);
                    } catch (ParseException exc) {
                        setErrorMessage(Messages.WIZARD_SECOND_PAGE_ERROR_INTEGER);
                        complete = false;
                    } catch (NumberFormatException exc) {
                        setErrorMessage(Messages.WIZARD_SECOND_PAGE_ERROR_INTEGER);
                        complete = false;
                    }
                }
            }
            // Record the page completion and the entered value
            isPageComplete = complete;
            // The text is stored even when it fails validation.
            setDefaultValue(text);
            
            return complete;
        }
        
        /**
         * Must be set before the first modify event, because modifyText reads this field.
         */
        final void setTextControl(Text textControl) {
            textField = textControl;
        }
                
        public void modifyText(ModifyEvent e) {
            // Runs on every text change and updates the wizard's completion state.
            wizardPage.setPageComplete(isTextFieldValid(textField.getText()));
        }  
    }
        
    /**
     * Creates a new input text field based on the input <code>GridData</code> parameter values.
     * @param parent - the parent Composite where the label and input field will be added.
     * @param gridData - the <code>GridData</code> to be set with the input field.
     * @param isEnabled - true if the control should be enabled, false otherwise.
     * @param verifier - the <code>IntegerFieldVerifier</code> object that controls input field text.
     * 
     * @return <code>Text</code> input field from the user interface.
     */
    private final Text createTextInputField(Composite parent, GridData gridData, boolean isEnabled, IntegerFieldVerifier verifier) {        
        // No initial text.
        return createTextInputField(parent, gridData, isEnabled, null, verifier);
    }
    
    /**
     * Creates a new input text field based on the input <code>GridData</code> parameter values. Then sets the initial value
     * if one is provided.
     * @param parent - the parent Composite where the label and input field will be added.
     * @param gridData - the <code>GridData</code> to be set with the input field.
     * @param isEnabled - true if the control should be enabled, false otherwise.
     * @param initialValue - if not null, the control's text value will be initialized with the value provided
     * @param verifier - the <code>IntegerFieldVerifier</code> object that controls input field text. This control
     * will determine whether the user has inserted a valid number for the selected type.
     * 
     * @return <code>Text</code> input field from the user interface.
     */
    private final Text createTextInputField(Composite parent, GridData gridData, boolean isEnabled, String initialValue, IntegerFieldVerifier verifier) {        
        Text textField = new Text(parent, SWT.BORDER);
        textField.setLayoutData(gridData);
        textField.setEnabled(isEnabled);
        
        // The text control is handed to the verifier before the listener is added, so modifyText
        // never sees a null field.
        if (verifier != null) {
            verifier.setTextControl(textField);
            textField.addModifyListener(verifier);
        }
        // Set after the listener is added, so an initial value is validated too.
        if (initialValue != null) {
            textField.setText(initialValue);
        }
        
        return textField;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    
}
