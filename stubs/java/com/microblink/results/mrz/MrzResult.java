// Stand-in for the scanning library's data read from a document's machine-readable zone.
package com.microblink.results.mrz;

public class MrzResult {
    private final String documentNumber;
    private final String primaryId;
    private final String secondaryId;
    private final String nationality;
    private final String dateOfBirth;
    private final String dateOfExpiry;

    /**
     * Fields hold whatever strings are passed, unchecked; the library fills them by reading a
     * scanned zone.
     */
    public MrzResult(String documentNumber, String primaryId, String secondaryId, String nationality,
                     String dateOfBirth, String dateOfExpiry) {
        this.documentNumber = documentNumber;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.nationality = nationality;
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
    }

    public String getDocumentNumber() { return documentNumber; }

    public String getPrimaryId() { return primaryId; }

    public String getSecondaryId() { return secondaryId; }

    public String getNationality() { return nationality; }

    public String getDateOfBirth() { return dateOfBirth; }

    public String getDateOfExpiry() { return dateOfExpiry; }
}
