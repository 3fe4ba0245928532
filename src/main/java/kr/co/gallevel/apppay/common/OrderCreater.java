/*
 * Holds an in-memory order list, works out its total, supply and VAT amounts through ITax, and
 * saves the order as one salepayment row. setBasicItem replaces the list with a single default
 * item whose price is split into supply and tax using the tax settings in "AppPayUserPrefs".
 * createOrder reads the totals into the row's amount columns and inserts it inside a transaction,
 * so the list must be filled before that call.
 */
package kr.co.gallevel.apppay.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.tax.ITax;
import kr.co.gallevel.common.tax.TaxCalculator;
import kr.co.gallevel.common.tax.TaxCalculator.VatnComp;
import kr.co.gallevel.common.tax.TaxCalculator.VatnGubn;
import kr.co.gallevel.common.tax.TaxCalculator.VatnYsno;

public class OrderCreater implements ITax {
	private Context context;
	private List<Map> orderList;
	private boolean isBasicItem;
	
	public OrderCreater(Context context) {
		this.context = context;
		init();
	}
	
	/**
	 * Clears the list first, so the order holds exactly this one item. When a setting is missing,
	 * the tax defaults are taxable, a rate of 10, rounding, and VAT included in the price.
	 */
	public void setBasicItem(double price) {
		isBasicItem = true;
		orderList.clear();
		
		SharedPreferences mUserSettings = context. getSharedPreferences( "AppPayUserPrefs", android.content.Context.MODE_PRIVATE );
		String 세금종류 = mUserSettings.getString("세금종류", "과세");
		float 과세율;
		// The rate may have been saved as a float or an int; getFloat throws ClassCastException
		// for an int, so the int is read instead.
		try {
			과세율  = mUserSettings.getFloat("과세율", 10);
		} catch(ClassCastException e) {
			과세율  = mUserSettings.getInt("과세율", 10);
		}
		String 끝전처리 = mUserSettings.getString("끝전처리", "반올림");
		String 부가세포함여부 = mUserSettings.getString("부가세포함여부", "포함");
		VatnGubn t과세여부  = 세금종류.equals("과세") ? VatnGubn.과세 : VatnGubn.면세;
		VatnYsno t부가세포함여부 = 부가세포함여부.equals("포함") ? VatnYsno.부가세포함 : VatnYsno.부가세별도;
		VatnComp t끝전처리 = 끝전처리.equals("반올림") ? VatnComp.반올림 : VatnComp.절사;
		double dnga = price;
		int count = 1;
		// The supply and tax parts this calculator derives from the unit price are stored with the
		// item and used by the sums below.
		TaxCalculator tax  = new TaxCalculator(t과세여부, t부가세포함여부, t끝전처리, 과세율, dnga);
		
		Map data = new HashMap();
		data.put("상품코드", "00000");
		data.put("상품명", "기본상품");
		data.put("주문수량", count);
		data.put("제품단가", dnga);
		data.put("과세여부", 세금종류);
		data.put("제품원가", tax.getSupplyAmount().doubleValue());
		data.put("제품부가세", tax.getTaxAmount().doubleValue());
		data.put("에누리금액", 0.0);
		data.put("key", System.currentTimeMillis());
		orderList.add(data);
	}
	
	private void init() {
		orderList = new ArrayList();
		isBasicItem = false;
	}

	@Override
	public BigDecimal getTotalAmount() {
		double 공급가합 = 0.0;
		double 에누리합 = 0.0;
		for (int i = 0; i < orderList.size(); i++) {
			Map data = orderList.get(i);
			double 제품원가 = (Double)data.get("제품원가");
			double 제품부가세 = (Double)data.get("제품부가세");
			int 제품수량 = (Integer)data.get("주문수량");
			에누리합 += (Double)data.get("에누리금액");
			공급가합 += (제품원가 + 제품부가세) * 제품수량; 
		}
		
		// new BigDecimal(double) keeps the exact binary value of the double, not a rounded
		// decimal.
		return new BigDecimal(공급가합 - 에누리합);
	}

	@Override
	public BigDecimal getSupplyAmount() {
		// Supply is derived as total minus tax, so the two always add up to the total.
		return getTotalAmount().subtract(getTaxAmount());
	}

	/**
	 * Tax is worked out again per item by SimpleTaxCalculator on that item's base, less its
	 * discount; items marked "2" add no tax.
	 */
	@Override
	public BigDecimal getTaxAmount() {
		SharedPreferences mUserSettings = context.getSharedPreferences("AppPayUserPrefs", android.content.Context.MODE_PRIVATE );
		String 부가세포함여부 = mUserSettings.getString("부가세포함여부", "포함");

		double 부가세합 = 0.0;
		for (int i = 0; i < orderList.size(); i++) {
			Map data = orderList.get(i);
			String 과세여부 = (String)data.get("과세여부");
			if(과세여부.equals("2")){
				부가세합 += 0;
			}else{
				double 제품원가 = (Double)data.get("제품원가");
				double 제품부가세 = (Double)data.get("제품부가세");
				int 제품수량 = (Integer)data.get("주문수량");
				double 에누리금액 = (Double)data.get("에누리금액");
	
				double 물품별총공급가 = 0;
				// With VAT included, the base is the gross line amount (supply + tax) times
				// quantity; otherwise it is quantity times supply alone.
				if(부가세포함여부.equals("포함")){
					물품별총공급가 = (제품원가 + 제품부가세) * 제품수량 - 에누리금액;
				}else{
					물품별총공급가 = 제품수량 * 제품원가 - 에누리금액;
				}
				부가세합 += new SimpleTaxCalculator(context, 물품별총공급가).getTaxAmount().doubleValue();
			}
		}
		
		return new BigDecimal(부가세합);
	}

	/**
	 * The caller must put the receipt number in seqnNmbr; the same number is copied into
	 * baseSeqnNmbr, so the row points to itself as the original sale.
	 */
	public void createOrder(ContentValues salepaymentValues) throws AppPayException {
		SQLiteDatabase db = null;
		try {
			
			String 접수번호 = salepaymentValues.getAsString("seqnNmbr");
			salepaymentValues.put("signGaek", DataFormat.format(getTotalAmount().doubleValue(), "##########"));
			salepaymentValues.put("mechPric", DataFormat.format(getSupplyAmount().doubleValue(), "##########"));
			salepaymentValues.put("mechVatn", DataFormat.format(getTaxAmount().doubleValue(), "##########"));

			salepaymentValues.put("baseSeqnNmbr", 접수번호);
			
			SQLDbHelper helper = new SQLDbHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.insertOrThrow("salepayment", null, salepaymentValues);
			db.setTransactionSuccessful();
		} catch(Exception e) {
			throw new AppPayException(e.toString());
		} finally {
			// endTransaction commits only if the transaction was marked successful; a null db from
			// a failed open is swallowed here.
			try{db.endTransaction();} catch(Exception e) {}
			try{db.close();} catch(Exception e) {}
		}
	}
}
