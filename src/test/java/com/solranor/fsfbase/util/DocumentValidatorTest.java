/*
 * Checks DocumentValidator.isValidDocument on 11- and 14-digit inputs: a repeated-digit string and
 * a punctuated one are refused.
 */
package com.solranor.fsfbase.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DocumentValidatorTest {
    @Test
    public void checksCpfAndCnpjDigits() {
        assertFalse(DocumentValidator.isValidDocument("11111111111"));
        assertFalse(DocumentValidator.isValidDocument("529.982.247-25"));
        // These two 14-digit inputs differ only in the final digit, so just one of them can pass
        // the check.
        assertTrue(DocumentValidator.isValidDocument("11222333000181"));
        assertFalse(DocumentValidator.isValidDocument("11222333000182"));
    }
}
