package evdetec.misukix2;

/**
 * One cell of the cubic field; Mashine keeps neighbourFlags in step with the flags on the six
 * face neighbours.
 */
public class Cube {
	
	public int neighbourMines = 0;		// number of neighbouring mines
	public int neighbourFlags = 0;		// number of neighbouring flags
	public boolean isMine = false;
	public boolean isFlag = false;
	public boolean isWrongMineFlag = false;
	public boolean open = false;
	public boolean isMark = false;	// marks the work area
	
	public Cube () {
		
	}
}
