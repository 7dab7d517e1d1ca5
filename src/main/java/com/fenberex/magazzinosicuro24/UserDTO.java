package com.fenberex.magazzinosicuro24;

import java.io.Serializable;

/**
 * Modello di dati dell'utente restituito dal login (stato 1: pin errato)
 */
public class UserDTO implements Serializable {
    String nome;
    String zona;
    int stato;

    public String getNome() {
        return nome;
    }

    public String getZona() {
        return zona;
    }

    public int getStato() {
        return stato;
    }
}
