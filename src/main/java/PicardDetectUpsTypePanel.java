/*
 * Wizard step that asks, through one check box, whether to skip automatic UPS detection. In a
 * silent install, activation sets the box to the opposite of the silent configuration's
 * auto-detect setting and advances at once. Whenever the panel is deactivated, the box state is
 * stored as the SkipAutoDetect boolean property, which is how the choice leaves this panel.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PicardDetectUpsTypePanel extends WizardPanel implements JExpressConstants	{

	/**
	 * Read on deactivation; its state is the only value this panel produces.
	 */
	private JCheckBox theSkipAutoDetectCheckBox;
	
	public PicardDetectUpsTypePanel(PropertyList aPropertyList, Log aLog)	{
		super( aPropertyList, aLog);
		layoutScreen();
	}//PicardDetectUpsTypePanel

	public void layoutScreen()	{
		EmptyBorder margin = new EmptyBorder( 20, 20, 20, 20);
		setLayout( new javax.swing.BoxLayout( this, BoxLayout.Y_AXIS)) ;
		setBorder( margin );
			JPanel jPanel = new JPanel();
			GridBagControl centerPanel = new GridBagControl( jPanel );
			JLabel welcomeLabel = new JLabel( PicardResources.DetectUpsPanelTitle);		
			JLabel descriptionLabel1 = new JLabel( PicardResources.DetectUpsDescriptionMsg01 );
			JLabel descriptionLabel2 = new JLabel( PicardResources.DetectUpsDescriptionMsg02 );
			JLabel descriptionLabel3 = new JLabel( PicardResources.DetectUpsDescriptionMsg03 );

			theSkipAutoDetectCheckBox = new JCheckBox( PicardResources.DetectUpsSkipAutoFieldLabel );
			theSkipAutoDetectCheckBox.setToolTipText( PicardResources.DetectUpsSkipAutoFieldHelp );

			centerPanel.addCentered( welcomeLabel );
			centerPanel.addVerticalSpace();
			centerPanel.addCentered( descriptionLabel1 );
			centerPanel.addCentered( descriptionLabel2 );
			centerPanel.addCentered( descriptionLabel3 );
			centerPanel.addVerticalSpace();
			centerPanel.addCentered( theSkipAutoDetectCheckBox );
			centerPanel.addVerticalSpace();
		add( jPanel );

		setPreferredSize( new Dimension( 300, 300 ) );
	}//layoutScreen


	public void setActive( boolean aFlag)	{
		if ( aFlag )	{
			if ( PicardInstaller.silentConfiguration.isSilentInstall() )	{
			    // Inverted because the box means skip: an auto-detect setting of true leaves the
			    // box clear, so SkipAutoDetect is stored as false.
			    theSkipAutoDetectCheckBox.setSelected( !PicardInstaller.silentConfiguration.getAutoDetect() );
				showNextPanel();
			}
		}
		else	{
			getPropertyList().setBooleanProperty( "SkipAutoDetect", theSkipAutoDetectCheckBox.isSelected() );
		}
	}//setActive



	

	public String getName()	{
		return "PicardDetectUpsTypePanel";
	}//getName


}
