/*
 * Numbered screen rectangle whose origin is measured from the bottom edge, GL style, so isOver
 * flips touch y against the viewport height before testing.
 */
package evdetec.misukix2;

public class InputArea {
	
	private int xDim;
	private int yDim;
	private int xOriginGL;
	private int yOriginGL;
	
	private int areaNr;
	
	public InputArea (int areaNr) {
		
		this.areaNr = areaNr;
	}
	
	public int getArea () {
	
		return areaNr;
	}
	
	public boolean isOver (int touchX, int touchY, int viewPortHeight) {
		
		// Bounds are strict, so edges miss: with viewport 800, origin (10,20) and size 100×50,
		// touchY must lie strictly between 730 and 780.
		return (touchX > xOriginGL) && (touchX < (xOriginGL + xDim)) && 
				(touchY < (viewPortHeight - yOriginGL)) && (touchY > (viewPortHeight - yOriginGL - yDim));
	}
	
	public int getXOriginGL () {
		
		return xOriginGL;
	}
	
	public int getYOriginGL () {
		
		return yOriginGL;
	}
	
	public void initArea (int xOriginGL, int yOriginGL, int xDim, int yDim) {
	
		this.xDim = xDim;
		this.yDim = yDim;
		
		this.xOriginGL = xOriginGL;
		this.yOriginGL = yOriginGL;
	}
}
