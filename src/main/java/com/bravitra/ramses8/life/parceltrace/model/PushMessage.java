package com.bravitra.ramses8.life.parceltrace.model;

/**
 * Value holder for one push payload. It has no constructor arguments or setters, so its fields are
 * only filled by package code or by reflection; every getter returns null until then.
 */
public class PushMessage {

	String msgid;
	String msg;
	String invoice;
	String msgcode;
	String message;
	String noti;
	String takname;
	String hashkey;
	String takcode;
	String shopcode;
	String ordernum;
	String productnum;
	String productname;
	
	
	/**
	 * @return the msgid
	 */
	public String getMsgid() {
		return msgid;
	}
	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}
	/**
	 * @return the invoice
	 */
	public String getInvoice() {
		return invoice;
	}
	/**
	 * @return the msgcode
	 */
	public String getMsgcode() {
		return msgcode;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @return the noti
	 */
	public String getNoti() {
		return noti;
	}
	/**
	 * @return the takname
	 */
	public String getTakname() {
		return takname;
	}
	/**
	 * @return the hashkey
	 */
	public String getHashkey() {
		return hashkey;
	}
	/**
	 * @return the takcode
	 */
	public String getTakcode() {
		return takcode;
	}
	/**
	 * @return the shopcode
	 */
	public String getShopcode() {
		return shopcode;
	}
	/**
	 * @return the ordernum
	 */
	public String getOrdernum() {
		return ordernum;
	}
	/**
	 * @return the productnum
	 */
	public String getProductnum() {
		return productnum;
	}
	/**
	 * @return the productname
	 */
	public String getProductname() {
		return productname;
	}
	
	
	/**
	 * Each field after the first starts on its own line, so the logged text spans several lines. A
	 * field that was never filled prints as the word null.
	 */
	@Override
	public String toString() {
		return "PushMessage [msgid=" + msgid + "\nmsg=" + msg 
				+ "\ninvoice=" + invoice + "\nmsgcode=" + msgcode 
				+ "\nmessage=" + message + "\nnoti=" + noti 
				+ "\ntakname=" + takname + "\nhashkey=" + hashkey 
				+ "\ntakcode=" + takcode + "\nshopcode=" + shopcode 
				+ "\nordernum=" + ordernum + "\nproductnum=" + productnum 
				+ "\nproductname=" + productname+ "]";
	}		
}
