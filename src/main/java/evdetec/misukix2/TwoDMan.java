/*
 * Sorts the display into one of three size classes from its density and pixel width, then copies
 * that class's constants into public fields. Misukix reads these sizes and offsets to lay out its
 * touch areas, and StartScreen reads ssMeshDim for its picture size. All the work is done in the
 * constructor; afterwards the fields are plain values.
 */
package evdetec.misukix2;

import android.app.Activity;
import android.util.DisplayMetrics;

// TwoDMan = TwoDimensionalManager
public class TwoDMan {

	/**
	 * Sizes and offsets for the chosen class, in the same pixel units as the viewport width they
	 * are subtracted from in Misukix.
	 */
	public int movePadDim;
	public int ctlButtDim;
	public int menuButtDim;
	public int fieldVertPos;
	public int padHorzPos;
	public int ctlButtHorzPos;
	public int fontStatusDim;
	public int padSense;
	public int fieldSense;
	public int ssMeshDim;
	public int fontLosWinDim;
	public int misukixDensity;
	
	/**
	 * For most entries the Normal value is twice Small and Big is twice Normal, e.g. move pad 128,
	 * 256, 512.
	 */
	private final int _movePadDimension_Small = 128;
	private final int _ctlButtDimension_Small = 64;
	private final int _menuButtDimension_Small = 16;
	private final int _fieldVertPos_Small = 145;
	private final int _padHorzPos_Small = 140;
	private final int _ctlButtHorzPos_Small = 210;
	private final int _fontStatusDim_Small = 14;
	private final int _fontLosWinDim_Small = 40;
	private final int _padSense_Small = 25;
	private final int _fieldSense_Small =  1;
	private final int _ssMeshDim_Small = 128;

	
	private final int _movePadDimension_Normal = 256;
	private final int _ctlButtDimension_Normal = 128;
	private final int _menuButtDimension_Normal = 32;
	private final int _fieldVertPos_Normal = 266;
	private final int _padHorzPos_Normal = 266;
	private final int _ctlButtHorzPos_Normal = 410;
	private final int _fontStatusDim_Normal = 23;
	private final int _fontLosWinDim_Normal = 60;
	private final int _padSense_Normal = 50;
	private final int _fieldSense_Normal =  2;
	private final int _ssMeshDim_Normal = 256;
	
	
	private final int _movePadDimension_Big = 512;
	private final int _ctlButtDimension_Big = 256;
	private final int _menuButtDimension_Big = 64;
	private final int _fieldVertPos_Big = 525;
	private final int _padHorzPos_Big = 520;
	private final int _ctlButtHorzPos_Big = 800;
	private final int _fontStatusDim_Big = 43;
	private final int _fontLosWinDim_Big = 90;
	private final int _padSense_Big = 100;
	private final int _fieldSense_Big =  4;
	private final int _ssMeshDim_Big = 512;

	
	/**
	 * Being final with constant initialisers, these fields are constant variables and can serve as
	 * case labels below.
	 */
	public final int _smallDensity  = 1;
	public final int _middleDensity = 2;
	public final int _highDensity   = 3;
	
	
	public TwoDMan(Activity misukix) {
		
		// densityDpi picks the case; widthPixels only splits the 160 and 480 dpi cases and the
		// densities that fall through to 480.
		int dens = misukix.getResources().getDisplayMetrics().densityDpi;
		int width = misukix.getResources().getDisplayMetrics().widthPixels; 
		// Every path of the first switch sets a class from 1 to 3, so the second switch always
		// assigns the fields.
		int densityClass = 0;
		
		switch(dens)
		{
        case DisplayMetrics.DENSITY_LOW: {
        	//   120
        	densityClass = _smallDensity;
        	break;
        }
        // For example, a 160 dpi screen 320 pixels wide is small and one 600 pixels wide is
        // middle.
        case DisplayMetrics.DENSITY_MEDIUM: {
        	//   160
        	if (width <= 410)
        		densityClass = _smallDensity;
        	else
        		densityClass = _middleDensity;
        	break;
        	}
        case DisplayMetrics.DENSITY_HIGH: {
        	//   240
        	densityClass = _middleDensity;
        	break;
        	}
        case DisplayMetrics.DENSITY_XHIGH: {
        	//   320
        	densityClass = _middleDensity;
        	break;
        	}
        // Default sits just above the 480 case so that unlisted densities of 160 and more fall
        // into it, e.g. 213 dpi at 800 pixels gives middle and 640 dpi at 1440 gives high.
        default: {
        	// any other density, e.g. 213, 400 or 640: small below 160, else by width as for 480
        	if (dens < DisplayMetrics.DENSITY_MEDIUM) {
        		densityClass = _smallDensity;
        		break;
        	}
        	}
        	// falls through
        case  DisplayMetrics.DENSITY_XXHIGH: {
        	//   480
        	if (width <= 800)
        		densityClass = _middleDensity;
        	else
        		densityClass = _highDensity;
        	break;
        	}
		
		}	
			
		// Copies the chosen set, and misukixDensity records the class number.
		switch(densityClass){
		case _smallDensity:
			this.movePadDim = _movePadDimension_Small;
			ctlButtDim = _ctlButtDimension_Small;
			menuButtDim = _menuButtDimension_Small;
			fieldVertPos = _fieldVertPos_Small; 
			padHorzPos = _padHorzPos_Small;
			ctlButtHorzPos = _ctlButtHorzPos_Small;
			fontStatusDim = _fontStatusDim_Small;
			fontLosWinDim = _fontLosWinDim_Small;
			padSense = _padSense_Small;
			fieldSense =  _fieldSense_Small;
			ssMeshDim = _ssMeshDim_Small;
			misukixDensity = _smallDensity;
			break;
				
		case _middleDensity:		
			this.movePadDim = _movePadDimension_Normal;
			ctlButtDim = _ctlButtDimension_Normal;
			menuButtDim = _menuButtDimension_Normal;
			fieldVertPos = _fieldVertPos_Normal; 
			padHorzPos = _padHorzPos_Normal;
			ctlButtHorzPos = _ctlButtHorzPos_Normal;
			fontStatusDim = _fontStatusDim_Normal;
			fontLosWinDim = _fontLosWinDim_Normal;
			padSense = _padSense_Normal;
			fieldSense =  _fieldSense_Normal;
			ssMeshDim = _ssMeshDim_Normal;
			misukixDensity = _middleDensity;
			break;
					
		case _highDensity:
			
			this.movePadDim = _movePadDimension_Big;
			ctlButtDim = _ctlButtDimension_Big;
			menuButtDim = _menuButtDimension_Big;
			fieldVertPos = _fieldVertPos_Big; 
			padHorzPos = _padHorzPos_Big;
			ctlButtHorzPos = _ctlButtHorzPos_Big;
			fontStatusDim = _fontStatusDim_Big;
			fontLosWinDim = _fontLosWinDim_Big;
			padSense = _padSense_Big;
			fieldSense =  _fieldSense_Big;
			ssMeshDim = _ssMeshDim_Big;
			misukixDensity = _highDensity;
		    break;
		}
	}
}
