/*
 * Carries one bill update from the POS to the display: an item or item list, its list position,
 * the bill id, totals and an action code, plus formatting settings. send serializes the whole
 * object to the display server. The fixed serialVersionUID lets both sides exchange it as long as
 * their field layouts stay compatible.
 */
package com.ixvibex.sync;

import com.ixvibex.pos.bills.POSBillItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * PosrMessage serializable
 * Usata nella comunicazione posr<->display
 *
 */
public class PosrMessage implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * These private settings travel with the object. Their initializers give the defaults the
     * getters return: two decimal places, EUR, Locale.ITALY, and no per-item price.
     */
    private int itemNumberDecimalPlaces = 2;

    /*
     * for malese e cinese
     */
    private boolean isCinese = false;
    private boolean isMalaysia = false;

    /*
     * currency, locale and print format
     */
    private String currency = "EUR";
    private Locale locale = Locale.ITALY;
    private boolean printCurrencyPerItem = false;

	/**
	 * writeObject succeeds only if POSBillItem is serializable. The display's reader accepts it
	 * and the list because their packages start with com.ixvibex. and java.util.
	 */
	public POSBillItem contoItem;
	public long contoId;
	public int cmd;
	public int listIndex;
	public double total;
	public double taxes;
	public double payed_amount;
	public ArrayList<POSBillItem> blist;
	
    /**
     * The port the display server binds and send connects to.
     */
    public static final int DISPLAY_SERVER_PORT = 8001;
    public static final String SET_BILL = "SB";
    
	/**
	 * Values for cmd that tell the display how to apply the message.
	 */
	public static final int UPDATE_CMD = 0;
	public static final int ADD_CMD = 1;
	public static final int DELETE_CMD = 2;
	public static final int RESET_CMD = 3;
	public static final int TOTAL_CMD = 4;
	public static final int UPDATE_BLIST = 5;



	public PosrMessage() {
	}


	/**
	 * 
	 * @param contoItem
	 * 		POSItem da mandare
	 * @param cmd
	 * 		Comando
	 * @param listIndex
	 * 		Indice dove mettere l'item in una lista
	 * @param contoId
	 * 		ID del conto
	 * @param payed_amount
	 * 		Ammontare pagato 
	 * @param total
	 * 		Totale dei conti
	 * @param taxes 
	 * 		Totale delle tasse
	 * @param blist
	 * 		Lista dei conti. Usato per UPDATE_BLIST
	 */
	public PosrMessage(POSBillItem contoItem, int cmd, int listIndex, long contoId, double payed_amount, double total, double taxes, ArrayList<POSBillItem> blist) {
		super();
		this.contoItem = contoItem;
		this.contoId = contoId;
		this.cmd = cmd;
		this.listIndex = listIndex;
		this.total = total;
		this.taxes = taxes;
		this.payed_amount = payed_amount;
		this.blist = blist;
	}
	
	/**
	 * Runs one exchange with the display server: the SB line, a wait for the first reply, the
	 * serialized object, then a wait for the second reply, which the server writes after reading
	 * the object. The host may be a name or a literal address. IOExceptions from connecting or
	 * from I/O propagate to the caller.
	 */
	public void send(String ip) throws IOException
	{
		InetAddress serverAddr = InetAddress.getByName(ip);
		Socket s = new Socket(serverAddr, PosrMessage.DISPLAY_SERVER_PORT);
		
		BufferedReader in = null;		
		PrintWriter out = null;
		ObjectOutputStream oOut = null;
		
		in = new BufferedReader(new InputStreamReader(s.getInputStream()));

		out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(s.getOutputStream())),true);
		
        // With the appended line separator the line becomes "SB\r\n", and the server's readLine
        // returns just "SB".
        out.println(SET_BILL+"\r");
        
   		in.readLine();
   		
		// A second stream on the same socket output. println's autoflush has already pushed the
		// command text out, so the object bytes follow it in order.
		oOut = new ObjectOutputStream(s.getOutputStream());
    	oOut.writeObject(this);
    	oOut.flush();
    	
   		in.readLine();
   		
   		in.close();
   		out.close();
   		oOut.close();
   		s.close();
	}

    /**
     * Restituisce il numero di cifre decimali da utilizzare per rappresentare le
     * quantita' degli articoli venduti.
     *
     * @return
     */
    public int getItemNumberDecimalPlaces() {
        return itemNumberDecimalPlaces;
    }

    /**
     * Permette di determinare se sono correntemente settati i parametri per la
     * nazione Cinese
     */
    public boolean isCinese() {
        return isCinese;
    }

    /**
     * Permette di determinare se sono correntemente settati i parametri per la
     * nazione Malaysia
     */
    public boolean isMalaysia() {
        return isMalaysia;
    }

    /**
     * Restituisce il currency symbol in formato
     * ISO 4217
     *
     * @return
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Restituisce il locale della valuta
     *
     * @return
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Determina se, in fase di stampa, deve essere riportato il singolo
     * prezzo unitario del prodotto anche se questo ha uno sconto presente.
     *
     * @return
     */
    public boolean isPrintCurrencyPerItem() {
        return printCurrencyPerItem;
    }
}
