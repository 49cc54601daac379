/*
 * Wizard panel that shows the detected UPS type, serial number and port from the shared installer
 * configuration. The constructor builds the layout once with empty value labels. setActive fills
 * them each time the panel becomes active, so the text reflects the configuration at that moment.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class PicardSmartUpsTypePanel extends WizardPanel implements JExpressConstants
{

    private JLabel theUpsTypeLabel;
    private JLabel theUpsSerialNoLabel;
    private JLabel theUpsPortLabel;

	public PicardSmartUpsTypePanel( PropertyList properties, Log log )
	{
      super( properties, log );

      layoutScreen();
	}

	public void layoutScreen()
	{
        EmptyBorder emptyBorder = new EmptyBorder(20, 20, 20, 20);

        // A vertical box layout with a 20-pixel margin holds one inner panel, whose rows are
        // placed by the grid helper.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(emptyBorder);

        GridBagConstraints defaultConstraints = GridBagControl.getDefaultConstraints();
        defaultConstraints.anchor = GridBagConstraints.CENTER;
        defaultConstraints = GridBagControl.getDefaultConstraints();
        defaultConstraints.weightx = 1.0;
        defaultConstraints.fill = GridBagConstraints.HORIZONTAL;
        GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;

        JPanel controlPanel = new JPanel();
        GridBagControl grid = new GridBagControl(controlPanel);

        JLabel head = new JLabel(PicardResources.DetectUpsPanelTitle);
        JLabel msg1 = new JLabel(PicardResources.AutoUpsDescriptionMsg01);
        JLabel msg2 = new JLabel(PicardResources.AutoUpsDescriptionMsg02);
        theUpsSerialNoLabel = new JLabel();
        theUpsTypeLabel = new JLabel();
        theUpsPortLabel = new JLabel();

        // Rows appear top to bottom in call order: the heading, two description lines, then the
        // three value labels, with spacing between the groups.
        grid.addCentered(head);
        grid.addVerticalSpace();
        grid.addCentered(msg1);
        grid.addCentered(msg2);
        grid.addVerticalSpace();
        grid.addCentered(theUpsTypeLabel);
        grid.addCentered(theUpsSerialNoLabel);
        grid.addCentered(theUpsPortLabel);
        grid.addVerticalSpace();

        this.add(controlPanel);

        Dimension preferredSize = new Dimension(300,300);
        this.setPreferredSize(preferredSize);

	}

	public void setActive( boolean active )
	{
      if( active )
      {
          // Each label is its resource prefix followed directly by the configured value.
          // Deactivation leaves the last text in place.
          theUpsTypeLabel.setText(PicardResources.UpsType+PicardInstaller.configuration.getUpsType());
          theUpsSerialNoLabel.setText(PicardResources.UpsSerial+PicardInstaller.configuration.getUpsSerialNo());
          theUpsPortLabel.setText(PicardResources.UpsPort+PicardInstaller.configuration.getUpsPort());
      }
	}

   /**
    * Returns a fixed identifier in place of the component's usual name.
    */
   public String getName() { return "PicardSmartUpsTypePanel"; }
}
