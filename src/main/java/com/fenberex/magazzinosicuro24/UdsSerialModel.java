/*
 * Serializable pair of a UDS code and its optional serial; UdsList logs a null serial as blank.
 */
package com.fenberex.magazzinosicuro24;

import java.io.Serializable;

/**
 *
 * Modello di dati del singolo hex uds
 *
 */
public class UdsSerialModel implements Serializable {


    public String UDS;

    public String Serial;

    public String getUDS() {
        return UDS;
    }

    public void setUDS(String UDS) {
        this.UDS = UDS;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }
}
