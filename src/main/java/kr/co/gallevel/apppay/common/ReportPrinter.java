/*
 * Formats a sales report from a map of rows and sends it to one of three receipt printers, chosen
 * by the printer type AppPay reports. print builds the same layout once for each printer: a title,
 * a centred subject, a three-column header, one line per row with running totals, a total line and
 * today's date. The Zenrato path spools lines, then prints and closes the connection. The Bixolon
 * path prints each line at once through bixolonPrint. The SH2000 path appends text and control
 * sequences to a string field and sends it in one DoPrinting call.
 */
package kr.co.gallevel.apppay.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bixolon.android.library.BxlService;
import com.zenrato.android.ZenratoPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kr.co.gallevel.common.driver.bixolon.BixolonDriver;
import kr.co.gallevel.common.driver.seoro.SeoroDriver;
import kr.co.gallevel.common.string.DataFormat;

public class ReportPrinter
{
	/**
	 * Kept for the AppPay lookups and for the getInstance calls of the Bixolon and Seoro drivers.
	 */
	private Context context = null;

	/**
	 * Filled once in the constructor from saved preferences; a missing key leaves an empty string
	 * rather than null.
	 */
	private String shopName = null, shopID = null, ceo = null, qnaTel = null, shopAddress = null, deviceIDStr = null;

	/**
	 * Text buffer for the SH2000 path: print resets it to empty, seoroPrintNomal and seoroPrint
	 * append to it, and the whole string goes to DoPrinting at the end of the report.
	 */
	private String 서로프린터데이터 = null;

	public ReportPrinter(Context context)
	{
		super();

		this.context = context;

		// Preferences are read only here, so values saved after construction are not seen by this
		// instance.
		SharedPreferences mUserSettings = context.getSharedPreferences("AppPayUserPrefs", Context.MODE_PRIVATE);

		shopName = mUserSettings.getString("FranchiseID", "");
		shopID = mUserSettings.getString("FranchiseNum", "");
		ceo = mUserSettings.getString("Representative", "");
		qnaTel = mUserSettings.getString("FranchiseTel", "");
		shopAddress = mUserSettings.getString("FranchiseAddress", "");
		deviceIDStr = mUserSettings.getString("Dpt_Id", "");
	}

	/**
	 * Prints one sales report to whichever printer AppPay reports as the current type: ZENRATO,
	 * SPP-R200 or SH2000; any other type prints nothing. dataMap must hold a non-null "title"
	 * naming one of the five reports, a "subject" and a "data" list of row maps; a null title or
	 * list throws NullPointerException.
	 */
	public void print(Map dataMap)
	{
		// The type is matched with exact, case-sensitive equals, and a null type throws
		// NullPointerException here.
		if(AppPay.getInstance(context).getTypePrinter().equals("ZENRATO"))
		{
			ZenratoPrinter _zenrato = ZenratoDriver.getInstance().getZenratoPrinter();

			// This two-byte control sequence goes to the printer before any text is spooled.
			byte[] 초기화 = new byte[2];

			초기화[0] = 0x1B;
			초기화[1] = 0x40;

			_zenrato.controlCommand(초기화, 초기화.length);

			_zenrato.saveSpool("--------------------------------\r\n",0,false);

			// The footer date comes from the clock further down, not from this "date" entry.
			List list = (List)dataMap.get("data");
			Date date = (Date) dataMap.get("date");
			String title = (String) dataMap.get("title");
			String subject = (String)dataMap.get("subject");

			String gap1 = null, gap2 = null, gap3 = null;

			// Only the title line passes 2 and true to saveSpool; the body lines pass 0 and false.
			if(title.equals("일별매출분석"))
			{
				_zenrato.saveSpool("  일별매출분석\r\n",2,true);

				gap1 = "시간";
				gap2 = "당일";
				gap3 = "전일";
			}
			else if(title.equals("주별매출분석"))
			{
				_zenrato.saveSpool("  주별매출분석\r\n",2,true);

				gap1 = "요일";
				gap2 = "금주";
				gap3 = "전주";
			}
			else if(title.equals("월별매출분석"))
			{
				_zenrato.saveSpool("  월별매출분석\r\n",2,true);

				gap1 = "일자";
				gap2 = "당월";
				gap3 = "전월";
			}
			else if(title.equals("년별매출분석"))
			{
				_zenrato.saveSpool("  년별매출분석\r\n",2,true);

				gap1 = "월  ";
				gap2 = "금년";
				gap3 = "전년";
			}
			else if(title.equals("일일매출현황"))
			{
				_zenrato.saveSpool("  일일매출현황\r\n",2,true);

				gap1 = "구분";
				gap2 = "건수";
				gap3 = "금액";
			}
			// The subject is formatted against a 28-dash filler with mode 2, the only use of that
			// mode; the other two printer paths repeat this call.
			_zenrato.saveSpool(DataFormat.format(subject, "----------------------------",2) + "\r\n", 0, false);
			_zenrato.saveSpool("--------------------------------\r\n", 0, false);

			// The header puts the three headings in columns, separated by runs of ten and nine
			// spaces.
			_zenrato.saveSpool(gap1 + "          " + gap2 + "         " + gap3 +"\r\n", 0, false);

			// sum1 and sum2 add the parsed values of the second and third columns before
			// formatting. For example, rows with count "3" and "2" give sum1 = 5.0.
			double sum1 = 0, sum2 = 0;

			String tit = null;
			String tit2 = null;
			// Daily status rows carry signGubn, count and gaek; the four analysis reports carry
			// time, currentDayGaek and previousDayGaek.
			if(title.equals("일일매출현황"))
			{
				for (int i = 0; i < list.size(); i++)
				{
					Map data = (Map) list.get(i);

					String signGubn = (String) data.get("signGubn");
					String count = (String) data.get("count");
					String gaek = (String) data.get("gaek");

					// Double.parseDouble throws NullPointerException on a missing key and
					// NumberFormatException on non-numeric text, which ends the report after
					// earlier lines were already sent.
					sum1 += Double.parseDouble(count);
					sum2 += Double.parseDouble(gaek);

					count = DataFormat.format(Double.parseDouble(count), "###,###,###");
					gaek = DataFormat.format(Double.parseDouble(gaek), "###,###,###");

					// Only JG, JA, JJ and JC are replaced by labels; any other code prints as
					// given, and a null code throws NullPointerException.
					if(signGubn.equals("JG"))
					{
						signGubn = "현금매출";
					}
					else if(signGubn.equals("JA"))
					{
						signGubn = "카드매출";
					}
					else if(signGubn.equals("JJ"))
					{
						signGubn = "현금반품";
					}
					else if(signGubn.equals("JC"))
					{
						signGubn = "카드반품";
					}
					// Columns are formatted against fillers of 8, 10 and 13 spaces, with mode 0
					// for the label and mode 1 for the two numbers.
					tit = DataFormat.format(signGubn, "        ", 0) + DataFormat.format(count, "          ", 1) + DataFormat.format(gaek,"             ", 1);

					_zenrato.saveSpool(tit + "\r\n", 0, false);

				}
			}
			else
			{
				String time = null;

				for (int i = 0; i < list.size(); i++)
				{
					Map data = (Map) list.get(i);

					// The weekly report takes its label from the row index, so it never reads a
					// time entry.
					if(!title.equals("주별매출분석"))
					{
						time = (String) data.get("time");
					}

					String currentDayGaek = (String) data.get("currentDayGaek");
					String previousDayGaek = (String) data.get("previousDayGaek");

					sum1 += Double.parseDouble(currentDayGaek);
					sum2 += Double.parseDouble(previousDayGaek);

					currentDayGaek = DataFormat.format(Double.parseDouble(currentDayGaek), "###,###,###");
					previousDayGaek = DataFormat.format(Double.parseDouble(previousDayGaek), "###,###,###");

					if(title.equals("일별매출분석"))
					{
						// Hours get ":00" appended, so a time of "09" becomes "09:00" before it is
						// formatted against the five-space filler.
						tit = DataFormat.format(time + ":00", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}
					else if(title.equals("주별매출분석"))
					{

						// Indexes 0 to 6 each get a fixed label, so rows must arrive in that order
						// from the first; an eighth row or later keeps the label set for index 6.
						if(i == 0)
							time = "(일)";

						else if(i == 1)
							time = "(월)";

						else if(i == 2)
							time = "(화)";

						else if(i == 3)
							time = "(수)";

						else if(i == 4)
							time = "(목)";

						else if(i == 5)
							time = "(금)";

						else if(i == 6)
							time = "(토)";

						tit = DataFormat.format(time, "     ", 0)
								+ DataFormat.format(currentDayGaek, "             ", 1) + DataFormat.format(previousDayGaek,"             ", 1);
					}
					else if(title.equals("월별매출분석"))
					{
						// Monthly and yearly rows append a one-character suffix to the time value.
						tit = DataFormat.format(time + "일", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}

					else if(title.equals("년별매출분석"))
					{
						tit = DataFormat.format(time + "월", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}

					_zenrato.saveSpool(tit + "\r\n", 0, false);
				}
			}
			// The totals use the same pattern as the rows and sit under the second and third
			// columns; the total label uses the same five-space filler as the row labels.
			String sum1Str = DataFormat.format(sum1, "###,###,###");
			String sum2Str = DataFormat.format(sum2, "###,###,###");

			_zenrato.saveSpool("--------------------------------\r\n", 0, false);

			tit2 = DataFormat.format("합계", "     ", 0) + DataFormat.format(sum1Str, "             ", 1) + DataFormat.format(sum2Str, "             ", 1);

			_zenrato.saveSpool(tit2 + "\r\n", 0, false);

			_zenrato.saveSpool("--------------------------------\r\n", 0, false);
			// After the spooled body, two single line-feed commands and a form feed are sent, and
			// then printSpool prints the spool.
			byte[] LF ={0x0A};

			_zenrato.controlCommand(LF, LF.length);
			_zenrato.controlCommand(LF, LF.length);

			// SimpleDateFormat uses the device's default time zone, so the footer shows the local
			// date at printing time.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

			Date dt = new Date();

			String toDay = sf.format(dt);

			_zenrato.saveSpool("                    "+ toDay +"\r\n\r\n", 0, false);
			byte[] formfeed ={0x0C};

			_zenrato.controlCommand(formfeed, formfeed.length);

			_zenrato.printSpool(true);

			// The Zenrato connection is closed after every report. The next print must get a new
			// connection from ZenratoDriver.
			ZenratoDriver.getInstance().close();
		}
		else if(AppPay.getInstance(context).getTypePrinter().equals("SPP-R200"))
		{
			// Unlike the Zenrato path, no initialising sequence is sent first. Each bixolonPrint
			// call prints its line immediately, so an exception midway leaves a partial report on
			// paper.
			bixolonPrint("--------------------------------\r\n",0,false);

			List list = (List)dataMap.get("data");
			Date date = (Date) dataMap.get("date");
			String title = (String) dataMap.get("title");
			String subject = (String)dataMap.get("subject");

			String gap1 = null, gap2 = null, gap3 = null;

			if(title.equals("일별매출분석"))
			{
				bixolonPrint("  일별매출분석\r\n",2,true);

				gap1 = "시간";
				gap2 = "당일";
				gap3 = "전일";
			}
			else if(title.equals("주별매출분석"))
			{
				bixolonPrint("  주별매출분석\r\n",2,true);

				gap1 = "요일";
				gap2 = "금주";
				gap3 = "전주";
			}
			else if(title.equals("월별매출분석"))
			{
				bixolonPrint("  월별매출분석\r\n",2,true);

				gap1 = "일자";
				gap2 = "당월";
				gap3 = "전월";
			}
			else if(title.equals("년별매출분석"))
			{
				bixolonPrint("  년별매출분석\r\n",2,true);

				gap1 = "월  ";
				gap2 = "금년";
				gap3 = "전년";
			}
			else if(title.equals("일일매출현황"))
			{
				bixolonPrint("  일일매출현황\r\n",2,true);

				gap1 = "구분";
				gap2 = "건수";
				gap3 = "금액";
			}
			// This call passes isCenter true, which makes the subject the only centred line.
			bixolonPrint(DataFormat.format(subject, "----------------------------",2) + "\r\n", 0, false, true);

			bixolonPrint("--------------------------------\r\n", 0, false);

			bixolonPrint(gap1 + "          " + gap2 + "         " + gap3 +"\r\n", 0, false);

			double sum1 = 0.0, sum2 = 0.0;

			String tit = null;
			String tit2 = null;
			if(title.equals("일일매출현황"))
			{
				for (int i = 0; i < list.size(); i++)
				{
					Map data = (Map) list.get(i);

					String signGubn = (String) data.get("signGubn");
					String count = (String) data.get("count");
					String gaek = (String) data.get("gaek");

					sum1 += Double.parseDouble(count);
					sum2 += Double.parseDouble(gaek);

					count = DataFormat.format(Double.parseDouble(count), "###,###,###");
					gaek = DataFormat.format(Double.parseDouble(gaek), "###,###,###");

					if(signGubn.equals("JG"))
					{
						signGubn = "현금매출";
					}
					else if(signGubn.equals("JA"))
					{
						signGubn = "카드매출";
					}
					else if(signGubn.equals("JJ"))
					{
						signGubn = "현금반품";
					}
					else if(signGubn.equals("JC"))
					{
						signGubn = "카드반품";
					}
					tit = DataFormat.format(signGubn, "        ", 0) + DataFormat.format(count, "          ", 1) + DataFormat.format(gaek,"             ", 1);

					bixolonPrint(tit + "\r\n", 0, false);

				}
			}
			else
			{
				String time = null;

				for (int i = 0; i < list.size(); i++)
				{
					Map data = (Map) list.get(i);

					if(!title.equals("주별매출분석"))
					{
						time = (String) data.get("time");
					}

					String currentDayGaek = (String) data.get("currentDayGaek");
					String previousDayGaek = (String) data.get("previousDayGaek");

					sum1 += Double.parseDouble(currentDayGaek);
					sum2 += Double.parseDouble(previousDayGaek);

					currentDayGaek = DataFormat.format(Double.parseDouble(currentDayGaek), "###,###,###");
					previousDayGaek = DataFormat.format(Double.parseDouble(previousDayGaek), "###,###,###");

					if(title.equals("일별매출분석"))
					{
						tit = DataFormat.format(time + ":00", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}
					else if(title.equals("주별매출분석"))
					{

						if(i == 0)
							time = "(일)";

						else if(i == 1)
							time = "(월)";

						else if(i == 2)
							time = "(화)";

						else if(i == 3)
							time = "(수)";

						else if(i == 4)
							time = "(목)";

						else if(i == 5)
							time = "(금)";

						else if(i == 6)
							time = "(토)";

						tit = DataFormat.format(time, "     ", 0)
								+ DataFormat.format(currentDayGaek, "             ", 1) + DataFormat.format(previousDayGaek,"             ", 1);
					}
					else if(title.equals("월별매출분석"))
					{
						tit = DataFormat.format(time + "일", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}

					else if(title.equals("년별매출분석"))
					{
						tit = DataFormat.format(time + "월", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}

					bixolonPrint(tit + "\r\n", 0, false);
				}
			}
			String sum1Str = DataFormat.format(sum1, "###,###,###");
			String sum2Str = DataFormat.format(sum2, "###,###,###");

			bixolonPrint("--------------------------------\r\n", 0, false);

			tit2 = DataFormat.format("합계", "     ", 0) + DataFormat.format(sum1Str, "             ", 1) + DataFormat.format(sum2Str, "             ", 1);

			bixolonPrint(tit2 + "\r\n", 0, false);

			bixolonPrint("--------------------------------\r\n", 0, false);

			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

			Date dt = new Date();

			String toDay = sf.format(dt);

			bixolonPrint("                    "+ toDay +"\r\n\r\n", 0, false);

			// LineFeed(3) follows the footer; inside bixolonPrint each line is followed by
			// LineFeed(0).
			BxlService bixolon = BixolonDriver.getInstance(context).getSourceDriver();

			bixolon.LineFeed(3);

			// This branch runs only when the type read SPP-R200, so the close runs only if this
			// second read returns something else. Otherwise the Bixolon connection stays open for
			// the next print, unlike the other two paths.
			if(!AppPay.getInstance(context).getTypePrinter().equals("SPP-R200"))
				BixolonDriver.getInstance(context).close();
		}
		else if(AppPay.getInstance(context).getTypePrinter().equals("SH2000"))
		{
			// The buffer must be cleared before the first append, or text left from an earlier
			// report would be sent again.
			서로프린터데이터 = "";

			// SH2000 lines end with \n alone, where the other two paths use \r\n.
			seoroPrintNomal("--------------------------------\n");


			List list = (List)dataMap.get("data");
			Date date = (Date) dataMap.get("date");
			String title = (String) dataMap.get("title");
			String subject = (String)dataMap.get("subject");

			String gap1 = null, gap2 = null, gap3 = null;

			if(title.equals("일별매출분석"))
			{
				seoroPrint("  일별매출분석\n",2,true);

				gap1 = "시간";
				gap2 = "당일";
				gap3 = "전일";
			}
			else if(title.equals("주별매출분석"))
			{
				seoroPrint("  주별매출분석\n",2,true);

				gap1 = "요일";
				gap2 = "금주";
				gap3 = "전주";
			}
			else if(title.equals("월별매출분석"))
			{
				seoroPrint("  월별매출분석\n",2,true);

				gap1 = "일자";
				gap2 = "당월";
				gap3 = "전월";
			}
			else if(title.equals("년별매출분석"))
			{
				seoroPrint("  년별매출분석\n",2,true);

				gap1 = "월  ";
				gap2 = "금년";
				gap3 = "전년";
			}
			else if(title.equals("일일매출현황"))
			{
				seoroPrint("  일일매출현황\n",2,true);

				gap1 = "구분";
				gap2 = "건수";
				gap3 = "금액";
			}
			// As in the other paths, only the subject is centred.
			seoroPrint(DataFormat.format(subject, "----------------------------",2) + "\n", 0, false,true);

			seoroPrintNomal("--------------------------------\n");

			seoroPrintNomal(gap1 + "          " + gap2 + "         " + gap3 +"\n");

			double sum1 = 0.0, sum2 = 0.0;

			String tit = null;
			String tit2 = null;
			if(title.equals("일일매출현황"))
			{
				for (int i = 0; i < list.size(); i++)
				{
					Map data = (Map) list.get(i);

					String signGubn = (String) data.get("signGubn");
					String count = (String) data.get("count");
					String gaek = (String) data.get("gaek");

					sum1 += Double.parseDouble(count);
					sum2 += Double.parseDouble(gaek);

					count = DataFormat.format(Double.parseDouble(count), "###,###,###");
					gaek = DataFormat.format(Double.parseDouble(gaek), "###,###,###");

					if(signGubn.equals("JG"))
					{
						signGubn = "현금매출";
					}
					else if(signGubn.equals("JA"))
					{
						signGubn = "카드매출";
					}
					else if(signGubn.equals("JJ"))
					{
						signGubn = "현금반품";
					}
					else if(signGubn.equals("JC"))
					{
						signGubn = "카드반품";
					}
					tit = DataFormat.format(signGubn, "        ", 0) + DataFormat.format(count, "          ", 1) + DataFormat.format(gaek,"             ", 1);

					seoroPrintNomal(tit + "\n");

				}
			}
			else
			{
				String time = null;

				for (int i = 0; i < list.size(); i++)
				{
					Map data = (Map) list.get(i);

					if(!title.equals("주별매출분석"))
					{
						time = (String) data.get("time");
					}

					String currentDayGaek = (String) data.get("currentDayGaek");
					String previousDayGaek = (String) data.get("previousDayGaek");

					sum1 += Double.parseDouble(currentDayGaek);
					sum2 += Double.parseDouble(previousDayGaek);

					currentDayGaek = DataFormat.format(Double.parseDouble(currentDayGaek), "###,###,###");
					previousDayGaek = DataFormat.format(Double.parseDouble(previousDayGaek), "###,###,###");

					if(title.equals("일별매출분석"))
					{
						tit = DataFormat.format(time + ":00", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}
					else if(title.equals("주별매출분석"))
					{

						if(i == 0)
							time = "(일)";

						else if(i == 1)
							time = "(월)";

						else if(i == 2)
							time = "(화)";

						else if(i == 3)
							time = "(수)";

						else if(i == 4)
							time = "(목)";

						else if(i == 5)
							time = "(금)";

						else if(i == 6)
							time = "(토)";

						tit = DataFormat.format(time, "     ", 0)
								+ DataFormat.format(currentDayGaek, "             ", 1) + DataFormat.format(previousDayGaek,"             ", 1);
					}
					else if(title.equals("월별매출분석"))
					{
						tit = DataFormat.format(time + "일", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}

					else if(title.equals("년별매출분석"))
					{
						tit = DataFormat.format(time + "월", "     ", 0) + DataFormat.format(currentDayGaek,"             ", 1)
								+ DataFormat.format(previousDayGaek, "             ", 1);
					}

					seoroPrintNomal(tit + "\n");
				}
			}
			String sum1Str = DataFormat.format(sum1, "###,###,###");
			String sum2Str = DataFormat.format(sum2, "###,###,###");

			seoroPrintNomal("--------------------------------\n");

			tit2 = DataFormat.format("합계", "     ", 0) + DataFormat.format(sum1Str, "             ", 1) + DataFormat.format(sum2Str, "             ", 1);

			seoroPrintNomal(tit2 + "\n");

			seoroPrintNomal("--------------------------------\n");

			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

			Date dt = new Date();
			String toDay = sf.format(dt);

			// Four newlines end the buffer before the single send.
			seoroPrintNomal("                    "+ toDay +"\n\n\n\n");

			// Nothing reaches the SH2000 until this call; if an exception happens earlier, the
			// buffer is never sent, and the next print clears it.
			SeoroDriver.getInstance(context).getSourceDriver().DoPrinting(서로프린터데이터);
			SeoroDriver.getInstance(context).close();
		}
	}

	/**
	 * Appends the text as given, with no control sequences around it.
	 */
	private void seoroPrintNomal(String data)
	{
		서로프린터데이터 += data;
	}
	/**
	 * Left-aligned form: same as the four-argument overload with isCenter false.
	 */
	private void seoroPrint(String data, int fontValue, boolean emphasis) {
		seoroPrint(data,fontValue,emphasis,false);
	}

	/**
	 * Builds a prefix in a fixed order (size, then style, then alignment) ahead of the text, and
	 * appends Cmd_Normal after it. fontValue 0 adds no size sequence, 1 adds Cmd_dblWidth and 2
	 * adds Cmd_dblWidthHeight. emphasis adds Cmd_Bold, and isCenter picks Cmd_CenterAlign over
	 * Cmd_LeftAlign.
	 */
	private void seoroPrint(String data, int fontValue, boolean emphasis, boolean isCenter)
	{
		// ESC | 로 시작하는 서로 프린터 제어 명령
		char[] Cmd_dblWidth = { 0x1B, 0x7C, 0x32, 0x43 };
		char[] Cmd_tribleWidth = { 0x1B, 0x7C, 0x33, 0x43 };
		char[] Cmd_dblWidthHeight = { 0x1B, 0x7C, 0x34, 0x43 };

		char[] Cmd_Bold = { 0x1b, 0x7c, 0x62, 0x43 };
		char[] Cmd_Underline = { 0x1b, 0x7c, 0x72, 0x76, 0x43 };

		char[] Cmd_CenterAlign = { 0x1B, 0x7C, 0x63, 0x41 };
		char[] Cmd_ReverseCenterAlign = { 0x1B, 0x7C, 0x72, 0x41 };

		char[] Cmd_LeftAlign = { 0x1B, 0x7C, 0x6C, 0x41 };

		char[] Cmd_ForUnderline = { 0x1B, 0x7C, 0x31, 0x75, 0x43 };
		char[] Cmd_Normal = { 0x1B, 0x7C, 0x4E };
		String 폰트크기 = null;
		String 폰트스타일;
		String 가운데정렬;

		if(fontValue == 0)
		{
			폰트크기 = new String("");
		}
		else if(fontValue == 1)
		{
			폰트크기 = new String(Cmd_dblWidth);
		}
		else if(fontValue == 2)
		{
			폰트크기 = new String(Cmd_dblWidthHeight);
		}


		if(emphasis)
		{
			폰트스타일 = new String(Cmd_Bold);
		}
		else
		{
			폰트스타일 = new String("");
		}

		if(isCenter)
		{
			가운데정렬= new String(Cmd_CenterAlign);
		}
		else
		{
			가운데정렬= new String(Cmd_LeftAlign);
		}

		// new String(char[]) turns each control array into text, so the sequences go in the same
		// string as the report lines.
		서로프린터데이터 +=(폰트크기 + 폰트스타일 + 가운데정렬 + data + new String(Cmd_Normal));
	}

	/**
	 * Left-aligned form: same as the four-argument overload with isCenter false.
	 */
	private void bixolonPrint(String data, int fontValue, boolean emphasis)
	{
		bixolonPrint(data,fontValue,emphasis,false);
	}

	/**
	 * Turns the same three options into BxlService PrintText values. fontValue 0, 1 and 2 give 0,
	 * 16 and 17, and any other value keeps 0. Emphasis gives style 2, otherwise 0, and centring
	 * gives alignment 1, otherwise 0.
	 */
	private void bixolonPrint(String data, int fontValue, boolean emphasis, boolean isCenter)
	{
		int 폰트크기 = 0;
		int 폰트스타일;
		int 가운데정렬;

		// The driver is fetched again for every line, so each line goes to whatever connection
		// BixolonDriver returns at that moment.
		BxlService bixolon = BixolonDriver.getInstance(context).getSourceDriver();

		if(fontValue == 0)
		{
			폰트크기 = 0;
		}
		else if(fontValue == 1)
		{
			폰트크기 = 16;
		}
		else if(fontValue == 2)
		{
			폰트크기 = 17;
		}

		if(emphasis)
		{
			폰트스타일 = 2;

		}
		else
		{
			폰트스타일 = 0;
		}

		if(isCenter)
		{
			가운데정렬 = 1;
		}
		else
		{
			가운데정렬= 0;
		}

		// PrintText takes alignment, style and then size, the reverse of this method's parameter
		// order.
		bixolon.PrintText(data, 가운데정렬, 폰트스타일 ,폰트크기);
		bixolon.LineFeed(0);
	}
}
