/*
 * Shows per-day sales totals from the salepayment table for a chosen month beside those of the
 * month before it. Each button handler sets searchDate and previousDate, formats both as yyMM keys
 * and calls processSearch, which runs one UNION query and hands the open cursor to SubListAdapter.
 * The adapter copies every row into the shared list field and fills the two total labels in its
 * constructor. chart and print pass that list and searchDate on, so they show the last search.
 */
package com.seldelia.swipe.braveto;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.ReportPrinter;
import kr.co.gallevel.apppay.common.SQLDbHelper;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.common.string.DataFormat;

public class MonthlySalesQuery extends AppPayActivity {
	private Date searchDate;//검색 월
	private Date previousDate;//이전 월	
	private String previousDateString;//이전 월 검색용 스트링
	private String searchDateString;//검색 월 검색용 스트링
	private TextView tvSearchDate;//검색 일 TextView
	private ListView receiptList;//매출 현황 리스트
	private SimpleDateFormat sdf;
	/**
	 * The "20" is literal text before the two-digit year, so March 2024 displays as 2024년 03월.
	 */
	private SimpleDateFormat sdf2;	
	/**
	 * Holds the 31 day-row maps built by the latest SubListAdapter, shared with chart and print.
	 */
	private List list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_sales_query);//화면 설정
		receiptList=(ListView)findViewById(R.id.listView1);//리스트 초기화
		tvSearchDate=(TextView)findViewById(R.id.tvSearchDate);//검색일 TextView초기화
		sdf=new SimpleDateFormat("yyMM");//검색용 날짜 변환 객체 생성
		sdf2=new SimpleDateFormat("20yy년 MM월");			
		Calendar cal=Calendar.getInstance();//searchDate를 현재 날짜로 설정
		searchDate=cal.getTime();		
		searchToday(null);//현재 월에 해당하는 매출현황 검색		
	}
	/**
	 * previousDate always stays one month before searchDate. Calendar clamps the day for shorter
	 * months (31 March minus one month lands on the last day of February), which is harmless
	 * because only year and month are formatted.
	 */
	public void searchPreviousDate(View v){//이전 월 버튼 클릭
		Calendar cal=Calendar.getInstance();//검색 월을 이전 1월로 수정
		cal.setTime(searchDate);
		Calendar cal2=Calendar.getInstance();//이전 월을 검색 월의 2개 전 월로 수정
		cal2.setTime(searchDate);		
		cal.add(Calendar.MONTH,-1);//검색 월을 1개 전 월로
		cal2.add(Calendar.MONTH,-2);//이전 월을 2개 전 월로
		searchDate=cal.getTime();
		previousDate=cal2.getTime();
		searchDateString=sdf.format(searchDate);
		previousDateString=sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));//검색 일 변경
		processSearch(searchDateString,previousDateString);//검색 실시
	}	
	public void searchNextDate(View v){//다음 월 버튼 클릭
		Calendar cal=Calendar.getInstance();//검색 월을 다음 1월로 수정
		cal.setTime(searchDate);
		Calendar cal2=Calendar.getInstance();//이전 월을 검색 월로 수정
		cal2.setTime(searchDate);		
		cal.add(Calendar.MONTH,1);//검색 월을 다음 1월로
		// Adding zero months makes previousDate the old searchDate, which is one month before the
		// new one.
		cal2.add(Calendar.MONTH,0);//이전 월을 검색 월로
		searchDate=cal.getTime();
		previousDate=cal2.getTime();
		searchDateString=sdf.format(searchDate);
		previousDateString=sdf.format(previousDate);
		tvSearchDate.setText(sdf2.format(searchDate));//검색 일 변경
		processSearch(searchDateString,previousDateString);//검색 실시
	}
	public void searchToday(View v){//금월 버튼 클릭
		Calendar cal=Calendar.getInstance();//검색 월을 현재 월로 수정
		searchDate=cal.getTime();
		Calendar cal2=Calendar.getInstance();//이전 월을 검색 월의 1개 전 월로 설정
		cal2.setTime(searchDate);
		cal2.add(Calendar.MONTH,-1);//이전 월을 1개 전 월로
		previousDate=cal2.getTime();
		searchDateString=sdf.format(searchDate);
		previousDateString=sdf.format(previousDate);		
		tvSearchDate.setText(sdf2.format(searchDate));//검색 일 변경
		processSearch(searchDateString,previousDateString);//검색 실시		
	}	
	public void processSearch(String searchDateString,String previousDateString){//검색 실시			
		SQLiteDatabase apppayDB = null;
		Cursor resultCursor = null;
		try {
			//whatDate가 0이면 검색 월, -1이면 이전 월, signTime은 일자(signDate의 5~6번째 자리)
			String searchQuery="SELECT '0' as whatDate,substr(signDate,5,2) as signTime,sum(signGaek) as signGaek,signDate FROM salepayment WHERE signDate LIKE '"+
			searchDateString+"%' GROUP BY substr(signDate,5,2) UNION ALL "+
			"SELECT '-1' as whatDate,substr(signDate,5,2) as signTime,sum(signGaek) as signGaek,signDate FROM salepayment WHERE signDate LIKE '"+
			previousDateString+"%' GROUP BY substr(signDate,5,2) ";
			// sql쿼리 오브젝트 생성
			apppayDB = new SQLDbHelper(this).getWritableDatabase();
			// LIKE matches on the yyMM prefix, so a signDate starting 240315 falls under '2403%'
			// and is grouped as day 15.
			resultCursor = apppayDB//쿼리실행
			.rawQuery(searchQuery, null);

			// The adapter reads all rows in its constructor, so closing the cursor in the finally
			// block afterwards leaves the list intact.
			receiptList.setAdapter(new SubListAdapter(resultCursor));//리스트 오브젝트 생성
		} finally {
			// 작업완료후 Cursor와 SQL쿼리 객체를 반드시 닫고 종료
			try {
				// If opening the database or the query throws, the null cursor or database makes
				// close fail. These catches swallow that failure so the original exception still
				// propagates.
				resultCursor.close();
			} catch (Exception e) {
			}
			try {
				apppayDB.close();
			} catch (Exception e) {
			}
		}		
	}
	/**
	 * Always reports 31 rows, so in shorter months the missing days show as 0.
	 */
	public class SubListAdapter extends BaseAdapter {//리스트 어댑터
		public SubListAdapter(Cursor c){
			list=new ArrayList();		
			double sum2=0;//합계
			double sum1=0;//합계
			Map map;
			// Prefills days "01" to "31" with "0" amounts so that days without sales still appear
			// and list.get(day-1) has a slot for every day.
			for(int i=0;i<31;i++){//일자 데이터 넣기
				map=new HashMap();
				String time;
				if((i+1)<10){
					time="0"+(i+1);
				}
				else{
					time=""+(i+1);
				}
				map.put("time",time);
				map.put("currentDayGaek","0");
				map.put("previousDayGaek","0");
				list.add(map);
			}
			if(c.moveToFirst()){
				do{
					try{
						String whatDate=c.getString(0);//0은 검색 월, -1은 이전 월
						String signTime=c.getString(1);//일자
						String signGaek=c.getString(2);//금액
						c.getString(3);//날짜				
						// A day outside 01 to 31 or a non-numeric amount throws, and the empty
						// catch skips just that row.
						int day=Integer.parseInt(signTime);
						map=(Map)list.get(day-1);
						// Any whatDate other than "0" counts as the previous month. sum1 totals
						// the searched month, sum2 the previous one.
						if(whatDate.equals("0")){
							map.put("currentDayGaek",signGaek);
							sum1+=Double.parseDouble(signGaek);						
						}
						else{
							map.put("previousDayGaek",signGaek);
							sum2+=Double.parseDouble(signGaek);	
						}
					}catch(Exception e){							
					}
				}while(c.moveToNext());		
			}
			((TextView)findViewById(R.id.tvSum1)).setText(DataFormat.format(sum1,"###,###,###"));
			((TextView)findViewById(R.id.tvSum2)).setText(DataFormat.format(sum2,"###,###,###"));
		}

		@Override
		public int getCount() {
			return 31;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position, ignoring convertView. Amounts are stored
			// as strings and parsed to double only for display.
			LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.daily_sales_query_item,null);
			Map map=(Map)list.get(position);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView textView2 = (TextView) view.findViewById(R.id.textView2);
			TextView textView3 = (TextView) view.findViewById(R.id.textView3);
			String time=(String)map.get("time");
			String currentDayGaek=(String)map.get("currentDayGaek");
			String previousDayGaek=(String)map.get("previousDayGaek");
			textView1.setText(time+"일");
			textView2.setText(DataFormat.format(Double.parseDouble(currentDayGaek),"###,###,###"));
			textView3.setText(DataFormat.format(Double.parseDouble(previousDayGaek),"###,###,###"));		
			return view;
		}

	}
	/**
	 * The chart data goes through AppPay's parameter store under "chartData", while the Intent
	 * itself carries no extras.
	 */
	public void chart(View v){
		Map map=new HashMap();
		map.put("title","월별매출분석");
		map.put("date",searchDate);
		map.put("data",list);
		AppPay.getInstance(this).putParameter("chartData", map);
		Intent intent=new Intent(this,Chart.class);
		startActivity(intent);
	}
	/**
	 * Kept in a field because printable, an argument-less override, needs the report that print
	 * builds.
	 */
	Map map=null;
	public void print(View v){
		map=new HashMap();
		map.put("title","월별매출분석");
		map.put("subject",tvSearchDate.getText().toString());
		map.put("date",searchDate);
		map.put("data",list);
		// 기기가 정상적으로 프린터를 찾으면 true, 못찾으면 false
		boolean authPrinterCode = false;
	
		PrinterConnection pc = new PrinterConnection(this);
		// With no printer connected, only connectDevice is called, and printable is not reached
		// from this method.
		if (pc.isConnected()) {
			authPrinterCode = true;
		} else {
			authPrinterCode = false;
		}
		if (authPrinterCode) {
			printable();
		} else {
			// 프린터 연결 시도
			connectDevice(AppPay.BLUETOOTH_TYPE_PRINTER);
		}		
	}	
	@Override
	public void printable(){
		new ReportPrinter(this).print(map);		
	}		
}
