/*
 * Extends the base tree node with an optional type string and an optional tool-tip object, both
 * left null unless a constructor receives them.
 */
package dyna.CADIntegration.ui.component.swing.tree;

public class TreeNodeObject
    extends dyna.uic.TreeNodeObject
{
    // Node type
    private String type    = null;

    // Object used for the tool tip
    private Object tipObject = null;

    /**
     * The shorter constructors delegate down to the five-argument one, passing null for whatever
     * they omit.
     */
    public TreeNodeObject(String key, String name, String classOuid)
    {
        this(key, name, classOuid, null);
    }

    public TreeNodeObject(String key, String name, String classOuid, String type)
    {
        this(key, name, classOuid, type, null);
    }

    public TreeNodeObject(String key, String name, String classOuid, String type, Object tipObject)
    {
        super(key, name, classOuid);
        this.type = type;
        this.tipObject = tipObject;
    }

    public String getType()
    {
        return type;
    }

    /**
     * The type can be replaced after construction, while the tool-tip object can only be set
     * through the constructor.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    public Object getToolTipObject()
    {
        return tipObject;
    }
}
