package com.fenberex.magazzinosicuro24;

/**
 * Modello di dati della classe che comunica lo stato della consegna delle scansioni
 *
 */
public class RispostaCRM {
	boolean	Error;
	String	Message;

	public boolean getError() {
		return Error;
	}

	public void setError(boolean error) {
		Error = error;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

}
