/*
 * Prints one receipt through the JavaPOS printer control. It first draws a 64 by 32 pixel logo, a
 * black circle on white, and saves it as a BMP so that printBitmap can read it from a file. It
 * then opens, claims and enables the device, prints text, an EAN-13 barcode and the logo, cuts the
 * paper, and tears down in reverse order.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jpos.POSPrinter;
import jpos.POSPrinterConst;

/** Prints a short receipt on the logical device "PIONEERPrinter" of jpos.xml. */
public class PrintReceipt {
    public static void main(String[] args) throws Exception {
        BufferedImage logo = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = logo.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 32);
        g.setColor(Color.BLACK);
        g.fillOval(16, 0, 32, 32);
        // ImageIO.write fails if the target directory does not exist.
        File bmp = new File("target/logo.bmp");
        ImageIO.write(logo, "bmp", bmp);

        POSPrinter printer = new POSPrinter();
        // The device must be opened, then claimed, then enabled; print calls made before enable
        // fail with the device checks.
        printer.open("PIONEERPrinter");
        printer.claim(1000);
        printer.setDeviceEnabled(true);
        // These are JavaPOS escape sequences: centre, bold, then back to normal before the item
        // line.
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\u001b|cA\u001b|bCSHOP\n\u001b|N1 x Coffee      2.50\n");
        printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "4901234567894", POSPrinterConst.PTR_BCS_EAN13,
                80, 300, POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW);
        printer.printBitmap(POSPrinterConst.PTR_S_RECEIPT, bmp.getPath(), POSPrinterConst.PTR_BM_ASIS,
                POSPrinterConst.PTR_BM_CENTER);
        printer.cutPaper(100);
        System.out.println("state " + printer.getState() + ", cover open " + printer.getCoverOpen());
        // Teardown runs in reverse: disable, release, close.
        printer.setDeviceEnabled(false);
        printer.release();
        printer.close();
    }
}
