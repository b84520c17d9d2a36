// Stand-in for ZBar's scanner (no registry serves ZBar): the decoder is not rebuilt, so a frame yields no symbol.
package net.sourceforge.zbar;

public class ImageScanner {
    private final SymbolSet results = new SymbolSet();

    public void setConfig(int symbology, int config, int value) {
    }

    public int scanImage(Image image) {
        results.clear();
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
