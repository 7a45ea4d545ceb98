/*
 * Declares what a component supplies to callers: its window frame, string-keyed lists that can be
 * read, appended to, inserted into at an index or replaced, a utility object and a work-type
 * number.
 */
package dyna.CADIntegration.CADInterface;

import dyna.util.CADIntegrationUtils;

import java.util.ArrayList;

import javax.swing.JFrame;

/*
 * Interface CADComponent
 */

public interface CADComponent {

  public JFrame getFrame();
  public ArrayList getArrayList(String key);
  public void addArrayList(String key, Object componentArrayList);
  public void addArrayList(String key, int idx, Object componentArrayList);
  public void setArrayList(String key, ArrayList componentsArrayList);
  public CADIntegrationUtils getCADIntegrationUtils();
  public int getWorkType();
}
