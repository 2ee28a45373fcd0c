/*
 * Models one square of a grid game with hidden owls, together with the static board logic that
 * runs over the whole list of boxes. Each box keeps a single integer state that decides both what
 * show draws and how onMouseDown reacts. addOwls seeds hidden owls and neighbour counts, and
 * _onMouseDown routes a touch to the boxes and starts the flood reveal in openUpBlankBoxes.
 * isGameOver, isGameWon and gameOver read or rewrite the states afterwards. Neighbour lookups use
 * each box's position as its list index, so the list must hold boxes in creation order, and flag
 * mode is read from and cleared on the shared GameView.useFlag.
 */
package com.garridex.pinesweeper;

import android.graphics.Bitmap;

import com.garridex.pinesweeper.awt.Graphics;
import com.garridex.pinesweeper.awt.ScreenObject;
import com.garridex.pinesweeper.view.GameView;

import java.util.ArrayList;
import java.util.List;

/**
 *Note : This handles everything regarding a box.
 *
 *Discription : A class PineBox which is inherited by
 *		ScreenObject class.
 *		It handles the different types of
 *		PineBox and their mouse clicks.
 *
 */
public class PineBox extends ScreenObject{

	/**
	 * Opened boxes use STATE_EMPTY plus their neighbouring owl count, so values 6 through 14 are
	 * the opened states; STATE_FLAG_ON_OWL is 15 so it stays clear of that range.
	 */
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_FLAG = 1;
	private static final int STATE_OWL_HIDDEN = 2;
	private static final int STATE_OWL = 3;
	private static final int STATE_OWL_HIT = 4;
	private static final int STATE_OWL_KEEP = 5;
	private static final int STATE_EMPTY = 6;
	private static final int STATE_FLAG_ON_OWL = 15;

	/**
	 * Number of owls in the up to eight surrounding boxes, raised by addOwls; for an owl box it
	 * counts only its neighbours, not itself.
	 */
	private int owlCount;

	//DEFINING The static(same) BITMAPS for all PineBox...
	public static Bitmap owl;
	public static Bitmap owlHit;
	public static Bitmap flag;
	public static Bitmap owlKeep;
	public static Bitmap nearOwl1;
	public static Bitmap nearOwl2;
	public static Bitmap nearOwl3;
	public static Bitmap nearOwl4;
	public static Bitmap nearOwl5;
	public static Bitmap nearOwl6;
	public static Bitmap nearOwl7;
	public static Bitmap nearOwl8;

	private int state = STATE_DEFAULT;
	private final int position;
	/**
	 * The column is position % COLS and the row is position / ROWS, with ROWS also used as the
	 * index step between rows, which matches the 8 by 8 grid.
	 */
	static int COLS = 8;
	static int ROWS = 8;

	private static final int STATE_1 = STATE_EMPTY + 1;
	private static final int STATE_2 = STATE_EMPTY + 2;
	private static final int STATE_3 = STATE_EMPTY + 3;
	private static final int STATE_4 = STATE_EMPTY + 4;
	private static final int STATE_5 = STATE_EMPTY + 5;
	private static final int STATE_6 = STATE_EMPTY + 6;
	private static final int STATE_7 = STATE_EMPTY + 7;
	private static final int STATE_8 = STATE_EMPTY + 8;
	//STATIC VARIABLE BOX COUNT TO STORE POSITION ..
	public static int boxCount;

	/**
	 * Positions are handed out from the shared boxCount in creation order, so the first box built
	 * while boxCount is 0 gets position 0.
	 */
	public PineBox(Bitmap srcImage, int defaultX, int defaultY) {

		super(srcImage, defaultX, defaultY);
		// Note : position is a final variable starting from 0...
		position = boxCount++;

	}

	public void show(Graphics g) {
		//Simple switch case
		//It shows and draws the Bitmaps according
		//to the states
		switch(state) {
		case STATE_DEFAULT:
			super.show(g);
			break;
		case STATE_FLAG:
		case STATE_FLAG_ON_OWL:
			g.drawImage(flag, x, y);
			break;
		case STATE_OWL:
			g.drawImage(owl, x, y);
			break;
		// Draws the same cover image as STATE_DEFAULT, so a hidden owl looks like any unopened
		// box.
		case STATE_OWL_HIDDEN:
			super.show(g);
			break;
		case STATE_OWL_HIT:
			g.drawImage(owlHit, x, y);
			break;
		case STATE_OWL_KEEP:
			g.drawImage(owlKeep, x, y);
			break;
		// An opened box with no neighbouring owls draws nothing.
		case STATE_EMPTY:
			break;
		case STATE_1:
			g.drawImage(nearOwl1, x, y);
			break;
		case STATE_2:
			g.drawImage(nearOwl2, x, y);
			break;
		case STATE_3:
			g.drawImage(nearOwl3, x, y);
			break;
		case STATE_4:
			g.drawImage(nearOwl4, x, y);
			break;
		case STATE_5:
			g.drawImage(nearOwl5, x, y);
			break;
		case STATE_6:
			g.drawImage(nearOwl6, x, y);
			break;
		case STATE_7:
			g.drawImage(nearOwl7, x, y);
			break;
		case STATE_8:
			g.drawImage(nearOwl8, x, y);
			break;
		}
	}

	/**
	 * Reveals the board after a loss: hidden owls become visible and correctly flagged owls switch
	 * to the owlKeep image, while flags on boxes without owls stay as they are.
	 */
	public static void gameOver(List<PineBox> boxList) {
		//Handle Game overs
		for (PineBox box : boxList) {
			if (box.state == STATE_OWL_HIDDEN) {
				box.state = STATE_OWL;
			}
			else if (box.state == STATE_FLAG_ON_OWL) {
				box.state = STATE_OWL_KEEP;
			}
		}
	}

	/**
	 * Hands the touch to every box, runs the flood reveal from any box that changed, and returns
	 * true if at least one box reacted; openUpBlankBoxes does nothing unless the hit box opened
	 * with zero neighbouring owls.
	 */
	public static boolean _onMouseDown(List<PineBox> boxList, float mouseX, float mouseY) {

		boolean b = false;
		for (PineBox box : boxList) {
			boolean hit = box.onMouseDown(mouseX, mouseY);
			b |= hit;
			if(hit) {
				box.openUpBlankBoxes(boxList,box);
				box.openUpBlankBoxes(boxList,box);
			}
		}
		return b;
	}

	/**
	 * Returns true only when the touch lands inside this box and changes its state; opened boxes
	 * and revealed owls ignore it. In flag mode an unopened box gets a flag, and a touch on a flag
	 * removes it and clears flag mode. Outside flag mode an unopened box opens to its count and a
	 * hidden owl becomes a hit.
	 */
	public boolean onMouseDown(float mouseX, float mouseY) {

		if (super.onMouseDown(mouseX, mouseY)) {
			if (state == STATE_DEFAULT) {
				if (GameView.useFlag) {
					//Check if you want a flag
					state = STATE_FLAG;
				}
				else {
					//Normal Click on normal object
					//Should not be OWL HIDDEN or you will be bloodfit !!!
					state = owlCount + STATE_EMPTY;
				}
				return true;
			}
			else if (state == STATE_FLAG && GameView.useFlag) {
				//Remove flag
				state = STATE_DEFAULT;
				GameView.useFlag = false; //Closing flag
				return true;
			}
			else if (state == STATE_FLAG_ON_OWL && GameView.useFlag) {
				//Remove flag from Owl BOX
				state = STATE_OWL_HIDDEN;
				GameView.useFlag = false;
				return true;
			}
			else if(state == STATE_OWL_HIDDEN) {
				// A flag on a hidden owl gets its own state, so gameOver can tell it apart from a
				// flag on a box without an owl.
				if (GameView.useFlag) {
					state = STATE_FLAG_ON_OWL;
					GameView.useFlag = false;
				}
				else {
					state = STATE_OWL_HIT;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Flood reveal that acts only when this box is opened with no neighbouring owls; callers pass
	 * the box itself, whose position picks the neighbours. Every in-grid neighbour is opened,
	 * flagged ones included, and none can be an owl because a zero count means no owl is adjacent.
	 * Neighbours that were still unopened and also have a zero count are collected and expanded in
	 * turn. Each collected box is opened before the recursion, so it no longer matches
	 * STATE_DEFAULT and is never expanded twice.
	 */
	public void openUpBlankBoxes(List<PineBox> boxList, PineBox box) {

		int position = box.position;
		List<PineBox> fillList = new ArrayList<PineBox>();
		if(state == STATE_EMPTY) {
			// The column test guards the left neighbour; e.g. position 9 is column 1, row 1, so
			// its neighbours are 8, 10, 1, 17, 0, 2, 16 and 18.
			if(position % COLS > 0) {
				PineBox prev = boxList.get(position - 1);
				if(prev.owlCount == 0 && prev.state==STATE_DEFAULT) {
					fillList.add(prev);
				}
				// The opened state is the neighbour's count offset by STATE_EMPTY, e.g. a count of
				// 2 gives state 8, which is drawn with nearOwl2.
				prev.state = prev.owlCount + STATE_EMPTY;
			}
			if(position % COLS < (COLS - 1)) {
				PineBox next = boxList.get(position + 1);
				if(next.owlCount == 0 && next.state==STATE_DEFAULT) {
					fillList.add(next);
				}

				next.state = next.owlCount + STATE_EMPTY;
			}
			if(position / ROWS > 0) {
				PineBox up = boxList.get(position - ROWS);
				if(up.owlCount == 0 && up.state==STATE_DEFAULT) {
					fillList.add(up);
				}
				up.state = up.owlCount + STATE_EMPTY;
			}
			if(position / ROWS < (ROWS - 1)){
				PineBox down = boxList.get(position + ROWS);
				if(down.owlCount == 0 && down.state==STATE_DEFAULT) {
					fillList.add(down);
				}
				down.state = down.owlCount + STATE_EMPTY;
			}
			if(position % COLS > 0 && position / ROWS > 0) {
				PineBox upLeft = boxList.get(position - ROWS - 1);
				if(upLeft.owlCount == 0 && upLeft.state==STATE_DEFAULT) {
					fillList.add(upLeft);
				}
				upLeft.state = upLeft.owlCount + STATE_EMPTY;
			}
			if(position % COLS < (COLS - 1) && position / ROWS > 0) {
				PineBox upRight = boxList.get(position - ROWS + 1);
				if(upRight.owlCount == 0 && upRight.state==STATE_DEFAULT) {
					fillList.add(upRight);
				}
				upRight.state = upRight.owlCount + STATE_EMPTY;
			}
			if(position % COLS > 0 && position / ROWS < (ROWS - 1)) {
				PineBox downLeft = boxList.get(position + ROWS - 1);
				if(downLeft.owlCount == 0 && downLeft.state==STATE_DEFAULT) {
					fillList.add(downLeft);
				}
				downLeft.state = downLeft.owlCount + STATE_EMPTY;
			}
			if(position % COLS < (COLS - 1) && position / ROWS < (ROWS - 1)) {
				PineBox downRight = boxList.get(position + ROWS + 1);
				if(downRight.owlCount == 0 && downRight.state==STATE_DEFAULT) {
					fillList.add(downRight);
				}
				downRight.state = downRight.owlCount + STATE_EMPTY;
			}
			if(!fillList.isEmpty()) {
				for (PineBox fill : fillList) {
					fill.openUpBlankBoxes(boxList, fill);
				}
			}

		}
	}

	/**
	 * Places exactly noOfOwl owls on distinct unopened boxes by drawing random indices and
	 * retrying any draw that lands on a box that isn't STATE_DEFAULT. It then raises owlCount on
	 * each in-grid neighbour of every new owl; e.g. an owl at position 0 increments boxes 1, 8 and
	 * 9 only.
	 */
	public static void addOwls(List<PineBox> boxList, int noOfOwl) {

		int size = boxList.size();
		for (int i = 0; i < noOfOwl; i++) {
			//Randomly generate corresponding positions for owls
			int rand = (int)Math.round((Math.random() * (size - 1)));

			if (boxList.get(rand).state == STATE_DEFAULT) {
				boxList.get(rand).state = STATE_OWL_HIDDEN;

				int j = boxList.get(rand).position;

				//Setting owl count for surrounding boxes
				//unless otherwise specified just assume 3 DOT 3 combo....
				if (j % (COLS) > 0) {
					boxList.get(j -1).owlCount ++;
				}
				if (j % (COLS) < (COLS - 1)) {
					boxList.get(j + 1).owlCount ++;
				}
				if (j / (ROWS) > 0) {
					boxList.get(j - ROWS).owlCount ++;
				}
				if (j / (ROWS) < (ROWS - 1)) {
					boxList.get(j + ROWS).owlCount ++;
				}
				if (j % (COLS) > 0 && j / (ROWS) > 0) {
					boxList.get(j - ROWS - 1).owlCount ++;
				}
				if (j % (COLS) < (COLS - 1) && j / (ROWS) > 0) {
					boxList.get(j - ROWS + 1).owlCount ++;
				}
				if (j % (COLS) > 0 && j / (ROWS) < (ROWS - 1)) {
					boxList.get(j + ROWS - 1).owlCount ++;
				}
				if (j % (COLS) < (COLS - 1) && j / (ROWS) < (ROWS - 1)) {
					boxList.get(j + ROWS + 1).owlCount ++;
				}
			}
			else {
				// Undoes the loop step, so a repeated pick doesn't reduce the number of owls
				// placed.
				i--;
			}
		}
	}

	/**
	 * The game is lost as soon as any box holds STATE_OWL_HIT.
	 */
	public static boolean isGameOver(List<PineBox> boxList) {

		boolean b = false;
		for (PineBox box : boxList) {
			b |= box.state == STATE_OWL_HIT;
		}
		return b;
	}

	/**
	 * Won when no box is still unopened or flagged without an owl; hidden owls, flagged or not,
	 * don't block the win, so opening every box without an owl is enough.
	 */
	public static boolean isGameWon(List<PineBox> boxList) {

		int c = 0;
		for (PineBox box : boxList) {
			if (box.state == STATE_DEFAULT || box.state == STATE_FLAG) {
				c++;
			}
		}
		return c == 0;
	}

}
