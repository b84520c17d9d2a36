// Stand-in for ZBar's scanner (no registry serves ZBar): reads QR codes from a Y800 frame with ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ImageScanner {
    private final SymbolSet results = new SymbolSet();

    public void setConfig(int symbology, int config, int value) {
    }

    /** The number of symbols found in the whole frame (its luminance plane). */
    public int scanImage(Image image) {
        results.clear();
        byte[] data = image.getData();
        if (data == null || data.length < image.getWidth() * image.getHeight())
            return 0;
        try {
            Result found = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false))));
            results.add(new Symbol(Symbol.QRCODE, found.getText()));
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            // no code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
