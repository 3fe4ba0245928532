/*
 * Renders a stored card or cash-receipt transaction as an on-screen slip and can share that slip
 * as a JPEG. onCreate takes the "seqnNmbr" extra, loads the record through Printer.queryData,
 * sizes the layout from the screen width and fills the text views. Which views get which values
 * depends on signGubn: "JA" and "JC" are card approval and cancellation, "JG" and "JJ" are cash
 * receipt and its cancellation. Shop details, the business number and the cleared views are filled
 * the same way for every code. sendMms snapshots the rendered layout and hands it to writeBitmap,
 * which saves the file and starts a share intent.
 */
package com.seldelia.swipe.braveto;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.tax.MarkForTaxSave;

public class Invoice extends AppPayActivity
{
	/**
	 * Assigned by writeBitmap; it stays null until a share has been attempted.
	 */
	private File file;
	private String seqnNmbr;
	private String compNOStr;

	private double supplyAmount;
	private double taxAmount;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice);

        seqnNmbr = getIntent().getStringExtra("seqnNmbr");
        
        // All fields read below come from this object after queryData, so the record has to be
        // loaded before any view is filled.
        Printer data = new Printer(this);
        data.queryData(seqnNmbr);
        supplyAmount = data.mechPric;
        taxAmount = data.mechVatn;
        compNOStr = data.shopID;     
                
        AbsoluteLayout absoluteview = (AbsoluteLayout)findViewById(R.id.absolute_view);
        
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int ViewWid = display.getWidth();//가로
        // Two thirds of the screen width; a 720-pixel-wide display gives 1440 / 3 = 480.
        int InvoWid = Math.abs((ViewWid*2)/3);//가로
        absoluteview.setMinimumWidth(InvoWid);
        // The minimum height is the full screen width, 720 in the example above, so the slip is
        // taller than it is wide.
        absoluteview.setMinimumHeight(ViewWid);
        LinearLayout invoiceview = (LinearLayout) findViewById(R.id.invoice_view);
        invoiceview.setMinimumWidth(InvoWid);
        invoiceview.setMinimumHeight(ViewWid);
        
        TextView invoice1 = (TextView) findViewById(R.id.invoice_1);
        TextView invoice2 = (TextView) findViewById(R.id.invoice_2);
        TextView invoice3 = (TextView) findViewById(R.id.invoice_3);
        TextView invoice4 = (TextView) findViewById(R.id.invoice_4);
        TextView invoice5= (TextView) findViewById(R.id.invoice_5);
        TextView invoice6 = (TextView) findViewById(R.id.invoice_6);
        TextView invoice7 = (TextView) findViewById(R.id.invoice_7);
        TextView invoice8 = (TextView) findViewById(R.id.invoice_8);
        TextView invoice9 = (TextView) findViewById(R.id.invoice_9);
        TextView invoice10 = (TextView) findViewById(R.id.invoice_10);
        TextView invoice11 = (TextView) findViewById(R.id.invoice_11);
        TextView invoice12 = (TextView) findViewById(R.id.invoice_12);
        TextView invoice13 = (TextView) findViewById(R.id.invoice_13);
        TextView invoice22 = (TextView) findViewById(R.id.invoice_22);
        
        TextView invoice23 = (TextView) findViewById(R.id.invoice_23);
        
        TextView invoice14 = (TextView) findViewById(R.id.invoice_14);
        TextView invoice15 = (TextView) findViewById(R.id.invoice_15);
        TextView invoice16 = (TextView) findViewById(R.id.invoice_16);
        TextView invoice17 = (TextView) findViewById(R.id.invoice_17);
        TextView invoice18 = (TextView) findViewById(R.id.invoice_18);
        TextView invoice19 = (TextView) findViewById(R.id.invoice_19);
        TextView invoice20 = (TextView) findViewById(R.id.invoice_20);
        TextView invoice21 = (TextView) findViewById(R.id.invoice_21);

        // A signGubn other than these four codes leaves invoice1 to invoice14, invoice20 and
        // invoice23 with their layout text.
        if(data.signGubn.equals("JA"))
        { //시그(승인)
        	invoice1.setText("매출전표");
        	invoice2.setText(data.cardName);
        	invoice3.setText(data.cardNmbr);
        	
        	// Approvals put the timestamp in invoice6 and leave invoice7 blank; the cancellation
        	// branches swap the two.
        	invoice6.setText(data.formattedDateTime);
        	invoice7.setText("");
        	
        	// An installment count of "3" shows "3개월", and "0" shows "일시불"; the cancellation and
        	// cash branches leave this view blank.
        	invoice9.setText(data.cardMnth.equals("0") ? "일시불" : data.cardMnth + "개월");
        	
        	invoice10.setText(DataFormat.format(supplyAmount,"###,###,###"));
        	invoice12.setText(DataFormat.format(taxAmount, "###,###,###"));
        	invoice13.setText(data.cardAuth);
        	invoice14.setText(DataFormat.format(data.signGaek, "###,###,###"));
		 	invoice23.setText(data.compName);
        }
        else if(data.signGubn.equals("JC"))
        { //시그(취소)
        	// Cancellation fills the same fields as approval, except that the timestamp moves to
        	// invoice7 and the installment view is cleared.
        	invoice1.setText("매출전표(취소)");
        	invoice2.setText(data.cardName);
        	invoice3.setText(data.cardNmbr);
        	
        	invoice6.setText("");
        	invoice7.setText(data.formattedDateTime);
        	
        	invoice9.setText("");
        	
		 	invoice10.setText(DataFormat.format(supplyAmount,"###,###,###"));
        	invoice12.setText(DataFormat.format(taxAmount, "###,###,###"));
        	invoice13.setText(data.cardAuth);
        	invoice14.setText(DataFormat.format(data.signGaek, "###,###,###"));
		 	invoice23.setText(data.compName);
        }
        else if(data.signGubn.equals("JG"))
        { //시그(현금영수증)
        	// An empty cardAuth means no cash-receipt approval was issued, so a plain receipt is
        	// shown with the card, approval, notice and company fields cleared.
        	if(data.cardAuth.equals("")){
	        	invoice1.setText("영수증");
	        	invoice2.setText("");
	        	invoice3.setText("");
	        	
	        	invoice6.setText(data.formattedDateTime);
	        	invoice7.setText("");
	        	
	        	invoice9.setText("");
	        	
			 	invoice10.setText(DataFormat.format(supplyAmount,"###,###,###"));
	        	invoice12.setText(DataFormat.format(taxAmount, "###,###,###"));
	        	invoice13.setText("");
	        	invoice14.setText(DataFormat.format(data.signGaek, "###,###,###"));
	        	invoice20.setText("");
			 	invoice23.setText("");
        	}else{
	        	String 추가표시 = "";
	        	// Here cardMnth holds the one-character code for the suffix. Other values get no suffix.
	        	if(data.cardMnth.equals("0")){
	        		추가표시="(소득공제)";
	        	}else if(data.cardMnth.equals("1")){
	        		추가표시="(지출증빙)";
	        	}
	        	invoice1.setText("현금영수증" + 추가표시);
	        	invoice2.setText("");
	        	// The cash-receipt identifier is passed through MarkForTaxSave.mark before
	        	// display, in the view the card branches use for the card number.
	        	invoice3.setText(MarkForTaxSave.mark(data.cardTidn));
	        	
	        	invoice6.setText(data.formattedDateTime);
	        	invoice7.setText("");
	        	
	        	invoice9.setText("");
	        	
			 	invoice10.setText(DataFormat.format(supplyAmount,"###,###,###"));
	        	invoice12.setText(DataFormat.format(taxAmount, "###,###,###"));
	        	invoice13.setText(data.cardAuth);
	        	invoice14.setText(DataFormat.format(data.signGaek, "###,###,###"));
	        	// notice2 is shown only on cash receipts that carry an approval number.
	        	invoice20.setText(data.notice2);
			 	invoice23.setText("");
        	}
        }
        else if(data.signGubn.equals("JJ"))
        { //시그(취소현금영수증)
        	// Mirrors the "JG" branch, but with cancellation titles and the timestamp in invoice7.
        	if(data.cardAuth.equals("")){
	        	invoice1.setText("영수증(취소)");
	        	invoice2.setText("");
	        	invoice3.setText("");
	        	
	        	invoice6.setText("");
	        	invoice7.setText(data.formattedDateTime);
	        	
	        	invoice9.setText("");
	        	
			 	invoice10.setText(DataFormat.format(supplyAmount,"###,###,###"));
	        	invoice12.setText(DataFormat.format(taxAmount, "###,###,###"));
	        	invoice13.setText("");
	        	invoice14.setText(DataFormat.format(data.signGaek, "###,###,###"));
	        	invoice20.setText("");
			 	invoice23.setText("");
        	}
        	else{
	        	// Same suffix rule as in the "JG" branch: "0" and "1" each add a suffix, and
	        	// anything else adds none.
	        	String 추가표시 = "";
	        	if(data.cardMnth.equals("0")){
	        		추가표시="(소득공제)";
	        	}else if(data.cardMnth.equals("1")){
	        		추가표시="(지출증빙)";
	        	}
	        	invoice1.setText("현금영수증취소" + 추가표시);
	        	invoice2.setText("");
	        	invoice3.setText(MarkForTaxSave.mark(data.cardTidn));
	        	
	        	invoice6.setText("");
	        	invoice7.setText(data.formattedDateTime);
	        	
	        	invoice9.setText("");
	        	
			 	invoice10.setText(DataFormat.format(supplyAmount,"###,###,###"));
	        	invoice12.setText(DataFormat.format(taxAmount, "###,###,###"));
	        	invoice13.setText(data.cardAuth);
	        	invoice14.setText(DataFormat.format(data.signGaek, "###,###,###"));
	        	invoice20.setText(data.notice2);
			 	invoice23.setText("");
        	}
        }
        


        
        invoice15.setText(data.shopName);
        // A null franchise ID is shown as an empty field rather than being passed to setText.
        if(data.FranchiseID!=null)
        {
        	invoice16.setText(data.FranchiseID);
        }
        else
        {
        	invoice16.setText("");
        }
        invoice17.setText(data.ceo);
        invoice18.setText(data.qnaTel);
        invoice19.setText(data.shopAddress);
        
		String 사업자번호 = compNOStr;		
		// Only a 10-character number is split 3-2-5, so "1234567890" becomes "123-45-67890"; any
		// other length is shown unchanged.
		if(사업자번호.length() == 10)//사업자번호
			사업자번호 = 사업자번호.substring(0,3)+"-"+사업자번호.substring(3,5)+"-"+사업자번호.substring(5,10);
        invoice21.setText(사업자번호);
        
        // 사용하지 않는 칸 비우기
        invoice4.setText("");
        invoice5.setText("");

        invoice8.setText("");
        invoice11.setText("");
        
        return;
    }
    
    public void sendMms(View v)
    {
        View invoiceView = findViewById(R.id.absolute_view); 

    	// The view must already be laid out and drawn for its drawing cache to hold the slip.
    	invoiceView.buildDrawingCache();
    	// The snapshot is scaled to a fixed 320 by 480 pixels whatever the view's own aspect
    	// ratio, so a wider slip is squeezed horizontally.
    	Bitmap bitmap = Bitmap.createScaledBitmap(invoiceView.getDrawingCache(),320, 480, true);

        writeBitmap(bitmap);
    }

    public void writeBitmap(Bitmap bitmap)
    {
    	// The name depends only on seqnNmbr, so sharing the same transaction again overwrites the
    	// earlier file.
    	String fileName = "invoice_" + seqnNmbr + ".jpg";
    	
    	file = new File(getExternalCacheDir(), fileName);
        try {    	      
      	    FileOutputStream out = new FileOutputStream( file ) ;
    	    // Stored as JPEG at quality 80, which matches the "image/jpg" type declared on the
    	    // intent below.
    	    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
    	    
    	      try{
      	         // A failure while closing is swallowed, and the share still goes ahead with
      	         // whatever was written.
      	         out.close() ;
      	      } catch( Exception e) { }
            // The share points straight at the file in the app's external cache through a file
            // URI.
            Uri uri=Uri.parse("file://" + file.getAbsolutePath());
            Intent i=new Intent(Intent.ACTION_SEND);
            i.putExtra("sms_body", "");
            i.putExtra("subject","명세서");
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.setType("image/jpg");
            startActivity(i);
  	      } catch(Exception e) {
  		         e.printStackTrace() ;
  		         Log.e( "INVOICE ERROR", e.getMessage() ) ;
  		      }
    }
    
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED))
            {
            	Toast toast = Toast.makeText(context, "데이터 처리중...", 2000);
            	toast.show();
            }
            else if(intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
            {
            	Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            	String filePath = uri.getPath();

            	Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?", new String[] { filePath }, null);
            	
            	cursor.moveToNext();
            	int imageId = cursor.getInt(0);
            	                    
            	Uri muri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
            	
            	Log.i("URI", muri.toString());
            	                    
            	Intent i1=new Intent(Intent.ACTION_SEND);
            	i1.putExtra("sms_body", "");
            	i1.putExtra("subject","명세서");
            	i1.putExtra(Intent.EXTRA_STREAM, muri);
            	i1.setType("image/jpg");

            	startActivityForResult(i1, 200);
            }
        }
    };    
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);

    }

	@Override
	public void printable() {
		
	}

}
