/*
 * Keeps a lazily created PreviewPanel in one slot of a split pane, chosen by a side name, and
 * forwards image changes to it. Each image setter sets the image and then updates the panel, and
 * any property change on the pane asks the panel to resize its image.
 */
package dyna.CADIntegration.ui.component;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JSplitPane;

public class PreviewSplitPane extends JSplitPane {
    private String locate;
    private PreviewPanel pPanel;

    public PreviewSplitPane() {
        initialize();

        // Any bound property change, not only a divider move, triggers the resize.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                getPreviewPanel().resizeImage();
            }
        });
    }

    private void initialize() {
        setPreviewLocate("bottom");
    }

    /**
     * A non-empty recorded side removes the panel first. Any name other than top, right or left
     * puts it at the bottom, and a null name throws at the equals call.
     */
    public void setPreviewLocate(String locate) {
        if ((this.locate != null) && (!this.locate.equals(""))) {
            removePreviewPanel();
        }

        this.locate = locate;
        if (locate.equals("top")) {
            setTopComponent(getPreviewPanel());
        } else if (locate.equals("right")) {
            setRightComponent(getPreviewPanel());
        } else if (locate.equals("left")) {
            setLeftComponent(getPreviewPanel());
        } else {
            setBottomComponent(getPreviewPanel());
        }
    }

    public void removePreviewPanel() {
        // Clearing locate makes getPreviewLocated return null until a side is set again.
        this.locate = null;
        this.remove(getPreviewPanel());
    }

    public String getPreviewLocated() {
        return locate;
    }

    public void setImage(BufferedImage image) {
        getPreviewPanel().setImage(image);
        getPreviewPanel().updateImage();
    }

    public void setImage(String imagepath) {
        getPreviewPanel().setImage(imagepath);
        getPreviewPanel().updateImage();
    }

    public File getImageFile() {
        return getPreviewPanel().getImageFile();
    }

    /**
     * The new panel is not added to the pane; only a later setPreviewLocate places it.
     */
    public void setPreviewPanel(PreviewPanel pPanel) {
        this.pPanel = pPanel;
    }

    public PreviewPanel getPreviewPanel() {
        if (pPanel == null) {
            pPanel = new PreviewPanel();
        }
        return pPanel;
    }
}
