/*
 * Loads one salepayment row from the local SQLite database and prints it as a slip on whichever
 * printer type AppPay reports, using shop details read from the AppPayUserPrefs preferences at
 * construction. print first calls queryData, which fills the public fields once per instance. It
 * then picks a branch by printer type and lays out a title, a print-count line, a shop header and
 * a body chosen by signGubn and by whether cardAuth is empty. Before the header each branch calls
 * 출력횟수저장, which bumps the stored printCount so the slip shows the number of this print. The
 * Zenrato branch spools lines, the Bixolon branch sends each line at once and then the signature
 * image written by setSignImage, and the SH2000 branch builds one command string in 서로프린터데이터 and
 * sends it in a single call.
 */
package kr.co.gallevel.apppay.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bixolon.android.library.BxlService;
import com.zenrato.android.ZenratoPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.gallevel.common.driver.bixolon.BixolonDriver;
import kr.co.gallevel.common.driver.seoro.SeoroDriver;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.string.StringHelper;
import kr.co.gallevel.common.tax.MarkForTaxSave;

/**
 * Prints the slip for one salepayment row on the printer type AppPay reports: "ZENRATO", "SPP-R200"
 * or "SH2000". Any other type still loads the row but prints nothing and leaves the print count
 * unchanged. One instance serves one record, because queryData loads only once.
 */
public class Printer
{

    /* 프린터 데이터입력용 */
    private String 서로프린터데이터 = null;

    /**
     * Chooses which cardMnth codes map to the two cash-receipt labels in every printer branch; set
     * through setNice before print, false by default.
     */
    public boolean 나이스여부;

    public Context context;
    /**
     * Read from AppPayUserPrefs in the constructor and printed in the shop header; shopName comes
     * from the FranchiseID key and shopID from FranchiseNum.
     */
    public String shopName, shopID, ceo, qnaTel, shopAddress;
    public String deviceIDStr;

    // Printer데이터
	/* salepayment */
    public String             	seqnNmbr;
    /**
     * signDateTime is the concatenation of signDate and signTime from the query and also marks
     * that queryData has run: while it is non-null, queryData does nothing. formattedDateTime is
     * its display form.
     */
    public String				formattedDateTime, signDateTime;
    /**
     * Amounts read as doubles: signGaek is printed as the paid or cancelled amount, mechPric and
     * mechVatn as the supply price and VAT lines.
     */
    public double 	            signGaek, mechPric, mechVatn;
    /**
     * Transaction kind that selects title and body: JA and JC print card slips, JG and JJ print a
     * receipt or a cash receipt depending on whether cardAuth is empty.
     */
    public String	            signGubn;
    public String	            signDate;
    public String	            cardAuth;
    public String	            compName;
    public String	            cardNmbr;
    /**
     * On card slips "0" prints as the lump-sum label and any other value as stored; on cash
     * receipts it is matched against the codes selected by 나이스여부.
     */
    public String	            cardMnth;
    public String	            cardTidn;
    public String 	            notice2;
    public String 	            FranchiseID;
    /**
     * Print count loaded from printCount; 출력횟수저장 increments it and writes it back before the
     * header is printed.
     */
    public int      출력횟수;
    public String   cardName;

    /**
     * Captures the header values once as strings, so later preference changes do not reach this
     * instance.
     */
    public Printer(Context context)
    {
        this.context = context;

        // Any key missing from these preferences yields an empty string, so an unset shop prints
        // blank header fields; a shopID that is not ten characters long prints unformatted.
        SharedPreferences mUserSettings = context.getSharedPreferences("AppPayUserPrefs",
                Context.MODE_PRIVATE);
        shopName     = mUserSettings.getString("FranchiseID", "");
        shopID       = mUserSettings.getString("FranchiseNum", "");
        ceo          = mUserSettings.getString("Representative", "");
        qnaTel       = mUserSettings.getString("FranchiseTel", "");
        shopAddress  = mUserSettings.getString("FranchiseAddress", "");
        deviceIDStr  = mUserSettings.getString("Dpt_Id", "");
    }

    /**
     * Must be called before print, because the flag is read only while the cash-receipt titles are
     * laid out; returns this for chaining.
     */
    public Printer setNice(boolean 나이스여부)
    {
        this.나이스여부 = 나이스여부;
        return this;
    }

    /**
     * Loads the row only while signDateTime is null, so a second call with another seqnNmbr keeps
     * the first row's data. The row is read by column position, so the column order in the SELECT
     * and the indexes below must change together.
     */
    public void queryData(String seqnNmbr)
    {
        if (signDateTime == null) {
            // A new helper and connection are opened on each loading call and closed in the
            // finally block.
            SQLiteDatabase apppayDB         = new SQLDbHelper(context).getWritableDatabase();
            Cursor         resultCursor     = null;
            try {
                // Columns are numbered 0 to 19 in select order; index 2 is signDate||signTime, and
                // index 19 is the second cardName, the one read into the field.
                String searchQuery =    "SELECT _id, seqnNmbr, signDate||signTime AS signDateTime, signGaek," +
                                        "signGubn,signDate, cardAuth,code1,cardName,code2,compName," +
                                        "cardNmbr,cardMnth,cardTidn,notice2,FranchiseID,mechPric,mechVatn," +
                                        "printCount,cardName " +
                                        "FROM salepayment WHERE seqnNmbr = ?";

                resultCursor = apppayDB.rawQuery(searchQuery, new String[] { seqnNmbr });
                // With no matching row moveToFirst returns false and the next getString throws,
                // leaving signDateTime null; the finally block still closes both handles.
                resultCursor.moveToFirst();

			/* salepayment */
                signDateTime  = resultCursor.getString(2);              // signDateTime

                // Takes the first ten characters as yy, mm, dd, hh and mm, so a value of
                // 1234567890 gives 12.34.56. 78:90. A shorter value throws
                // StringIndexOutOfBoundsException after signDateTime is already set, which keeps
                // later calls from reloading.
                formattedDateTime = signDateTime.substring(0, 2)    // yy
                        + "." + signDateTime.substring(2, 4)        // mm
                        + "." + signDateTime.substring(4, 6)        // dd
                        + "." + " " + signDateTime.substring(6, 8)  // hh
                        + ":" + signDateTime.substring(8, 10);      // mm

                signGaek		= resultCursor.getDouble(3);         // signGaek
                signGubn		= resultCursor.getString(4);         // signGubn
                signDate		= resultCursor.getString(5);         // signDate
                cardAuth		= resultCursor.getString(6);         // cardAuth
                compName		= resultCursor.getString(10);        // compName
                cardNmbr		= resultCursor.getString(11);        // cardNmbr
                cardMnth		= resultCursor.getString(12);        // cardMnth
                cardTidn		= resultCursor.getString(13);        // cardTidn
                notice2			= resultCursor.getString(14);        // notice2
                FranchiseID		= resultCursor.getString(15);        // FranchiseID
                mechPric		= resultCursor.getDouble(16);        // mechPric
                mechVatn		= resultCursor.getDouble(17);        // mechVatn
                // Holds the count before this print; the increment happens in 출력횟수저장.
                출력횟수        = resultCursor.getInt(18);           // printCount
                cardName        = resultCursor.getString(19);        // cardName

                // Stored here so 출력횟수저장 can use it as the key of its update.
                this.seqnNmbr   = seqnNmbr;

                // notice2 goes through StringHelper.nvl with an empty default because it is
                // printed on the cash-receipt message line.
                notice2 = StringHelper.nvl(notice2, "");
            } finally {
                // Each close has its own catch, so a failure closing the cursor, or a null cursor
                // when rawQuery threw, still lets the database close.
                try {resultCursor.close();}  catch (Exception ignored) {}
                try {apppayDB.close();    }  catch (Exception ignored) {}
            }
        }
    }

    /**
     * Overwrites AppPay's sign image file with the given bytes. Only the SPP-R200 branch of print
     * reads that file, and it deletes it afterwards, so this must be called before each such
     * print.
     */
    public Printer setSignImage(byte[] signData) throws FileNotFoundException, IOException
    {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(AppPay.getInstance(context).getSignImage());
            fos.write(signData);
        } finally {
            // If the stream could not be opened, fos is null and the exception from close is
            // swallowed, so the open error is the one that propagates.
            try {fos.close();}  catch (Exception ignored) {}
        }
        return this;
    }

    /**
     * Called after the signature image has been sent to the Bixolon printer, so a later slip
     * starts without it.
     */
    private void deleteSignImge()
    {
        File file = AppPay.getInstance(context).getSignImage();
        if (file.exists())
            file.delete();
    }

    /**
     * Every branch reads the fields loaded by queryData, so that call comes first. The three
     * branches print the same lines in the same order and differ only in how text reaches the
     * device, so a layout change has to be made in each of them.
     */
    public void print(String seqnNmbr)
    {
        queryData(seqnNmbr);

        if (AppPay.getInstance(context).getTypePrinter().equals("ZENRATO"))
        {
            /* Print Setting */
            ZenratoPrinter _zenrato = ZenratoDriver.getInstance().getZenratoPrinter();

            byte[] 초기화 = new byte[] { 0x1b, 0x40 }; // [ESC @]Initialize printer
            _zenrato.controlCommand(초기화, 초기화.length);

            /* Print Message Saving. */
            _zenrato.saveSpool("--------------------------------\r\n", 0, false);

            // The title depends on signGubn and, for JG and JJ, on cardAuth: an empty approval
            // number gives the plain receipt title, otherwise a cash-receipt title with a usage
            // suffix. Any other signGubn prints no title and no body, only the shared header.
            if (signGubn.equals("JA")) {
                _zenrato.saveSpool("    매출전표\r\n", 2, true);
            } else if (signGubn.equals("JG")) {
                if (cardAuth.equals("")) {
                    _zenrato.saveSpool("     영수증\r\n", 2, true);
                } else {
                    String 추가표시 = "";
                    // 나이스여부 switches the code table for cardMnth, which on a cash receipt is read
                    // as a usage code rather than an installment count. When set, "01" and "02"
                    // select the two labels; when not set, "0" and "1" do. Any other code prints
                    // no suffix.
                    if (나이스여부) {
                        if (cardMnth.equals("01")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("02")) {
                            추가표시 = "(지출증빙)";
                        }
                    } else {
                        if (cardMnth.equals("0")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("1")) {
                            추가표시 = "(지출증빙)";
                        }
                    }
                    _zenrato.saveSpool("   현금영수증" + 추가표시 + "\r\n", 1, true);
                }
            } else if (signGubn.equals("JJ")) {
                if (cardAuth.equals("")) {
                    _zenrato.saveSpool("  영수증(취소)\r\n", 2, true);
                } else {
                    String 추가표시 = "";

                    // Same code table as the JG branch; for example, with 나이스여부 false and cardMnth
                    // "1", the cancel title gets the second suffix.
                    if (나이스여부) {
                        if (cardMnth.equals("01")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("02")) {
                            추가표시 = "(지출증빙)";
                        }
                    } else {
                        if (cardMnth.equals("0")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("1")) {
                            추가표시 = "(지출증빙)";
                        }
                    }
                    _zenrato.saveSpool("  현금영수증취소" + 추가표시 + "\r\n", 1, true);
                }
            } else if (signGubn.equals("JC")) {
                _zenrato.saveSpool(" 매출전표(취소)\r\n", 2, true);
            }

            // A ten-character shopID such as 1234567890 is shown as 123-45-67890; any other length
            // prints unchanged.
            String 사업자번호 = shopID;

            if (사업자번호.length() == 10) {
                사업자번호 = 사업자번호.substring(0, 3) + "-" + 사업자번호.substring(3, 5) + "-" + 사업자번호.substring(5, 10);
            }

            // Runs before the count line so the printed number already includes this print: a
            // stored count of 0 is printed as 1 through the 000 pattern.
            출력횟수저장();

            _zenrato.saveSpool(DataFormat.format(출력횟수,  "                             000\r\n"), 0, false);

            _zenrato.saveSpool("--------------------------------\r\n", 0, false);
            _zenrato.saveSpool("상  점  명: " + shopName + "\r\n", 0, false);
            _zenrato.saveSpool("사업자번호: " + 사업자번호 + "\r\n", 0, false);
            _zenrato.saveSpool("주      소: " + shopAddress + "\r\n", 0, false);
            _zenrato.saveSpool("대      표: " + ceo + "\r\n", 0, false);
            _zenrato.saveSpool("전      화: " + qnaTel + "\r\n", 0, false);
            _zenrato.saveSpool("--------------------------------\r\n\r\n", 0, false);

            // Body by signGubn: card slips (JA, JC) show card number, acquirer and franchise
            // number; cash receipts with an approval add the identifier from MarkForTaxSave and
            // notice2; receipts with an empty cardAuth show only amounts and receipt number.
            if (signGubn.equals("JA")) {
                _zenrato.saveSpool("거래일시: " + formattedDateTime + "\r\n", 0, false);
                _zenrato.saveSpool("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                _zenrato.saveSpool("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                _zenrato.saveSpool("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                _zenrato.saveSpool("카드번호: " + cardNmbr + "\r\n", 0, false);
                // cardMnth "0" is printed as the lump-sum label, any other value as stored.
                _zenrato.saveSpool("할    부: " + ((cardMnth.equals("0")) ? "일시불" : cardMnth) + "\r\n", 0, false);
                _zenrato.saveSpool("승인번호: " + cardAuth + "\r\n", 0, false);
                _zenrato.saveSpool("매입사명: " + compName + "\r\n", 0, false);
                _zenrato.saveSpool("가맹점번호: " + FranchiseID + "\r\n", 0, false);
                _zenrato.saveSpool("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                _zenrato.saveSpool("[전자서명전표임]\r\n\r\n", 0, false);
            } else if (signGubn.equals("JG")) {
                if (cardAuth.equals("")) {
                    _zenrato.saveSpool("거래일시: " + formattedDateTime + "\r\n", 0, false);
                    _zenrato.saveSpool("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                } else {
                    _zenrato.saveSpool("거래일시: " + formattedDateTime + "\r\n", 0, false);
                    _zenrato.saveSpool("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                    // cardTidn is printed only after passing through MarkForTaxSave.mark, not as
                    // stored.
                    _zenrato.saveSpool("식별번호: " + MarkForTaxSave.mark(cardTidn) + "\r\n", 0, false);
                    _zenrato.saveSpool("승인번호: " + cardAuth + "\r\n", 0, false);
                    _zenrato.saveSpool("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                    _zenrato.saveSpool("메 시 지: " + notice2 + "\r\n", 0, false);
                }
            } else if (signGubn.equals("JJ")) {
                if (cardAuth.equals("")) {
                    _zenrato.saveSpool("취소일시: " + formattedDateTime + "\r\n", 0, false);
                    _zenrato.saveSpool("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                } else {
                    _zenrato.saveSpool("취소일시: " + formattedDateTime + "\r\n", 0, false);
                    _zenrato.saveSpool("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                    _zenrato.saveSpool("식별번호: " + MarkForTaxSave.mark(cardTidn) + "\r\n", 0, false);
                    _zenrato.saveSpool("승인번호: " + cardAuth + "\r\n", 0, false);
                    _zenrato.saveSpool("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                    _zenrato.saveSpool("메 시 지: " + notice2 + "\r\n", 0, false);
                }
            } else if (signGubn.equals("JC")) {
                _zenrato.saveSpool("취소일시: " + formattedDateTime + "\r\n", 0, false);
                _zenrato.saveSpool("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                _zenrato.saveSpool("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                _zenrato.saveSpool("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                _zenrato.saveSpool("카드번호: " + cardNmbr + "\r\n", 0, false);
                _zenrato.saveSpool("승인번호: " + cardAuth + "\r\n", 0, false);
                _zenrato.saveSpool("매입사명: " + compName + "\r\n", 0, false);
                _zenrato.saveSpool("가맹점번호: " + FranchiseID + "\r\n", 0, false);
                _zenrato.saveSpool("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                _zenrato.saveSpool("[전자서명전표임]\r\n\r\n", 0, false);
            }

            /* Print trailer */
            byte[] LF = new byte[] { 0x0a };
            // Two line feeds separate the body from the print-date line.
            _zenrato.controlCommand(LF, LF.length);
            _zenrato.controlCommand(LF, LF.length);

            // This is the date of printing, not the transaction date held in formattedDateTime, so
            // a reprint shows the day it was reprinted.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String regData = sdf.format(date);
            _zenrato.saveSpool("                    " + regData + "\r\n\r\n", 0, false);

            byte[] FF = new byte[] { 0x0c };
            // Form feed, sent as the last command before printSpool and the driver close.
            _zenrato.controlCommand(FF, 1);

            _zenrato.printSpool(true);

            /* Zenrato printer close. */
            ZenratoDriver.getInstance().close();
        }
        else if (AppPay.getInstance(context).getTypePrinter().equals("SPP-R200"))
        {
            // Same title rules as the Zenrato branch, but each bixolonPrint call sends its text to
            // the printer at once, centred, and the cash-receipt titles are shorter strings.
            if (signGubn.equals("JA")) {
                bixolonPrint("매출전표\r\n", 2, true, true);
            } else if (signGubn.equals("JG")) {
                if (cardAuth.equals("")) {
                    bixolonPrint("영수증\r\n", 2, true, true);
                } else {
                    String 추가표시 = "";
                    if (나이스여부) {
                        if (cardMnth.equals("01")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("02")) {
                            추가표시 = "(지출증빙)";
                        }
                    } else {
                        if (cardMnth.equals("0")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("1")) {
                            추가표시 = "(지출증빙)";
                        }
                    }
                    bixolonPrint("현금" + 추가표시 + "\r\n", 1, true, true);
                }
            } else if (signGubn.equals("JJ")) {
                if (cardAuth.equals("")) {
                    bixolonPrint("영수증(취소)\r\n", 2, true, true);
                } else {
                    String 추가표시 = "";

                    if (나이스여부) {
                        if (cardMnth.equals("01")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("02")) {
                            추가표시 = "(지출증빙)";
                        }
                    } else {
                        if (cardMnth.equals("0")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("1")) {
                            추가표시 = "(지출증빙)";
                        }
                    }

                    // The cash-receipt cancel title uses font value 0 here, while the Zenrato
                    // branch uses 1.
                    bixolonPrint("현금취소" + 추가표시 + "\r\n", 0, true, true);
                }
            } else if (signGubn.equals("JC")) {
                bixolonPrint("매출전표(취소)\r\n", 1, true, true);
            }

            String 사업자번호 = shopID;

            if (사업자번호.length() == 10) {
                사업자번호 = 사업자번호.substring(0, 3) + "-" + 사업자번호.substring(3, 5) + "-" + 사업자번호.substring(5, 10);
            }

            // Same order as the Zenrato branch: the stored count is bumped before it is printed.
            출력횟수저장();

            // The three-argument overload passes isCenter false, so header and body lines are left
            // aligned.
            bixolonPrint(DataFormat.format(출력횟수,  "                             000\r\n"), 0, false);

            bixolonPrint("--------------------------------\r\n", 0, false);
            bixolonPrint("상  점  명: " + shopName + "\r\n", 0, false);
            bixolonPrint("사업자번호: " + 사업자번호 + "\r\n", 0, false);
            bixolonPrint("주      소: " + shopAddress + "\r\n", 0, false);
            bixolonPrint("대      표: " + ceo + "\r\n", 0, false);
            bixolonPrint("전      화: " + qnaTel + "\r\n", 0, false);
            bixolonPrint("--------------------------------\r\n\r\n", 0, false);

            if (signGubn.equals("JA")) {
                bixolonPrint("거래일시: " + formattedDateTime + "\r\n", 0, false);
                bixolonPrint("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                bixolonPrint("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                bixolonPrint("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                bixolonPrint("카드번호: " + cardNmbr + "\r\n", 0, false);
                bixolonPrint("할    부: " + ((cardMnth.equals("0")) ? "일시불" : cardMnth) + "\r\n", 0, false);
                bixolonPrint("승인번호: " + cardAuth + "\r\n", 0, false);
                bixolonPrint("매입사명: " + compName + "\r\n", 0, false);
                bixolonPrint("가맹점번호: " + FranchiseID + "\r\n", 0, false);
                bixolonPrint("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                bixolonPrint("[전자서명전표임]\r\n\r\n", 0, false);
            } else if (signGubn.equals("JG")) {
                if (cardAuth.equals("")) {
                    bixolonPrint("거래일시: " + formattedDateTime + "\r\n", 0, false);
                    bixolonPrint("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                } else {
                    bixolonPrint("거래일시: " + formattedDateTime + "\r\n", 0, false);
                    bixolonPrint("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("식별번호: " + MarkForTaxSave.mark(cardTidn) + "\r\n", 0, false);
                    bixolonPrint("승인번호: " + cardAuth + "\r\n", 0, false);
                    bixolonPrint("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                    bixolonPrint("메 시 지: " + notice2 + "\r\n", 0, false);
                }
            } else if (signGubn.equals("JJ")) {
                if (cardAuth.equals("")) {
                    bixolonPrint("취소일시: " + formattedDateTime + "\r\n", 0, false);
                    bixolonPrint("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                } else {
                    bixolonPrint("취소일시: " + formattedDateTime + "\r\n", 0, false);
                    bixolonPrint("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                    bixolonPrint("식별번호: " + MarkForTaxSave.mark(cardTidn) + "\r\n", 0, false);
                    bixolonPrint("승인번호: " + cardAuth + "\r\n", 0, false);
                    bixolonPrint("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                    bixolonPrint("메 시 지: " + notice2 + "\r\n", 0, false);
                }
            } else if (signGubn.equals("JC")) {
                bixolonPrint("취소일시: " + formattedDateTime + "\r\n", 0, false);
                bixolonPrint("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\r\n", 0, false);
                bixolonPrint("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\r\n", 0, false);
                bixolonPrint("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\r\n", 0, false);
                bixolonPrint("카드번호: " + cardNmbr + "\r\n", 0, false);
                bixolonPrint("승인번호: " + cardAuth + "\r\n", 0, false);
                bixolonPrint("매입사명: " + compName + "\r\n", 0, false);
                bixolonPrint("가맹점번호: " + FranchiseID + "\r\n", 0, false);
                bixolonPrint("영수증번호: " + seqnNmbr + "\r\n", 0, false);
                bixolonPrint("[전자서명전표임]\r\n\r\n", 0, false);
            }

            // The signature image is printed after the text body, from the file written by
            // setSignImage.
            BxlService mBxlService = BixolonDriver.getInstance(context).getSourceDriver();

            /* 서명 이미지 출력 */
            mBxlService.PrintImage(AppPay.getInstance(context).getSignImage().getAbsolutePath(), -1, 1,  50);

            /* 하단 공백 구분선 */
            mBxlService.LineFeed(3);

            // Deleted only after PrintImage and LineFeed return, so the file exists while the
            // driver reads it.
            deleteSignImge();

            if (!AppPay.getInstance(context).getTypePrinter().equals("SPP-R200"))
                BixolonDriver.getInstance(context).close();
        }
        else if (AppPay.getInstance(context).getTypePrinter().equals("SH2000"))
        {
            // 서로프린터데이터 초기화
            서로프린터데이터 = "";

            // The buffer is reset just above because seoroPrint and seoroPrintNomal only append; a
            // second print on the same instance would otherwise send the previous slip again.
            if (signGubn.equals("JA")) {
                seoroPrint("매출전표\n", 2, true, true);
            } else if (signGubn.equals("JG")) {
                if (cardAuth.equals("")) {
                    seoroPrint("영수증\n", 2, true, true);
                } else {
                    String 추가표시 = "";
                    if (나이스여부) {
                        if (cardMnth.equals("01")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("02")) {
                            추가표시 = "(지출증빙)";
                        }
                    } else {
                        if (cardMnth.equals("0")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("1")) {
                            추가표시 = "(지출증빙)";
                        }
                    }
                    seoroPrint("현금" + 추가표시 + "\r\n", 1, true, true);
                }
            } else if (signGubn.equals("JJ")) {
                if (cardAuth.equals("")) {
                    seoroPrint("영수증(취소)\n", 2, true, true);
                } else {
                    String 추가표시 = "";

                    if (나이스여부) {
                        if (cardMnth.equals("01")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("02")) {
                            추가표시 = "(지출증빙)";
                        }
                    } else {
                        if (cardMnth.equals("0")) {
                            추가표시 = "(소득공제)";
                        } else if (cardMnth.equals("1")) {
                            추가표시 = "(지출증빙)";
                        }
                    }

                    seoroPrint("현금취소" + 추가표시 + "\n", 0, true, true);
                }
            } else if (signGubn.equals("JC")) {
                seoroPrint("매출전표(취소)\n", 1, true, true);
            }

            String 사업자번호 = shopID;

            if (사업자번호.length() == 10) {
                사업자번호 = 사업자번호.substring(0, 3) + "-" + 사업자번호.substring(3, 5) + "-" + 사업자번호.substring(5, 10);
            }

            출력횟수저장();

            // seoroPrintNomal adds no command, so these lines print in the state left by the
            // Cmd_Normal that ends each title segment.
            seoroPrintNomal(DataFormat.format(출력횟수,  "                             000\n"));

            seoroPrintNomal("--------------------------------\n");
            seoroPrintNomal("상  점  명: " + shopName + "\n");
            seoroPrintNomal("사업자번호: " + 사업자번호 + "\n");
            seoroPrintNomal("주      소: " + shopAddress + "\n");
            seoroPrintNomal("대      표: " + ceo + "\n");
            seoroPrintNomal("전      화: " + qnaTel + "\n");
            seoroPrintNomal("--------------------------------\n\n");

            // Same body layout as the other branches, with \n line endings.
            if (signGubn.equals("JA")) {
                seoroPrintNomal("거래일시: " + formattedDateTime + "\n");
                seoroPrintNomal("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\n");
                seoroPrintNomal("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\n");
                seoroPrintNomal("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\n");
                seoroPrintNomal("카드번호: " + cardNmbr + "\n");
                seoroPrintNomal("할    부: " + ((cardMnth.equals("0")) ? "일시불" : cardMnth) + "\n");
                seoroPrintNomal("승인번호: " + cardAuth + "\n");
                seoroPrintNomal("매입사명: " + compName + "\n");
                seoroPrintNomal("가맹점번호: " + FranchiseID + "\n");
                seoroPrintNomal("영수증번호: " + seqnNmbr + "\n");
                seoroPrintNomal("[전자서명전표임]\n\n");
            } else if (signGubn.equals("JG")) {
                if (cardAuth.equals("")) {
                    seoroPrintNomal("거래일시: " + formattedDateTime + "\n");
                    seoroPrintNomal("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\n");
                    seoroPrintNomal("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\n");
                    seoroPrintNomal("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\n");
                    seoroPrintNomal("영수증번호: " + seqnNmbr + "\n");
                } else {
                    seoroPrintNomal("거래일시: " + formattedDateTime + "\n");
                    seoroPrintNomal("결제금액: " + DataFormat.format(signGaek, "###,###,###") + "\n");
                    seoroPrintNomal("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\n");
                    seoroPrintNomal("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\n");
                    seoroPrintNomal("식별번호: " + MarkForTaxSave.mark(cardTidn) + "\n");
                    seoroPrintNomal("승인번호: " + cardAuth + "\n");
                    seoroPrintNomal("영수증번호: " + seqnNmbr + "\n");
                    seoroPrintNomal("메 시 지: " + notice2 + "\n");
                }
            } else if (signGubn.equals("JJ")) {
                if (cardAuth.equals("")) {
                    seoroPrintNomal("취소일시: " + formattedDateTime + "\n");
                    seoroPrintNomal("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\n");
                    seoroPrintNomal("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\n");
                    seoroPrintNomal("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\n");
                    seoroPrintNomal("영수증번호: " + seqnNmbr + "\n");
                } else {
                    seoroPrintNomal("취소일시: " + formattedDateTime + "\n");
                    seoroPrintNomal("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\n");
                    seoroPrintNomal("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\n");
                    seoroPrintNomal("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\n");
                    seoroPrintNomal("식별번호: " + MarkForTaxSave.mark(cardTidn) + "\n");
                    seoroPrintNomal("승인번호: " + cardAuth + "\n");
                    seoroPrintNomal("영수증번호: " + seqnNmbr + "\n");
                    seoroPrintNomal("메 시 지: " + notice2 + "\n");
                }
            } else if (signGubn.equals("JC")) {
                seoroPrintNomal("취소일시: " + formattedDateTime + "\n");
                seoroPrintNomal("취소금액: " + DataFormat.format(signGaek, "###,###,###") + "\n");
                seoroPrintNomal("공 급 가: " + DataFormat.format(mechPric, "###,###,###") + "\n");
                seoroPrintNomal("부 가 세: " + DataFormat.format(mechVatn, "###,###,###") + "\n");
                seoroPrintNomal("카드번호: " + cardNmbr + "\n");
                seoroPrintNomal("승인번호: " + cardAuth + "\n");
                seoroPrintNomal("매입사명: " + compName + "\n");
                seoroPrintNomal("가맹점번호: " + FranchiseID + "\n");
                seoroPrintNomal("영수증번호: " + seqnNmbr + "\n");
                seoroPrintNomal("[전자서명전표임]\n\n");
            }

            /* 서로 프린터에 데이터 전송 */
            SeoroDriver.getInstance(context).getSourceDriver().DoPrinting(서로프린터데이터 + "\n\n\n\n");

            // Closed right after the single DoPrinting call that sends the whole buffer plus four
            // trailing newlines.
            SeoroDriver.getInstance(context).close();
        }
    }
    /**
     * Increments the in-memory count first, then writes it as text to printCount for the row
     * matching seqnNmbr. Any exception from the update is caught and dropped, so the slip still
     * prints the incremented number even if the row was not updated.
     */
    private void 출력횟수저장() {
        출력횟수++;
        SQLiteDatabase apppayDB = new SQLDbHelper(context).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("printCount", (출력횟수)+"");
            // A seqnNmbr that matches no row updates nothing and raises no error; printCount stays
            // as it was.
            apppayDB.update("salepayment", values, "seqnNmbr=?", new String[] { seqnNmbr });
        } catch (Exception ex) {
        } finally {
            try {apppayDB.close();} catch (Exception ignored) {}
        }
    }
    /**
     * Appends raw text to the SH2000 buffer with no size, style or alignment command.
     */
    private void seoroPrintNomal(String data)
    {
        서로프린터데이터 = 서로프린터데이터 + data;
    }
	/**
	 * Left-aligned form of the four-argument overload.
	 */
	private void seoroPrint(String data, int fontValue, boolean emphasis) {
		seoroPrint(data, fontValue, emphasis, false);
	}
    /**
     * Builds one styled segment: size command, bold command when emphasis is set, alignment
     * command, the text, then Cmd_Normal so the next segment starts unstyled. For example
     * fontValue 2 with emphasis and isCenter appends Cmd_dblWidthHeight, Cmd_Bold,
     * Cmd_CenterAlign, the title and Cmd_Normal.
     */
    private void seoroPrint(String data, int fontValue, boolean emphasis, boolean isCenter)
    {
        String 폰트크기;
        String 폰트스타일;
        String 가운데정렬;

        char[] Cmd_dblWidth        = {0x1B,'|','2','C'};   // 2배 넓이     ( <ESC>|2C )
        char[] Cmd_Width3          = {0x1B,'|','3','C'};   // 3배 넓이     ( <ESC>|3C )
        char[] Cmd_dblWidthHeight  = {0x1B,'|','4','C'};   // 2배 넓이/높이 ( <ESC>|4C )
        char[] Cmd_Bold            = {0x1B,'|','b','C'};   // bold
        char[] Cmd_Vertical        = {0x1B,'|','r','v','C'}; // ( <ESC>|rvC )
        char[] Cmd_CenterAlign     = {0x1B,'|','c','A'};   // Content center align
        char[] Cmd_RightAlign      = {0x1B,'|','r','A'};   // Content right align
        char[] Cmd_LeftAlign       = {0x1B,'|','l','A'};   // Content left align
        char[] Cmd_Underline       = {0x1B,'|','1','u','C'};   // underline
        char[] Cmd_Normal          = {0x1B,'|','N'};   // normal

        // Callers here pass 0, 1 or 2; any other value leaves 폰트크기 null, which the concatenation
        // below writes as the text null.
        if (fontValue == 0) 		// 기본폰트
            폰트크기 = new String("");
        else if (fontValue == 1)	// 더블가로
            폰트크기 = new String(Cmd_dblWidth);
        else if (fontValue == 2)	// 더블
            폰트크기 = new String(Cmd_dblWidthHeight);
        else
            폰트크기 = null;

        if (emphasis)
            폰트스타일 = new String(Cmd_Bold);
        else
            폰트스타일 = new String("");

        if (isCenter)
            가운데정렬 = new String(Cmd_CenterAlign);
        else
            가운데정렬 = new String(Cmd_LeftAlign);

        // Appending is the only output; nothing is sent until print calls DoPrinting with the
        // whole buffer.
        서로프린터데이터 = 서로프린터데이터
                + 폰트크기
                + 폰트스타일
                + 가운데정렬
                + data
                + new String(Cmd_Normal);
    }


    /**
     * Left-aligned form, used for every line after the title.
     */
    private void bixolonPrint(String data, int fontValue, boolean emphasis) {
        bixolonPrint(data, fontValue, emphasis, false);
    }
    /**
     * Fetches the Bixolon service on each call and sends one line with PrintText, passing
     * alignment, style and size in that order. For example the JA title with fontValue 2, emphasis
     * and isCenter sends alignment 1, style 2 and size 17.
     */
    private void bixolonPrint(String data, int fontValue, boolean emphasis, boolean isCenter)
    {
        BxlService mBxlService = BixolonDriver.getInstance(context).getSourceDriver();

        // Stays 0, the default size, for any fontValue other than 1 or 2.
        int 폰트크기 = 0;
        /* 문자열 폰트 크기 : 0 -> 0, 1 -> 16, 2 -> 17 */
        if (fontValue == 0) 		// 기본폰트
            폰트크기 = 0;
        else if (fontValue == 1)	// 더블가로
            폰트크기 = 16;
        else if (fontValue == 2)	// 더블
            폰트크기 = 17;

        int 폰트스타일;

        if (emphasis)
            폰트스타일 = 2;
        else
            폰트스타일 = 0;

        int 가운데정렬;

        if (isCenter)
            가운데정렬 = 1;
        else
            가운데정렬 = 0;

        mBxlService.PrintText(data, 가운데정렬, 폰트스타일, 폰트크기);

        // Follows every PrintText call, including the titles, so each line is fed as soon as it is
        // sent.
        mBxlService.LineFeed(0);
    }



}
