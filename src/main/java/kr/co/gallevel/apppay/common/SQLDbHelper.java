/*
 * Creates and migrates the local SQLite database, which holds one salepayment table. onCreate
 * builds the full current schema. onUpgrade adds the columns that an older version lacks, and when
 * coming from version 1 it also backfills amounts and instalment months. For one specific package
 * name, onUpgrade also trims 12-character transaction numbers. The helper keeps its Context only
 * to read that package name during an upgrade.
 */
package kr.co.gallevel.apppay.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.string.StringHelper;
import kr.co.gallevel.common.tax.TaxCalculator;

public class SQLDbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 6;
	private static final String DATABASE_NAME = "apppay.db";
	
	/**
	 * Kept only so onUpgrade can compare the app's package name.
	 */
	private Context context;

	public SQLDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the version-6 schema in one statement, so a fresh install never runs onUpgrade.
		// Any column added here must also be added to each matching ALTER branch below.
		db.execSQL("CREATE TABLE salepayment (_id INTEGER PRIMARY KEY AUTOINCREMENT, vannSeqn TEXT, seqnNmbr TEXT, signGubn TEXT, signDate TEXT," +
						"signTime TEXT, cardNmbr TEXT, cardTidn TEXT, cardMnth TEXT, signGaek REAL," +
						"mechPric REAL,mechVatn REAL, cardAuth TEXT,cancelSeqnNmbr TEXT,code1 TEXT," +
						"cardName TEXT,code2 TEXT,compName TEXT,notice2 TEXT,baseSeqnNmbr TEXT," +
						"FranchiseID TEXT,uniqNum TEXT,printCount INTEGER,payCancelCode TEXT, sickbyulCode TEXT);");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branches are exclusive, so each lists every column its version lacks, not just one
		// step. For example, version 2 gets printCount, payCancelCode and sickbyulCode. Version 5
		// already has every column, so nothing is added for it.
		if ( oldVersion == 1 ) {
			db.execSQL("ALTER TABLE salepayment ADD COLUMN mechPric REAL;");
			db.execSQL("ALTER TABLE salepayment ADD COLUMN mechVatn REAL;");
			db.execSQL("ALTER TABLE salepayment ADD COLUMN printCount INTEGER;");
			db.execSQL("ALTER TABLE salepayment ADD COLUMN payCancelCode TEXT;");
			db.execSQL("ALTER TABLE salepayment ADD COLUMN sickbyulCode TEXT;");
			
			// Must run after the ALTERs because it writes the new mechPric and mechVatn columns.
			이전데이터업데이트(db);
		
		} else if ( oldVersion == 2 ) {
			db.execSQL("ALTER TABLE salepayment ADD COLUMN printCount INTEGER;");
			db.execSQL("ALTER TABLE salepayment ADD COLUMN payCancelCode TEXT;");
			db.execSQL("ALTER TABLE salepayment ADD COLUMN sickbyulCode TEXT;");
		} else if ( oldVersion == 3 ) {
			db.execSQL("ALTER TABLE salepayment ADD COLUMN payCancelCode TEXT;");
			db.execSQL("ALTER TABLE salepayment ADD COLUMN sickbyulCode TEXT;");
		} else if ( oldVersion == 4 ) {
			db.execSQL("ALTER TABLE salepayment ADD COLUMN sickbyulCode TEXT;");
		}
		
		
		// onUpgrade runs only with oldVersion below DATABASE_VERSION 6, so this check currently
		// always passes.
		if (oldVersion < 7){
			String packageName = context.getPackageName();
			if (packageName.equals("com.seldelia.swipe.kcp")){
				KCP오류처리(db);
			}
		}
	}
	
	/**
	 * Rewrites every row in one statement. Values that are not exactly 12 characters long,
	 * including NULL, are written back unchanged. Example: "XY1234567890" has length 12, and
	 * substr from position 3 for 10 characters gives "1234567890".
	 */
	public void KCP오류처리(SQLiteDatabase db){

		// 12자리 번호는 앞 2자리를 잘라 10자리로 맞춤
		String query = "UPDATE salepayment " + 
				"SET seqnNmbr = CASE WHEN length(seqnNmbr)=12" + 
				" THEN substr(seqnNmbr,3,10) ELSE seqnNmbr END," + 
				" baseSeqnNmbr = CASE WHEN length(baseSeqnNmbr)=12" + 
				" THEN substr(baseSeqnNmbr,3,10) ELSE baseSeqnNmbr END," + 
				" cancelSeqnNmbr = CASE WHEN length(cancelSeqnNmbr)=12" + 
				" THEN substr(cancelSeqnNmbr,3,10) ELSE cancelSeqnNmbr END ";
		
		db.execSQL(query);
	}
	
	

	
	/**
	 * Backfills version-1 rows in three stages. It first reads every remaining row into maps and
	 * closes the cursor. It then writes mechPric and mechVatn for each row. Finally it copies each
	 * JG row's cardMnth across its group.
	 */
	private void 이전데이터업데이트(SQLiteDatabase db){
		Cursor work = null;
		List<Map<String,Object>> 매출상품처리 = new ArrayList<Map<String,Object>>();		
		List<Map<String,Object>> cardMnth갱신처리 = new ArrayList<Map<String,Object>>();

		// Rows without a baseSeqnNmbr are removed first, so the cardMnth pass below never matches
		// on a null base number.
		db.execSQL("DELETE FROM salepayment WHERE baseSeqnNmbr IS NULL;");	
					
		try {
			String searchQuery = "SELECT seqnNmbr,signGaek,baseSeqnNmbr,signGubn,cardMnth FROM salepayment ";
			work = db.rawQuery(searchQuery, null);

			if (work.moveToFirst()) {
				do {
					Map<String,Object> data = new HashMap<String,Object>();
					
					String seqnNmbr = work.getString(0);
					String baseSeqnNmbr = work.getString(2);
					String signGubn = work.getString(3);  
					String cardMnth = StringHelper.nvl(work.getString(4), "");
					
					data.put("seqnNmbr", seqnNmbr);
					data.put("baseSeqnNmbr", baseSeqnNmbr);
					data.put("signGaek",work.getDouble(1));
					data.put("signGubn", signGubn);
					data.put("cardMnth", cardMnth);
					
					매출상품처리.add(data);
					
					if (signGubn.equals("JG") ){
						// The same map object goes into both lists; only JG rows feed the cardMnth
						// pass.
						cardMnth갱신처리.add(data);
					}
				} while (work.moveToNext());
			}
		} finally {
			try {
				// If rawQuery threw, work is still null; the exception raised here is swallowed,
				// so the original one propagates.
				work.close();
			} catch (Exception ignore) {
			}
		}
		
		for(int i = 0; i < 매출상품처리.size(); i++ ){
			Map<String,Object> data = 매출상품처리.get(i);
			String seqnNmbr = (String)data.get("seqnNmbr");
			double signGaek = ((Double)data.get("signGaek")).doubleValue();
			String signGubn = (String)data.get("signGubn");

			
			if(  signGubn.equals("JJ") || signGubn.equals("JC")  ){
				signGaek *= -1;
			}
			
			// Uses fixed settings (과세, 부가세포함, 절사, rate 10.0) for the backfill, independent of the
			// user preferences that SimpleTaxCalculator reads.
			TaxCalculator 계산기 = new TaxCalculator(TaxCalculator.VatnGubn.과세, TaxCalculator.VatnYsno.부가세포함,TaxCalculator.VatnComp.절사,10.0,signGaek);
			
			ContentValues values = new ContentValues();
			
			// For JJ and JC rows, both stored amounts get a leading minus sign.
			if(  signGubn.equals("JJ") || signGubn.equals("JC")  ){
				values.put("mechPric", "-" + DataFormat.format(계산기.getSupplyAmount().doubleValue(),"##########"));
				values.put("mechVatn", "-" + DataFormat.format(계산기.getTaxAmount().doubleValue(),"##########"));
			}else{
				values.put("mechPric", DataFormat.format(계산기.getSupplyAmount().doubleValue(),"##########"));
				values.put("mechVatn", DataFormat.format(계산기.getTaxAmount().doubleValue(),"##########"));	
			}
			
			// Matches on seqnNmbr, so if rows share a number, they all end with the values
			// computed for the last of them.
			db.update("salepayment", values, "seqnNmbr=?",new String[] { seqnNmbr });
		}

		// JG 건의 할부개월을 같은 원거래번호의 건들에 반영
		for(int i = 0; i < cardMnth갱신처리.size(); i++ ){
			Map<String,Object> data = cardMnth갱신처리.get(i);
			String cardMnth = (String)data.get("cardMnth");
			String baseSeqnNmbr = (String)data.get("baseSeqnNmbr");
			
			ContentValues values = new ContentValues();
			values.put("cardMnth", cardMnth);
			// Every row with this baseSeqnNmbr takes the JG row's cardMnth, which is "" if it was
			// NULL. Example: a JG row with base "B1" and cardMnth "03" sets "03" on all "B1" rows.
			// If two JG rows share a base, the later one in query order wins.
			db.update("salepayment", values, "baseSeqnNmbr=?",new String[] { baseSeqnNmbr });				
		}
	}
	
}
