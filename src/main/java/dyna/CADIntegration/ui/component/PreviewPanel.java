/*
 * Draws a BufferedImage stretched to the panel's current size and, on a double click, saves it as
 * a JPEG and opens it with an external program. resizeImage recomputes the scale factors on
 * hierarchy changes, on setSize and in updateImage, and paint applies them before drawing at the
 * origin. runImageViewer writes the image through getImageFile and starts it through a batch file
 * that it creates on first use.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.ui.message.DynaOptionPane;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class PreviewPanel extends JPanel
{
    private BufferedImage		img;
    /**
     * Relative path resolved against the working directory, since setImage reads it as a file, not
     * a classpath resource.
     */
    private String				DefaultImage	= "icons/Splash.jpg";
    private double				scalex			= 1.0;
    private double				scaley			= 1.0;
    
    /**
     * Default 생성자
     *
     */
    public PreviewPanel()
    {
        // An empty name makes the constructor load DefaultImage.
        this("");
    }
    
    /**
     * BufferedImage를 가지고 있는 panel 생성자 
     *
     * @param img <code>BufferedImage</code>
     */
    public PreviewPanel(BufferedImage img)
    {
        setImage(img);
        initialize();
    }
    
    /**
     * 파일 path를 가지고 있는 panel 생성자
     *
     * @param fileName <code>String</code>
     */
    public PreviewPanel(String fileName)
    {
        fileName = (fileName == null || fileName.equals("")) ? DefaultImage : fileName;
        
        setImage(fileName);
        initialize();
    }
    
    /**
     * Listener 등록
     */
    private void initialize()
    {
        addHierarchyListener(new HierarchyListener()
        {
            public void hierarchyChanged(HierarchyEvent e)
            {
                resizeImage();
            }
        });
        
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                if (me.getClickCount() == 2)
                {
                    runImageViewer();
                }
            }
        });
    }
    
    /**
     * 그려지는 이미지의 크기를 재 측정한다.
     */
    public void resizeImage()
    {
        int bHeight = 0;
        int bWidth = 0;
        
        // Without an image the previous scale factors are kept.
        if (img == null)
        {
            return;
        }
        
        bHeight = img.getHeight();
        bWidth = img.getWidth();

        // A 400 by 300 panel with an 800 by 600 image gives scalex 0.5 and scaley 0.5; the two
        // factors are independent, so the aspect ratio is not kept.
        double pHeight = Double.parseDouble(String.valueOf(getHeight()));
        double pWidth = Double.parseDouble(String.valueOf(getWidth()));

        scalex = pWidth / (double)bWidth;
        scaley = pHeight / (double)bHeight;
    }

    public void paint(Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g;
        
        // Scaling the graphics before drawing makes the image, drawn at its own size, fill the
        // panel.
        g2d.scale(scalex, scaley);
        g2d.drawImage(img, 0, 0, this);
    }
    
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        resizeImage();
    }
    
    public void setSize(Dimension d)
    {
        super.setSize(d);
        resizeImage();
    }
    
    /**
     * Neither rescales nor repaints; updateImage does both.
     */
    public void setImage(BufferedImage image)
    {
        img = image;
    }

	public void setImage(String fileName)
	{
		try
		{
			img = ImageIO.read(new File(fileName));
		}
		catch (Exception ie)
		{
			// After a read error an error dialog is shown and img keeps its previous value.
			DynaOptionPane.showDynaMessageDialog(null, ie.getLocalizedMessage(), ie, "ERROR", 0);
		}
	}
    
    public void updateImage()
    {
        resizeImage();
        repaint();
    }
    
    public File getImageFile()
    {
    	StringBuffer sb = null;
    	File f = null;
    	
		try
		{
			// Always the same file, image.jpg in the working directory, overwritten on each call;
			// after a write error the File is still returned.
			sb = new StringBuffer(System.getProperty("user.dir"));
			sb.append(CADUtils.getSeparator());
			sb.append("image.jpg");
			f = new File(sb.toString());
			ImageIO.write(img, "jpg", f);
		}
		catch (IOException ioe)
		{
			DynaOptionPane.showDynaMessageDialog(null, ioe.getLocalizedMessage(), ioe, "ERROR", 0);
		}
		
		return f;
    }
    
    public void runImageViewer()
    {
        String[] cmds	= new String[2];
        FileWriter fw	= null;
		
		try
		{
			File jpg = getImageFile();
			StringBuffer buf = new StringBuffer(System.getProperty("user.dir"));

			buf.append(CADUtils.getSeparator());
			buf.append("exec.bat");

		    File f = new File(buf.toString());

			// The batch file is written once and then reused as it is; its start command opens the
			// first argument with the program associated with its type.
			if (!f.exists())
			{
				f.createNewFile();
				
				fw = new FileWriter(f.getAbsoluteFile());
				fw.write("@start \"\" %1");
				fw.flush();
				fw.close();
				fw = null;
			}

			cmds[0] = f.getAbsolutePath();
			
			// The viewer starts only when the image file exists; passing an array keeps a path
			// with spaces as one argument.
			if (jpg.exists())
			{
				cmds[1] = jpg.getCanonicalPath();
				Runtime.getRuntime().exec(cmds);
			}
		}
		catch (IOException ioe)
		{
			// Failures are only printed to standard error.
			System.err.println(ioe);
		}
    }
}
