/*
 * Loads one salepayment row by its sequence number and keeps its columns in memory. It exposes
 * them through getters and, for ITax, as supply, tax and total amounts. The constructor opens the
 * database, reads the first matching row, and closes both cursor and database before returning, so
 * the object holds no open handle. changeCashReceipt writes given column values back to every row
 * with the same seqnNmbr, but the fields already loaded keep their old values.
 */
package kr.co.gallevel.apppay.common.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;

import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.string.StringHelper;
import kr.co.gallevel.common.tax.ITax;

public class Salepayment implements ITax{
	/**
	 * Throws IllegalArgumentException when no row matches or the combined signDate and signTime is
	 * shorter than ten characters, because every cursor and substring failure is caught and
	 * rethrown.
	 */
	public Salepayment(Context context,String seqnNmbr) {
		this.context = context;
		
		// signDateTime joins signDate and signTime in SQL; the cursor indexes below follow this
		// select order, so inserting a column in the middle shifts them.
		String query = 
			"SELECT _id, seqnNmbr, signDate||signTime AS signDateTime, signGaek, signGubn, signDate, cardAuth,"
			+"cancelSeqnNmbr,cardTidn,vannSeqn,cardMnth,mechPric,mechVatn,signTime,uniqNum,sickbyulCode FROM salepayment WHERE seqnNmbr=?";

		SQLiteDatabase apppayDB =  new SQLDbHelper( context ).getWritableDatabase();    
		Cursor itemCursor = apppayDB.rawQuery(query, new String[]{String.valueOf(seqnNmbr)});
		try {
			// The result of moveToFirst is not checked; with no row, the next getString throws and
			// the catch reports it.
			itemCursor.moveToFirst();

			// The joined value is cut into five two-character pieces p1 to p5 from its first ten
			// characters, laid out as p1.p2.p3. p4:p5; characters past the tenth are not read.
			String signDateTime = itemCursor.getString(2);
			String viewSignDateTime = new StringBuilder(signDateTime.substring(0,2)).append(".").append(signDateTime.substring(2,4)).append(".")
			.append(signDateTime.substring(4,6)).append(".").append(" ").append(signDateTime.substring(6,8)).append(":").append(signDateTime.substring(8,10)).toString();			
			
			// Indexes follow the select list: 1 seqnNmbr, 3 signGaek, 4 signGubn, 5 signDate, 13
			// signTime, 11 mechPric, 12 mechVatn, 14 uniqNum and 15 sickbyulCode; column 0, _id,
			// is never read.
			this.seqnNmbr = itemCursor.getString(1);
			this.signGaek = itemCursor.getDouble(3);
			this.signGubn = itemCursor.getString(4);
			this.signDate = itemCursor.getString(5);
			this.signTime = itemCursor.getString(13);
			this.cardAuth = itemCursor.getString(6);
			this.cancelSeqnNmbr = itemCursor.getString(7);
			this.cardTidn = itemCursor.getString(8);
			this.vannSeqn = itemCursor.getString(9);
			this.cardMnth = itemCursor.getString(10);
			this.mechPric = itemCursor.getDouble(11);
			this.mechVatn = itemCursor.getDouble(12);
			this.uniqNum = itemCursor.getString(14);
			this.sickbyulCode = itemCursor.getString(15);
		}catch(Exception e){
			// No row, or one whose date and time cannot be read, is no payment.
			throw new IllegalArgumentException("salepayment " + seqnNmbr + ": " + e);
		}finally{
			// Each close is wrapped on its own so a failure closing the cursor still lets the
			// database close.
			try{itemCursor.close();}catch(Exception e){}
			try{apppayDB.close();}catch(Exception e){}
		}
		
	}
	
	public double getSignGaek() {
		return signGaek;
	}
	/**
	 * The String getters pass their field to StringHelper.nvl with an empty-string fallback, since
	 * reading a NULL column with getString leaves the field null.
	 */
	public String getSignGubn() {
		return StringHelper.nvl(signGubn, "");
	}
	public String getSignDate() {
		return StringHelper.nvl(signDate, "");
	}
	public String getSignTime() {
		return StringHelper.nvl(signTime, "");
	}
	public String getCardAuth() {
		return StringHelper.nvl(cardAuth, "");
	}
	
	public String getCancelSeqnNmbr() {
		return StringHelper.nvl(cancelSeqnNmbr, "");
	}
	
	public String getCardTidn() {
		return StringHelper.nvl(cardTidn, "");
	}
	
	public String getVannSeqn() {
		return StringHelper.nvl(vannSeqn, "");
	}
	
	public String getSeqnNmbr() {
		return StringHelper.nvl(seqnNmbr, "");
	}
	
	public String getCardMnth() {
		return StringHelper.nvl(cardMnth, "");
	}
	
	public String getUniqNum() {
		return StringHelper.nvl(uniqNum, "");
	}
	
	public String getSickbyul() {
		return StringHelper.nvl(sickbyulCode,"");
	}
	
	
	public double getMechPric() {
		return mechPric;
	}
	
	public double getMechVatn() {
		return mechVatn;
	}

	@Override
	public BigDecimal getSupplyAmount() {
		// new BigDecimal(double) takes the double's exact binary value, so a whole amount such as
		// 1000.0 becomes exactly 1000.
		return new BigDecimal(mechPric);
	}

	@Override
	public BigDecimal getTaxAmount() {
		return new BigDecimal(mechVatn);
	}

	@Override
	public BigDecimal getTotalAmount() {
		// The total is signGaek as stored, not mechPric plus mechVatn, so the three amounts agree
		// only if the row does.
		return new BigDecimal(signGaek);
	}
	
	/**
	 * Runs one update inside a transaction. Any exception, including a failure to open the
	 * database, becomes an AppPayException carrying the original exception's text, and
	 * endTransaction and close are still attempted.
	 */
	public void changeCashReceipt(ContentValues salepaymentValues) throws AppPayException {
        SQLiteDatabase db = null;
        try {
	    	db = new SQLDbHelper( context ).getWritableDatabase();
	        db.beginTransaction();
	    	// Matches on the seqnNmbr the constructor loaded, so every row sharing that number is
	    	// updated, and zero matching rows is not an error.
	    	db.update("salepayment", salepaymentValues, "seqnNmbr=?", new String[]{this.seqnNmbr});
	        db.setTransactionSuccessful();
        }catch(Exception e) {
        	throw new AppPayException(e.toString());
        }finally {
	    	try{db.endTransaction();}catch(Exception e){}
	    	try{db.close();}catch(Exception e){}
        }
    	
    }
	
	/**
	 * Kept so changeCashReceipt can reopen the database after the constructor has closed it.
	 */
	private Context context;
	private String 
	seqnNmbr,signGubn,signDate,signTime,cardAuth,cancelSeqnNmbr,cardTidn,vannSeqn,cardMnth,uniqNum,sickbyulCode;
	/**
	 * Per the ITax getters, signGaek is the total, mechPric the supply amount and mechVatn the tax
	 * amount.
	 */
	private double 
		signGaek,mechPric,mechVatn;	
}
