/*
 * Reissues a cash receipt for an existing sale and records the approval on that sale. onCreate
 * shows the amount passed in the intent, and radio_listener marks one of three issue types as
 * selected. cashCheck reads the identifier into phoneNumber, checks the input and asks for
 * confirmation; processPay then runs processPayDetail on a worker thread. processPayDetail turns
 * the selected radio into cardMonth, asks BravetoVan for approval, and on success writes the
 * approval fields through Salepayment and opens CashOK. Results reach the screen as dialogs posted
 * to handler.
 */
package com.seldelia.swipe.braveto;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Hashtable;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.van.braveto.BravetoVan;

public class ReCashPay extends AppPayActivity 
{
	/**
	 * Read from the "payAmount" extra and 0 if that extra is missing; shown on screen and used as
	 * the CashOK price when VAT is included.
	 */
	private double payAmount;
	private RadioButton soduk;
	private RadioButton jichul;
	private RadioButton jajin;
	private EditText phoneEdit;
	private TextView payEdit;
	private String seqnNmbr;
	private String vannSeqn;
	private String message1;
	/**
	 * Issue-type code sent with the approval request and stored as cardMnth; set in
	 * processPayDetail from the radio selected state.
	 */
	private String cardMonth = null;
	/**
	 * Filled by cashCheck before processPay runs; the worker thread reads this field rather than
	 * the EditText.
	 */
	private String phoneNumber = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recashpay);
		
		soduk= (RadioButton) findViewById(R.id.radio1);
		jichul = (RadioButton) findViewById(R.id.radio2);
		jajin = (RadioButton) findViewById(R.id.radio3);

		payEdit = (TextView)findViewById(R.id.textView1);	
		phoneEdit = (EditText)findViewById(R.id.editText1);
		
		// seqnNmbr identifies the sale and is later used to load its Salepayment row; vannSeqn is
		// read but not used further here.
		payAmount = getIntent().getDoubleExtra("payAmount", 0);	
		seqnNmbr = getIntent().getStringExtra("seqnNmbr");	
		vannSeqn = getIntent().getStringExtra("vannSeqn");	

		payEdit.setText(DataFormat.format(payAmount, "###,###,###"));
		
		// One shared listener keeps the three buttons' selected flags in sync, and
		// processPayDetail and cashCheck test those flags rather than isChecked.
		soduk.setOnClickListener(radio_listener);
		jichul.setOnClickListener(radio_listener);
		jajin.setOnClickListener(radio_listener);
	}

	public void back(View v)
	{
		finish();
	}

	public void processPay() 
	{
		//결제 처리시 보여줄 Dialog를 생성한다.
		startLoadingDialog("처리중...");
		//Van 결제 처리는 별도 Thread에서 처리한다.
		new Thread()
		{
			@Override
			public void run() 
			{
				processPayDetail();
			}
		}.start();
	}	
	
	//실제 결제 처리한다.
	public void processPayDetail() 
	{	
		// Local copy of the sale number used in the request and passed to CashOK.
		String seqnNmbr = this.seqnNmbr;
		
		//Van 서버로부터 결제 정보를 결과값으로 받을 변수 
		Hashtable<String, String> m_hash = null; 
		
		// Reset on each attempt. soduk or jajin gives "0" and jichul gives "1"; cashCheck makes
		// sure one of them is selected, so the empty value is not sent from that path.
		cardMonth = "";	
		//현금영수증 발급 구분
		if(soduk.isSelected() || jajin.isSelected())
			cardMonth="0";
		if(jichul.isSelected())
			cardMonth="1";
		
		Salepayment salepayment = new Salepayment(this, this.seqnNmbr);
		// Supply and tax amounts come from the stored sale rather than payAmount, and are
		// formatted without grouping commas for the request.
		String totalamt = DataFormat.format(salepayment.getSupplyAmount().doubleValue(), "##########");
		String vat = DataFormat.format(salepayment.getTaxAmount().doubleValue(), "##########");
		
		//현금 영수증 발급 요청
		try
		{
			// Any exception leaves m_hash null, and the null branch below reports it as a network
			// error.
			m_hash = BravetoVan.getInstance(this).reqCashApproval(AppPay.getInstance(this).getDptId(),seqnNmbr, phoneNumber, cardMonth, totalamt, vat, "0");
		}	
		catch(Exception e)
		{
			//통신 또는 Van 서버가 다운인 경우 Exception이 발생할 수 있다.
		}
		// Closed before the result is checked, so the loading dialog goes away on success,
		// rejection and error alike.
		stopLoadingDialog();
		//Exception이 발생한 경우 결과값이 null이 될 수 있다.
		if(m_hash == null)
		{
			message1 = "네트워크 오류 입니다. 잠시후 시도해 주세요.";
			// This code runs on the worker thread started by processPay, so each dialog is built
			// inside a Runnable posted to handler instead.
			handler.post(new Runnable() 
			{
				public void run() 
				{					
					AlertDialog.Builder ab = new AlertDialog.Builder(ReCashPay.this);
					ab.setTitle("승인거절!");
					ab.setMessage(message1);
					ab.setPositiveButton("확인",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							//승인 거절시 필요한 처리가 있으면  필요하면 수행한다.
						}
					});
					ab.show();
				}
			});			
		}
		else
		{
			String status = m_hash.get("Status");
		
			//승인이 완료된 경우
			if (status.equals("0000")) 
			{
				String vanAuthNum = m_hash.get("승인번호");
				vanAuthNum= vanAuthNum.trim();
				message1 = m_hash.get("응답코드");
				
				String tempDate = m_hash.get("승인일시");
				// tempDate must have at least 14 characters: characters 2 to 7 become signDate and
				// 8 to 13 become signTime.
				String vanAuthDate = tempDate.substring(2,8);
				String vanAuthTime = tempDate.substring(8,14);
				String notice2 = m_hash.get("NOTICE");
				notice2 = notice2.trim();			
				
				// 승인이 완료되면 CashOK 액티비티를 시작한다.
				Intent startIntent = new Intent(this, CashOK.class);
				{
					// CashOK works the VAT out from this price as CashPay hands it: the total with
					// 부가세 포함, the supply with 별도.
					boolean 부가세포함 = getSharedPreferences("AppPayUserPrefs", MODE_PRIVATE).getString("부가세포함여부", "포함").equals("포함");
					// A missing preference counts as "포함", so payAmount is used unless the setting
					// says otherwise.
					double price = 부가세포함 ? payAmount : salepayment.getSupplyAmount().doubleValue();
					startIntent.putExtra("payAmount", DataFormat.format(price, "#########"));
					startIntent.putExtra("phoneNumber", phoneNumber);
					startIntent.putExtra("authNum", vanAuthNum);
					startIntent.putExtra("notice2", notice2);
					startIntent.putExtra("message1", message1);
					startIntent.putExtra("seqnNmbr", seqnNmbr);
				}
				
				//Van사의 결제정보 수신이 완료되면 응답 데이터를 아래와 같이 기입한다.
				ContentValues values = new ContentValues();
				{
					values.put("signDate", vanAuthDate);
					values.put("signTime", vanAuthTime);
					// The identifier typed or filled in for the receipt is stored in the cardTidn
					// column.
					values.put("cardTidn", phoneNumber);
					values.put("cardMnth", cardMonth);
					values.put("cardAuth", vanAuthNum);
					values.put("notice2", notice2);
				}
				
				try
				{
					salepayment.changeCashReceipt(values);
				}
				catch(AppPayException e)
				{
					handler.post(new Runnable() 
					{
						public void run() 
						{
							AlertDialog.Builder ab = new AlertDialog.Builder(ReCashPay.this);
							ab.setTitle("자료저장실패!");
							ab.setMessage("Van사와의 처리는 성공했으나 앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
							ab.setPositiveButton("확인",null);
							ab.show();
						}
					});			
					// The VAN approval has already succeeded, but CashOK is not opened and this
					// screen stays up with the failure dialog.
					return;
				}
				
				startActivity(startIntent);
				// Finishing here takes this screen off the back stack, so the user cannot go back
				// to it and reissue.
				finish();
			}
			//승인거절인 경우 거절 메시지를 화면에 표시한다.
			else
			{
				// On rejection the NOTICE text is shown. The message is kept in a field so the
				// posted Runnable can read it.
				message1 = m_hash.get("NOTICE");

				handler.post(new Runnable() 
				{
					public void run() 
					{					
						AlertDialog.Builder ab = new AlertDialog.Builder(ReCashPay.this);
						ab.setTitle("승인거절!");
						ab.setMessage(message1);
						ab.setPositiveButton("확인",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								//승인 거절시 필요한 처리가 있으면 필요하면 수행한다.
							}
						});
						ab.show();
					}
				});			
			}
		}	
	}
	
	@Override
	public void printable()
	{
	}
	
	/**
	 * Validates the input before any request. With no type selected it asks for one. For soduk or
	 * jichul an empty identifier gets a prompt, and any other value gets a confirmation. For jajin
	 * the confirmation comes straight away, because the listener has filled the field. Only "확인"
	 * on a confirmation calls processPay.
	 */
	public void cashCheck(View v) 
	{
		// Looked up again and trimmed, so spaces alone count as empty.
		phoneEdit = (EditText)findViewById(R.id.editText1);
		phoneNumber = phoneEdit.getText().toString().trim();
		
		if(soduk.isSelected() || jichul.isSelected() || jajin.isSelected())
		{
			if(soduk.isSelected() || jichul.isSelected())
			{
				if(phoneNumber.equals(""))
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(this);
					ab.setTitle("현금영수증발급");
					ab.setMessage("식별번호를 입력해 주십시오.");
					ab.setPositiveButton("확인",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							phoneEdit.setFocusable(true);
						} 
					});
					ab.show();
				}
				else
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(this);
					ab.setTitle("현금영수증발급");
					ab.setMessage("현금영수증을 발급하시겠습니까?");
					ab.setNegativeButton("아니오",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) { } 
					});
					ab.setPositiveButton("확인",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{	
							processPay(); 
						} 
					});
					ab.show();
				}
			}
			else
			{
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle("현금영수증발급");
				ab.setMessage("현금영수증을 발급하시겠습니까?");
				ab.setNegativeButton("아니오",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) { } 
				});
				ab.setPositiveButton("확인",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{ 
						processPay(); 
					} 
				});
				ab.show();	
			}
	}
	else
	{
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("현금영수증발급");
			ab.setMessage("발급구분을 지정해 주십시오.");
			ab.setPositiveButton("확인",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) {} 
			});
			ab.show();
		}
	}
	
	/**
	 * Clears all three selected flags and then sets one on the clicked button only if it is
	 * checked, so at most one flag is set. jajin fills a fixed identifier and locks the field. The
	 * other two clear the field and unlock it. The soft keyboard is hidden in both cases.
	 */
	private View.OnClickListener radio_listener = new View.OnClickListener()
	{
		@Override
          public void onClick(View v) 
          {
                // Perform action on clicks, depending on whether it's now checked
                RadioButton rb = (RadioButton) v;
                soduk.setSelected(false);
                jichul.setSelected(false);
                jajin.setSelected(false);

                if (rb.isChecked())
                	rb.setSelected(true);

                if(rb == jajin)
                {
                	phoneEdit.setText("0100001234");
                	phoneEdit.setClickable(false);
       			 	phoneEdit.setEnabled(false);
       			 	phoneEdit.setFocusable(false);
       			 	phoneEdit.setFocusableInTouchMode(false);
       			 	 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    			     imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                }
                else
                {
                	phoneEdit.setText("");
                	phoneEdit.setClickable(true);
       			 	phoneEdit.setEnabled(true);
       			 	phoneEdit.setFocusable(true);
       			 	phoneEdit.setFocusableInTouchMode(true);
       			 	 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    			     imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                }
          }
	};
	
	byte[] cardBuff = new byte[250];
}
