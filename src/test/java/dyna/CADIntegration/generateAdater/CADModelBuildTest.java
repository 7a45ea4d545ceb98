/*
 * Checks, for each CAD bridge class listed, that the server holds the model its package needs: the
 * package, each named class, five fields and two field groups on one leaf class, and each link the
 * bridge names. Bridges are loaded by reflection, so a missing bridge class ends the test with an
 * exception, not an assertion.
 */
package dyna.CADIntegration.generateAdater;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADInterface.CADIntegrationImpl;
import dyna.adapter.CADPeer;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data model that the start builds through the project's CAD package builders.
 */
public class CADModelBuildTest {
	/**
	 * Fully qualified class names for Class.forName; each needs a public no-argument constructor
	 * and must be a CADIntegrationImpl, or the cast fails.
	 */
	private static final String[] BRIDGES = {CADConstant.AUTOCAD, CADConstant.CATIAv4, CADConstant.CATIAv5, CADConstant.IDEAS,
			CADConstant.INVENTOR, CADConstant.POWERPCB, CADConstant.PROENGINEER, CADConstant.SOLIDEDGE, CADConstant.SOLIDWORKS,
			CADConstant.UNIGRAPHICS};

	@BeforeClass
	public static void start() throws Exception {
		CADPeer.connect();
	}

	@Test
	public void everyCADFindsItsPackageClassesInheritedFieldsGroupsAndLinks() throws Exception {
		// The test reads DynaMOAD.dos only after start has connected.
		DOS dos = DynaMOAD.dos;
		for (int b = 0; b < BRIDGES.length; b++) {
			CADIntegrationImpl cii = (CADIntegrationImpl) Class.forName(BRIDGES[b]).newInstance();
			DOSChangeable pkg = dos.getPackageWithName(cii.getPackageName());
			assertNotNull(BRIDGES[b], pkg);
			String pkgOuid = (String) pkg.get("ouid");
			String[] classNames = {cii.getFileClassName(), cii.getAssemblyClassName(), cii.getPartClassName(), cii.getDrawingClassName(),
					cii.getPSClassName()};
			for (int c = 0; c < classNames.length; c++) {
				// Null or empty class names are skipped, so a bridge without, say, a drawing class
				// is not asked for one.
				if (classNames[c] != null && classNames[c].length() > 0)
					assertNotNull(BRIDGES[b] + " " + classNames[c], dos.getClassWithName(pkgOuid, classNames[c]));
			}
			// Uses the part class, or the file class when there is none; a null lookup ends the
			// test with a NullPointerException on the next line.
			String leafName = cii.getPartClassName() != null && cii.getPartClassName().length() > 0 ? cii.getPartClassName() : cii.getFileClassName();
			String leaf = (String) dos.getClassWithName(pkgOuid, leafName).get("ouid");
			HashSet fields = names(dos.listFieldInClass(leaf));
			// The test name calls these inherited, so listFieldInClass must report fields of
			// parent classes too.
			String[] inherited = {"md$number", "name", "Size", "Scale", "remarks"};
			for (int f = 0; f < inherited.length; f++)
				assertTrue(BRIDGES[b] + " lacks " + inherited[f], fields.contains(inherited[f]));
			HashSet groups = names(dos.listFieldGroupInClass(leaf));
			assertTrue(BRIDGES[b], groups.contains("Information") && groups.contains("Remarks"));

			String[] links = {cii.getLinkAssyToAssy(), cii.getLinkAssyToPart(), cii.getLinkAssyToDraw(), cii.getLinkPartToDraw(),
					cii.getLinkDrawToAssy(), cii.getLinkDrawToPart()};
			// Union of association names over all the bridge's classes; a link need exist on only
			// one of them.
			HashSet made = new HashSet();
			for (int c = 0; c < classNames.length; c++) {
				DOSChangeable cls = classNames[c] == null || classNames[c].length() == 0 ? null : dos.getClassWithName(pkgOuid, classNames[c]);
				HashMap associations = cls == null ? null : dos.listEffectiveAssociation((String) cls.get("ouid"), Boolean.TRUE, "association");
				if (associations != null)
					made.addAll(names(new ArrayList(associations.values())));
			}
			for (int l = 0; l < links.length; l++) {
				// A null link name means the bridge has none; an empty one is still looked for,
				// unlike class names.
				if (links[l] != null)
					assertTrue(BRIDGES[b] + " lacks link " + links[l], made.contains(links[l]));
			}
		}
	}

	/**
	 * Collects each definition's "name"; duplicates collapse, and a map without one adds null.
	 */
	private static HashSet names(ArrayList definitions) {
		HashSet names = new HashSet();
		for (Iterator i = definitions.iterator(); i.hasNext();)
			names.add(((HashMap) i.next()).get("name"));
		return names;
	}
}
