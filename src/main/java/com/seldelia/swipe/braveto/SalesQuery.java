/*
 * Shows a fixed five-item menu of sales report screens and starts the matching activity for the
 * item tapped. The adapter supplies only views, and the click handler picks the target from the
 * row position alone.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SalesQuery extends Activity {

	private ListView receiptList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_query);

		receiptList = (ListView) findViewById(R.id.listView1);
		receiptList.setAdapter(new SubListAdapter());
		receiptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent newActivity = null;
				// Positions 0 to 4 map to the daily report, daily, weekly, monthly and yearly
				// queries, in the same order as the menu backgrounds.
				if (position == 0) {
					newActivity = new Intent(SalesQuery.this, DailySalesReport.class);
				} else if (position == 1) {
					newActivity = new Intent(SalesQuery.this, DailySalesQuery.class);
				} else if (position == 2) {
					newActivity = new Intent(SalesQuery.this, WeeklySalesQuery.class);
				} else if (position == 3) {
					newActivity = new Intent(SalesQuery.this, MonthlySalesQuery.class);
				} else if (position == 4) {
					newActivity = new Intent(SalesQuery.this, YearSalesQuery.class);
				}
				startActivity(newActivity);

			}
		});
	}

	public class SubListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The menu length is fixed at five, which matches the positions the click handler
			// handles.
			return 5;
		}

		@Override
		public Object getItem(int position) {

			// No item data or ids are provided, because clicks are resolved by position only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cell is inflated on every call, and the position alone chooses its title
			// background.
			LinearLayout menuCell = (LinearLayout) getLayoutInflater().inflate(R.layout.sales_query_item, null);
			TextView title = (TextView) menuCell.findViewById(R.id.textView1);

			if (position == 0) {
				// 첫 항목은 레이아웃의 기본 배경을 그대로 사용
			} else if (position == 1) {
				title.setBackgroundResource(R.drawable.img_m_03);
			} else if (position == 2) {
				title.setBackgroundResource(R.drawable.img_m_04);
			} else if (position == 3) {
				title.setBackgroundResource(R.drawable.img_m_05);
			} else if (position == 4) {
				title.setBackgroundResource(R.drawable.img_m_06);
			}

			return menuCell;
		}

	}

}
