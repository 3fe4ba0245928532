package kr.co.gallevel.common.van.braveto;

import android.content.Context;
import android.graphics.Bitmap;

import com.braveto.kcs.authcommon.entity.AuthHeadEntity;
import com.braveto.kcs.authcommon.entity.CardEntity;
import com.braveto.kcs.authcommon.entity.CashEntity;
import com.braveto.kcs.common.util.EchoClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Builds fixed-width request messages for cash receipt and card approval and cancel, sends them to
 * the configured host and port, and turns the replies into string maps. All request text is turned
 * into bytes with the platform default charset, while replies are parsed as EUC-KR.
 */
public class BravetoVan {
	private String ip = System.getProperty("van.ip", "203.0.113.10");
	private int port = Integer.getInteger("van.port", 10201);
	private String mchData = "Swipe";

	private String appr = "A1";
	private String keyindex = "AA";

	/**
	 * Shared instance made by getInstance. Objects made with the public constructor do not share
	 * it.
	 */
	private static BravetoVan bravetoVan;
	private Context mContext;

	public BravetoVan() {
	}

	private BravetoVan(Context context) {
		this.mContext = context;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Lazy and unsynchronized, so two threads calling it at once can each build an instance. Once
	 * the instance exists, the context argument is ignored and the first caller's context is kept.
	 */
	public static BravetoVan getInstance(Context context) {
		if (null == bravetoVan) {
			bravetoVan = new BravetoVan(context);
		}
		return bravetoVan;
	}

	/**
	 * Sends a T1 message: the common header, then a 5-character version, the serial right-aligned
	 * in 20 characters and the business number right-aligned in 10.
	 */
	public Hashtable<String, String> reqAuthentication(String 단말기번호, String 시리얼번호,
			String 사업자번호) {
		String header = commonHeader("DN", "T1", 단말기번호);

		// 단말기모델명
		String 단말기버전 = BravetoUtil.leftPad("10201", " ", 5);
		// 시리얼번호
		String 시리얼 = BravetoUtil.leftPad(시리얼번호, " ", 20);
		// 벤더사업자번호
		String 사업자 = BravetoUtil.leftPad(사업자번호, " ", 10);
		// 기본파라미터버전리스트
		String cCR = "";

		// cCR is empty, so nothing follows the business number.
		byte[] send = (header + 단말기버전 + 시리얼 + 사업자 + cCR).getBytes();

		return approval(send, "T1");
	}

	/**
	 * Builds the common header for the T1 request. The transaction number is always "0000000001"
	 * and the response code is sent as four spaces. With every field at its full width the header
	 * is 65 characters: 2+2+2+1+10+14+10+20+4.
	 */
	public String commonHeader(String svc, String trd, String CAT_ID) {
		// 전문버전
		String apprVer = appr;
		// 서비스 타입
		String svcType = svc;
		// 전문구분
		String trdType = trd;
		// 송수신 구분 (송신시 ('S'), 수신시 ('R'))
		String sndType = "S";
		// 단말기번호
		String termID = BravetoUtil.rightPad(CAT_ID, " ", 10);
		// 거래일자
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// The "yyyyMMddHHmmss" pattern already yields exactly 14 characters, so this pad adds
		// nothing.
		String trdDate = BravetoUtil.rightPad(df.format(new Date()), " ", 14);
		// 거래번호
		String trdNo = BravetoUtil.rightPad("0000000001", " ", 10);
		// 가맹점Data
		String mchData = BravetoUtil.rightPad(this.mchData, " ", 20);
		// 응답코드 (거래 응답코드) (입력시 필요없음.)
		String ansCode = BravetoUtil.rightPad("", " ", 4);

		return apprVer + svcType + trdType + sndType + termID + trdDate
				+ trdNo + mchData + ansCode;
	}

	/**
	 * 현금영수증 승인
	 * 
	 * @param CAT_ID
	 *            단말기번호
	 * @param 영수증번호
	 *            거래일련번호
	 * @param Phone_Num
	 *            현금영수증 발행번호 (전화번호, 휴대폰번호, 주민번호, 사업자번호 등)
	 * @param CardMonth
	 *            신분확인 구분
	 * @param 결제금액
	 *            거래금액
	 * @param 부가세
	 *            세금
	 * @param 봉사료
	 *            봉사료
	 */
	public Hashtable<String, String> reqCashApproval(String CAT_ID,
			String 영수증번호, String Phone_Num, String CardMonth, String 결제금액,
			String 부가세, String 봉사료) throws Exception {
		// 전문버전
		String apprVer = appr;
		// 서비스 타입
		String svcType = "CB";
		// 전문구분 (승인요청)
		String trdType = "H1";
		// 송수신 구분 (송신시 ('S'), 수신시 ('R'))
		String sndType = "S";
		// 단말기번호
		String termID = BravetoUtil.rightPad(CAT_ID, " ", 10);
		// 거래일자
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// Formatted once and reused, so the header date and the cash receipt date in the body
		// always match.
		String trdDate = df.format(new Date());
		// 거래번호
		String trdNo = BravetoUtil.rightPad(영수증번호, " ", 10);
		// 가맹점Data
		String mchData = BravetoUtil.rightPad(this.mchData, " ", 20);
		// 응답코드 (거래 응답코드) (입력시 필요없음.)
		String ansCode = BravetoUtil.rightPad("", " ", 4);
		// 매입TRACK DATA(수기데이터)
		String trackData = BravetoUtil.rightPad(Phone_Num, " ", 40);
		// 거래금액
		String tradeAmt = BravetoUtil.leftPad(결제금액, "0", 10);
		// 봉사료
		String svcAmt = BravetoUtil.leftPad(봉사료, "0", 9);
		// 세금
		String taxAmt = BravetoUtil.leftPad(부가세, "0", 9);
		// 현금영수증거래일자
		String ctrdDate = BravetoUtil.rightPad(trdDate, " ", 14);
		// 신분확인 구분
		String gubun = CardMonth;
		// 신분확인번호 구분
		String swipeYn = Phone_Num.length() >= 15 ? "S" : "K";
		// 거래구분
		String trdCan = "0";
		// 매입KEY값
		String keyIdx = keyindex;
		// 원승인번호
		String oneAuNo = BravetoUtil.rightPad("", " ", 9);
		// 원승인일자
		String oneAuDate = BravetoUtil.rightPad("", " ", 8);
		// 취소사유
		String cancelReason = " ";
		// 멀티용 예비필드
		String filler = "  ";

		String head = apprVer + svcType + trdType + sndType + termID + trdDate
				+ trdNo + mchData + ansCode;
		// The identification type is "S" for numbers of 15 or more characters and "K" otherwise. A
		// null Phone_Num throws here, before anything is sent.
		String body = tradeAmt + svcAmt + taxAmt + ctrdDate + gubun + swipeYn + trdCan + keyIdx + oneAuNo
				+ oneAuDate + cancelReason + filler;

		// The track data travels as a separate part between header and body so that
		// BravetoUtil.sendByte can assemble the final message.
		byte[] send = BravetoUtil.sendByte(head.getBytes(), trackData.getBytes(),
				body.getBytes());

		return approval(send, "H1");
	}

	/**
	 * 현금영수증 승인 취소
	 * 
	 * @param CAT_ID
	 *            단말기번호
	 * @param 영수증번호
	 *            거래일련번호
	 * @param Phone_Num
	 *            현금영수증 발행번호 (전화번호, 휴대폰번호, 주민번호, 사업자번호 등)
	 * @param CardMonth
	 *            신분확인 구분
	 * @param 결제금액
	 *            거래금액
	 * @param 봉사료
	 *            봉사료
	 * @param 부가세
	 *            세금
	 * @param Appr_Num
	 *            원승인번호
	 * @param Appr_Date
	 *            원승인일자
	 * @param 취소사유
	 *            취소사유
	 */
	public Hashtable<String, String> reqCashCancel(String CAT_ID,
			String 영수증번호, String Phone_Num, String CardMonth, String 결제금액,
			String 봉사료, String 부가세, String Appr_Num, String Appr_Date,
			String 취소사유) throws Exception {
		// 전문버전
		String apprVer = appr;
		// 서비스 타입
		String svcType = "CB";
		// 전문구분 (취소요청)
		String trdType = "H2";
		// 송수신 구분 (송신시 ('S'), 수신시 ('R'))
		String sndType = "S";
		// 단말기번호
		String termID = BravetoUtil.rightPad(CAT_ID, " ", 10);
		// 거래일자
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String trdDate = df.format(new Date());
		// 거래번호
		String trdNo = BravetoUtil.rightPad(영수증번호, " ", 10);
		// 가맹점Data
		String mchData = BravetoUtil.rightPad(this.mchData, " ", 20);
		// 응답코드 (거래 응답코드) (입력시 필요없음.)
		String ansCode = BravetoUtil.rightPad("", " ", 4);
		// 매입TRACK DATA(수기데이터)
		String trackData = BravetoUtil.rightPad(Phone_Num, " ", 40);
		// 거래금액
		String tradeAmt = BravetoUtil.leftPad(결제금액, "0", 10);
		// 봉사료
		String svcAmt = BravetoUtil.leftPad(봉사료, "0", 9);
		// 세금
		String taxAmt = BravetoUtil.leftPad(부가세, "0", 9);
		// 현금영수증거래일자
		String ctrdDate = BravetoUtil.rightPad(trdDate, " ", 14);
		// 신분확인 구분
		String gubun = CardMonth;
		// 신분확인번호 구분
		String swipeYn = Phone_Num.length() >= 15 ? "S" : "K";
		// 거래구분
		String trdCan = "0";
		// 매입KEY값
		String keyIdx = keyindex;
		// 원승인번호
		String oneAuNo = BravetoUtil.rightPad(Appr_Num, " ", 9);
		// 원승인일자
		String oneAuDate = BravetoUtil.rightPad(Appr_Date, " ", 8);
		// 취소사유
		String cancelReason = 취소사유;
		// 멀티용 예비필드
		String filler = "  ";

		String head = apprVer + svcType + trdType + sndType + termID + trdDate
				+ trdNo + mchData + ansCode;
		String body = tradeAmt + svcAmt + taxAmt + ctrdDate + gubun + swipeYn + trdCan + keyIdx + oneAuNo
				+ oneAuDate + cancelReason + filler;
		
		byte[] send = BravetoUtil.sendByte(head.getBytes(), trackData.getBytes(),
				body.getBytes());

		return approval(send, "H2");
	}

	/**
	 * 신용카드 승인
	 * 
	 * @param CAT_ID
	 *            단말기번호
	 * @param 영수증번호
	 *            거래일련번호
	 * @param CardTidn
	 *            카드 트랙 데이터
	 * @param CardMonth
	 *            할부개월수
	 * @param 결제금액
	 *            총금액
	 * @param 부가세
	 *            세금
	 * @param 봉사료
	 *            봉사료
	 * @param eSignData
	 *            사인 데이터
	 */

	public Hashtable<String, String> reqCardApproval(String CAT_ID,
			String 영수증번호, String CardTidn, String CardMonth, String 결제금액,
			String 부가세, String 봉사료, byte[] eSignData) throws Exception {
		// 전문버전
		String apprVer = appr;
		// 서비스 타입
		String svcType = "CC";
		// 전문구분 (승인요청)
		String trdType = "K1";
		// 송수신 구분 (송신시 ('S'), 수신시 ('R'))
		String sndType = "S";
		// 단말기번호
		String termID = BravetoUtil.rightPad(CAT_ID, " ", 10);
		// 거래일자
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String trdDate = df.format(new Date());
		// 거래번호
		String trdNo = BravetoUtil.rightPad(영수증번호, " ", 10);
		// 가맹점Data
		String mchData = BravetoUtil.rightPad(this.mchData, " ", 20);
		// 응답코드 (거래 응답코드) (입력시 필요없음.)
		String ansCode = BravetoUtil.rightPad("", " ", 4);
		// 좌측정렬(space pad)
		String trackData = BravetoUtil.rightPad(CardTidn, " ", 40);
		// Swipe 여부
		String swipeYn = "S";
		// 할부개월수
		String instalMonth = BravetoUtil.leftPad(CardMonth, "0", 2);
		// 총금액
		String tradeAmt = BravetoUtil.leftPad(결제금액, "0", 12);
		// 봉사료
		String svcAmt = BravetoUtil.leftPad(봉사료, "0", 9);
		// 세금
		String taxAmt = BravetoUtil.leftPad(부가세, "0", 9);
		// 통화지정자
		String currency = "410";
		// 매입KEY값
		String keyIdx = keyindex;
		// Password
		String password = BravetoUtil.rightPad("", " ", 16);
		// 카드정보 (선택입력)
		String cardInfo = BravetoUtil.rightPad("", " ", 10);
		// 매입 보안레벨 (선택입력)
		String secLevel = "07";
		// Domain Data (선택입력)
		String domain = BravetoUtil.rightPad("", " ", 30);
		// 인터넷 접속 IP (선택입력)
		String mxID = BravetoUtil.rightPad("", " ", 30);
		// 주문자사업자번호 (선택입력)
		String mbizNo = BravetoUtil.rightPad("", " ", 10);
		// 원승인번호 (선택입력)
		String oneAuNo = BravetoUtil.rightPad("", " ", 12);
		// 원승인일자 (선택입력)
		String oneAuDate = BravetoUtil.rightPad("", " ", 8);
		// 포인트카드종류 (선택입력)
		String ptCardCd = BravetoUtil.rightPad("", " ", 2);
		// 포인트카드번호 (선택입력)
		String ptCardNo = BravetoUtil.rightPad("", " ", 40);
		// 결제사코드 (선택입력)
		String compCode = BravetoUtil.rightPad("", " ", 3);
		// 승인구분 (선택입력)
		String apprKind = BravetoUtil.rightPad("", " ", 1);
		// 거래취소구분
		String trdCan = " ";
		// 멀티용 예약필드
		String filler = BravetoUtil.leftPad("", " ", 31);

		// ePL is the signature length written as plain decimal with no padding, so its width
		// changes with the data. For example, a 1086-byte signature gives "1086".
		String ePR = "1";
		// 사인 데이터 길이
		String ePL = String.valueOf(eSignData.length);

		String head = apprVer + svcType + trdType + sndType + termID + trdDate
				+ trdNo + mchData + ansCode;
		String body = swipeYn + instalMonth + tradeAmt + svcAmt + taxAmt
				+ currency + keyIdx + password + cardInfo + secLevel + domain
				+ mxID + mbizNo + oneAuNo + oneAuDate + ptCardCd + ptCardNo
				+ compCode + apprKind + trdCan + filler + ePR + ePL;

		// 본문 뒤에 사인 데이터를 붙임
		byte[] bodybyte = new byte[body.getBytes().length + eSignData.length];
		// The signature bytes go straight after the text body, so the receiver finds where they
		// start from the ePL value.
		System.arraycopy(body.getBytes(), 0, bodybyte, 0, body.getBytes().length);
		System.arraycopy(eSignData, 0, bodybyte, body.getBytes().length,
				eSignData.length);

		byte[] send = BravetoUtil.sendByte(head.getBytes(), trackData.getBytes(),
				bodybyte);
		return approval(send, "K1");
	}

	/**
	 * 신용카드 승인취소
	 * 
	 * @param CAT_ID
	 *            단말기번호
	 * @param 영수증번호
	 *            거래일련번호
	 * @param CardTidn
	 *            카드 트랙 데이터
	 * @param CardMonth
	 *            할부개월수
	 * @param 결제금액
	 *            총금액
	 * @param 봉사료
	 *            봉사료
	 * @param 부가세
	 *            세금
	 * @param Appr_Num
	 *            원승인번호
	 * @param Appr_Date
	 *            원승인일자
	 * @param eSignData
	 *            사인 데이터
	 */
	public Hashtable<String, String> reqCardCancel(String CAT_ID,
			String 영수증번호, String CardTidn, String CardMonth, String 결제금액,
			String 봉사료, String 부가세, String Appr_Num, String Appr_Date,
			byte[] eSignData) throws Exception {
		// 전문버전
		String apprVer = appr;
		// 서비스 타입
		String svcType = "CC";
		// 전문구분 (취소요청)
		String trdType = "K2";
		// 송수신 구분 (송신시 ('S'), 수신시 ('R'))
		String sndType = "S";
		// 단말기번호
		String termID = BravetoUtil.rightPad(CAT_ID, " ", 10);
		// 거래일자
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String trdDate = df.format(new Date());
		// 거래번호
		String trdNo = BravetoUtil.rightPad(영수증번호, " ", 10);
		// 가맹점Data
		String mchData = BravetoUtil.rightPad(this.mchData, " ", 20);
		// 응답코드 (거래 응답코드) (입력시 필요없음.)
		String ansCode = BravetoUtil.rightPad("", " ", 4);
		// 좌측정렬(space pad)
		String trackData = BravetoUtil.rightPad(CardTidn, " ", 40);
		// Swipe 여부
		String swipeYn = "S";
		// 할부개월수
		String instalMonth = BravetoUtil.leftPad(CardMonth, "0", 2);
		// 총금액
		String tradeAmt = BravetoUtil.leftPad(결제금액, "0", 12);
		// 봉사료
		String svcAmt = BravetoUtil.leftPad(봉사료, "0", 9);
		// 세금
		String taxAmt = BravetoUtil.leftPad(부가세, "0", 9);
		// 통화지정자
		String currency = "410";
		// 매입KEY값
		String keyIdx = keyindex;
		// Password
		String password = BravetoUtil.rightPad("", " ", 16);
		// 카드정보 (선택입력)
		String cardInfo = BravetoUtil.rightPad("", " ", 10);
		// 매입 보안레벨 (선택입력)
		String secLevel = "07";
		// Domain Data (선택입력)
		String domain = BravetoUtil.rightPad("", " ", 30);
		// 인터넷 접속 IP (선택입력)
		String mxID = BravetoUtil.rightPad("", " ", 30);
		// 주문자사업자번호 (선택입력)
		String mbizNo = BravetoUtil.rightPad("", " ", 10);
		// 원승인번호
		String oneAuNo = BravetoUtil.rightPad(Appr_Num, " ", 12);
		// 원승인일자
		String oneAuDate = BravetoUtil.rightPad(Appr_Date, " ", 8);
		// 포인트카드종류 (선택입력)
		String ptCardCd = BravetoUtil.rightPad("", " ", 2);
		// 포인트카드번호 (선택입력)
		String ptCardNo = BravetoUtil.rightPad("", " ", 40);
		// 결제사코드 (선택입력)
		String compCode = BravetoUtil.rightPad("", " ", 3);
		// 승인구분 (선택입력)
		String apprKind = BravetoUtil.rightPad("", " ", 1);
		// 거래취소구분
		String trdCan = " ";
		// 멀티용 예약필드
		String filler = BravetoUtil.rightPad("", " ", 31);

		String ePR = "1";
		// 사인 데이터 길이
		String ePL = String.valueOf(eSignData.length);

		String head = apprVer + svcType + trdType + sndType + termID + trdDate
				+ trdNo + mchData + ansCode;
		String body = swipeYn + instalMonth + tradeAmt + svcAmt + taxAmt
				+ currency + keyIdx + password + cardInfo + secLevel + domain
				+ mxID + mbizNo + oneAuNo + oneAuDate + ptCardCd + ptCardNo
				+ compCode + apprKind + trdCan + filler + ePR + ePL;

		// 본문 뒤에 사인 데이터를 붙임
		byte[] bodybyte = new byte[body.getBytes().length + eSignData.length];
		System.arraycopy(body.getBytes(), 0, bodybyte, 0, body.getBytes().length);
		System.arraycopy(eSignData, 0, bodybyte, body.getBytes().length,
				eSignData.length);

		byte[] send = BravetoUtil.sendByte(head.getBytes(), trackData.getBytes(),
				bodybyte);
		return approval(send, "K2");
	}

	/**
	 * Returns null only when sendData throws UnsupportedEncodingException, so callers must check
	 * for null before reading the map.
	 */
	public Hashtable<String, String> approval(byte[] msg, String type) {
		EchoClient ec = new EchoClient();
		String recvStr = "";
		try {
			recvStr = ec.sendData(msg, ip, port);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		// type picks which reply fields are parsed and must match the trdType that was sent.
		return resultMap(recvStr, type);
	}

	/**
	 * 응답데이터 파싱.
	 * 
	 * @param result
	 *            수신 데이터.
	 * @param type
	 *            전문구분.
	 * @return 응답코드와 응답 메시지 갖고 있는 맵클래스.
	 */
	private Hashtable<String, String> resultMap(String result, String type) {
		// Always returns a map with "Status". A reply that cannot be parsed, or is too short for
		// the offsets below, ends up with Status "9999" and a network error notice.
		Hashtable<String, String> data = new Hashtable<String, String>();

		AuthHeadEntity ahet = new AuthHeadEntity();
		try {
			ahet.setResponseData(result.getBytes("EUC-KR"));
			// "" + value turns a null from the entity into the text "null", not an empty value.
			// The same applies to every put below.
			data.put("Status", "" + ahet.getAnsCode());

			if (type.equals("T1")) {
				// Offsets count EUC-KR bytes, not characters. Starting at 130, the fields are read
				// at 130 for 40 bytes, 180 for 20, 200 for 50 and 250 for 15, so the reply must be
				// at least 265 bytes long.
				int startint = 50 + 40 + 40;
				byte[] replyBytes = result.getBytes("EUC-KR");
				data.put("1301",
						""
								+ new String(replyBytes, startint, 40, "EUC-KR")
										.trim());
				data.put("1303",
						""
								+ new String(replyBytes, startint + 50, 20, "EUC-KR")
										.trim());
				data.put("3304",
						""
								+ new String(replyBytes, startint + 50 + 20 + 50, 15,
										"EUC-KR").trim());
				data.put("1302",
						""
								+ new String(replyBytes, startint + 50 + 20, 50,
										"EUC-KR").trim());
				// NOTICE starts at 130 - 45 = 85, which is before the other fields.
				data.put("NOTICE",
						""
								+ new String(replyBytes, startint - 45, 40, "EUC-KR")
										.trim());

			} else if (type.equals("H1") || type.equals("H2")) {
				// 현금영수증 거래승인
				CashEntity cashe = new CashEntity();
				cashe.setResponseData(result.getBytes("EUC-KR"));

				// Card-only keys are given empty values so that cash and card replies expose the
				// same set of keys.
				data.put("매입처코드", "");
				data.put("매입사명", "");
				data.put("승인번호", "" + cashe.getAuNo());
				data.put("승인일시", "" + cashe.getTrdAuthdate());
				data.put("발급사코드", "");
				data.put("카드발급처명", "");
				data.put("가맹점번호", "");
				data.put("NOTICE", "" + cashe.getAnswerMsg());
			} else if (type.equals("K1") || type.equals("K2")) {
				// 신용카드 거래승인
				CardEntity carde = new CardEntity();
				carde.setResponseData(result.getBytes("EUC-KR"));

				data.put("매입처코드", "" + carde.getPurchaseCd());
				data.put("매입사명", "" + carde.getPurchaseNm());
				data.put("승인번호", "" + carde.getAuNo());
				data.put("승인일시", "" + carde.getAuDate());
				data.put("발급사코드", "" + carde.getIssueCd());
				data.put("카드발급처명", "" + carde.getIssueNm());
				data.put("가맹점번호", "" + carde.getMchNo());
				data.put("NOTICE", "" + carde.getAnswerMsg());
			}
			
		} catch (Exception e) {
			// Replaces the Status that was already stored, so a reply whose header parsed but
			// whose body failed still reports 9999.
			data.put("Status", "9999");
			data.put("NOTICE", "네트워크오류 입니다. 잠시후 다시 시도해 주세요.");
		}

		return data;
	}

	/**
	 * 사인데이터를 파일로 저장.
	 * 
	 * @param bitmap
	 *            저장할 사인 이미지
	 * @return 저장 성공 여부
	 */
	private boolean saveImage(Bitmap bitmap) {
		// mContext must be set, either through getInstance or setContext. An instance made with
		// the public constructor and no setContext throws here. Each call overwrites the same
		// sign.png.
		File uploadfile = new File(
				mContext.getExternalCacheDir(), "sign.png");
		
		FileOutputStream fop = null;
		try {
			fop = new FileOutputStream(uploadfile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fop);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				// If opening the stream failed, fop is still null; the NullPointerException this
				// causes is swallowed and false is returned.
				fop.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Bitmap 을 단색 BMP 로 변환한다.
	 *
	 * @param _bitmap
	 *            단색 BMP 로 변환할 대상 Bitmap
	 * @param _nBackgroundColor
	 *            배경으로 처리될 색상 Data
	 * @return BMP 파일로 저장 가능한 byte[]
	 */
	public byte[] bitmapTo1BitBitmap(Bitmap _bitmap, int _nBackgroundColor) {
		// The output size is fixed at 128x64. The filtered scaling can blend edge pixels into
		// colors that no longer exactly equal the background color, and those pixels are counted
		// as foreground.
		Bitmap bmpSign = Bitmap.createScaledBitmap(_bitmap, 128, 64, true);

		// 128 × 64 = 8192 pixels at 1 bit each, giving 256 ints of 32 bits. Each row is 128 bits,
		// which is 4 ints or 16 bytes. That is already a multiple of 4, so BMP row padding is not
		// needed.
		int[] nBits = new int[256];
		int nBitsIndex = 0;
		int nBitPosition = 0;

		// Rows are written bottom row first, as BMP requires when the header height is positive.
		for (int y = bmpSign.getHeight() - 1; y >= 0; y--) {
			for (int x = 0; x < bmpSign.getWidth(); x++) {
				// The index moves on before a pixel is stored, so exactly 32 pixels fill each int.
				if (nBitPosition == 32) {
					nBitsIndex++;
					nBitPosition = 0;
				}

				int nPixel = bmpSign.getPixel(x, y);
				// The comparison is an exact ARGB match. Background pixels get bit 1, which is
				// palette entry 1 (white). Every other pixel keeps 0, which is palette entry 0
				// (black). Position 0 is the most significant bit, so the leftmost pixel lands in
				// the high bit of the first byte.
				if (nPixel == _nBackgroundColor)
				{
					switch (nBitPosition) {
					case 0:
						nBits[nBitsIndex] |= 0x80000000;
						break;
					case 1:
						nBits[nBitsIndex] |= 0x40000000;
						break;
					case 2:
						nBits[nBitsIndex] |= 0x20000000;
						break;
					case 3:
						nBits[nBitsIndex] |= 0x10000000;
						break;
					case 4:
						nBits[nBitsIndex] |= 0x08000000;
						break;
					case 5:
						nBits[nBitsIndex] |= 0x04000000;
						break;
					case 6:
						nBits[nBitsIndex] |= 0x02000000;
						break;
					case 7:
						nBits[nBitsIndex] |= 0x01000000;
						break;
					case 8:
						nBits[nBitsIndex] |= 0x00800000;
						break;
					case 9:
						nBits[nBitsIndex] |= 0x00400000;
						break;

					case 10:
						nBits[nBitsIndex] |= 0x00200000;
						break;
					case 11:
						nBits[nBitsIndex] |= 0x00100000;
						break;
					case 12:
						nBits[nBitsIndex] |= 0x00080000;
						break;
					case 13:
						nBits[nBitsIndex] |= 0x00040000;
						break;
					case 14:
						nBits[nBitsIndex] |= 0x00020000;
						break;
					case 15:
						nBits[nBitsIndex] |= 0x00010000;
						break;
					case 16:
						nBits[nBitsIndex] |= 0x00008000;
						break;
					case 17:
						nBits[nBitsIndex] |= 0x00004000;
						break;
					case 18:
						nBits[nBitsIndex] |= 0x00002000;
						break;
					case 19:
						nBits[nBitsIndex] |= 0x00001000;
						break;

					case 20:
						nBits[nBitsIndex] |= 0x00000800;
						break;
					case 21:
						nBits[nBitsIndex] |= 0x00000400;
						break;
					case 22:
						nBits[nBitsIndex] |= 0x00000200;
						break;
					case 23:
						nBits[nBitsIndex] |= 0x00000100;
						break;
					case 24:
						nBits[nBitsIndex] |= 0x00000080;
						break;
					case 25:
						nBits[nBitsIndex] |= 0x00000040;
						break;
					case 26:
						nBits[nBitsIndex] |= 0x00000020;
						break;
					case 27:
						nBits[nBitsIndex] |= 0x00000010;
						break;
					case 28:
						nBits[nBitsIndex] |= 0x00000008;
						break;
					case 29:
						nBits[nBitsIndex] |= 0x00000004;
						break;

					case 30:
						nBits[nBitsIndex] |= 0x00000002;
						break;
					case 31:
						nBits[nBitsIndex] |= 0x00000001;
						break;
					}
				}

				nBitPosition++;
			}
		}

		// 62 header bytes plus 1024 pixel bytes (256 × 4) gives 1086 bytes.
		byte[] bBmp = new byte[1086];
		int nBmpOffset = 62;
		for (int i = 0; i < nBits.length; i++) {
			// The bytes must be big-endian so that the first pixel of each int comes first in the
			// file.
			System.arraycopy(intToByte(nBits[i]), 0, bBmp, nBmpOffset, 4);
			nBmpOffset += 4;
		}

		// "BM" signature, then the file size 0x043E = 1086 stored little-endian.
		bBmp[0] = 0x42;
		bBmp[1] = 0x4D;
		bBmp[2] = 0x3E;
		bBmp[3] = 0x04;
		bBmp[4] = 0x00;
		bBmp[5] = 0x00;
		bBmp[6] = 0x00;
		bBmp[7] = 0x00;
		bBmp[8] = 0x00;
		bBmp[9] = 0x00;
		// The pixel data starts at offset 0x3E = 62, right after the two palette entries.
		bBmp[10] = 0x3E;
		bBmp[11] = 0x00;
		bBmp[12] = 0x00;
		bBmp[13] = 0x00;
		// The info header size is 40 bytes.
		bBmp[14] = 0x28;
		bBmp[15] = 0x00;
		bBmp[16] = 0x00;
		bBmp[17] = 0x00;
		// Width is 0x80 = 128 and height is 0x40 = 64, matching the scaled bitmap.
		bBmp[18] = (byte) 0x80;
		bBmp[19] = 0x00;
		bBmp[20] = 0x00;
		bBmp[21] = 0x00;
		bBmp[22] = 0x40;
		bBmp[23] = 0x00;
		bBmp[24] = 0x00;
		bBmp[25] = 0x00;
		// One plane, 1 bit per pixel, and no compression.
		bBmp[26] = 0x01;
		bBmp[27] = 0x00;
		bBmp[28] = 0x01;
		bBmp[29] = 0x00;
		bBmp[30] = 0x00;
		bBmp[31] = 0x00;
		bBmp[32] = 0x00;
		bBmp[33] = 0x00;
		bBmp[34] = 0x00;
		// The image size is 0x0400 = 1024 bytes. The bytes between here and the palette are left
		// at zero.
		bBmp[35] = 0x04;
		bBmp[36] = 0x00;
		bBmp[37] = 0x00;
		bBmp[38] = 0x00;
		bBmp[39] = 0x00;
		bBmp[40] = 0x00;
		bBmp[41] = 0x00;
		bBmp[42] = 0x00;
		bBmp[43] = 0x00;
		bBmp[44] = 0x00;
		bBmp[45] = 0x00;
		bBmp[46] = 0x00;
		bBmp[47] = 0x00;
		bBmp[48] = 0x00;
		bBmp[49] = 0x00;
		bBmp[50] = 0x00;
		bBmp[51] = 0x00;
		bBmp[52] = 0x00;
		bBmp[53] = 0x00;
		bBmp[54] = 0x00;
		bBmp[55] = 0x00;
		bBmp[56] = 0x00;
		bBmp[57] = 0x00;
		// Palette entry 1 is white, stored as blue, green, red, reserved. Entry 0, at bytes 54 to
		// 57, stays all zero, which is black.
		bBmp[58] = (byte) 0xFF;
		bBmp[59] = (byte) 0xFF;
		bBmp[60] = (byte) 0xFF;
		bBmp[61] = 0x00;

		return bBmp;
	}

	// int 를 big-endian byte[4] 로 변환
	private byte[] intToByte(int value) {
		// The masked value is shifted with >>> so no sign bits leak into the byte, although the
		// byte cast would drop them anyway.
		byte first = (byte) (value & 0x000000FF);
		byte second = (byte) ((value & 0x0000FF00) >>> 8);
		byte third = (byte) ((value & 0x00FF0000) >>> 16);
		byte forth = (byte) ((value & 0xFF000000) >>> 24);

		byte[] result = new byte[4];
		result[0] = forth;
		result[1] = third;
		result[2] = second;
		result[3] = first;
		return result;
	}

}
