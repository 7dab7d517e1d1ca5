/*
 * Request model for sending scanned codes: it holds an intervention code, a username and an
 * ordered list of UDS/serial pairs. Callers append pairs with aggiungi and can dump them to the
 * log with stampaLista.
 */
package com.fenberex.magazzinosicuro24;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * Modello di dati della lista usata per inviare tutti i codici al server
 *
 */
public class UdsList implements Serializable {
    public String InterventionCode;
    public String Username;
    /**
     * Starts as an empty list, so aggiungi works without a prior call to setUdsSerialList.
     */
    public ArrayList<UdsSerialModel> UdsSerialList = new ArrayList<>();

    public String getInterventionCode() {
        return InterventionCode;
    }

    public void setInterventionCode(String interventionCode) {
        InterventionCode = interventionCode;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public void setUdsSerialList(ArrayList<UdsSerialModel> lista) {
        // Stores the caller's list itself, so later changes the caller makes to it show up here.
        this.UdsSerialList = lista;
    }

    public ArrayList<UdsSerialModel> getUdsSerialList() {
        return UdsSerialList;
    }

    public void stampaLista() {

        // The log tag is the 1-based position, and a null serial is logged as an empty value.
        for (int i = 0; i < UdsSerialList.size(); i++) {
            if (UdsSerialList.get(i).getSerial() == null) {
                Log.e(String.valueOf(i + 1), "UDS: " + UdsSerialList.get(i).getUDS() + " Serial: ");
            } else {
                Log.e(String.valueOf(i + 1), "UDS: " + UdsSerialList.get(i).getUDS() + " Serial: " + UdsSerialList.get(i).getSerial());
            }
        }
    }

    public void aggiungi(UdsSerialModel ogg) {
        UdsSerialList.add(ogg);
        Log.e("Lista Size", String.valueOf(UdsSerialList.size()));
        Log.e("Aggiunto", String.valueOf(ogg));

    }
}
