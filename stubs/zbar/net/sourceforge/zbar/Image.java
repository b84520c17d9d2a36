// Stand-in for ZBar's image holder (no registry serves ZBar).
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores the crop, unlike ZBar; scans cover the whole frame.
     */
    public void setCrop(int x, int y, int w, int h) {

    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }
}
