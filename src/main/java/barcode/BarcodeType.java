/*
 * Barcode symbologies, with None as a value of its own.
 */
package barcode;

public enum BarcodeType {
    None,
    QRCode,
    DataMatrix,
    UPCE,
    UPCA,
    EAN8,
    EAN13,
    Code128,
    Code39,
    ITF,
    Aztec,
    PDF417
}
