/*
 * Records the refund of an earlier sale. The amounts come from the Salepayment passed to
 * setSalepayment, or zero when none is set. createOrder stores them as negative text, sets the
 * original row's cancelSeqnNmbr to the new receipt number, and inserts the refund row with
 * baseSeqnNmbr pointing back to the original, all in one transaction. createOrder also reads the
 * sale's seqnNmbr, so setSalepayment must come first.
 */
package kr.co.gallevel.apppay.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;

import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.tax.ITax;

public class RefundOrderCreater implements ITax {
	private Context context;
	private Salepayment salepayment;

	public RefundOrderCreater(Context context) {
		this.context = context;
	}

	public void setSalepayment(Salepayment salepayment) {
		this.salepayment = salepayment;
	}

	@Override
	public BigDecimal getTotalAmount() {
		return salepayment == null ? BigDecimal.ZERO : salepayment
				.getTotalAmount();
	}

	@Override
	public BigDecimal getSupplyAmount() {
		return salepayment == null ? BigDecimal.ZERO : salepayment
				.getSupplyAmount();
	}

	@Override
	public BigDecimal getTaxAmount() {
		return salepayment == null ? BigDecimal.ZERO : salepayment
				.getTaxAmount();
	}

	public void createOrder(ContentValues salepaymentValues) throws AppPayException {
		SQLiteDatabase db = null;
		try {
			String 접수번호 = salepaymentValues.getAsString("seqnNmbr");
			// The minus sign is added as text in front of the formatted amount, so a total of
			// 15000 is stored as "-15000".
			salepaymentValues.put("signGaek", "-" + DataFormat.format(getTotalAmount().doubleValue(), "##########"));
			salepaymentValues.put("mechPric", "-" + DataFormat.format(getSupplyAmount().doubleValue(), "##########"));
			salepaymentValues.put("mechVatn", "-" + DataFormat.format(getTaxAmount().doubleValue(), "##########"));
			salepaymentValues.put("baseSeqnNmbr", salepayment.getSeqnNmbr());
			
			SQLDbHelper helper = new SQLDbHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			
			ContentValues 업데이트변수 = new ContentValues();
			업데이트변수.put("cancelSeqnNmbr", 접수번호);
			// The update and the insert share one transaction, so if the insert throws, the
			// original sale is not marked as cancelled either.
			db.update("salepayment", 업데이트변수, "seqnNmbr=?", new String[]{salepayment.getSeqnNmbr()});
			db.insertOrThrow("salepayment", null, salepaymentValues);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new AppPayException(e.toString());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
			try {
				db.close();
			} catch (Exception e) {
			}
		}
	}
}
