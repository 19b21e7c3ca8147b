/*
 * Supplies shared SWT helpers for the wizard pages of the environment-lookup quick fix: a
 * fill-and-grab grid layout with an indent given in characters, and a family of button factories.
 * The three shorter createButton overloads delegate to the eight-argument one. Where the caller
 * omits them, they pass the runtime class of the page and a null listener, so all button setup
 * happens in one place.
 */
package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.internal.portability;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Base wizard page for the AvoidSystemGetEnv quick fix
 */
public abstract class AvoidSystemGetEnvWizardPage extends WizardPage {

  /**
   * WizardPage constructor
   */
  protected AvoidSystemGetEnvWizardPage(String pageName, String title, ImageDescriptor titleImage) {
    super(pageName, title, titleImage);
  }

  /**
   * Create and return a new GridData with horizontal indent
   * 
   * @param charIdent
   *            The indentation in characters
   * @return A newly created GridData
   */
  protected final GridData createGridDataWithHIdent(int charIdent) {
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
    // The character count is converted to pixels with the page's dialog font, so the indent grows
    // or shrinks with that font.
    gridData.horizontalIndent = convertWidthInCharsToPixels(charIdent);
    return gridData;
  }

  protected final Button createButton(Composite c, GridData gd, String text, int type, boolean selection, boolean enabled) {
    return createButton(c, gd, text, getClass(), type, selection, enabled, null);
  }

  protected final Button createButton(Composite c, GridData gd, String text, int type, boolean selection, boolean enabled,
    SelectionListener listener) {
    return createButton(c, gd, text, getClass(), type, selection, enabled, listener);
  }

  protected final Button createButton(Composite c, GridData gd, String text, Class<? extends AvoidSystemGetEnvWizardPage> clazz,
    int type, boolean selection, boolean enabled) {
    return createButton(c, gd, text, clazz, type, selection, enabled, null);
  }

  protected final Button createButton(Composite c, GridData gd, String text, Class<? extends AvoidSystemGetEnvWizardPage> clazz,
    int type, boolean selection, boolean enabled, SelectionListener listener) {
    // The type argument is the SWT style bit passed straight to the Button constructor, such as a
    // check or radio style.
    Button b = new Button(c, type);
    b.setLayoutData(gd);
    b.setText(text);
    b.setSelection(selection);
    b.setEnabled(enabled);
    // With a null listener no selection listener is registered, which is what the overloads
    // without a listener rely on.
    if (listener != null)
      b.addSelectionListener(listener);
    return b;
  }
}
