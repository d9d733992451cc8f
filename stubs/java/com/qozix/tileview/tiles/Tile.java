/* Stand-in for TileView's Tile (com.qozix.tileview 2.2.x): one cell of a detail level. */
package com.qozix.tileview.tiles;

public class Tile {
    private final Object data;
    private final int column, row, width, height;

    public Tile(Object data, int column, int row, int width, int height) {
        this.data = data;
        this.column = column;
        this.row = row;
        this.width = width;
        this.height = height;
    }

    public Object getData() { return data; }

    public int getColumn() { return column; }

    public int getRow() { return row; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
