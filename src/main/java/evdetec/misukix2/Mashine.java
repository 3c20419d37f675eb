/*
 * Runs a cubic minesweeper game on cubies, with one marked cube acting as cursor. Touches are
 * sorted by InputArea: the move pad steps the mark relative to the current view side, the field
 * drag rotates the view, and the two buttons flag or open the marked cube. Opening sets
 * autoOpenFlag, and each update then flood-fills around open zero-count cubes at most once every
 * 150 ms. Game events go to mashinelistener, which must be assigned before input arrives because
 * enter, setFlag and markMove call it unchecked.
 */
package evdetec.misukix2;

public class Mashine {

	/**
	 * horizAngle wraps within 0 to 359 and verticAngle is clamped to -20 to 45, both by
	 * orientiser.
	 */
	private int horizAngle;			// view direction around vertical axis
	private int verticAngle;		// view direction around horizontal axis
	public boolean init;

	public Cube [][][] cubies;		// the array of cubies
	public int edgeLength;			// number of cubies on one edge
	public int cubesNumber;			// total number of cubies
	private int minesNumber;		// number of mines presently in the field;
	private int flags;				
	private int trueFlags;			// flags placed on actual mines
	public int mFactor;             // ratio mines to cubies

	public boolean won;
	public boolean changed = true;
	public boolean lost;

	public float autoOpenDeltaTime;
	public long currentAutoOpenStart;
	public long lastAutoOpenStart;
	public boolean autoOpenFlag;

	public boolean exit = false;

	public boolean newSoundPlayed = false;
	public boolean isExploding;

	/**
	 * 0 means no zone, and 1 to 5 match the InputArea numbers; the buttons act only while it is 0,
	 * so one press fires once.
	 */
	private int area;			//current field zone entered
	public int oldTouchX;		// finger coordinates, 
	public int oldTouchY;		// for turning view and marking moves
	private int side;			// view side derived from horizAngle (0 to 3)
	public int downX;			// for press to set mark
	public int downY;

	public int xMark;			// coordinates of the marked cube
	public int yMark;
	public int zMark;

	public MashineListener mashinelistener;

	public InputArea fieldArea = new InputArea(1);
	public InputArea movePadArea = new InputArea(2);
	public InputArea buttUpArea = new InputArea(3);
	public InputArea buttDownArea = new InputArea(4);
	public InputArea menuButtArea = new InputArea(5);

	TwoDMan twodman;

	public Mashine (TwoDMan twodman, int dimension, int mFactor) {

		makeNewField (dimension, mFactor);
		this.twodman = twodman;
	}

	public void makeNewField (int dimension, int mFactor) {

		// init stays true for the whole rebuild, while the grid is replaced.
		init = true;

		cubies = null;

		this.edgeLength = dimension;
		this.mFactor = mFactor;
		cubesNumber = edgeLength * edgeLength * edgeLength;
		// Integer division: edge 5 and mFactor 8 give 125 / 8 = 15 mines. An mFactor of 0 throws
		// ArithmeticException.
		minesNumber = cubesNumber / mFactor;
		flags = 0;
		trueFlags = 0;
		horizAngle = 35;
		verticAngle = 10;
		oldTouchX = 0;
		oldTouchY = 0;

		area = 0;
		won = false;
		lost = false;
		changed = false;
		autoOpenFlag = false;

		int x;
		int y;
		int z;

		cubies = new Cube[edgeLength][edgeLength][edgeLength];

		for (x = 0; x < edgeLength; x++) {

			for (y = 0; y < edgeLength; y++) {

				for (z = 0; z < edgeLength; z++) {

					cubies[x][y][z] = new Cube();
				}
			}
		}

		// The mark is placed before miner runs, and miner skips marked cubes, so the starting
		// corner is never a mine.
		xMark = edgeLength - 1;
		yMark = edgeLength - 1;
		zMark = edgeLength - 1;
		cubies[xMark][yMark][zMark].isMark = true;

		// The order matters: miner needs the mark, mineScanner needs the mines, and orientiser
		// turns the starting angle 35 into side 3.
		miner();
		mineScanner();
		orientiser();

		changed = true;
		isExploding = false;
		newSoundPlayed = false;

		init = false;
	}

	/**
	 * Places mines by rejection sampling. Math.random stays below 1, so each cast index is in 0 to
	 * edgeLength - 1. Since one cube is always marked, mFactor must be at least 2 or too few free
	 * cubes remain and the loop never ends.
	 */
	private void miner() {

		int i;
		double rx;					// random coordinates
		double ry;
		double rz;

		for (i = 0; i < minesNumber; i++) {

			rx = (Math.random()) * edgeLength;
			ry = (Math.random()) * edgeLength;
			rz = (Math.random()) * edgeLength;

			if (cubies[(int) rx][(int) ry][(int) rz].isMine
					|| cubies[(int) rx][(int) ry][(int) rz].isMark) {

				// The draw hit a mine or the mark, so stepping i back repeats this mine's
				// placement.
				i = i - 1;
			}

			else {
				cubies[(int) rx][(int) ry][(int) rz].isMine = true;
			}
		}
	}

	/**
	 * Counts mines only on the six face neighbours, not diagonals, so neighbourMines ranges from 0
	 * to 6.
	 */
	private void mineScanner() {

		int x;
		int y;
		int z;

		// Counts are added onto the zero values from new Cube objects, so this must run once per
		// fresh field.
		for(x = 0; x < edgeLength; x ++) {
			for(y = 0; y < edgeLength; y ++) {
				for(z = 0; z < edgeLength; z ++) {
					if(x > 0) {
						if(cubies[x - 1][y][z].isMine) {
							cubies[x][y][z].neighbourMines ++;
						}
					}
					if(x < edgeLength - 1) {
						if(cubies[x + 1][y][z].isMine) {
							cubies[x][y][z].neighbourMines ++;
						}
					}
					if(y > 0) {
						if(cubies[x][y - 1][z].isMine) {
							cubies[x][y][z].neighbourMines ++;
						}
					}
					if(y < edgeLength - 1) {
						if(cubies[x][y + 1][z].isMine) {
							cubies[x][y][z].neighbourMines ++;
						}
					}
					if(z > 0) {
						if(cubies[x][y][z - 1].isMine) {
							cubies[x][y][z].neighbourMines ++;
						}
					}
					if(z < edgeLength - 1) {
						if(cubies[x][y][z + 1].isMine) {
							cubies[x][y][z].neighbourMines ++;
						}
					}
				}
			}
		}
	}

	/**
	 * Called every frame, it advances the auto-open flood and returns true once the player has
	 * chosen to leave after a finished game.
	 */
	public boolean update () {

		autoOpen();
		return exit;
	}

	/**
	 * Each zone is tested on its own. area records the zone of this touch sample, so later samples
	 * of the same press can tell whether it began elsewhere.
	 */
	public void touched (Misukix activity, int touchX, int touchY) {

		// The codes are ±1 for horizontal, ±2 for vertical and 3 for no move.
		int direction = 3;							// 3 means no mark move
		int rest;

		if(movePadArea.isOver(touchX, touchY, activity.getViewportHeight())) {

			// Entering the pad from another zone resets the baseline, so the first sample here
			// does not count as a jump.
			if (area != 2) {
				setOldTouch (touchX, touchY);
			}

			area = 2;
			rest = oldTouchX - touchX;

			// A finger moving left past the threshold gives 1: with oldTouchX 100, touchX 80 and
			// padSense 15, rest is 20, so the mark steps and the baseline becomes 80.
			if (rest > twodman.padSense) {
				oldTouchX = touchX;
				direction = 1;
				rest = 0;
			}

			if (rest < (twodman.padSense * -1)) {
				oldTouchX = touchX;
				direction = -1;
			}

			// A vertical step overwrites a horizontal one, so at most one direction reaches
			// markMove per sample.
			rest = oldTouchY - touchY;

			if(rest > twodman.padSense) {
				oldTouchY = touchY;
				direction = 2;
				rest = 0;
			}

			if(rest < (twodman.padSense * -1)) {
				oldTouchY = touchY;
				direction = -2;
			}

			if(direction != 3) {
				markMove(direction);
			}
		}


		if(buttUpArea.isOver(touchX, touchY, activity.getViewportHeight())) {
			if(area == 0) {
				if(!won && !lost) {
					setFlag();
				}
				else {
					// After a win or loss, the up button restarts with the same size and ratio,
					// and the down button sets exit.
					makeNewField(edgeLength, mFactor);
				}
			}
			area = 3;
		}

		if(buttDownArea.isOver(touchX, touchY, activity.getViewportHeight())) {
			if (area == 0) {
				if (!won && !lost) {
					enter();
				}
				else {
					exit = true;
				}
			}
			area = 4;
		}

		if(fieldArea.isOver(touchX, touchY, activity.getViewportHeight())) {

			if (area != 1) {
				setOldTouch (touchX, touchY);
			}

			area = 1;

			// Integer division drops the remainder while the baseline still advances: with
			// fieldSense 4, a 7 px drag turns the view 1 degree and the other 3 px are lost.
			rest = oldTouchX - touchX;
			oldTouchX = touchX;
			horizAngle = horizAngle + (rest /twodman.fieldSense);
			rest = oldTouchY - touchY;
			oldTouchY = touchY;
			verticAngle = verticAngle - (rest /twodman.fieldSense);
			orientiser();
		}

		if(menuButtArea.isOver(touchX, touchY, activity.getViewportHeight())) {

			area = 5;
			activity.showMenu = true;
		}
	}

	/**
	 * Wraps by reset, not modulo, so 365 becomes 0 and -3 becomes 359. It maps 46 to 135 to side
	 * 0, 136 to 225 to side 1, 226 to 315 to side 2, and 316 to 359 or 1 to 44 to side 3.
	 */
	private int orientiser() {

		if(horizAngle > 359) {
			horizAngle = 0;
		}
		if(horizAngle < 0) {
			horizAngle = 359;
		}
		if(horizAngle > 45  && horizAngle < 136) {
			side = 0;
		}
		if(horizAngle > 135 && horizAngle < 226) {
			side = 1;
		}
		if(horizAngle > 225 && horizAngle < 316) {
			side = 2;
		}
		if(horizAngle > 315 && horizAngle < 360) {
			side = 3;
		}
		// Exactly 0, 45, 135, 225 and 315 match no range, so side keeps its previous value at
		// those angles.
		if(horizAngle > 0 && horizAngle < 45) {
			side = 3;
		}
		if(verticAngle > 45) {
			verticAngle = 45;
		}
		if(verticAngle < -20) {
			verticAngle = -20;
		}
		return side;
	}

	public int getHorizAngle() {

		return horizAngle;
	}

	public int getVerticAngle() {

		return verticAngle;
	}

	public int getMines() {

		return minesNumber;
	}

	public int getFlags() {

		return flags;
	}

	public void setOldTouch (int touchX, int touchY) {

		oldTouchX = touchX;
		oldTouchY = touchY;
	}

	public void setDownXY(int touchX, int touchY) {

		downX = touchX;
		downY = touchY;
	}

	/**
	 * Resetting to 0 re-arms the buttons for the next press.
	 */
	public void setArea() {

		area = 0;
	}

	/**
	 * Opens the marked cube unless it is flagged. If the cube is safe and its neighbourMines
	 * equals its neighbourFlags, it also opens each unflagged face neighbour, even when the marked
	 * cube was already open, and any wrong flag there can expose a mine and lose. plopp sounds
	 * only for safe cubes that were newly opened.
	 */
	private void enter() {

		changed = true;

		if (!cubies[xMark][yMark][zMark].isFlag) {

			if ((!cubies[xMark][yMark][zMark].isMine) && (!cubies[xMark][yMark][zMark].open)) {

				mashinelistener.plopp();
			}

			// open is set before the mine check, so a hit mine is shown opened.
			cubies[xMark][yMark][zMark].open = true;

			if(cubies[xMark][yMark][zMark].isMine) {

				setLost();
			}

			else {

				// The flood starts even when the entered cube has mine neighbours; autoOpen
				// spreads only from open cubes with zero.
				autoOpenFlag = true;

				if (cubies[xMark][yMark][zMark].neighbourMines == cubies[xMark][yMark][zMark].neighbourFlags) {

					if(xMark < edgeLength - 1) {

						if(!cubies[xMark + 1][yMark][zMark].isFlag) {

							if(!cubies[xMark + 1][yMark][zMark].isMine && (!cubies[xMark + 1][yMark][zMark].open)) {

								mashinelistener.plopp();
							}
							cubies[xMark + 1][yMark][zMark].open = true;
							delay();

							if(cubies[xMark + 1][yMark][zMark].isMine) {
								setLost();
							}
						}
					}

					if(xMark > 0) {
						if (!cubies[xMark - 1][yMark][zMark].isFlag) {

							if (!cubies[xMark - 1][yMark][zMark].isMine && !cubies[xMark - 1][yMark][zMark].open) {

								mashinelistener.plopp();
							}
							cubies[xMark - 1][yMark][zMark].open = true;
							delay();

							if (cubies[xMark - 1][yMark][zMark].isMine) {
								setLost();
							}
						}
					}

					if(yMark < edgeLength - 1) {
						if (!cubies[xMark][yMark + 1][zMark].isFlag) {

							if(!cubies[xMark][yMark + 1][zMark].isMine && !cubies[xMark][yMark + 1][zMark].open) {

								mashinelistener.plopp();
							}
							cubies[xMark][yMark + 1][zMark].open = true;
							delay();

							if(cubies[xMark][yMark + 1][zMark].isMine) {
								setLost();
							}
						}
					}

					if(yMark > 0) {
						if (!cubies[xMark][yMark - 1][zMark].isFlag) {

							if(!cubies[xMark][yMark - 1][zMark].isMine && !cubies[xMark][yMark - 1][zMark].open) {

								mashinelistener.plopp();
							}
							cubies[xMark][yMark - 1][zMark].open = true;
							delay();

							if(cubies[xMark][yMark - 1][zMark].isMine) {
								setLost();
							}
						}
					}

					if(zMark < edgeLength - 1) {
						if (!cubies[xMark][yMark][zMark + 1].isFlag) {

							if (!cubies[xMark][yMark][zMark + 1].isMine && !cubies[xMark][yMark][zMark + 1].open) {

								mashinelistener.plopp();
							}
							cubies[xMark][yMark][zMark + 1].open = true;
							delay();

							if (cubies[xMark][yMark][zMark + 1].isMine) {
								setLost();
							}
						}
					}

					if(zMark > 0) {
						if (!cubies[xMark][yMark][zMark - 1].isFlag) {

							if (!cubies[xMark][yMark][zMark - 1].isMine && !cubies[xMark][yMark][zMark - 1].open) {

								mashinelistener.plopp();
							}
							cubies[xMark][yMark][zMark - 1].open = true;
							delay();

							if (cubies[xMark][yMark][zMark - 1].isMine) {
								setLost();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Busy-waits about 60 ms, using nanoTime converted to ms, which blocks the calling thread
	 * between chord openings.
	 */
	private void delay () {

		long start = System.nanoTime() / 1000000;
		long delta = 0;

		while (delta < 60L) {

			delta = System.nanoTime() / 1000000 - start;
		}
	}

	/**
	 * The explosion callback follows the flags, so the listener already sees lost and isExploding
	 * set.
	 */
	private void setLost() {

		lost = true;
		isExploding = true;
		mashinelistener.explosion();
	}

	/**
	 * Toggles a flag on the marked cube and keeps neighbourFlags, flags and trueFlags consistent.
	 * Open cubes cannot be flagged, and flags cannot be removed after a win.
	 */
	private void setFlag() {

		changed = true;

		if((!cubies[xMark][yMark][zMark].isFlag) && (!cubies[xMark][yMark][zMark].open)) {
			
			cubies[xMark][yMark][zMark].isFlag = true;		// setting the flag!
			flags++;
			mashinelistener.flag();
			
			if(xMark < edgeLength - 1) {
				cubies[xMark + 1][yMark][zMark].neighbourFlags++;
			}			
			if(xMark > 0) {
				cubies[xMark - 1][yMark][zMark].neighbourFlags++;
			}			
			if(yMark < edgeLength - 1) {
				cubies[xMark][yMark + 1][zMark].neighbourFlags++;
			}			
			if(yMark > 0) {
				cubies[xMark][yMark - 1][zMark].neighbourFlags++;	
			}			
			if(zMark < edgeLength - 1) {
				cubies[xMark][yMark][zMark + 1].neighbourFlags++;
			}			
			if(zMark > 0) {
				cubies[xMark][yMark][zMark - 1].neighbourFlags++;
			}

			if(cubies[xMark][yMark][zMark].isMine) {
				trueFlags++;
			}
		}
			
		else {
			// After a win the flags are frozen, so a won game cannot be undone.
			if((cubies[xMark][yMark][zMark].isFlag) && !won) {	// deleting the flag!
				cubies[xMark][yMark][zMark].isFlag = false;
				flags--;
				mashinelistener.klick();

				if(xMark < edgeLength - 1) {
					cubies[xMark + 1][yMark][zMark].neighbourFlags--;
				}				
				if(xMark > 0) {
					cubies[xMark - 1][yMark][zMark].neighbourFlags--;
				}				
				if(yMark < edgeLength - 1) {
					cubies[xMark][yMark + 1][zMark].neighbourFlags--;
				}				
				if(yMark > 0) {
					cubies[xMark][yMark - 1][zMark].neighbourFlags--;	
				}				
				if(zMark < edgeLength - 1) {
					cubies[xMark][yMark][zMark + 1].neighbourFlags--;
				}				
				if(zMark > 0) {
					cubies[xMark][yMark][zMark - 1].neighbourFlags--;
				}
				if(cubies[xMark][yMark][zMark].isMine) {
					trueFlags--;
				}
			}
		}

		// Winning needs every flag on a mine and exactly minesNumber flags: with 15 mines, 15
		// correct flags win, while 16 flags never do.
		if((trueFlags == flags) && flags == minesNumber) {
			
			won = true;
			mashinelistener.hurra();
		}
	}

	/**
	 * Opened neighbours are never mines, since they touch a zero-count cube. break only leaves the
	 * iz loop, so one pass may open a cube for each (ix, iy) column. autoOpenFlag stays true while
	 * anything opens, and passes repeat until one opens nothing.
	 */
	private void autoOpen() {

		if (autoOpenFlag) {

			currentAutoOpenStart = System.nanoTime();
			// The subtraction and division happen in long milliseconds, and only then is the
			// result stored as a float.
			autoOpenDeltaTime = (currentAutoOpenStart - lastAutoOpenStart) / 1000000;

			if (autoOpenDeltaTime > 150f) {

				autoOpenDeltaTime = 0.0f;
				lastAutoOpenStart = currentAutoOpenStart;
				autoOpenFlag = false;

				for (int ix = 0; (ix < edgeLength); ix++) {

					for (int iy = 0; (iy < edgeLength); iy++) {

						for (int iz = 0; (iz < edgeLength); iz++) {

							if (cubies[ix][iy][iz].open && (cubies[ix][iy][iz].neighbourMines == 0)) {

								if ((ix > 0) && (!cubies[ix - 1][iy][iz].open) && (!cubies[ix - 1][iy][iz].isFlag)) {

									cubies[ix - 1][iy][iz].open = true;
									mashinelistener.plopp();
									autoOpenFlag = true;
									break;
								}

								if ((ix < (edgeLength - 1)) && (!cubies[ix + 1][iy][iz].open) && (!cubies[ix + 1][iy][iz].isFlag)) {

									cubies[ix + 1][iy][iz].open = true;
									mashinelistener.plopp();
									autoOpenFlag = true;
									break;
								}

								if ((iy > 0) && (!cubies[ix][iy - 1][iz].open) && (!cubies[ix][iy - 1][iz].isFlag)) {

									cubies[ix][iy - 1][iz].open = true;
									mashinelistener.plopp();
									autoOpenFlag = true;
									break;
								}

								if ((iy < (edgeLength - 1)) && (!cubies[ix][iy + 1][iz].open) && (!cubies[ix][iy + 1][iz].isFlag)) {

									cubies[ix][iy + 1][iz].open = true;
									mashinelistener.plopp();
									autoOpenFlag = true;
									break;
								}

								if ((iz > 0) && (!cubies[ix][iy][iz - 1].open) && (!cubies[ix][iy][iz - 1].isFlag)) {

									cubies[ix][iy][iz - 1].open = true;
									mashinelistener.plopp();
									autoOpenFlag = true;
									break;
								}

								if ((iz < (edgeLength - 1)) && (!cubies[ix][iy][iz + 1].open) && (!cubies[ix][iy][iz + 1].isFlag)) {

									cubies[ix][iy][iz + 1].open = true;
									mashinelistener.plopp();
									autoOpenFlag = true;
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A horizontal step moves along z on sides 0 and 2 and along x on sides 1 and 3, with the sign
	 * flipped on opposite sides so it matches the view. A vertical step always moves y. Every step
	 * is clamped to the grid.
	 */
	private void markMove (int direction) {

		int xMarkOld = xMark;
		int yMarkOld = yMark;
		int zMarkOld = zMark;

		// The mark is cleared here and set again once the move is done, so exactly one cube stays
		// marked.
		cubies[xMark][yMark][zMark].isMark = false;
		switch (side) {							// relative view

			case 0:
				switch (direction) {

					case -1:
						if (zMark > 0) {
							zMark--;
						}
						break;
					case 1:
						if (zMark < (edgeLength - 1)) {
							zMark++;
						}
						break;
				}
				break;
			case 1:
				switch (direction) {

					case -1:
						if (xMark > 0) {
							xMark--;
						}
						break;
					case 1:
						if (xMark < (edgeLength - 1)) {
							xMark++;
						}
						break;
				}
				break;
			case 2:
				switch (direction) {

					case -1:
						if (zMark < (edgeLength - 1)) {
							zMark++;
						}
						break;
					case 1:
						if (zMark > 0) {
							zMark--;
						}
						break;
				}
				break;
			case 3:
				switch (direction) {

					case -1:
						if (xMark < (edgeLength - 1)) {
							xMark++;
						}
						break;
					case 1:
						if (xMark > 0) {
							xMark--;
						}
						break;
				}
				break;
		}

		switch (direction) {

			case -2:
				if (yMark > 0) {
					yMark--;
				}
				break;
			case 2:
				if (yMark < (edgeLength - 1)) {
					yMark++;
				}
				break;
		}

		cubies[xMark][yMark][zMark].isMark = true;

		// The click sounds only when the mark actually moved, so pushing against an edge stays
		// silent.
		if ((xMarkOld != xMark) || (yMarkOld != yMark) || (zMarkOld != zMark)) {

			mashinelistener.klick();
		}
	}

	/**
	 * Fires for a tap on the pad, meaning the baseline still equals the press-down point because
	 * no step passed padSense. It jumps the mark to the outer layer chosen by side along x or z,
	 * and leaves yMark unchanged.
	 */
	public void markToFront () {

		int xMarkOld = xMark;
		int zMarkOld = zMark;

		if ((area == 2) && (downX == oldTouchX) && (downY == oldTouchY)) {

			cubies[xMark][yMark][zMark].isMark = false;

			switch (side) {

				case 0:
					xMark = edgeLength - 1;
					break;
				case 1:
					zMark = 0;
					break;
				case 2:
					xMark = 0;
					break;
				case 3:
					zMark = edgeLength - 1;
					break;
			}

			cubies[xMark][yMark][zMark].isMark = true;

			if ((xMarkOld != xMark) || (zMarkOld != zMark)) {
				mashinelistener.klick();
			}
		}
	}
}
