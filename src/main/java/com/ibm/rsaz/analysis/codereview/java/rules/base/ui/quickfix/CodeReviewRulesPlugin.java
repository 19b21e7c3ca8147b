package com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class CodeReviewRulesPlugin extends AbstractUIPlugin {

	// The plug-in path
	public static final String PLUGIN_PATH = "com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix"; //$NON-NLS-1$
	// The plug-in name
	public static final String PLUGIN_NAME = "com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.CodeReviewRulesPlugin"; //$NON-NLS-1$
	
	// The shared instance
	private static CodeReviewRulesPlugin plugin = null;
	
	/**
	 * The constructor
	 */
	public CodeReviewRulesPlugin() {
		super();
		// Set in the constructor so getDefault() works as soon as the framework creates the
		// activator, even before start runs.
		plugin = this;

	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared only after super.stop completes, so getDefault() returns null from then on.
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static CodeReviewRulesPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// PLUGIN_PATH serves as the bundle id here, and the path is resolved relative to that
		// bundle's root.
		return imageDescriptorFromPlugin(PLUGIN_PATH, path);
	}
}
