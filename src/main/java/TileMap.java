/*
 * Holds a grid of tile ids and draws it, along with loose images and animation frames, shifted by
 * a scroll offset. The offset is static, so all TileMap instances share one camera, and
 * constructing any instance or calling scroll moves it for all of them. Two constructors slice a
 * sheet into frames: either a grid of 16x16 tiles, or a one-row strip of tileWidth-by-tileHeight
 * frames. paint looks tiles up in those frames by id. Most draw methods add the offset to map
 * coordinates and skip items whose x lies outside a 176-pixel-wide view, each with its own left
 * margin.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    private int mapRows;
    private int mapCols;
    private int width;
    private int[][] tileMap;
    /**
     * Shared camera offset; drawing adds it to map positions, so offsetX -100 shifts everything
     * 100 pixels left.
     */
    static int offsetX;
    static int offsetY;
    int spareA;
    int spareB;
    /**
     * Pixel step between map cells in paint; the tile-sheet constructor may set it apart from the
     * 16-pixel tiles it slices, while the strip constructor keeps 32 and cuts its frames at that
     * size.
     */
    int tileWidth = 32;
    int tileHeight = 32;
    private Image sheet;
    private Image[] frames;
    int spareC;
    int spareD;
    private int tileCols;
    private int tileRows;
    private int frameCount;
    int spareE;
    Image[] slices;

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Cuts sheet into floor(width / 16) by floor(height / 16) tiles, so a 64x32 sheet gives 8
     * frames numbered row by row. width is the map's pixel width used by scroll's clamp. map needs
     * at least one row, since the column count comes from map[0].
     */
    public TileMap(int offX, int offY, int[][] map, int tileWidth, int tileHeight, int width, Image sheet) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.width = width;
        this.sheet = sheet;
        this.tileCols = this.sheet.getWidth() / 16;
        this.tileRows = this.sheet.getHeight() / 16;
        this.mapRows = map.length;
        this.mapCols = map[0].length;
        offsetX = offX;
        offsetY = offY;
        tileMap = map;
        this.sliceTileSheet(tileCols, tileRows);
    }

    public void setImage(Image s) {
        sheet = s;
    }

    /**
     * Frames are 32-pixel-wide slices of GameAssets.stripSheet from left to right, so a 160-wide
     * strip gives 5 frames; width stays 0 unless setWidth is called, and scroll's clamp depends on
     * it.
     */
    public TileMap(int offX, int offY, int[][] map) {
        this.sheet = GameAssets.stripSheet;
        this.frameCount = sheet.getWidth() / 32;
        this.mapRows = map.length;
        this.mapCols = map[0].length;
        offsetX = offX;
        offsetY = offY;
        tileMap = map;
        this.sliceStrip(frameCount);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Only sets the shared offset; frames and map stay unset, so paint needs one of the other
     * constructors.
     */
    public TileMap(int offX, int offY) {
        offsetX = offX;
        offsetY = offY;

    }

    private void sliceStrip(int frameCount) {
        this.frames = new Image[frameCount];
        for (int i = 0; i < frameCount; i++) {
            this.frames[i] = Image.createImage(this.sheet, i * tileWidth, 0, tileWidth, tileHeight, 0);
        }
    }
    
    /**
     * Frame index is j * tileCols + i, so in paint tile id 1 is the top-left tile and id tileCols
     * + 1 starts the second row.
     */
    private void sliceTileSheet(int tileCols, int tileRows) {

        this.frames = new Image[tileCols * tileRows];

        for (int j = 0; j < tileRows; j++) {

            for (int i = 0; i < tileCols; i++) {
                this.frames[j * tileCols + i] = Image.createImage(this.sheet, i * 16, j * 16, 16, 16, 0);

            }
        }

    }

    /**
     * Same 16x16 grid slicing on any image; the result is returned and kept in slices, which a
     * later call replaces.
     */
    public Image[] sliceImage(int cols, int rows, Image s) {

        slices = new Image[cols * rows];

        for (int j = 0; j < rows; j++) {

            for (int i = 0; i < cols; i++) {
                this.slices[j * cols + i] = Image.createImage(s, i * 16, j * 16, 16, 16, 0);

            }
        }
        return slices;
    }

    /**
     * Id 0 is empty, positive ids draw normally and negative ids draw mirrored, both from
     * frames[|id| - 1]. Columns are tested against a 176-pixel view with a tile of margin on the
     * left.
     */
    public void paint(Graphics g) {
        for (int col = 0; col < mapCols; col++) {
            // skip columns outside the visible area
            if (offsetX + col * tileWidth >= -tileWidth && offsetX + col * tileWidth <= 176) {

                for (int row = 0; row < mapRows; row++) {
                    if (tileMap[row][col] > 0) {
                        g.drawImage(this.frames[tileMap[row][col] - 1], offsetX + col * tileWidth, offsetY + row * tileHeight, Graphics.TOP | Graphics.LEFT);
                    } else if (tileMap[row][col] < 0) {
                        // negative tile ids are drawn mirrored
                        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                        dg.drawImage(this.frames[-(tileMap[row][col]) - 1], offsetX + col * tileWidth, offsetY + row * tileHeight, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                    }

                }
            }
        }
    }

    /**
     * Only the right edge is tested, so an image left of the view is still drawn.
     */
    public void drawImageAt(Graphics g, Image i, int tx, int ty) {

        if (tx + offsetX <= 176) {
            g.drawImage(i, offsetX + tx, offsetY + ty, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Each entry is {x, y} in map coordinates and is drawn when its screen x lies between -80 and
     * 176.
     */
    public void drawImages(Graphics g, Image img, int[][] positions) {

        for (int i = 0; i < positions.length; i++) {
            if (positions[i][0] + offsetX <= 176 && positions[i][0] + offsetX >= -80) {
                g.drawImage(img, offsetX + positions[i][0], offsetY + positions[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    /**
     * mode 0 draws normally and any other value mirrors; the left cutoff here is -48.
     */
    public void drawImagesWithMode(Graphics g, Image img, int[][] positions, int mode) {

        for (int i = 0; i < positions.length; i++) {
            if (positions[i][0] + offsetX <= 176 && positions[i][0] + offsetX >= -48) {

                if (mode == 0) {
                    g.drawImage(img, offsetX + positions[i][0], offsetY + positions[i][1], Graphics.TOP | Graphics.LEFT);
                } else {
                    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                    dg.drawImage(img, offsetX + positions[i][0], offsetY + positions[i][1], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

                }
            }

        }

    }

    /**
     * img[i] is drawn at every {x, y} in positions[i]; the test uses |x|, so a negative map x is
     * checked as if it were positive.
     */
    public void drawAnimFrames(Graphics g, Image[] img, int[][][] positions) {
        for (int i = 0; i < positions.length; i++) {
            for (int j = 0; j < positions[i].length; j++) {
                if (Math.abs(positions[i][j][0]) + offsetX <= 176 && Math.abs(positions[i][j][0]) + offsetX >= -100) {
                    g.drawImage(img[i], offsetX + positions[i][j][0], offsetY + positions[i][j][1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Like drawAnimFrames, but each entry is {x, y, flip}, where flip 0 draws normally and any
     * other value mirrors; the left cutoff is -48.
     */
    public void drawAnimFramesMode(Graphics g, Image[] img, int[][][] positions) {
        for (int i = 0; i < positions.length; i++) {
            for (int j = 0; j < positions[i].length; j++) {
                if (Math.abs(positions[i][j][0]) + offsetX <= 176 && Math.abs(positions[i][j][0]) + offsetX >= -48) {
                    if (positions[i][j][2] == 0) {
                        g.drawImage(img[i], offsetX + positions[i][j][0], offsetY + positions[i][j][1], Graphics.TOP | Graphics.LEFT);
                    } else {
                        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

                        dg.drawImage(img[i], offsetX + positions[i][j][0], offsetY + positions[i][j][1], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

                    }
                }
            }
        }
    }

    /**
     * cols sets how many copies go across and rows how many go down: cols 3 and rows 2 with a
     * 16x16 image cover 48x32.
     */
    public void drawTiledImage(Graphics g, Image img, int rows, int cols, int sX, int sY) {
        for (int i = 0; i < cols; i++) {
            for (int d = 0; d < rows; d++) {
                if (offsetX + sX + i * img.getWidth() >= -(img.getWidth()) && offsetX + sX + i * img.getWidth() <= 176) {
                    g.drawImage(img, offsetX + sX + i * img.getWidth(), offsetY + sY + d * img.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }

        }
    }

    /**
     * Coordinates are screen positions: no offset and no visibility test are applied.
     */
    public void drawFramesUnclipped(Graphics g, Image[] f, int[][][] frameCord) {

        for (int i = 0; i < frameCord.length; i++) {
            for (int j = 0; j < frameCord[i].length; j++) {

                g.drawImage(f[i], frameCord[i][j][0], frameCord[i][j][1], Graphics.TOP | Graphics.LEFT);

            }
        }
    }

    /**
     * Clamps offsetX to the range 176 - width through 0, so with width 500, scrolling past the end
     * pins offsetX at -324; offsetY is not clamped.
     */
    public void scroll(int sx, int sy) {
        offsetX += sx;
        offsetY += sy;
        if (offsetX > 0) {
            offsetX = 0;
        }
        if (offsetX < 176 - width) {
            offsetX = 176 - width;
        }
    }
}
