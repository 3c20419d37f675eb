/*
 * Event callbacks that Mashine invokes for clicks, flags, opened cubes, explosions and wins.
 */
package evdetec.misukix2;

public interface MashineListener {
	
	public void klick();
	public void flag();
	public void plopp();
	public void pling();
	public void explosion();
	public void hurra();
}
