/*
 * Stand-in for the analysis product's quick-fix action, the host's part that applies a quick fix:
 * it starts this plug-in as a bundle in Equinox, parses a Java file, takes the node that a
 * code-review result flags by its offset and length, and applies the edit that the quick fix
 * returns. The product itself can't be had here.
 *
 * mvn -q exec:java -Dexec.args="<quick fix class> <File.java> <offset> <length>"
 */
package com.ibm.rsaz.analysis.codereview.java.ui.quickfix;

import com.ibm.rsaz.analysis.codereview.java.rules.base.ui.quickfix.CodeReviewRulesPlugin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class QuickFixRunner {

	/**
	 * Prints the file as the quick fix rewrites it, or exits with 1 when the quick fix returns no edit
	 * 
	 * @param args the quick fix's class name, the Java file, the offset and the length of the flagged node
	 */
	public static void main(String[] args) throws Exception {
		String source = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		String result = run(args[0], source, Integer.parseInt(args[2]), Integer.parseInt(args[3]));
		if (result == null) {
			System.err.println("The quick fix returned no edit: the file is not changed"); //$NON-NLS-1$
			System.exit(1);
		}
		System.out.print(result);
	}

	/**
	 * Starts the plug-in, applies the quick fix to the node at offset..offset+length of the source,
	 * then stops the framework
	 * 
	 * @return the rewritten source, or null when the quick fix returns no edit
	 */
	public static String run(String quickFixClass, String source, int offset, int length) throws Exception {
		Framework framework = newFramework();
		try {
			startPlugin(framework);
			return fix(quickFixClass, source, offset, length);
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
	}

	/**
	 * Creates an Equinox framework, its storage in a temporary folder, that takes every class from the class path
	 */
	public static Framework newFramework() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("equinox").toString()); //$NON-NLS-1$
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*"); //$NON-NLS-1$
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
		return ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
	}

	/**
	 * Starts the framework, then installs and starts the plug-in from where its classes are
	 */
	public static void startPlugin(Framework framework) throws Exception {
		framework.start();
		String location = "reference:" + CodeReviewRulesPlugin.class.getProtectionDomain().getCodeSource().getLocation(); //$NON-NLS-1$
		framework.getBundleContext().installBundle(location).start();
	}

	private static String fix(String quickFixClass, String source, int offset, int length) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		JavaCore.setComplianceOptions(JavaCore.VERSION_1_8, options);
		ASTParser parser = ASTParser.newParser(AST.JLS8);
		parser.setCompilerOptions(options);
		parser.setEnvironment(null, null, null, true);
		parser.setUnitName("Source.java"); //$NON-NLS-1$
		parser.setResolveBindings(true);
		parser.setSource(source.toCharArray());
		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		unit.setProperty(JavaCodeReviewQuickFix.SOURCE_PROPERTY, source);

		// the outermost node that spans exactly the flagged range
		ASTNode node = NodeFinder.perform(unit, offset, length);
		while (node.getParent() != null && node.getParent().getStartPosition() == offset
				&& node.getParent().getLength() == length) {
			node = node.getParent();
		}

		JavaCodeReviewQuickFix quickFix = (JavaCodeReviewQuickFix) Class.forName(quickFixClass).getDeclaredConstructor().newInstance();
		IDocument document = new Document(source);
		TextEdit edit = quickFix.fixCodeReviewResult(node, document);
		if (edit == null) {
			return null;
		}
		edit.apply(document);
		return document.get();
	}
}
