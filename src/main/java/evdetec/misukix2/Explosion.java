/*
 * Animates one explosion at a 3D position by shrinking scalerF from 2.4 in 0.4 steps, the first
 * after 0.08 s and later ones every 0.04 s, as update accumulates frame deltas.
 */
package evdetec.misukix2;

public class Explosion {
	
	public float xPos;
	public float yPos;
	public float zPos;
	
	public boolean firstDone = false;
	public float remAliveTime;
	boolean allDone = false;
	public float scalerF = 2.4f;
	
	public float aliveTime = 0.0f;
	
	public Explosion (float x, float y, float z) {
		
		xPos = x;
		yPos = y;
		zPos = z;
		
	}
	
	public boolean update (float delta) {
		
		aliveTime = aliveTime + delta;
		
		if(!firstDone) {
			if((aliveTime - remAliveTime) > 0.08f) {
				firstDone = true;
				scalerF = scalerF - 0.4f;
				remAliveTime = aliveTime;
				}
			}
		
		else {
			if((aliveTime - remAliveTime) > 0.04f) {
				scalerF = scalerF - 0.4f;
				remAliveTime = aliveTime;
				}
			}
			
		// Each call lowers scalerF by at most 0.4, so the 0.5 s cap ends the animation even when
		// frames arrive slowly.
		if(scalerF <= 0.4f || aliveTime > 0.5) {
			scalerF = 0.4f;
			allDone = true;
			}
		
		return allDone;
	}
}
