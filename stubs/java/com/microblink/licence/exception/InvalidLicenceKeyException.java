// Stand-in for the scanning library's licence refusal (com.microblink.licence.exception.InvalidLicenceKeyException).
package com.microblink.licence.exception;

public class InvalidLicenceKeyException extends RuntimeException {
    public InvalidLicenceKeyException(String message) {
        super(message);
    }
}
