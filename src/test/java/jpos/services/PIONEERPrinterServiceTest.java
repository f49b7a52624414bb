package jpos.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/** Drives the service as an application does, through jpos.POSPrinter and the stub printer. */
public class PIONEERPrinterServiceTest {
    private static final File OUT = new File(System.getenv("PRINTER_STUB_OUT"));
    private static final File STATUS = new File(System.getenv("PRINTER_STUB_STATUS"));
    private POSPrinter printer;
    private long mark;

    @Before
    public void openPrinter() throws Exception {
        Files.write(STATUS.toPath(), "0".getBytes());
        printer = new POSPrinter();
        printer.open("PIONEERPrinter");
        printer.claim(1000);
        printer.setDeviceEnabled(true);
    }

    @After
    public void closePrinter() throws Exception {
        if (printer.getState() != JposConst.JPOS_S_CLOSED) {
            printer.close();
        }
    }

    private void markOutput() {
        mark = OUT.length();
    }

    private String printed() throws Exception {
        byte[] all = Files.readAllBytes(OUT.toPath());
        return new String(all, (int) mark, all.length - (int) mark, StandardCharsets.ISO_8859_1);
    }

    private static void assertError(int code, ThrowingRunnable r) {
        try {
            r.run();
            fail("expected JposException " + code);
        } catch (JposException e) {
            assertEquals(code, e.getErrorCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** The stub printer's writes fail while its output file is a folder. */
    private static void assertFailsWhileOutputFails(ThrowingRunnable r) throws Exception {
        Files.deleteIfExists(OUT.toPath());
        Files.createDirectory(OUT.toPath());
        try {
            assertError(JposConst.JPOS_E_FAILURE, r);
        } finally {
            Files.delete(OUT.toPath());
        }
    }

    private static File bitmap(String name) throws Exception {
        BufferedImage image = new BufferedImage(16, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 4; y++) {
                image.setRGB(x, y, x < 8 ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
            }
        }
        File f = new File("target", name);
        ImageIO.write(image, "bmp", f);
        return f;
    }

    @Test
    public void lifecycleAndStateChecks() throws Exception {
        assertTrue(printer.getClaimed());
        assertTrue(printer.getDeviceEnabled());
        assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
        printer.setDeviceEnabled(false);
        assertError(JposConst.JPOS_E_DISABLED, () -> printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "x"));
        printer.release();
        assertFalse(printer.getClaimed());
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.release());
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.claim(-2));
        printer.close();
        POSPrinter other = new POSPrinter();
        assertError(JposConst.JPOS_E_CLOSED, () -> other.claim(0));
    }

    @Test
    public void printNormalSendsTextWithEscapeSequences() throws Exception {
        markOutput();
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "ESC|bCBold\u001b|cAMid\u001b|2CWide\n");
        String out = printed();
        assertTrue(out.contains("\u001bE\u0001Bold"));
        assertTrue(out.contains("\u001ba\u0001Mid"));
        assertTrue(out.contains("\u001d!\u0010Wide\n"));
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.printNormal(POSPrinterConst.PTR_S_JOURNAL, "x"));
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.printImmediate(POSPrinterConst.PTR_S_RECEIPT, ""));
        printer.setCharacterSet(866);
        markOutput();
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\u0416\n");
        assertTrue(printed().contains("\u001bt\u0011\u0086\n"));
    }

    @Test
    public void asyncPrintReportsOutputComplete() throws Exception {
        List<Integer> ids = new CopyOnWriteArrayList<Integer>();
        printer.addOutputCompleteListener(e -> ids.add(e.getOutputID()));
        printer.setAsyncMode(true);
        markOutput();
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "later\n");
        waitFor(ids, 1);
        assertTrue(printed().contains("later"));
    }

    @Test
    public void printBarCodeSendsGsK() throws Exception {
        markOutput();
        printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "4901234567894", POSPrinterConst.PTR_BCS_EAN13, 80, 300,
                POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW);
        String out = printed();
        assertTrue(out.contains("\u001dH\u0002\u001dhP"));
        assertTrue(out.contains("\u001dkC\r4901234567894"));
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "1",
                POSPrinterConst.PTR_BCS_EAN13, 0, 300, POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_NONE));
        assertFailsWhileOutputFails(() -> printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "4901234567894",
                POSPrinterConst.PTR_BCS_EAN13, 80, 300, POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW));
    }

    @Test
    public void bitmapsAndLogos() throws Exception {
        File bmp = bitmap("half.bmp");
        markOutput();
        printer.printBitmap(POSPrinterConst.PTR_S_RECEIPT, bmp.getPath(), POSPrinterConst.PTR_BM_ASIS,
                POSPrinterConst.PTR_BM_LEFT);
        // GS v 0, 2 bytes wide, 4 rows high; the left 8 dots are black
        assertTrue(printed().contains("\u001dv0\u0000\u0002\u0000\u0004\u0000\u00ff\u0000\u00ff\u0000"));

        printer.setBitmap(1, POSPrinterConst.PTR_S_RECEIPT, bmp.getPath(), POSPrinterConst.PTR_BM_ASIS,
                POSPrinterConst.PTR_BM_CENTER);
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.setBitmap(30, POSPrinterConst.PTR_S_RECEIPT, bmp.getPath(),
                POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT));
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.setLogo(POSPrinterConst.PTR_L_BOTTOM, bmp.getPath()));
        printer.setLogo(POSPrinterConst.PTR_L_TOP, bmp.getPath());
        markOutput();
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\u001b|1B\u001b|tL");
        String out = printed();
        assertTrue(out.contains("\u001dv0\u0000\u0002\u0000\u0004\u0000"));
        assertTrue(out.contains("\u001cp\u0001\u0000"));

        File notBmp = new File("target", "not.bmp");
        Files.write(notBmp.toPath(), "text".getBytes());
        try {
            printer.printBitmap(POSPrinterConst.PTR_S_RECEIPT, notBmp.getPath(), POSPrinterConst.PTR_BM_ASIS,
                    POSPrinterConst.PTR_BM_LEFT);
            fail();
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_EXTENDED, e.getErrorCode());
            assertEquals(207, e.getErrorCodeExtended());
        }
    }

    @Test
    public void cutPaperAndMarkFeed() throws Exception {
        markOutput();
        printer.cutPaper(100);
        assertTrue(printed().contains("\u001dVA\u0000"));
        markOutput();
        printer.cutPaper(30);
        assertTrue(printed().contains("\u001dVB\u0000"));
        assertFailsWhileOutputFails(() -> printer.cutPaper(100));
        markOutput();
        printer.markFeed(POSPrinterConst.PTR_MF_TO_CUTTER);
        assertTrue(printed().contains("\u001bd\u0004"));
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.markFeed(POSPrinterConst.PTR_MF_TO_CURRENT_TOF));
    }

    @Test
    public void transactionPrintHoldsOutputUntilEnd() throws Exception {
        printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION);
        markOutput();
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "held\n");
        assertFalse(printed().contains("held"));
        printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);
        assertTrue(printed().contains("held"));
    }

    @Test
    public void rotatePrintTurnsTextRight() throws Exception {
        printer.rotatePrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_RP_RIGHT90);
        markOutput();
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "side\n");
        assertTrue(printed().startsWith("\u001bV\u0001"));
        assertError(JposConst.JPOS_E_ILLEGAL,
                () -> printer.rotatePrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_RP_LEFT90));
    }

    @Test
    public void pageModeSendsAreaAndPrints() throws Exception {
        printer.setPageModeStation(POSPrinterConst.PTR_S_RECEIPT);
        markOutput();
        printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
        assertTrue(printed().contains("\u001bL"));
        printer.setPageModePrintArea("0,0,100,50");
        markOutput();
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "page\n");
        assertTrue(printed().contains("\u001bW\u0000\u0000\u0000\u0000\u0064\u0000\u0032\u0000"));
        markOutput();
        printer.pageModePrint(POSPrinterConst.PTR_PM_CANCEL);
        assertTrue(printed().contains("\u0018\u001bS"));
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.setPageModePrintArea("1,-2,3,4"));
    }

    @Test
    public void directIOSendsMappedCommand() throws Exception {
        markOutput();
        printer.directIO(1026, new int[1], null);
        assertEquals("\t", printed());
        markOutput();
        printer.directIO(9999, new int[1], null);
        assertEquals("", printed());
    }

    @Test
    public void statisticsComeFromTheEntry() throws Exception {
        markOutput();
        printer.retrieveStatistics(new String[] { "ManufacturerName" });
        assertTrue(printed().contains(">PIONEER</ManufacturerName>"));
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.retrieveStatistics(new String[] { "Unknown" }));
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.updateStatistics("HoursPoweredCount=1"));
    }

    @Test
    public void statusEventsFollowThePrinter() throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        printer.addStatusUpdateListener(e -> events.add(e.getStatus()));
        printer.setDeviceEnabled(false);
        printer.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        printer.setDeviceEnabled(true);
        waitFor(events, JposConst.JPOS_SUE_POWER_ONLINE);
        Files.write(STATUS.toPath(), "16".getBytes());
        waitFor(events, POSPrinterConst.PTR_SUE_COVER_OPEN);
        assertTrue(printer.getCoverOpen());
        Files.write(STATUS.toPath(), "48".getBytes());
        waitFor(events, POSPrinterConst.PTR_SUE_REC_EMPTY);
        assertTrue(events.contains(POSPrinterConst.PTR_SUE_COVER_OK));
        assertTrue(printer.getRecEmpty());
        Files.write(STATUS.toPath(), "56".getBytes());
        waitFor(events, POSPrinterConst.PTR_SUE_REC_NEAREMPTY);
    }

    private static void waitFor(List<Integer> events, int status) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(status); i++) {
            Thread.sleep(50);
        }
        assertTrue("status " + status + " in " + events, events.contains(status));
    }

    @Test
    public void checkHealthExternalOnly() throws Exception {
        printer.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        assertEquals("External HCheck: Successful", printer.getCheckHealthText());
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.checkHealth(JposConst.JPOS_CH_INTERNAL));
    }

    @Test
    public void validateDataChecksStationAndSequences() throws Exception {
        printer.validateData(POSPrinterConst.PTR_S_RECEIPT, "ESC|bCok");
        assertError(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(POSPrinterConst.PTR_S_SLIP, "ok"));
    }
}
