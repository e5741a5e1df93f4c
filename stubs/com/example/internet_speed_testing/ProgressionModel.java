package com.example.internet_speed_testing;

import java.math.BigDecimal;

/**
 * Speeds measured so far, in bytes per second.
 */
public class ProgressionModel {

    BigDecimal downloadSpeed = BigDecimal.ZERO;
    BigDecimal uploadSpeed = BigDecimal.ZERO;

    public BigDecimal getDownloadSpeed() {
        return downloadSpeed;
    }

    public BigDecimal getUploadSpeed() {
        return uploadSpeed;
    }
}
