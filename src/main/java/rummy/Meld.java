package rummy;

import app.util.Tile;

import java.util.ArrayList;

/**
 * One group found by MeldFinder: its tiles and its type, 1 for a set (same rank) and 2 for a run
 * (same suit, consecutive ranks). getTiles returns the live list, so callers add to it directly.
 */
public class Meld
{
	private ArrayList tiles = new ArrayList();
	private int type;

	public Meld()
	{
	}

	public ArrayList getTiles()
	{
		return tiles;
	}

	public void setTiles(ArrayList tiles)
	{
		this.tiles = tiles;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void add(Tile tile)
	{
		tiles.add(tile);
	}

	public void add(Tile first, Tile second, Tile third)
	{
		tiles.add(first);
		tiles.add(second);
		tiles.add(third);
	}

	public void addAll(ArrayList more)
	{
		tiles.addAll(more);
	}
}
